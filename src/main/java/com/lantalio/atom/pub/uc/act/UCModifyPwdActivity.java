/*
 * Changes the signed-in user's login password. The confirm button stays disabled until all three
 * fields hold non-blank text, and a tap validates the fields before sending one request with the
 * old and new password, uuid and username. The reply is matched by key in onMsgSearchComplete.
 * Success shows a dialog whose button returns RESULT_OK and finishes, code 600 removes the stored
 * cookie and closes the screen, and any other code shows the server's message.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.ModifyPwdParam;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * 修改登陆密码
 */
public class UCModifyPwdActivity extends CommonFlipActivity implements
        TextWatcher {
    @From(R.id.atom_pub_btn_finish)
    private Button sureBtn;
    @From(R.id.atom_pub_et_oldpwd)
    private EditText etOldPwd;
    @From(R.id.atom_pub_et_newpwd)
    private EditText etNewPwd;
    @From(R.id.atom_pub_et_surepwd)
    private EditText etSurePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_modifypwd);
        setTitleBar("修改登录密码", true);
        Injector.inject(this);
        // Disabled from the start; onTextChanged is the only place that enables it.
        sureBtn.setEnabled(false);
        sureBtn.setOnClickListener(new QOnClickListener(this));
        etOldPwd.addTextChangedListener(this);
        etNewPwd.addTextChangedListener(this);
        etSurePwd.addTextChangedListener(this);
        openSoftinput(etOldPwd);
    }

    @Override
    public void onClick(View v) {
        // Checks stop at the first failure and show the error tip on that field. The old password
        // uses checkPwd, the new one and its confirmation use checkPwdNew, then the two must match
        // and the new one must differ from the username. Example: new abc123 and confirmation
        // abc124, if both pass checkPwdNew, fail only at the equality step.
        if (sureBtn.equals(v)) {
            String oldpwd = etOldPwd.getText().toString().trim();
            String newpwd = etNewPwd.getText().toString().trim();
            String surepwd = etSurePwd.getText().toString().trim();
            if (!UCUtils.checkPwd(oldpwd)) {
                showErrorTip(etOldPwd, getString(R.string.atom_pub_uc_pwd_error));
                return;
            } else if (!UCUtils.checkPwdNew(newpwd)) {
                showErrorTip(etNewPwd, getString(R.string.atom_pub_uc_pwd_error));
                return;
            } else if (!UCUtils.checkPwdNew(surepwd)) {
                showErrorTip(etSurePwd, getString(R.string.atom_pub_uc_pwd_error));
                return;
            } else if (!newpwd.equals(surepwd)) {
                showErrorTip(etSurePwd,
						getString(R.string.atom_pub_uc_pwd_notequal));
                return;
            } else if (newpwd.equals(UCUtils.getInstance().getUsername())) {
                showErrorTip(etNewPwd, getString(R.string.atom_pub_donot_use_username_for_pwd));
                return;
            }

            // The values sent are the trimmed texts, so leading or trailing spaces typed in a
            // password are not sent.
            ModifyPwdParam param = new ModifyPwdParam();
            param.newPwd = newpwd;
            param.oldPwd = oldpwd;
            param.uuid = UCUtils.getInstance().getUuid();
            param.uname = UCUtils.getInstance().getUsername();
            Request.startRequest(taskCallback, param,
                    UCServiceMap.UC_MODIFY_PWD, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
        }
        // Runs after a send or when another view was clicked, but the early returns on failed
        // checks skip it.
        super.onClick(v);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (UCServiceMap.UC_MODIFY_PWD.equals(param.key)) {
            // A null result shows nothing and leaves the screen as it was.
            if (param.result != null) {
                UserResult userResult = (UserResult) param.result;
                if (userResult.bstatus.code == 0) {

                    // RESULT_OK and finish happen only when the dialog's button is pressed, not
                    // when the reply arrives.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.atom_pub_notice)
                            .setMessage("您已成功修改密码")
                            .setNegativeButton(
                                    R.string.atom_pub_sure,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }).show();
                } else if (userResult.bstatus.code == 600) {
                    // Code 600 shows a toast, removes the stored cookie through UCUtils and closes
                    // without setting a result.
                    showToast(getString(R.string.atom_pub_login_lose_efficacy));
                    UCUtils.getInstance().removeCookie();
                    finish();
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                }
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text is trimmed, so fields holding only spaces keep the button disabled.
        String oldpwd = etOldPwd.getText().toString().trim();
        String newpwd = etNewPwd.getText().toString().trim();
        String surepwd = etSurePwd.getText().toString().trim();
        if (oldpwd != null && !"".equals(oldpwd) && newpwd != null
                && !"".equals(newpwd) && surepwd != null && !"".equals(surepwd)) {
            sureBtn.setEnabled(true);
        } else {
            sureBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
