/*
 * Entry activity that receives an incoming URI, starts the matching screen, and passes that
 * screen's result back to whoever launched it. onCreate hands the launch intent to dispatchUri.
 * For SCHEME_HTTP, dispatchUri picks a handler by authority and then by last path segment; for
 * SCHEME_LIFE it handles only the register path. The http handlers start their target for result
 * and report whether they recognised the path. An unrecognised URI makes the activity finish at
 * once. A recognised one keeps it open until onActivityResult copies the result and closes it.
 */
package com.lantalio.atom.pub.contral;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.pub.common.CommonActivity;
import com.lantalio.atom.pub.common.utils.IntentUtils;
import com.lantalio.atom.pub.common.utils.PubLog;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.login.UCLoginActivity;
import com.lantalio.atom.pub.msgcenter.act.MessageBoxTabActivity;
import com.lantalio.atom.pub.order.act.OrderMainActivity;
import com.lantalio.atom.pub.uc.act.CollectActivity;
import com.lantalio.atom.pub.uc.act.ContactSelectActivity;
import com.lantalio.atom.pub.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.pub.uc.act.RegisterVerifyActivity;
import com.lantalio.atom.pub.uc.act.UCAddContactActivity;
import com.lantalio.atom.pub.uc.act.UCAddphoneActivity;
import com.lantalio.atom.pub.uc.act.UCContactListActivity;
import com.lantalio.atom.pub.uc.act.UCMainActivity;
import com.lantalio.atom.pub.uc.act.UCVerifyActivity;
import com.lantalio.atom.pub.uc.model.req.UCFastloginParam;
import com.lantalio.atom.pub.uc.model.req.UCLoginRequest;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.Map;

/**
 * 过滤别人传递进来的scheme，分发
 * <p>
 * http://mob.uc.qunar.com/index
 * <p>
 * http://mob.order.qunar.com/index
 * <p>
 * http://mob.msgbox.qunar.com/index
 * <p>
 * http://mob.collect.qunar.com/index
 */

public class SchemeContral extends CommonActivity {

    /**
     * Authorities compared with the URI's encoded authority when the scheme is SCHEME_HTTP.
     * MsgBoxSender, OrderSender and UserCenterSender reuse three of these, so changing one changes
     * both the outgoing URIs and what this class accepts.
     */
    public static final String SCHEME_COLLECT = "mob.collect.qunar.com";
    public static final String SCHEME_MSG_BOX = "mob.msgbox.qunar.com";
    public static final String SCHEME_USER_CENTER = "mob.uc.qunar.com";
    public static final String SCHEME_ORDER = "mob.order.qunar.com";
    /**
     * Unlike the constants above, this is compared with the URI scheme, not the authority, and its
     * only handled path is register.
     */
    public static final String SCHEME_LIFE = "qunaraphonelife";
    /**
     * Scheme for every authority above; it is also SenderWrapper's default scheme().
     */
    public static final String SCHEME_HTTP = "http";

