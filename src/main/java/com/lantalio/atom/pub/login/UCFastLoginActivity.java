/*
 * Username/password login screen that returns the logged-in user to its caller or moves on to a
 * follow-up screen. Callers launch it through startActivityForResult with optional LoginArgs,
 * which getArgs reads lazily and defaults when absent. A text watcher keeps the login button
 * enabled only while both fields hold trimmed text. Pressing it validates the input and starts a
 * UC_LOGIN request. Both that reply (in onMsgSearchComplete) and a result from the inter-login
 * screen (in onActivityResult) go through processUserResult, which branches on the status code.
 */
package com.lantalio.atom.pub.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.common.view.ItemLayoutWith2Line;
import com.lantalio.atom.pub.contral.sender.HotelSender;
import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.act.RegisterActivity;
import com.lantalio.atom.pub.uc.act.SettingsActivity;
import com.lantalio.atom.pub.uc.act.UCAddphoneActivity;
import com.lantalio.atom.pub.uc.act.UCFindPwdActivity;
import com.lantalio.atom.pub.uc.act.UCInterLoginActivity;
import com.lantalio.atom.pub.uc.act.UCVerifyActivity;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

public class UCFastLoginActivity extends CommonFlipActivity implements TextWatcher {

    /**
     * These request codes tell onActivityResult which sub-screen answered, so the three values
     * must stay distinct.
     */
    private static final int REQUEST_CODE_FOR_FIND_PWD = 0;
    private static final int REQUEST_CODE_FOR_REGISTER = 1;
    private static final int REQUEST_CODE_FOR_INTER_LOGIN = 2;
    @From(R.id.atom_pub_et_username)
    private EditText etUserName;
    @From(R.id.atom_pub_et_password)
    private EditText etPassword;
    @From(R.id.atom_pub_uc_login_btn)
    private Button btnSure;
    @From(R.id.atom_pub_item_setting1)
    private ItemLayout itemSetting1;
    @From(R.id.atom_pub_item_collect1)
    private View item_collect1;
    @From(R.id.atom_pub_item_aboutus)
    private ItemLayoutWith2Line item_aboutus;
    @From(R.id.atom_pub_root_setting_collect)
    private View mRootSettingCollect;
    @From(R.id.atom_pub_item_sweep_msg)
    private View mSweepMsg;

    @From(R.id.atom_pub_tv_inter_login)
    private TextView tvInterLogin;
    @From(R.id.atom_pub_tv_findpwd)
    private TextView tvFindPwd;
    /**
     * Built in onCreate and matched in onClick by equals against the clicked view.
     */
    private TitleBarItem registerItem;

    /**
     * Null until the first getArgs call fills it from the launch bundle or with defaults.
     */
    private LoginArgs loginArgs;

