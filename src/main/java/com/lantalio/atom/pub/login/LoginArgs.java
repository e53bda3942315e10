/*
 * Serializable set of options a caller hands to the fast-login screen as an Intent extra keyed by
 * TAG; any field the caller leaves unset keeps the default shown here.
 */
package com.lantalio.atom.pub.login;

import java.io.Serializable;

public class LoginArgs implements Serializable {

    /**
     * The class name is the Bundle key, so the sender and getArgs on the receiving screen use the
     * same string.
     */
    public static final String TAG = LoginArgs.class.getName();

    /**
     * 调用UCFastLoginActivity要传入的登录方式，默认1，用户名，2：手机号方式
     */
    public int loginT = 1;
    /**
     * 编辑好的手机号输入到输入框上
     */
    public String phoneNum;
    /**
     * 快速登录方式,默认1
     */
    public int fastlogintype = 1;

    /**
     * 登陆后不带结果返回到那个页面 1:去收藏页面
     */
    public int fastlogin_not_result_to_where = -1;
    /**
     * 登录后回传的数据
     */
    public String paramJsonStr;

    /**
     * 跳转带返回码的Activity
     */
    public int requestCode = -1;

}
