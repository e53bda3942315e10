/*
 * Second step of a password reset. On creation the screen starts a 60-second resend countdown, and
 * it enables the confirm button only while all three fields hold non-blank text. The send button
 * restarts the countdown and requests a new code for the phone held by UCUtils. The confirm button
 * checks the input locally, then sends the code, the new password, the phone, the user name and
 * the activity's loginT and paramJson. Both requests report to taskCallback, and
 * onMsgSearchComplete and onNetError branch on the UCServiceMap key to either restore the send
 * button or finish with a result bundle.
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
import com.lantalio.atom.pub.uc.model.req.UCFindpwdInputVerifyCodeParam;
import com.lantalio.atom.pub.uc.model.req.UCFindpwdParam;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * 修改密码，重设密码-第二步
 *
 */
public class UCResetPwdFragment extends CommonLoginFragment implements TextWatcher
{
    public static final String TAG = "UCResetPwdFragment";

    @From(R.id.atom_pub_et_verify_code)
    private EditText etVerifyCode;// 验证码

    @From(R.id.atom_pub_et_new_pwd)
    private EditText etNewPwd;// 新密码

    @From(R.id.atom_pub_et_sure_pwd)
    private EditText etSurePwd;// 确认密码

    @From(R.id.atom_pub_btn_send)
    private Button btnSend;

    @From(R.id.atom_pub_btn_sure)
    private Button btnSure;

    /**
     * One countdown is shared by every path that locks the send button. startCountDownTimer
     * cancels any previous timer before replacing it, and onDestroy cancels the last one so its
     * ticks stop reaching the button.
     */
    private CountDownTimer countDownTimer;
    
