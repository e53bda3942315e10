/*
 * Second registration step: it shows the phone held by UCUtils, resends on request with a
 * 60-second countdown, and logs in with that phone as uname and the typed password. btnSure
 * follows whether the trimmed password is non-empty. btnSend is driven only by the countdown and
 * the resend replies. The resend takes loginT and phone from UCUtils, while the login takes loginT
 * and paramJson from the hosting activity. A successful login saves the cookie and returns
 * RESULT_OK with the reply's paramData under "jsonData".
 */
package com.lantalio.atom.pub.uc.frg;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.base.CommonLoginFragment;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.atom.pub.uc.model.req.UCResendPwdParam;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCRegisterVerifyFragment extends CommonLoginFragment implements TextWatcher {

    @From(R.id.atom_pub_tv_phone)
    private TextView tvPhone;
    @From(R.id.atom_pub_btn_send)
    private Button btnSend;
    @From(R.id.atom_pub_et_password)
    private EditText etPassword;
    @From(R.id.atom_pub_btn_sure)
    private Button btnSure;

    /**
     * Cancelled on each new send, on resend failures and in onDestroy; only onNetError resets it
     * to null.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int setContentView() {
        return R.layout.atom_pub_uc_register_verify_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleText("快速注册");
        etPassword.addTextChangedListener(this);
        btnSend.setOnClickListener(new QOnClickListener(this));
        btnSure.setOnClickListener(new QOnClickListener(this));
        // The string resource is formatted with the phone returned by UCUtils.getPhone.
        tvPhone.setText(String.format(getString(R.string.atom_pub_uc_fast_register_success_phoneinfo), UCUtils.getInstance().getPhone()));
        // Sets only btnSure, so btnSend keeps its layout state until the first send.
        refreshBtnState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == btnSend) {
            // Cancelling the earlier timer keeps two countdowns from writing to btnSend at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 60 000 ms in 1 000 ms ticks; for example, 30 400 ms left shows 30 seconds.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnSend.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                    btnSend.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the button is re-enabled whatever the password
                    // field holds.
                    btnSend.setText("重新获取");
                    btnSend.setEnabled(true);
                }
            };
            // The countdown starts before the request, so onNetError and failing replies must
            // restore the button.
            countDownTimer.start();
            UCResendPwdParam param = new UCResendPwdParam();
            param.loginT = UCUtils.getInstance().getLoginT();
            param.phone = UCUtils.getInstance().getPhone();
            Request.startRequest(taskCallback, param, UCServiceMap.UC_RESEND_PWD, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } else if (v == btnSure) {
            UCLoginParam param = new UCLoginParam();
            param.loginT = mActivity.loginT;
            param.paramJson = mActivity.paramJson;
            param.uname = UCUtils.getInstance().getPhone();
            // The trimmed password is sent, and the button is only enabled while it is non-empty.
            param.pwd = etPassword.getText().toString().trim();
            Request.startRequest(taskCallback, param, UCServiceMap.UC_LOGIN, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshBtnState();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void refreshBtnState() {
        // There is no format check; any non-blank text enables btnSure.
        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            btnSure.setEnabled(false);
        } else {
            btnSure.setEnabled(true);
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only resend failures are handled here; login and other keys go to the base class.
        switch ((UCServiceMap) param.key) {
            case UC_RESEND_PWD:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                btnSend.setText("重新获取");
                btnSend.setEnabled(true);
                break;
            default:
                super.onNetError(param);
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap) param.key) {
            case UC_RESEND_PWD:
                UserResult userResult = (UserResult) param.result;
                // Status 0 toasts des and leaves the countdown running.
                if (userResult.bstatus.code == 0) {
                    showToast(userResult.bstatus.des);
                } else {
                    // For 600, 415 or 501, the cookie is removed, the atom_pub_login_lose_efficacy
                    // string is toasted, and the method returns before the button is reset.
                    if (userResult.bstatus.code == 600 || userResult.bstatus.code == 415
                            || userResult.bstatus.code == 501) {
                        UCUtils.getInstance().removeCookie();
                        showToast(getString(R.string.atom_pub_login_lose_efficacy));
                        return;
                    }
                    // Other non-zero codes stop the countdown and re-enable btnSend at once.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    btnSend.setText("重新获取");
                    btnSend.setEnabled(true);
                }
                break;
            case UC_LOGIN:
                UserResult ur = (UserResult) param.result;
                if (ur.bstatus.code == 0) {
                    UCUtils.getInstance().saveCookie(ur);
                    Bundle bundle = new Bundle();
                    // "jsonData" is taken from this login reply; when data or user is absent, the
                    // RESULT_OK bundle is empty.
                    if (ur.data != null && ur.data.getUser() != null) {
                        bundle.putString("jsonData", ur.data.getUser().paramData);
                    }
                    qBackForResult(Activity.RESULT_OK, bundle);
                } else {
                    // The same three codes remove the cookie on a failed login, and the method
                    // returns without an alert.
                    if (ur.bstatus.code == 600 || ur.bstatus.code == 415
                            || ur.bstatus.code == 501) {
                        UCUtils.getInstance().removeCookie();
                        showToast(getString(R.string.atom_pub_login_lose_efficacy));
                        return;
                    }
                    // Other failures show des in an alert titled atom_pub_notice.
                    qShowAlertMessage(R.string.atom_pub_notice, ur.bstatus.des);
                }
                break;
        }
    }
}
