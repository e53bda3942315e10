/*
 * Finishes registration with the SMS code and a new password, or logs in directly when opened from
 * an SMS link that carries a UCFastloginParam. The resend button is driven by a one-second Handler
 * loop over the countdown held in UCUtils' singleton. That loop starts on a normal open and after
 * each successful resend. Registration and fast-login replies share one branch: success saves the
 * cookie and returns RESULT_OK with the user's paramData as "jsonData", while codes 600, 415 and
 * 501 clear the cookie and show a toast.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.RegisterDefinedParam;
import com.lantalio.atom.pub.uc.model.req.RegisterDefinedVcodeParam;
import com.lantalio.atom.pub.uc.model.req.UCFastloginParam;
import com.lantalio.atom.pub.uc.patch.consts.HandlerCallbacks;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * 注册第二步：短信验证码 + 设置密码 → 注册并登录（手机号、区号由 RegisterActivity 存在 UCHelper）。
 * 短信里的链接（SchemeContral，bundle 带 UCFastloginParam 和 fromSms）也到这里，用链接里的码登录。
 */
public class RegisterVerifyActivity extends CommonFlipActivity {

    @From(R.id.atom_pub_verify_inputview)
    private EditText etVerifyCode;
    @From(R.id.atom_pub_et_pwd)
    private EditText etPwd;
    @From(R.id.atom_pub_uc_sendagain_btn)
    private Button btnSendAgain;
    @From(R.id.atom_pub_btn_finish)
    private Button btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_registerverify);
        setTitleBar(getString(R.string.atom_pub_uc_registerverifystr), true);
        btnSendAgain.setOnClickListener(new QOnClickListener(this));
        btnFinish.setOnClickListener(new QOnClickListener(this));
        // The fromSms flag chooses the path: an SMS entry sends the fast-login request at once and
        // never starts the countdown.
        if (myBundle.getBoolean("fromSms")) {
            fastLogin(myBundle);
        } else {
            // 验证码刚由上一步发出
            clockHandler.sendEmptyMessage(HandlerCallbacks.MESSAGE_CLOCK);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running receives a later SMS link here rather than in
        // onCreate, so the same request is built from the new intent's extras.
        if (intent.getBooleanExtra("fromSms", false)) {
            fastLogin(intent.getExtras());
        }
    }

    private void fastLogin(Bundle bundle) {
        // The param is taken from the bundle's serializable under UCFastloginParam.TAG and sent
        // without a null check.
        UCFastloginParam param = (UCFastloginParam) bundle.getSerializable(UCFastloginParam.TAG);
        Request.startRequest(taskCallback, param, UCServiceMap.UC_FAST_LOGIN, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btnSendAgain)) {
            RegisterDefinedVcodeParam param = new RegisterDefinedVcodeParam();
            // Resend uses the phone and prefix that the first step stored in UCHelper, not any
            // field on this screen.
            param.mobile = UCHelper.getPhone();
            param.prenum = UCHelper.getPreNum();
            Request.startRequest(taskCallback, param, UCServiceMap.UC_QUICK_REG_DEFINED_VCODE,
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } else if (v.equals(btnFinish)) {
            // Only the code is trimmed; the password is checked and sent exactly as typed, spaces
            // included.
            String vcode = etVerifyCode.getText().toString().trim();
            String pwd = etPwd.getText().toString();
            // The code is validated before the password, so only the first failing field gets its
            // error tip and no request is sent.
            if (!UCUtils.checkVerifyCode(vcode)) {
                showErrorTip(etVerifyCode, R.string.atom_pub_uc_verifycode_error);
            } else if (!UCUtils.checkPwdNew(pwd)) {
                showErrorTip(etPwd, R.string.atom_pub_uc_pwd_error);
            } else {
                RegisterDefinedParam param = new RegisterDefinedParam();
                param.vcode = vcode;
                param.pwd = pwd;
                param.phone = UCHelper.getPhone();
                param.prenum = UCHelper.getPreNum();
                // Besides the code, password, phone and prefix, the request carries GlobalEnv's UC
                // param JSON string.
                param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
                Request.startRequest(taskCallback, param, UCServiceMap.UC_QUICK_REG_DEFINED,
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.UC_QUICK_REG_DEFINED_VCODE) {
            BaseResult result = param.result;
            if (result.bstatus.code == 0) {
                // A successful resend shows the server's message and restarts the tick loop on the
                // shared clock.
                showToast(result.bstatus.des);
                clockHandler.sendEmptyMessage(HandlerCallbacks.MESSAGE_CLOCK);
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, result.bstatus.des);
            }
        } else if (param.key == UCServiceMap.UC_QUICK_REG_DEFINED || param.key == UCServiceMap.UC_FAST_LOGIN) {
            UserResult ur = (UserResult) param.result;
            if (ur.bstatus.code == 0) {
                // The cookie is saved before the result is returned. RegisterActivity forwards
                // this bundle's extras to its own caller.
                UCUtils.getInstance().saveCookie(ur);
                Bundle bundle = new Bundle();
                // jsonData is added only when the reply carries a user; otherwise the returned
                // bundle is empty.
                if (ur.data != null && ur.data.getUser() != null) {
                    bundle.putString("jsonData", ur.data.getUser().paramData);
                }
                qBackForResult(RESULT_OK, bundle);
            } else if (ur.bstatus.code == 600 || ur.bstatus.code == 415 || ur.bstatus.code == 501) {
                UCUtils.getInstance().removeCookie();
                showToast(getString(R.string.atom_pub_login_lose_efficacy));
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, ur.bstatus.des);
            }
        }
    }

    /**
     * 重新获取验证码的倒计时，用 UCUtils 的共用时钟，每秒一次
     */
    private final Handler clockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While the shared clock is above zero, each tick shows the current seconds, disables
            // resend, decrements the clock and schedules the next tick 1000 ms later. At zero it
            // re-enables resend and calls initClock. For example, a clock at 3 shows 3, 2 and 1
            // over three ticks, and resend is enabled on the fourth.
            if (UCUtils.getInstance().getCurrentClock() > 0) {
                btnSendAgain.setText(getString(R.string.atom_pub_uc_sendagain_seconds, UCUtils.getInstance().getCurrentClock()));
                btnSendAgain.setEnabled(false);
                UCUtils.getInstance().subtractClock();
                sendEmptyMessageDelayed(HandlerCallbacks.MESSAGE_CLOCK, 1000);
            } else {
                btnSendAgain.setText(R.string.atom_pub_uc_sendagain);
                btnSendAgain.setEnabled(true);
                UCUtils.getInstance().initClock();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before destruction so none reaches the button afterwards, and
        // the shared clock is reset through initClock.
        clockHandler.removeMessages(HandlerCallbacks.MESSAGE_CLOCK);
        UCUtils.getInstance().initClock();
        super.onDestroy();
    }
}
