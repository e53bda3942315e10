/*
 * First step of password recovery: the user enters a phone number and a UC_FIND_PWD request is
 * sent for it. The next button is enabled only while the trimmed text passes
 * BusinessUtils.checkPhoneNumber, checked once at start and again after each edit. On code 0 the
 * phone from the sent request is stored through UCHelper and UCResetPwdFragment is started. Any
 * other code shows the server's description in an alert.
 */
package com.lantalio.atom.pub.uc.frg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.base.CommonLoginFragment;
import com.lantalio.atom.pub.uc.model.req.UCFindpwdParam;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.framework.app.FlipActivityHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;

public class UCFindPwdFragment extends CommonLoginFragment implements TextWatcher {
    public static final String TAG = "UCFindPwdFragment";

    @From(R.id.atom_pub_et_phone_num)
    private EditText etPhoneNum;
    @From(R.id.atom_pub_btn_next)
    private Button btnNext;
    /**
     * Created in onCreate from the host activity.
     */
    public FlipActivityHelper mFlipHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlipHelper = new FlipActivityHelper(mActivity);
    }

    @Override
    public int setContentView() {
        return R.layout.atom_pub_uc_find_pwd_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("找回密码");
        etPhoneNum.addTextChangedListener(this);
        btnNext.setOnClickListener(new QOnClickListener(this));
        // Applies the phone check once before any edit, so the button matches the starting text.
        refreshBtnState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnNext) {
            UCFindpwdParam param = new UCFindpwdParam();
            // The same trimmed text that refreshBtnState checks is the value sent.
            param.phone = etPhoneNum.getText().toString().trim();
            // Sent with the BLOCK and CANCELABLE features, like the other requests on these
            // screens.
            Request.startRequest(taskCallback, param, UCServiceMap.UC_FIND_PWD, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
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

    private void refreshBtnState() {
        // 电话号码符合规则可用
        btnNext.setEnabled(BusinessUtils.checkPhoneNumber(etPhoneNum.getText().toString().trim()));
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap) param.key) {
            case UC_FIND_PWD:
                UserResult userResult = (UserResult) param.result;
                if (userResult.bstatus.code == 0) {
                    // The phone sent in the request is stored for the reset screen, so text edited
                    // during the request does not replace the number the code went to.
                    UCHelper.setModifyPhone(((UCFindpwdParam) param.param).phone);
                    startFragment(new UCResetPwdFragment());
                } else {
                    // On failure the user stays here to correct the number.
                    qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                }
                break;
            default:
                break;
        }
    }
}
