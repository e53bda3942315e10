/*
 * Collects a phone number and sends it as the UC_REGISTER request. btnNext is enabled only while
 * BusinessUtils.checkPhoneNumber accepts the trimmed text. When the hosting activity carries a
 * phone and isRegistered is false, the field is prefilled, flipping is turned off, the back icon
 * is hidden and a login link is shown. The title is plain text, or a two-part view when
 * mActivity.activity is set. A successful reply saves the cookie and opens
 * UCRegisterVerifyFragment.
 */
package com.lantalio.atom.pub.uc.frg;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.base.CommonLoginFragment;
import com.lantalio.atom.pub.uc.model.req.RegisterParam;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ViewUtils;

public class UCRegisterFragment extends CommonLoginFragment implements TextWatcher {

    @From(R.id.atom_pub_tv_login)
    private TextView tvLogin;
    @From(R.id.atom_pub_et_phone_num)
    private EditText etPhoneNum;
    @From(R.id.atom_pub_btn_next)
    private Button btnNext;
    @From(R.id.atom_pub_tv_rules)
    private TextView tvRules;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // This is the same condition that onActivityCreated uses to prefill the field; here it
        // only turns off flipping.
        if (!mActivity.isRegistered && !TextUtils.isEmpty(mActivity.phone)) {
            setCanFlip(false);
        }
    }

    @Override
    public int setContentView() {
        return R.layout.atom_pub_uc_register_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty activity string gives the plain title; otherwise setTitleView builds the
        // custom one.
        if (TextUtils.isEmpty(mActivity.activity)) {
            setTitleText("快速注册");
        } else {
            setTitleView();
        }
        etPhoneNum.addTextChangedListener(this);
        btnNext.setOnClickListener(new QOnClickListener(this));
        tvLogin.setOnClickListener(new QOnClickListener(this));

        if (!mActivity.isRegistered && !TextUtils.isEmpty(mActivity.phone)) {
            etPhoneNum.setText(mActivity.phone);
            // Places the cursor after the prefilled number.
            etPhoneNum.setSelection(mActivity.phone.length());
            tvLogin.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the back icon's space in the title layout.
            ivBack.setVisibility(View.INVISIBLE);
        } else {
            tvLogin.setVisibility(View.GONE);
        }
        ViewUtils.setOrGone(tvRules, mActivity.tips);
        refreshBtnState();
    }

    private void setTitleView() {
        // A black 18dip label and the deep-orange 20dip activity text sit side by side, and bottom
        // gravity puts the two text sizes on a common bottom edge.
        LinearLayout titleView = new LinearLayout(getContext());
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        titleView.setGravity(Gravity.BOTTOM);
        TextView tvLeft = new TextView(getContext());
        tvLeft.setText("快速注册并保存卡，");
        tvLeft.setTextColor(Color.BLACK);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.addView(tvLeft);
        TextView tvRight = new TextView(getContext());
        tvRight.setText(mActivity.activity);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tvRight.setTextColor(getResources().getColor(R.color.atom_pub_common_color_deep_orange));
        titleView.addView(tvRight);
        setTitle(titleView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnNext) {
            RegisterParam param = new RegisterParam();
            param.phone = etPhoneNum.getText().toString().trim();
            // The trimmed number is sent as typed; the button can only be clicked while it passes
            // checkPhoneNumber.
            Request.startRequest(taskCallback, param, UCServiceMap.UC_REGISTER, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } else if (v == tvLogin) {
            // Clearing the phone means the prefill condition in onCreate and onActivityCreated no
            // longer holds if this fragment is shown again.
            mActivity.phone = null;
            startFragment(new UCLoginFragment());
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
        // Runs on first display and after every edit.
        btnNext.setEnabled(BusinessUtils.checkPhoneNumber(etPhoneNum.getText().toString().trim()));
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap) param.key) {
            case UC_REGISTER:
                UserResult userResult = (UserResult) param.result;
                if (userResult.bstatus.code == 0) {
                    // The cookie is saved before the next step.
                    UCUtils.getInstance().saveCookie(userResult);
                    startFragment(new UCRegisterVerifyFragment());
                } else {
                    // A failure stays on this screen and shows des in an alert.
                    qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                }
                break;
        }
    }
}
