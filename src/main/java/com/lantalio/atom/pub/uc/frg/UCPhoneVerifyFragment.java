/*
 * Runs a code check for the user held in the "UserResult" bundle entry. btnSend starts a 60-second
 * resend countdown and sends UC_MODIFY_OR_ADD_PHONE. btnSure checks the typed code locally and
 * then sends UC_MODIFY_OR_PHONE_INPUT_CODE. Replies come back through taskCallback into
 * onMsgSearchComplete or onNetError, keyed by UCServiceMap. refreshBtnState, the timer callbacks
 * and onNetError all share countDownTimer, and a null timer means no countdown controls btnSend. A
 * successful code check saves the cookie and returns RESULT_OK with the user's paramData under
 * "jsonData".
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

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.base.CommonLoginFragment;
import com.lantalio.atom.pub.uc.model.req.UCModifyPhoneParam;
import com.lantalio.atom.pub.uc.model.req.UCModifyphoneInputCodeParam;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCPhoneVerifyFragment extends CommonLoginFragment implements TextWatcher {

    public static final String TAG = "UCPhoneVerifyFragment";

    @From(R.id.atom_pub_btn_send)
    private Button btnSend;
    @From(R.id.atom_pub_btn_sure)
    private Button btnSure;
    @From(R.id.atom_pub_et_verify_code)
    private EditText etVerifyCode;

    /**
     * Supplies uname, phone and uuid to both requests, so onClick relies on data and user being
     * non-null.
     */
    private UserResult userResult;
    /**
     * Set from the first send on; onFinish and onNetError reset it to null, which hands btnSend
     * back to refreshBtnState.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The cast assumes the Serializable stored under "UserResult" is a UserResult; a missing
        // entry yields null.
        userResult = (UserResult) myBundle.getSerializable("UserResult");
        if (userResult == null || userResult.data == null || userResult.data.getUser() == null) {
            // A null result, data or user pops this fragment, because every request built in
            // onClick dereferences userResult.data.getUser().
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.atom_pub_uc_phone_verify_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each edit of the code field reaches refreshBtnState through afterTextChanged.
        etVerifyCode.addTextChangedListener(this);
        btnSend.setOnClickListener(new QOnClickListener(this));
        btnSure.setOnClickListener(new QOnClickListener(this));
        // The initial state has an empty field and no timer, so btnSure starts disabled and
        // btnSend enabled.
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
            // 60 000 ms in 1 000 ms ticks, shown as whole seconds by integer division; for
            // example, 59 600 ms left shows 59.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnSend.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                    // The button stays disabled on every tick, whatever the code field holds.
                    btnSend.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    btnSend.setText("获取验证码");
                    // After the countdown, resend is enabled only while the code field is empty,
                    // as in refreshBtnState, which takes the button back once the timer is null.
                    countDownTimer = null;
                    btnSend.setEnabled(TextUtils.isEmpty(etVerifyCode.getText().toString().trim()));
                }
            };
            // The countdown starts before the request is sent, so onNetError has to cancel it and
            // restore the button.
            countDownTimer.start();
            UCModifyPhoneParam param = new UCModifyPhoneParam();
            param.uname = userResult.data.getUser().uname;
            param.phone = userResult.data.getUser().phone;
            param.uuid = userResult.data.getUser().uuid;
            Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_OR_ADD_PHONE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } else if (v == btnSure) {
            String verifyCode = etVerifyCode.getText().toString().trim();
            // A code rejected by UCUtils.checkVerifyCode only shows an error tip on the field, and
            // no request is sent.
            if (!UCUtils.checkVerifyCode(verifyCode)) {
                showErrorTip(etVerifyCode, R.string.atom_pub_uc_verifycode_error);
                return;
            }
            UCModifyphoneInputCodeParam param = new UCModifyphoneInputCodeParam();
            param.checkcode = verifyCode;
            param.uname = userResult.data.getUser().uname;
            param.phone = userResult.data.getUser().phone;
            param.uuid = userResult.data.getUser().uuid;
            // loginT and paramJson come from the hosting activity, not from userResult.
            param.loginT = mActivity.loginT;
            param.paramJson = mActivity.paramJson;
            Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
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
        // Cancelling here stops onTick and onFinish from touching buttons after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * btnSure follows whether the trimmed code is non-empty. btnSend is only touched while no
     * timer exists, so a running countdown keeps control of it.
     */
    private void refreshBtnState() {
        if (TextUtils.isEmpty(etVerifyCode.getText().toString().trim())) {
            btnSure.setEnabled(false);
            if (countDownTimer == null) {
                btnSend.setEnabled(true);
            }
        } else {
            btnSure.setEnabled(true);
            if (countDownTimer == null) {
                btnSend.setEnabled(false);
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only failures of the send-code request are handled here; other keys go to the base
        // class.
        switch ((UCServiceMap) param.key) {
            case UC_MODIFY_OR_ADD_PHONE:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                btnSend.setText("获取验证码");
                btnSend.setEnabled(true);
                break;
            default:
                super.onNetError(param);
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base class sees every reply first; the switch then acts on each key.
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap) param.key) {
            case UC_MODIFY_OR_ADD_PHONE:
                BaseResult baseResult = param.result;
                // Status 0 toasts the server's des text and leaves the countdown running.
                if (baseResult.bstatus.code == 0) {
                    showToast(baseResult.bstatus.des);
                } else {
                    // For 600, 415 or 501, the cookie is removed, the atom_pub_login_lose_efficacy
                    // string is toasted, and the method returns with the countdown still running.
                    if (baseResult.bstatus.code == 600 || baseResult.bstatus.code == 415
                            || baseResult.bstatus.code == 501) {
                        UCUtils.getInstance().removeCookie();
                        showToast(getString(R.string.atom_pub_login_lose_efficacy));
                        return;
                    }
                    // Other non-zero codes stop the countdown and re-enable btnSend at once.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    btnSend.setText("获取激活码");
                    btnSend.setEnabled(true);
                }
                break;
            case UC_MODIFY_OR_PHONE_INPUT_CODE:
                UserResult ur = (UserResult) param.result;
                if (ur.bstatus.code == 0) {
                    // The "jsonData" value comes from the userResult read in onCreate, not from
                    // this reply.
                    UCUtils.getInstance().saveCookie(ur);
                    Bundle bundle = new Bundle();
                    if (userResult.data != null && userResult.data.getUser() != null) {
                        bundle.putString("jsonData", userResult.data.getUser().paramData);
                    }
                    // If the user is missing, the bundle sent with RESULT_OK stays empty.
                    qBackForResult(Activity.RESULT_OK, bundle);
                } else {
                    // A failed check shows des in an alert titled atom_pub_notice, with no cookie
                    // handling.
                    qShowAlertMessage(R.string.atom_pub_notice, ur.bstatus.des);
                }
                break;
        }
    }
}
