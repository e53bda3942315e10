package com.lantalio.atom.pub.uc.act;

import android.app.Activity;

import com.lantalio.atom.pub.common.CommonFlipActivity;

import java.io.Serializable;

public class UCContactListActivity extends CommonFlipActivity {

    public static class UCContactListArgs implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    public static void startActivityForResult(Activity act, UCContactListArgs args, int requestCode) {
    }
}
