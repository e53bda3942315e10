/*
 * Collects a phone number and country prefix, then asks the server to send a registration code. On
 * success it stores the number and prefix in UCHelper and opens RegisterVerifyActivity. The next
 * button is enabled only when the trimmed number meets the selected country's rule, and this is
 * rechecked after every edit and after a country change. When the verify step returns RESULT_OK,
 * this screen passes that result's extras back to its own caller.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.model.req.RegisterDefinedVcodeParam;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;

/**
 * 注册新账号，第一步：手机号（可选国家/地区）→ 发送验证码，第二步在 RegisterVerifyActivity
 */
public class RegisterActivity extends CommonFlipActivity implements TextWatcher {
    /**
     * Request codes that tell the country picker's result apart from the verify step's result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_COUNTRY_PRE = 1;
    private static final int REQUEST_CODE_FOR_VERIFY = 2;

    @From(R.id.atom_pub_item_country)
    private ItemLayout itemCountry;
    @From(R.id.atom_pub_et_phone_num)
    private EditText etPhoneNum;
    @From(R.id.atom_pub_btn_next)
    private Button btnNext;

    /**
     * The selected country starts as CountryPreNum's default and changes only when a picker result
     * parses. Its prenum decides both the prefix that is sent and which phone rule applies.
     */
    private CountryPreNum country = CountryPreNum.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_register);
        setTitleBar(getString(R.string.atom_pub_uc_registernewaccount), true);
        itemCountry.setText(country.getDisplay());
        etPhoneNum.addTextChangedListener(this);
        itemCountry.setOnClickListener(new QOnClickListener(this));
        btnNext.setOnClickListener(new QOnClickListener(this));
        // Sets the initial button state, because afterTextChanged runs only once the user edits
        // the number.
        refreshBtnState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(itemCountry)) {
            CountryPreNumSelectActivity.startActivity(this, country, REQUEST_CODE_FOR_COUNTRY_PRE);
        } else if (v.equals(btnNext)) {
            RegisterDefinedVcodeParam param = new RegisterDefinedVcodeParam();
            // The number is trimmed the same way refreshBtnState trims it, so the value sent is
            // the value that enabled the button.
            param.mobile = etPhoneNum.getText().toString().trim();
            param.prenum = country.prenum;
            // The reply arrives in onMsgSearchComplete under the UC_QUICK_REG_DEFINED_VCODE key.
            Request.startRequest(taskCallback, param, UCServiceMap.UC_QUICK_REG_DEFINED_VCODE,
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.UC_QUICK_REG_DEFINED_VCODE) {
            BaseResult result = param.result;
            if (result.bstatus.code == 0) {
                // 验证码已发出：记下手机号和区号，去填验证码、设密码
                RegisterDefinedVcodeParam sent = (RegisterDefinedVcodeParam) param.param;
                // The mobile and prefix are read from the request param that produced this reply
                // rather than from the current fields.
                UCHelper.setPhone(sent.mobile);
                UCHelper.setPreNum(sent.prenum);
                // No bundle is passed, so the verify screen reads the phone and prefix from
                // UCHelper.
                qStartActivityForResult(RegisterVerifyActivity.class, null, REQUEST_CODE_FOR_VERIFY);
            } else {
                // Any nonzero code shows the server's description in an alert, and the user stays
                // on this screen.
                qShowAlertMessage(R.string.atom_pub_notice, result.bstatus.des);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored for both request codes, so the previous
        // country stays selected.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_FOR_COUNTRY_PRE) {
                // The picker returns the country as JSON under CountryPreNum.TAG. A null parse
                // leaves the current country in place.
                CountryPreNum c = JSON.parseObject(data.getStringExtra(CountryPreNum.TAG), CountryPreNum.class);
                if (c != null) {
                    country = c;
                    itemCountry.setText(country.getDisplay());
                    // The button is rechecked because the rule depends on the prefix. For example,
                    // a 6-digit number becomes acceptable after switching away from PRE_NUM_ZH.
                    refreshBtnState();
                }
            } else if (requestCode == REQUEST_CODE_FOR_VERIFY) {
                // 注册成功并已登录
                qBackForResult(RESULT_OK, data.getExtras());
            }
        }
    }

    /**
     * 国内手机号 11 位，其他 6 到 15 位
     */
    private void refreshBtnState() {
        String phone = etPhoneNum.getText().toString().trim();
        // For PRE_NUM_ZH the check is delegated to BusinessUtils.checkPhoneNumber. Otherwise any
        // trimmed length from 6 to 15 inclusive passes, so 5 characters disables the button and 15
        // enables it.
        btnNext.setEnabled(CountryPreNum.PRE_NUM_ZH.equals(country.prenum) ? BusinessUtils.checkPhoneNumber(phone)
                : phone.length() >= 6 && phone.length() <= 15);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit so the button follows the current text.
        refreshBtnState();
    }
}
