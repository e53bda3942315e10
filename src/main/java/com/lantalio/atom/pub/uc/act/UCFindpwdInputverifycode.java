/*
 * Runs the screen where the user finishes a password reset by entering a verification code and a
 * new password twice. Each edit re-checks the fields to enable the submit button, and a click
 * validates them in order before sending UC_FIND_PWD_INPUT_VERIFY_CODE. The resend button requests
 * a new code with UC_FIND_PWD, and both replies arrive in onMsgSearchComplete. Resend availability
 * comes from clockHandler ticking down the countdown held in UCUtils, which is shared outside this
 * activity. A typed code is kept in myBundle under VERIFYCODE and restored in onCreate.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCFindpwdInputVerifyCodeParam;
import com.lantalio.atom.pub.uc.model.req.UCFindpwdParam;
import com.lantalio.atom.pub.uc.patch.consts.HandlerCallbacks;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCFindpwdInputverifycode extends CommonFlipActivity implements TextWatcher {
    @From(R.id.atom_pub_verfify_inputview)
    private EditText verfifycodeInputView;
    @From(R.id.atom_pub_newpwd_inputview)
    private InputView newpwdInputView;
    @From(R.id.atom_pub_surepwd_inputview)
    private InputView surepwdInputView;
    @From(R.id.atom_pub_btn_finish)
    private Button sureBtn;
    @From(R.id.atom_pub_uc_verifyagain_btn)
    private Button repeatBtn;
    /**
     * Latest server reply, replaced on each completed request whatever its key.
     */
    private UserResult userResult;

    /**
     * Holds the code restored from myBundle, and later the one read at submit.
     */
    private String verifycode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_modiftpwd_inputverifycode);
        Injector.inject(this);
        setTitleBar("设置新密码", true);
        // The button starts disabled and is enabled only by a restored code or by
        // afterTextChanged.
        sureBtn.setEnabled(false);
        // Starts the resend countdown at once; the handler shows whatever remains on the shared
        // UCUtils clock, so a recreated screen keeps the earlier count.
        clockHandler.sendEmptyMessage(HandlerCallbacks.MESSAGE_CLOCK);

        // A restored nonempty code enables the button at once, without checking the password
        // fields.
        if (myBundle != null) {
            verifycode = myBundle.getString(VERIFYCODE);
            if (verifycode == null || "".equals(verifycode)) {
                sureBtn.setEnabled(false);
            } else {
                verfifycodeInputView.setText(verifycode);
                sureBtn.setEnabled(true);
            }
        }
        sureBtn.setOnClickListener(new QOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first failure shows a tip, with nothing
                // sent. For example, a valid code and passwords "abc12345" and "abc123456" that
                // each pass checkPwdNew still fail on the equality check, so the tip goes on the
                // confirm field.
                verifycode = verfifycodeInputView.getText().toString().trim();
                String newpwd = newpwdInputView.getInputEditText().getText().toString().trim();
                String surepwd = surepwdInputView.getInputEditText().getText().toString().trim();

                if (!UCUtils.checkVerifyCode(verifycode)) {
                    showErrorTip(verfifycodeInputView, getString(R.string.atom_pub_uc_verifycode_error));
                } else if (!UCUtils.checkPwdNew(newpwd)) {
                    showErrorTip(newpwdInputView.getInputEditText(), getString(R.string.atom_pub_uc_pwd_error));
                } else if (!UCUtils.checkPwdNew(surepwd)) {
                    showErrorTip(surepwdInputView.getInputEditText(), getString(R.string.atom_pub_uc_pwd_error));
                } else if (!newpwd.equals(surepwd)) {
                    showErrorTip(surepwdInputView.getInputEditText(), getString(R.string.atom_pub_uc_pwd_notequal));
                } else {
                    // Combines the typed code and password with the phone and prefix kept by
                    // UCHelper and the username and login type kept by UCUtils.
                    UCFindpwdInputVerifyCodeParam param = new UCFindpwdInputVerifyCodeParam();
                    param.checkcode = verifycode;
                    param.pwd = newpwd;
                    param.prenum = UCHelper.getPreNum();
                    param.phone = UCHelper.getModifyPhone();
                    param.uname = UCUtils.getInstance().getUsername();
                    param.loginT = UCUtils.getInstance().getLoginT();
                    param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
                    Request.startRequest(taskCallback, param, UCServiceMap.UC_FIND_PWD_INPUT_VERIFY_CODE,
                            RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                }
            }
        }));
        repeatBtn.setOnClickListener(new QOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resends to the same stored phone and prefix; the countdown restarts only once
                // the reply reports code 0.
                UCFindpwdParam param = new UCFindpwdParam();
                param.phone = UCHelper.getModifyPhone();
                param.prenum = UCHelper.getPreNum();
                Request.startRequest(taskCallback, param, UCServiceMap.UC_FIND_PWD);
            }
        }));
        newpwdInputView.setLabelColor(getResources().getColor(R.color.atom_pub_background_color_blue));
        surepwdInputView.setLabelColor(getResources().getColor(R.color.atom_pub_background_color_blue));
        newpwdInputView.setLabelTextSize(16);
        surepwdInputView.setLabelTextSize(16);
        // The activity is the watcher for all three fields, so any edit recomputes the button
        // state in afterTextChanged.
        verfifycodeInputView.addTextChangedListener(this);
        newpwdInputView.getInputEditText().addTextChangedListener(this);
        surepwdInputView.getInputEditText().addTextChangedListener(this);
        openSoftinput(verfifycodeInputView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // These locals shadow the verifycode field, which is left unchanged here.
        String verifycode = verfifycodeInputView.getText().toString().trim();
        String newpwd = newpwdInputView.getInputEditText().getText().toString().trim();
        String surepwd = surepwdInputView.getInputEditText().getText().toString().trim();
        // An empty code always disables the button; otherwise both passwords must pass
        // checkPwdNew. Code format and password equality wait for the click, so code "1" with two
        // valid passwords enables the button, and the click can then reject the code.
        sureBtn.setEnabled(TextUtils.isEmpty(verifycode) ? false : UCUtils.checkPwdNew(newpwd)
                && UCUtils.checkPwdNew(surepwd));
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // One cast serves both request keys; a null result shows the generic network error alert.
        userResult = (UserResult) param.result;
        if (userResult != null) {
            if (param.key == UCServiceMap.UC_FIND_PWD_INPUT_VERIFY_CODE) {
                if (userResult.bstatus.code == 0) {
                    // On success the cookie is saved and the stored phone is cleared before
                    // returning to UCFindPwdActivity. The user's paramData goes under "jsonData"
                    // only when both data and user are present.
                    UCUtils.getInstance().saveCookie(userResult);
                    UCHelper.setModifyPhone("");
                    Bundle bundle = new Bundle();
                    if (userResult.data != null && userResult.data.getUser() != null)
                        bundle.putSerializable("jsonData", userResult.data.getUser().paramData);
                    qBackToActivity(UCFindPwdActivity.class, bundle);
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                }
            } else if (param.key == UCServiceMap.UC_FIND_PWD) {
                if (userResult.bstatus.code == 0) {
                    showToast("发送成功");
                    // Runs the tick loop again, which disables the resend button while the shared
                    // clock is between 1 and 60.
                    clockHandler.sendEmptyMessage(HandlerCallbacks.MESSAGE_CLOCK);
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                }
            }
        } else {
            qShowAlertMessage(R.string.atom_pub_notice, getString(R.string.atom_pub_net_service_error));
        }
    }

    /**
     * Key for the typed code in myBundle.
     */
    private static final String VERIFYCODE = "verifycode";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UCUtils.getInstance().initClock();
        String verifycode = verfifycodeInputView.getText().toString().trim();
        // Only a nonempty code is stored, so an empty field leaves any value saved earlier in
        // place.
        if (verifycode != null && !"".equals(verifycode)) {
            myBundle.putString(VERIFYCODE, verifycode);
        }
    }

    @Override
    public void openSoftinput(final EditText editText) {
        // Focus is requested at once, but the keyboard is shown only after 498 ms through the
        // inherited mHandler.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 498);

    }

    // Counts down the resend button once per second while the clock is running
    private final Handler clockHandler = new Handler() {
        // Each tick either ends the loop or shows the count, disables the button, schedules the
        // next tick in 1000 ms and then decrements the clock. A clock of 3 shows 3, 2 and 1 on
        // three ticks; the fourth tick sees 0, re-enables the button and sends no further message.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HandlerCallbacks.MESSAGE_CLOCK) {
                // A value above 60 counts as finished too and resets the clock.
                if (UCUtils.getInstance().getCurrentClock() <= 0 || UCUtils.getInstance().getCurrentClock() > 60) {
                    repeatBtn.setText(getString(R.string.atom_pub_uc_sendagain));
                    repeatBtn.setEnabled(true);
                    UCUtils.getInstance().initClock();
                } else {
                    String temp = getString(R.string.atom_pub_uc_sendagain_seconds);
                    String display = String.format(temp, UCUtils.getInstance().getCurrentClock());
                    repeatBtn.setText(display);
                    repeatBtn.setEnabled(false);
                    this.sendEmptyMessageDelayed(HandlerCallbacks.MESSAGE_CLOCK, 1000);
                    UCUtils.getInstance().subtractClock();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Pending ticks are dropped before the reset, so no queued tick touches the button after
        // the screen closes.
        clockHandler.removeMessages(HandlerCallbacks.MESSAGE_CLOCK);
        UCUtils.getInstance().initClock();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued ticks here keeps the handler from touching the views of a destroyed
        // activity.
        clockHandler.removeMessages(HandlerCallbacks.MESSAGE_CLOCK);
        // Leaving the screen resets the shared clock, as the back button does; a recreated
        // screen goes on with the count.
        if (isFinishing()) {
            UCUtils.getInstance().initClock();
        }
        super.onDestroy();
    }

}