    /**
     * Used only for the login path; every other http target uses MONKEY_REQUEST_CODE.
     * onActivityResult ignores the code, so both are handled alike on return.
     */
    private static final int LOGIN_REQUEST_CODE = 666;
    private static final int MONKEY_REQUEST_CODE = 777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recognised URI leaves this activity open beneath the started screen so its result can
        // be relayed; otherwise it closes straight away.
        if (!dispatchUri(getIntent())) {
            finish();
        }
    }

    /**
     * 转发scheme到不同的activity
     *
     * @param intent
     * @return true, if can handle the intent dispatch
     */
    public boolean dispatchUri(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        PubLog.d("SchemeContral", uri.toString());
        String scheme = uri.getScheme();
        // The encoded authority includes any user info or port, so such a URI equals none of the
        // host constants and falls through unhandled.
        String host = uri.getEncodedAuthority();
        // The last path segment selects the screen; for example, a path of /fastlogin gives
        // "fastlogin". With no path it is null, which isIndex treats as the index page.
        String type = uri.getLastPathSegment();
        Map<String, String> args = IntentUtils.splitParams1(uri);
        // Stays false for an unknown scheme or authority, so onCreate finishes the activity.
        boolean deal = false;
        if (SCHEME_HTTP.equalsIgnoreCase(scheme)) {
            if (SCHEME_USER_CENTER.equalsIgnoreCase(host)) {
                // deal UC
                deal = dealUC(uri, type, args);
            } else if (SCHEME_ORDER.equalsIgnoreCase(host)) {
                // deal order
                deal = dealOrder(uri, type, args);
            } else if (SCHEME_MSG_BOX.equalsIgnoreCase(host)) {
                // deal msg box
                deal = dealMsgBox(uri, type, args);
            } else if (SCHEME_COLLECT.equalsIgnoreCase(host)) {
                // deal collect
                deal = dealCollect(uri, type, args);
            }

        } else if (SCHEME_LIFE.equalsIgnoreCase(scheme)) {
            if ("register".equals(type)) {
                // code 形如 "<code>,<loginT>"；没有 ",<loginT>" 时 loginT 为 0
                String code = args.get("code");
                if (code == null) {
                    // A register link without a code is rejected here, so onCreate closes the
                    // activity.
                    return false;
                }
                // lastIndexOf splits on the final comma only, so "a,b,2" gives code "a,b" and
                // loginT 2.
                int index = code.lastIndexOf(",");
                String loginT = index != -1 ? code.substring(index + 1) : "0";
                if (index != -1)
                    code = code.substring(0, index);

                UCFastloginParam param = new UCFastloginParam();
                param.code = code;
                param.loginT = Integer.parseInt(loginT);
                param.cat = args.get("cat");
                param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();

                Bundle arg = new Bundle();
                arg.putSerializable(UCFastloginParam.TAG, param);
                arg.putBoolean("fromSms", true);
                qBackToActivity(RegisterVerifyActivity.class, arg);
                deal = true;
            }
        }

        return deal;
    }

    /**
     * Every branch builds its argument bean from the JSON "param" query value through castBean.
     * That bean may be null and is passed to the target as it is.
     */
    private boolean dealUC(Uri uri, String type, Map<String, String> args) {
        if (isIndex(type)) {
            UCMainActivity.startActivityForResult(this, MONKEY_REQUEST_CODE);
        } else if ("fastlogin".equalsIgnoreCase(type)) {
            LoginArgs arg = castBean(args, LoginArgs.class);
            UCFastLoginActivity.startActivityForResult(this, arg, MONKEY_REQUEST_CODE);
        } else if ("address".equalsIgnoreCase(type)) {
            UCAddContactActivity.UCAddContactArgs arg = castBean(args, UCAddContactActivity.UCAddContactArgs.class);
            UCAddContactActivity.startActivityForResult(this, arg, MONKEY_REQUEST_CODE);
        } else if ("contact".equalsIgnoreCase(type)) {
            ContactSelectActivity.ContactSelectArgs arg = castBean(args, ContactSelectActivity.ContactSelectArgs.class);
            ContactSelectActivity.startActivityForResult(this, arg, MONKEY_REQUEST_CODE);
        } else if ("login".equalsIgnoreCase(type)) {
            UCLoginRequest arg = castBean(args, UCLoginRequest.class);
            UCLoginActivity.startActivityForResult(this, arg, LOGIN_REQUEST_CODE);
        } else if ("city".equalsIgnoreCase(type)) {
            UCContactListActivity.UCContactListArgs arg = castBean(args, UCContactListActivity.UCContactListArgs.class);
            UCContactListActivity.startActivityForResult(this, arg, MONKEY_REQUEST_CODE);
        } else if ("addphone".equalsIgnoreCase(type)) {
            UCAddphoneActivity.UCAddphoneActivityArgs arg = castBean(args, UCAddphoneActivity.UCAddphoneActivityArgs.class);
            UCAddphoneActivity.startActivityForResult(this, arg, MONKEY_REQUEST_CODE);
        } else if ("verify".equalsIgnoreCase(type)) {
            UCVerifyActivity.UCVerifyArgs arg = castBean(args, UCVerifyActivity.UCVerifyArgs.class);
            UCVerifyActivity.startActivityForResult(this, arg, MONKEY_REQUEST_CODE);
        } else if ("countryPreNum".equalsIgnoreCase(type)) {
            CountryPreNumSelectActivity.CountryPreNumSelectArgs arg = castBean(args, CountryPreNumSelectActivity.CountryPreNumSelectArgs.class);
            CountryPreNumSelectActivity.startActivityForResult(this, arg, MONKEY_REQUEST_CODE);
        } else {
            // Unknown types report false so onCreate finishes the activity.
            return false;
        }
        return true;
    }

    /**
     * Only the index page is routed here; any other type returns false. dealMsgBox and dealCollect
     * follow the same pattern for their own screens.
     */
    private boolean dealOrder(Uri uri, String type, Map<String, String> args) {
        boolean deal = false;
        if (isIndex(type)) {
            OrderMainActivity.startActivityForResult(this, MONKEY_REQUEST_CODE);
            deal = true;
        }
        return deal;
    }

    private boolean dealMsgBox(Uri uri, String type, Map<String, String> args) {
        boolean deal = false;
        if (isIndex(type)) {
            MessageBoxTabActivity.startActivityForResult(this, MONKEY_REQUEST_CODE);
            deal = true;
        }
        return deal;
    }

    private boolean dealCollect(Uri uri, String type, Map<String, String> args) {
        boolean deal = false;
        if (isIndex(type)) {
            CollectActivity.startActivityForResult(this, MONKEY_REQUEST_CODE);
            deal = true;
        }
        return deal;
    }

    /**
     * True for a null or empty type, or for "index" or "index.html" in any letter case.
     */
    private boolean isIndex(String type) {
        return TextUtils.isEmpty(type) || type.equalsIgnoreCase("index") || type.equalsIgnoreCase("index.html");
    }

    /**
     * Reads only the "param" entry. For example, ?param={"k":"v"} is parsed as JSON into clazz. A
     * missing or empty param, or any exception from parsing (which is logged), yields null, so
     * callers must accept a null bean.
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T castBean(Map<String, String> json, Class<T> clazz) {
        T t = null;
        String tStr = json.get("param");
        if (!TextUtils.isEmpty(tStr)) {
            try {
                t = JsonUtils.parseObject(tStr, clazz);
            } catch (Exception e) {
                PubLog.e(e);
            }
        }
        return t;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result and data the started screen returned go straight to this activity's own
        // caller, whatever the requestCode, and then this activity closes.
        QLog.d("result", "onActivityResult " + requestCode + " : " + resultCode);
        setResult(resultCode, data);
        finish();
    }
}
