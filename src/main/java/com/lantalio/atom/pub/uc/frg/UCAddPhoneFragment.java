/*
 * Collects a phone number to add to the account of the user passed in under "UserResult", and
 * sends it with that user's uname and uuid. onCreate pops the screen when the result, its data or
 * its user is missing. The login button is enabled only while the trimmed field has text. On code
 * 0 the phone returned by the server is copied into the same UserResult, which is then passed to
 * UCPhoneVerifyFragment under the same key.
 */
package com.lantalio.atom.pub.uc.frg;

import android.os.Bundle;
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
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCAddPhoneFragment extends CommonLoginFragment implements TextWatcher {
    public static final String TAG = "UCAddPhoneFragment";

    @From(R.id.atom_pub_et_phone_num)
    private EditText etPhoneNum;
    @From(R.id.atom_pub_btn_login)
    private Button btnLogin;
    /**
     * Read in onCreate, then handed on to the verify screen after its phone is updated.
     */
    private UserResult userResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userResult = (UserResult) myBundle.getSerializable("UserResult");
        if (userResult == null || userResult.data == null || userResult.data.getUser() == null) {// 如果登录数据不全，回退上一页
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.atom_pub_uc_add_phone_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        etPhoneNum.addTextChangedListener(this);
        btnLogin.setOnClickListener(new QOnClickListener(this));
        // Sets the starting state before any edit, so an empty field begins with the button
        // disabled.
        refreshBtnState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnLogin) {
            UCModifyPhoneParam param = new UCModifyPhoneParam();
            // The trimmed text is sent without a format check; refreshBtnState only requires that
            // it is not empty.
            param.phone = etPhoneNum.getText().toString().trim();
            // Relies on the user object that onCreate checked for null.
            param.uname = userResult.data.getUser().uname;
            param.uuid = userResult.data.getUser().uuid;
            Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_OR_ADD_PHONE, RequestFeature.BLOCK,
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
        // 输入框不为空可用
        btnLogin.setEnabled(!TextUtils.isEmpty(etPhoneNum.getText().toString().trim()));
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap) param.key) {
            case UC_MODIFY_OR_ADD_PHONE:
                UserResult result = (UserResult) param.result;
                if (result.bstatus.code == 0) {
                    // The phone is copied only when the response carries a user; otherwise the
                    // verify screen gets the UserResult with its earlier phone.
                    if (result.data != null && result.data.getUser() != null)
                        userResult.data.getUser().phone = result.data.getUser().phone;
                    UCPhoneVerifyFragment phoneVerifyFragment = new UCPhoneVerifyFragment();
                    Bundle bundle = new Bundle();
                    // The object read in onCreate is passed on, so the next screen sees the
                    // updated phone.
                    bundle.putSerializable("UserResult", userResult);
                    phoneVerifyFragment.setArguments(bundle);
                    startFragment(phoneVerifyFragment);
                } else {
                    // Any non-zero code shows the server's description and keeps the user on this
                    // screen.
                    qShowAlertMessage(R.string.atom_pub_notice, result.bstatus.des);
                }
                break;
            default:
                break;
        }
    }
}
