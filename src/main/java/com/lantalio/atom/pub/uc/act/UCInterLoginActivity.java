/*
 * Runs a phone-and-password login for a chosen country prefix. The submit button is enabled only
 * when the phone length fits the prefix (exactly 11 for PRE_NUM_ZH, 6 to 15 otherwise) and the
 * password is not empty. A click checks the password with checkPwd and sends UC_LOGIN, and an
 * accepted reply goes back to the caller together with the chosen country. The country comes from
 * myBundle, then the "_interCountry" preference, then CountryPreNum.getDefault(). The
 * find-password, register and country screens are started with their own request codes and handled
 * in onActivityResult, while LoginArgs from myBundle supply the prefilled phone, login type and
 * extra JSON.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

public class UCInterLoginActivity extends CommonFlipActivity implements TextWatcher {

    @From(R.id.atom_pub_et_inter_phone)
    private EditText etInterPhone;
    @From(R.id.atom_pub_et_password)
    private EditText etPassword;
    @From(R.id.atom_pub_uc_login_btn)
    private Button btnSure;
    /**
     * The three request codes tell onActivityResult which child screen is returning.
     */
    private static final int REQUEST_CODE_FOR_FIND_PWD = 0;
    private static final int REQUEST_CODE_FOR_REGISTER = 1;
    private static final int REQUEST_CODE_FOR_COUNTRY = 2;
    @From(R.id.atom_pub_tv_country)
    private TextView tvCountry;
    @From(R.id.atom_pub_tv_findpwd)
    private TextView tvFindPwd;
    /**
     * Set in onCreate and replaced whenever the country screen returns a parsable choice.
     */
    private CountryPreNum country;

    public static void startActivityForResult(Activity context, int request) {
        Intent intent = new Intent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_inter_login);

        // All four clickable views route to the single onClick below, which tells them apart by
        // identity.
        btnSure.setOnClickListener(new QOnClickListener(this));
        tvCountry.setOnClickListener(new QOnClickListener(this));
        etInterPhone.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        openSoftinput(etInterPhone);

        tvFindPwd.setOnClickListener(new QOnClickListener(this));

        registerItem = new TitleBarItem(getContext());
        registerItem.setTextTypeItem(R.string.atom_pub_register,
                getResources().getColorStateList(R.drawable.atom_pub_titlebar_title_color_selector));
        registerItem.setOnClickListener(new QOnClickListener(this));

        setTitleBar(getString(R.string.atom_pub_uc_inter_login), true, registerItem);

        // A phone passed in LoginArgs is prefilled, and focus moves straight to the password.
        if (!TextUtils.isEmpty(getArgs().phoneNum)) {
            etInterPhone.setText(getArgs().phoneNum);
            etPassword.requestFocus();
        }
        if (myBundle != null) {
            country = (CountryPreNum) myBundle.get(CountryPreNum.TAG);
        }
        if (country == null) {
            country = DataUtils.getPreferences("_interCountry",
                    CountryPreNum.class, CountryPreNum.getDefault());
        }
        // The setText above fires onTextChanged while country is still null, which disables the
        // button; this call then applies the real length cap and button state.
        tvCountry.setText(country.getDisplay());
        setButtonState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btnSure)) {
            String phone = etInterPhone.getText().toString();
            String pwd = etPassword.getText().toString();
            // Phone length is already enforced by the button state, so only the password is
            // checked here, with checkPwd rather than checkPwdNew.
            if (!UCUtils.checkPwd(pwd)) {
                showErrorTip(etPassword, R.string.atom_pub_uc_inter_pwd_error);
            } else {
                UCLoginParam param = new UCLoginParam();
                param.prenum = country.prenum;
                param.uname = phone;
                param.pwd = pwd;
                param.loginT = getArgs().loginT;
                String jsonData = getArgs().paramJsonStr;
                // paramJson is set only when the args carry nonempty JSON.
                if (!TextUtils.isEmpty(jsonData)) {
                    param.paramJson = jsonData;
                }
                Request.startRequest(taskCallback, param, UCServiceMap.UC_LOGIN,
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            }
        } else if (v.equals(tvFindPwd)) {
            Bundle bundle = new Bundle();
            // fastlogintype from the args is passed on to the find-password screen.
            bundle.putInt("fastlogintype", getArgs().fastlogintype);
            qStartActivityForResult(UCFindPwdActivity.class, bundle, REQUEST_CODE_FOR_FIND_PWD);

        } else if (v.equals(registerItem)) {
            qStartActivityForResult(RegisterActivity.class, null, REQUEST_CODE_FOR_REGISTER);
        } else if (v.equals(tvCountry)) {
            CountryPreNumSelectActivity.startActivity(this, country, REQUEST_CODE_FOR_COUNTRY);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.UC_LOGIN) {
            UserResult userResult = (UserResult) param.result;
            // Codes 0, 412 and 413 all return RESULT_OK with the UserResult under "UserResult",
            // leaving the caller to act on the code. Each of them also saves the country, so the
            // next visit opens with it.
            if (userResult.bstatus.code == 0
                    || userResult.bstatus.code == 412
                    || userResult.bstatus.code == 413) {
                Bundle bundle = new Bundle();
                DataUtils.putPreferences("_interCountry", country);
                bundle.putSerializable("UserResult", userResult);
                qBackForResult(RESULT_OK, bundle);
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Repeats the length rule of setButtonState without touching the length cap, and also
        // disables the button when country is null. For PRE_NUM_ZH, 10 digits disable it and 11
        // enable it if a password exists; for another prefix, 5 digits disable it and 6 enable it.
        int len = etInterPhone.getText().toString().length();
        int pwdLen = etPassword.getText().toString().length();
        if (country == null
                || !((CountryPreNum.PRE_NUM_ZH.equals(country.prenum) && len == 11) || (!CountryPreNum.PRE_NUM_ZH.equals(country.prenum) && len >= 6 && len <= 15))
                || pwdLen <= 0) {
            btnSure.setEnabled(false);
        } else {
            btnSure.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_REGISTER) {
            // A finished registration has logged the user in and closes this screen; a cancel or
            // result code 1 keeps it open.
            if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        } else if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == REQUEST_CODE_FOR_FIND_PWD) {
                qBackForResult(RESULT_OK, data.getExtras());
            } else if (requestCode == REQUEST_CODE_FOR_COUNTRY) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The chosen country arrives as JSON under CountryPreNum.TAG and is parsed
                    // with fastjson; the label and button update only when parsing yields an
                    // object.
                    String jsonCountry = bundle.getString(CountryPreNum.TAG);
                    country = JSON.parseObject(jsonCountry, CountryPreNum.class);
                    if (country != null) {
                        tvCountry.setText(country.getDisplay());
                        setButtonState();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String phoneNum = etInterPhone.getText().toString();
        if (!TextUtils.isEmpty(phoneNum)) {
            myBundle.putString("phoneNum", phoneNum);
        }
        if (country != null) {
            myBundle.putSerializable(CountryPreNum.TAG, country);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        hideSoftInput();
        super.finish();
    }

    private TitleBarItem registerItem;

    private void setButtonState() {
        String phone = etInterPhone.getText().toString();
        String pwd = etPassword.getText().toString();
        int phoneLen = 0;
        int pwdLen = 0;
        if (!TextUtils.isEmpty(phone)) {
            phoneLen = phone.length();
        }
        if (!TextUtils.isEmpty(pwd)) {
            pwdLen = pwd.length();
        }
        // Assumes country is set, as it always is after onCreate's fallback chain.
        boolean isZh = CountryPreNum.PRE_NUM_ZH.equals(country.prenum);

        // The cap is 11 for PRE_NUM_ZH only while the phone holds at most 11 characters. A
        // 13-character number kept from another prefix keeps the 15 cap, and since it is not 11
        // long the button stays disabled.
        if (isZh && phoneLen <= 11) {
            setPhoneMaxLength(11);
        } else {
            setPhoneMaxLength(15);
        }
        etInterPhone.requestFocus(View.FOCUS_RIGHT);
        if (((isZh && phoneLen == 11)
                || (!isZh && phoneLen >= 6 && phoneLen <= 15)) && pwdLen > 0) {
            btnSure.setEnabled(true);
        } else {
            btnSure.setEnabled(false);
        }
    }

    private void setPhoneMaxLength(int maxLen) {
        // Replaces the first LengthFilter in place or appends a new one, keeping every other
        // filter. [A, Length(11)] with 15 becomes [A, Length(15)], and [A] becomes [A,
        // Length(15)].
        InputFilter[] filters = etInterPhone.getFilters();
        boolean isFind = false;
        for (int i = 0; i < filters.length; i++) {
            InputFilter filter = filters[i];
            if (filter instanceof InputFilter.LengthFilter) {
                filters[i] = new InputFilter.LengthFilter(maxLen);
                isFind = true;
                break;
            }
        }
        if (isFind) {
            etInterPhone.setFilters(filters);
        } else {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new InputFilter.LengthFilter(maxLen);
            etInterPhone.setFilters(newFilters);
        }
    }

    private LoginArgs loginArgs;

    /**
     * Reads LoginArgs from myBundle lazily and caches them, falling back to an empty LoginArgs so
     * callers never get null.
     */
    public LoginArgs getArgs() {
        if (loginArgs == null) {
            loginArgs = (LoginArgs) myBundle.getSerializable(LoginArgs.TAG);
        }
        if (loginArgs == null) {
            loginArgs = new LoginArgs();
        }
        return loginArgs;
    }
}