    @Override
    public int setContentView()
    {
        return R.layout.atom_pub_uc_reset_pwd_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setTitleText("设置新密码");

        // Any edit in any of the three fields ends in afterTextChanged, which re-checks whether
        // the confirm button is enabled.
        etVerifyCode.addTextChangedListener(this);
        etNewPwd.addTextChangedListener(this);
        etSurePwd.addTextChangedListener(this);
        btnSend.setOnClickListener(new QOnClickListener(this));
        btnSure.setOnClickListener(new QOnClickListener(this));
        
        // Run once at start, so the confirm button begins disabled while the fields are empty; the
        // countdown also starts at once, keeping the send button locked for the first 60 seconds.
        refreshBtnState();
        startCountDownTimer();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == btnSend)
        {
            // The countdown starts before the request so the button locks at once; onNetError, or
            // a status that is not 0, 600, 415 or 501, undoes this.
            startCountDownTimer();
            
            UCFindpwdParam param = new UCFindpwdParam();
            param.phone = UCUtils.getInstance().getModifyPhone();
            Request.startRequest(taskCallback, param, UCServiceMap.UC_FIND_PWD);
        }
        else if (v == btnSure)
        {
            String verifyCode = etVerifyCode.getText().toString().trim();
            String newPwd = etNewPwd.getText().toString().trim();
            String surePwd = etSurePwd.getText().toString().trim();

            // The checks run in order, and only the first failing field gets a tip. For example, a
            // valid code with an invalid new password shows the tip on etNewPwd, and the two
            // passwords are never compared.
            if (!UCUtils.checkVerifyCode(verifyCode))
            {
                showErrorTip(etVerifyCode, getString(R.string.atom_pub_uc_verifycode_error));
            }
            else if (!UCUtils.checkPwdNew(newPwd))
            {
                showErrorTip(etNewPwd, getString(R.string.atom_pub_uc_pwd_error));
            }
            else if (!UCUtils.checkPwdNew(surePwd))
            {
                showErrorTip(etSurePwd, getString(R.string.atom_pub_uc_pwd_error));
            }
            else if (!newPwd.equals(surePwd))
            {
                showErrorTip(etSurePwd, getString(R.string.atom_pub_uc_pwd_notequal));
            }
            else
            {
                UCFindpwdInputVerifyCodeParam param = new UCFindpwdInputVerifyCodeParam();
                param.checkcode = verifyCode;
                param.pwd = newPwd;
                param.phone = UCUtils.getInstance().getModifyPhone();
                param.uname = UCUtils.getInstance().getUsername();
                param.loginT = mActivity.loginT;
                param.paramJson = mActivity.paramJson;

                // Unlike the resend request, this one is started with the BLOCK and CANCELABLE
                // features.
                Request.startRequest(taskCallback, param, UCServiceMap.UC_FIND_PWD_INPUT_VERIFY_CODE,
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        refreshBtnState();
    }

    @Override
    public void onDestroy()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void refreshBtnState()
    {
        String verifycode = etVerifyCode.getText().toString().trim();
        String newpwd = etNewPwd.getText().toString().trim();
        String surepwd = etSurePwd.getText().toString().trim();

        // Enabled only when all three trimmed values are non-empty, so a field holding only spaces
        // keeps the button disabled; whether the content is valid is checked later in onClick.
        btnSure.setEnabled((!TextUtils.isEmpty(verifycode) && !TextUtils.isEmpty(newpwd) && !TextUtils.isEmpty(surepwd)));
    }

    @Override
    public void onNetError(NetworkParam param)
    {
        // The key is the UCServiceMap value passed to Request.startRequest, so it tells which of
        // the two requests failed.
        switch ((UCServiceMap)param.key)
        {
        case UC_FIND_PWD:
            // A failed resend stops the countdown and drops the timer, then re-enables the button
            // so the user can retry; other keys fall to the base handling.
            if (countDownTimer != null)
            {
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
    public void onMsgSearchComplete(NetworkParam param)
    {
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap)param.key)
        {
        case UC_FIND_PWD:
            UserResult result = (UserResult) param.result;
            // Status 0 shows the server's description as a toast and leaves the countdown running.
            if (result.bstatus.code == 0)
            {
                showToast(result.bstatus.des);
            }
            else if (result.bstatus.code == 600 || result.bstatus.code == 415 || result.bstatus.code == 501)
            {
                UCUtils.getInstance().removeCookie();
                showToast(getString(R.string.atom_pub_login_lose_efficacy));
            }
            else
            {
                // Any other status stops the countdown and re-enables the button right away. The
                // field is kept, so onDestroy cancels the same timer again.
                if (countDownTimer != null)
                {
                    countDownTimer.cancel();
                }

                btnSend.setText("获取验证码");
                btnSend.setEnabled(true);
            }
            break;
        case UC_FIND_PWD_INPUT_VERIFY_CODE:
            UserResult userResult = (UserResult) param.result;
            if (userResult.bstatus.code == 0)
            {
                // save cookie
                UCUtils.getInstance().saveCookie(userResult);
                // After a successful reset the stored phone is set to an empty string through
                // UCHelper.
                UCHelper.setModifyPhone("");

                // back for login success
                Bundle bundle = new Bundle();
                // The bundle carries jsonData only when the response has data with a user;
                // otherwise RESULT_OK goes back with an empty bundle.
                if (userResult.data != null && userResult.data.getUser() != null)
                {
                    bundle.putSerializable("jsonData", userResult.data.getUser().paramData);
                }
                qBackForResult(Activity.RESULT_OK, bundle);
            }
            else
            {
                // On failure the user stays on this screen and sees the server's description in an
                // alert.
                qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
            }
            break;
        default:
            break;
        }
    }

    private void startCountDownTimer()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        // Runs 60 000 ms with a 1 000 ms interval, and onTick shows whole seconds left by integer
        // division: 59 500 ms remaining displays 59s. The button stays disabled until onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                btnSend.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                btnSend.setEnabled(false);
            }

            @Override
            public void onFinish()
            {
                btnSend.setText("获取验证码");
                btnSend.setEnabled(true);
            }
        };
        countDownTimer.start();
    }
}
