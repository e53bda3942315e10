/*
 * Collects a phone number and a dialling code, and keeps the next-step button enabled only while
 * the number fits that code's length rule. A click sends a UC_FIND_PWD request through the base
 * activity's taskCallback, and the reply arrives in onMsgSearchComplete. On success the sent phone
 * and prefix are stored in UCHelper and the verify-code page opens; on failure the server's
 * message is shown. The country row opens a picker whose JSON result replaces country and rechecks
 * the button.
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
import com.lantalio.atom.pub.uc.model.req.UCFindpwdParam;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;

/**
 * 找回密码第一步：手机号 → 发送验证码，然后到 UCFindpwdInputverifycode 设新密码；
 * 它成功后带着 jsonData 回到这里（onNewIntent），再交给调用方。
 */
public class UCFindPwdActivity extends CommonFlipActivity implements TextWatcher {
    /**
     * Matched in onActivityResult to recognise the reply from the country picker.
     */
    private static final int REQUEST_CODE_FOR_COUNTRY_PRE = 1;

    @From(R.id.atom_pub_item_country)
    private ItemLayout itemCountry;
    @From(R.id.atom_pub_et_phone_num)
    private EditText etPhoneNum;
    @From(R.id.atom_pub_btn_next_step)
    private Button btnNextStep;

    /**
     * Replaced only by a non-null country parsed from the picker's result, so later reads see
     * either the default or a picked value.
     */
    private CountryPreNum country = CountryPreNum.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_findpwd);
        setTitleBar(getString(R.string.atom_pub_uc_findpwd), true);
        itemCountry.setText(country.getDisplay());
        etPhoneNum.addTextChangedListener(this);
        // Both clicks go through QOnClickListener, so a second tap within 500 ms of an accepted
        // one is dropped and cannot send the request twice.
        itemCountry.setOnClickListener(new QOnClickListener(this));
        btnNextStep.setOnClickListener(new QOnClickListener(this));
        // Sets the button for the field as first laid out, before any typing reaches
        // afterTextChanged.
        refreshBtnState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 新密码已设好并已登录
        qBackForResult(RESULT_OK, intent.getExtras());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(itemCountry)) {
            CountryPreNumSelectActivity.startActivity(this, country, REQUEST_CODE_FOR_COUNTRY_PRE);
        } else if (v.equals(btnNextStep)) {
            UCFindpwdParam param = new UCFindpwdParam();
            // Trimmed the same way refreshBtnState trims, so the number sent is the one that
            // passed the check.
            param.phone = etPhoneNum.getText().toString().trim();
            param.prenum = country.prenum;
            Request.startRequest(taskCallback, param, UCServiceMap.UC_FIND_PWD, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only UC_FIND_PWD replies are handled here; param.param is the UCFindpwdParam built in
        // onClick.
        if (param.key == UCServiceMap.UC_FIND_PWD) {
            UserResult userResult = (UserResult) param.result;
            if (userResult.bstatus.code == 0) {
                // 下一步从 UCHelper 读手机号和区号
                UCFindpwdParam sent = (UCFindpwdParam) param.param;
                // Reads the request that was sent rather than the field, so edits made while the
                // request ran do not change what the next page uses.
                UCHelper.setModifyPhone(sent.phone);
                UCHelper.setPreNum(sent.prenum);
                qStartActivity(UCFindpwdInputverifycode.class);
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_COUNTRY_PRE && resultCode == RESULT_OK && data != null) {
            // The picker returns the country as JSON under CountryPreNum.TAG; a null parse result
            // leaves the current country in place.
            CountryPreNum c = JSON.parseObject(data.getStringExtra(CountryPreNum.TAG), CountryPreNum.class);
            if (c != null) {
                country = c;
                itemCountry.setText(country.getDisplay());
                refreshBtnState();
            }
        }
    }

    /**
     * 国内手机号 11 位，其他 6 到 15 位
     */
    private void refreshBtnState() {
        String phone = etPhoneNum.getText().toString().trim();
        // Example: with a prefix other than PRE_NUM_ZH, "12345" (5 chars) disables the button,
        // "123456" enables it and 16 chars disable it again; with PRE_NUM_ZH the result is
        // whatever BusinessUtils.checkPhoneNumber returns.
        btnNextStep.setEnabled(CountryPreNum.PRE_NUM_ZH.equals(country.prenum) ? BusinessUtils.checkPhoneNumber(phone)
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
        refreshBtnState();
    }
}