    /**
     * Passing null args adds no extra, so getArgs later falls back to a default LoginArgs (loginT
     * 1, fastlogintype 1, requestCode -1).
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        startActivityForResult(context, null, requestCode);
    }

    public static void startActivityForResult(Activity context, LoginArgs args, int requestCode) {
        Intent intent = new Intent(context, UCFastLoginActivity.class);
        if (args != null) {
            Bundle data = new Bundle();
            data.putSerializable(LoginArgs.TAG, args);
            intent.putExtras(data);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_login);
        // The layout's settings, about-us, collect and scan-message rows are hidden on this
        // screen.
        itemSetting1.setVisibility(View.GONE);
        item_aboutus.setVisibility(View.GONE);
        item_collect1.setVisibility(View.GONE);
        mRootSettingCollect.setVisibility(View.GONE);
        mSweepMsg.setVisibility(View.GONE);
        // Both fields start empty, so this first call disables the button.
        refreshBtnState();
        btnSure.setOnClickListener(new QOnClickListener(this));
        // One watcher serves both fields, so an edit in either re-evaluates the button.
        etUserName.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        openSoftinput(etUserName);
        tvInterLogin.setOnClickListener(new QOnClickListener(this));
        tvFindPwd.setOnClickListener(new QOnClickListener(this));
        registerItem = new TitleBarItem(getContext());
        registerItem.setTextTypeItem(R.string.atom_pub_register, getResources().getColorStateList(
                R.drawable.atom_pub_titlebar_title_color_selector));
        registerItem.setOnClickListener(new QOnClickListener(this));

        setTitleBar(getString(R.string.atom_pub_uc_login), true, registerItem);
        // Prefilling a phone number fires onTextChanged, which recomputes the button state, and
        // focus then skips to the password field.
        if (!TextUtils.isEmpty(getArgs().phoneNum)) {
            etUserName.setText(getArgs().phoneNum);
            etPassword.requestFocus();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A nonzero value from UCUtils' getLoginT makes the new intent count as a finished login,
        // whose extras go back to the caller with RESULT_OK; otherwise the default handling runs.
        int loginT = UCUtils.getInstance().getLoginT();
        if (loginT != 0) {
            qBackForResult(RESULT_OK, intent.getExtras());
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Whitespace-only input counts as empty, e.g. "  " in the password field keeps the button
     * disabled.
     */
    private void refreshBtnState() {
        btnSure.setEnabled(!TextUtils.isEmpty(etUserName.getText().toString().trim())
                && !TextUtils.isEmpty(etPassword.getText().toString().trim()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btnSure)) {
            // The values are trimmed the same way as in refreshBtnState, so the checks see what
            // enabled the button.
            String username = etUserName.getText().toString().trim();
            String pwd = etPassword.getText().toString().trim();
            // Both failed checks show the same string resource; only the field the tip is anchored
            // to differs.
            if (!UCUtils.checkUsername(username)) {
                showErrorTip(etUserName, R.string.atom_pub_username_pwd_error);
            } else if (!UCUtils.checkPwd(pwd)) {
                showErrorTip(etPassword, R.string.atom_pub_username_pwd_error);
            } else {
                UCLoginParam param = new UCLoginParam();
                param.loginT = getArgs().loginT; // 登录方式 1：用户名；2：手机号
                param.uname = username;
                param.pwd = pwd;
                // 登录后回传的JsonStr数据
                String jsonData = getArgs().paramJsonStr;
                // An empty or null paramJsonStr leaves paramJson at the UCLoginParam default.
                if (!TextUtils.isEmpty(jsonData)) {
                    param.paramJson = jsonData;
                }
                // The reply returns through onMsgSearchComplete and is matched by the UC_LOGIN
                // key.
                Request.startRequest(taskCallback, param, UCServiceMap.UC_LOGIN, RequestFeature.BLOCK,
                        RequestFeature.CANCELABLE);

            }
        } else if (v.equals(tvInterLogin)) {
            // Forwards this screen's own launch bundle, so the inter-login screen gets the same
            // LoginArgs entry; its answer comes back under REQUEST_CODE_FOR_INTER_LOGIN.
            qStartActivityForResult(UCInterLoginActivity.class, myBundle, REQUEST_CODE_FOR_INTER_LOGIN);
        } else if (v.equals(tvFindPwd)) {
            Bundle bundle = new Bundle();
            // Passes the fast-login type, 1 unless the caller set it.
            bundle.putInt("fastlogintype", getArgs().fastlogintype);
            qStartActivityForResult(UCFindPwdActivity.class, bundle, REQUEST_CODE_FOR_FIND_PWD);
        } else if (v.equals(registerItem)) {
            qStartActivityForResult(RegisterActivity.class, null, REQUEST_CODE_FOR_REGISTER);
        } else if (v.equals(itemSetting1)) {
            qStartActivity(SettingsActivity.class);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Replies for other keys are left to the superclass.
        if (param.key == UCServiceMap.UC_LOGIN) {
            // The cast relies on UC_LOGIN replies carrying a UserResult.
            UserResult userResult = (UserResult) param.result;
            processUserResult(userResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_REGISTER) {
            // A finished registration has logged the user in and closes this screen as well; a
            // cancel keeps it open.
            if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        } else {
            // Apart from registration, a sub-screen counts only when it returns RESULT_OK with
            // data; a cancel keeps this screen open.
            if (resultCode == RESULT_OK && data != null) {
                if (requestCode == REQUEST_CODE_FOR_FIND_PWD) {
                    // 找回密码成功
                    qBackForResult(RESULT_OK, data.getExtras());
                } else if (requestCode == REQUEST_CODE_FOR_INTER_LOGIN) {
                    Bundle bd = data.getExtras();
                    if (bd != null) {
                        // The inter-login result is fed through the same branching as a direct
                        // login.
                        UserResult userResult = (UserResult) bd.get("UserResult");
                        processUserResult(userResult);
                    }
                }
            }
        }
    }


    @Override
    public void finish() {
        // Hides the keyboard opened in onCreate before the window closes.
        hideSoftInput();
        super.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke in either field.
        refreshBtnState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A null result does nothing. Code 0 saves the cookie, then either opens hotel collections and
     * finishes without a result (when fastlogin_not_result_to_where is 1) or returns RESULT_OK
     * with the user's paramData and that target value. Code 412 goes to verification or an alert,
     * code 413 to the add-phone screen, and any other code shows the server's description.
     */
    private void processUserResult(UserResult result) {
        if (result != null) {
            if (result.bstatus.code == 0) {
                UCUtils.getInstance().saveCookie(result);
                Bundle bundle = new Bundle();
                // On success the code reads data and user without null checks.
                bundle.putString("jsonData", result.data.getUser().paramData);
                bundle.putInt("fastlogin_not_result_to_where", getArgs().fastlogin_not_result_to_where);
                if (getArgs().fastlogin_not_result_to_where == 1) {

                    SchemeSender.newSender(this).asSender(HotelSender.class).toHotelCollections();
                    finish();
                } else {
                    qBackForResult(RESULT_OK, bundle);
                }
            } else {
                if (result.bstatus.code == 412) {
                    // For 412, a user with a phone number gets the cookie saved and the
                    // verification screen opened while this screen stays open; a user without one
                    // is told to activate the account first.
                    if (result.data != null && result.data.getUser() != null) {
                        if (TextUtils.isEmpty(result.data.getUser().phone)) {
                            qShowAlertMessage(R.string.atom_pub_notice, "请您先到www.travel.example激活账号");
                        } else {
                            UCUtils.getInstance().saveCookie(result);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("UserResult", result);
                            qStartActivity(UCVerifyActivity.class, bundle);
                        }
                    } else {
                        qShowAlertMessage(R.string.atom_pub_notice, R.string.atom_pub_net_service_error);
                    }
                } else if (result.bstatus.code == 413) {
                    // For 413, the add-phone screen takes over and this screen closes.
                    UCAddphoneActivity.startActivity(this, result);
                    finish();
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, result.bstatus.des);
                }
            }
        }
    }

    /**
     * Returns the cached LoginArgs, reading it once from the launch bundle and creating a default
     * instance if none was passed, so callers never receive null.
     */
    public LoginArgs getArgs() {
        if (loginArgs == null) {
            loginArgs = (LoginArgs) myBundle.getSerializable(LoginArgs.TAG);
        }

        if (loginArgs == null) {
            loginArgs = new LoginArgs();
        }
        return loginArgs;
    }
}
