/*
 * Serializable snapshot of five identifiers copied from the GlobalEnv singleton when built; later
 * changes in GlobalEnv do not reach an existing instance.
 */
package com.lantalio.atom.pub.common.global.bean;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public String uid;
    public String gid;
    public String sid;
    public String pid;
    public String vid;

    public static AppInfo newInstance(Context context) {
        return new AppInfo(context);
    }

    private AppInfo(Context context) {
        // The context argument is unused; every value comes from GlobalEnv.
        GlobalEnv env = GlobalEnv.getInstance();
        uid = env.getUid();
        gid = env.getGid();
        sid = env.getSid();
        pid = env.getPid();
        vid = env.getVid();
    }
}
