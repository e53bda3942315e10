/*
 * Lets a user whose login result needs activation request a new code and submit it. onCreate reads
 * a serialized UserResult from the fragment's bundle. The send button starts a 60-second
 * CountDownTimer and requests a code for that user's uname and uuid. The sure button checks the
 * typed code and sends it with the activity's loginT and paramJson. The countDownTimer field is
 * shared by the timer callbacks, refreshBtnState and the network callbacks: while it is set, the
 * timer decides the send button's state. A successful verification saves the cookie and returns
 * RESULT_OK with the user's paramData.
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
import com.lantalio.atom.pub.uc.model.req.UCGetVerifycodeAgainParam;
import com.lantalio.atom.pub.uc.model.req.UCVerifyParam;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCActivationFragment extends CommonLoginFragment implements TextWatcher {
    public static final String TAG = "UCActivationFragment";

    @From(R.id.atom_pub_et_verify_code)
    private EditText etVerifyCode;
    @From(R.id.atom_pub_btn_send)
    private Button btnSend;
    @From(R.id.atom_pub_btn_sure)
    private Button btnSure;
    /**
     * Set by a send click and cleared in onFinish or on a resend network error; a cancel in
     * onMsgSearchComplete leaves it set. refreshBtnState reads it to decide whether it may change
     * the send button.
     */
    private CountDownTimer countDownTimer;
    /**
     * User data handed over under the key "UserResult". The resend request reads uname and uuid
     * from it, and a UC_VERIFY result replaces it.
     */
    private UserResult userResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userResult = (UserResult) myBundle.getSerializable("UserResult");
        if (userResult == null) {// 如果数据不全，回退上一页
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.atom_pub_uc_activation_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every edit re-runs refreshBtnState, so both buttons follow the field from the first
        // keystroke.
        etVerifyCode.addTextChangedListener(this);
        btnSend.setOnClickListener(new QOnClickListener(this));
        btnSure.setOnClickListener(new QOnClickListener(this));
        // Sets the starting state: with an empty field and no timer, sure is disabled and send is
        // enabled.
        refreshBtnState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnSend) {
            // An earlier countdown is cancelled before it is replaced, so it stops writing to the
            // send label.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs for 60 000 ms with a 1 000 ms tick. The label shows whole seconds left, so 59
            // 999 ms remaining prints 59s.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    btnSend.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                    // The button is disabled on every tick, so no second request can start until
                    // onFinish.
                    btnSend.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    btnSend.setText("获取激活码");
                    // When the countdown ends, the send button is enabled only while the code
                    // field is empty, as in refreshBtnState, which takes it back from now on.
                    countDownTimer = null;
                    btnSend.setEnabled(TextUtils.isEmpty(etVerifyCode.getText().toString().trim()));
                }
            };
            // The countdown starts before the request goes out, so the button is locked while the
            // response is pending; onNetError and the failure branch of onMsgSearchComplete
            // release it.
            countDownTimer.start();
            UCGetVerifycodeAgainParam param = new UCGetVerifycodeAgainParam();
            // Requires the bundled UserResult to carry data and a user, since uname and uuid are
            // read from it directly.
            param.uname = userResult.data.getUser().uname;
            param.uuid = userResult.data.getUser().uuid;
            Request.startRequest(taskCallback, param, UCServiceMap.UC_VERIFYCODE_AGAIN);
        } else if (v == btnSure) {
            String verifyCode = etVerifyCode.getText().toString().trim();
            // The code is checked locally first; only a passing code is sent, and otherwise an
            // error tip is shown on the field.
            if (UCUtils.checkVerifyCode(verifyCode)) {
                UCVerifyParam param = new UCVerifyParam();
                // Verification takes the username stored in UCUtils rather than the bundled user's
                // uname, unlike the resend request.
                param.uname = UCUtils.getInstance().getUsername();
                param.veryifycode = verifyCode;
                param.loginT = mActivity.loginT;
                param.paramJson = mActivity.paramJson;
                // Verification is started with the BLOCK and CANCELABLE features, which the resend
                // request does not pass.
                Request.startRequest(taskCallback, param, UCServiceMap.UC_VERIFY, RequestFeature.BLOCK,
                        RequestFeature.CANCELABLE);
            } else {
                showErrorTip(etVerifyCode, getString(R.string.atom_pub_uc_verifycode_error));
            }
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
        // Only the after-change callback recomputes button state; the other two TextWatcher
        // methods are empty.
        refreshBtnState();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending countdown so its callbacks stop changing the buttons once the fragment
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The sure button follows whether the field has text. The send button is only changed while no
     * timer is set, so a running or cancelled countdown keeps control of it.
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
        // The request key is cast back to the UCServiceMap value the request was started with.
        switch ((UCServiceMap) param.key) {
            case UC_VERIFYCODE_AGAIN:
                // A failed resend stops the countdown and clears the field, which hands the send
                // button back to refreshBtnState, and restores the label so the user can retry at
                // once.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                btnSend.setText("获取激活码");
                btnSend.setEnabled(true);
                break;
            default:
                // Failures of other requests go to the base class handling.
                super.onNetError(param);
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The base class sees every result before the per-request handling below.
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap) param.key) {
            case UC_VERIFYCODE_AGAIN:
                UserResult userResult = (UserResult) param.result;
                // On code 0 the server's message is shown as a toast and the countdown keeps
                // running.
                if (userResult.bstatus.code == 0) {
                    showToast(userResult.bstatus.des);
                } else {
                    // Codes 600, 415 and 501 clear the stored cookie and show the lost-efficacy
                    // string, leaving the countdown running.
                    if (userResult.bstatus.code == 600 || userResult.bstatus.code == 415
                            || userResult.bstatus.code == 501) {
                        UCUtils.getInstance().removeCookie();
                        showToast(getString(R.string.atom_pub_login_lose_efficacy));
                    } else {
                        // Any other code cancels the countdown and re-enables send at once. The
                        // field stays set, so refreshBtnState still leaves the send button alone
                        // after this.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        btnSend.setText("获取激活码");
                        btnSend.setEnabled(true);
                    }
                }
                break;
            case UC_VERIFY:
                // Writes the field, not a local, so the verification result replaces the bundled
                // one.
                userResult = (UserResult) param.result;
                if (userResult.bstatus.code == 0) {
                    // On success the cookie is stored, then RESULT_OK is returned. jsonData is put
                    // in the bundle only when the result has a user, so the caller may find no
                    // jsonData.
                    UCUtils.getInstance().saveCookie(userResult);
                    Bundle bundle = new Bundle();
                    if (userResult.data != null && userResult.data.getUser() != null)
                        bundle.putString("jsonData", userResult.data.getUser().paramData);
                    qBackForResult(Activity.RESULT_OK, bundle);
                } else {
                    if (userResult.bstatus.code == 600 || userResult.bstatus.code == 415
                            || userResult.bstatus.code == 501) {
                        UCUtils.getInstance().removeCookie();
                        showToast(getString(R.string.atom_pub_login_lose_efficacy));
                    } else {
                        // Other failure codes show the server's description in an alert.
                        qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                    }
                }
                break;
            default:
                break;
        }
    }
}
