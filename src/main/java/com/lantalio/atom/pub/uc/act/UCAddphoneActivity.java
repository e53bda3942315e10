/*
 * Runs the screen that binds a new phone number to the account passed in as a UserResult, through
 * three server round trips. Asking for a code first sends a check of the new number against the
 * old number and prefix held by the UCUtils singleton. A reply code of 0, or 1 once the user
 * accepts a dialog, sends the add-or-modify request and starts a once-a-second countdown on the
 * code button. That reply copies the bound phone into mUserResult, which the confirm button later
 * sends with the typed 4-character code; success there saves the cookie and closes the screen. The
 * country prefix picked in a separate activity drives both the length rules and the request
 * fields, and the countdown value lives in UCUtils rather than in this instance.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.model.req.UCCheckPhoneParam;
import com.lantalio.atom.pub.uc.model.req.UCModifyPhoneParam;
import com.lantalio.atom.pub.uc.model.req.UCModifyphoneInputCodeParam;
import com.lantalio.atom.pub.uc.patch.consts.HandlerCallbacks;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

import java.io.Serializable;

/**
 * 绑定手机流程
 */
public class UCAddphoneActivity extends CommonFlipActivity implements TextWatcher {
    @From(R.id.atom_pub_phone_inputview)
    private InputView phoneInputView;

    @From(R.id.atom_pub_btn_get_verify_code)
    private Button btnGetVerifyCode;
    @From(R.id.atom_pub_verfify_inputview)
    private EditText verifycodeInputView;
    @From(R.id.atom_pub_btn_finish)
    private Button sureBtn;
    @From(R.id.atom_pub_item_country)
    private ItemLayout itemCountry;
    /**
     * Account passed in by the launcher; its user phone is overwritten when the add-or-modify
     * request succeeds, and the confirm request reads uname, phone and uuid from it.
     */
    private UserResult mUserResult;
    /**
     * Current country prefix; it is never null after onCreate, because a missing bundle value
     * falls back to CountryPreNum.getDefault(). The length rules and every request read its
     * prenum.
     */
    private CountryPreNum country;

    /**
     * Launches the screen with only the account, stored under TAG_UserResult, so onCreate falls
     * back to the default country unless the bundle also carries one.
     */
    public static void startActivity(IBaseActFrag context,
                                     UserResult mUserResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(UCAddphoneActivityArgs.TAG_UserResult, mUserResult);
        context.qStartActivity(UCAddphoneActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_addphone);
        setTitleBar("绑定手机号", true, new TitleBarItem[0]);
        Injector.inject(this);
        // Confirm starts disabled; only setButtonState and onTextChanged turn it on, once both
        // inputs reach valid lengths.
        this.sureBtn.setEnabled(false);
        this.mUserResult = ((UserResult) this.myBundle.getSerializable(UCAddphoneActivityArgs.TAG_UserResult));
        this.sureBtn.setOnClickListener(new QOnClickListener(this));
        this.itemCountry.setOnClickListener(new QOnClickListener(this));
        this.btnGetVerifyCode.setOnClickListener(new QOnClickListener(this));
        // A country saved by onSaveInstanceState is read back under the same CountryPreNum.TAG
        // key.
        this.country = (CountryPreNum) this.myBundle.get(CountryPreNum.TAG);
        if (country == null) {
            country = CountryPreNum.getDefault();
        }
        itemCountry.setText(country.getDisplay());
        phoneInputView.setInputTextSize(20);
        // Both fields share this activity as watcher, so typing in either one re-runs the enable
        // check in onTextChanged.
        phoneInputView.getInputEditText().addTextChangedListener(this);
        verifycodeInputView.addTextChangedListener(this);
        setButtonState();
    }

    /**
     * Sets the phone field's maximum length for the current prefix and recomputes whether confirm
     * is enabled; it runs at creation and after a country change.
     */
    private void setButtonState() {
        final int len = phoneInputView.getInput().length();
        boolean isZh = CountryPreNum.PRE_NUM_ZH.equals(country.prenum);
        // The 11-character cap applies only when the text already fits in it. A number of 12 or
        // more characters kept from another country leaves the cap at 15, so no text is cut off.
        if (isZh && len <= 11) {
            phoneInputView.setTextMaxLength(11);
        } else {
            phoneInputView.setTextMaxLength(15);
        }
        // Examples: with the Chinese prefix, 11 digits and a 4-character code enable confirm. With
        // another prefix, 8 digits and 4 characters enable it, while 5 digits or a 3-character
        // code disable it.
        if (((isZh && len == 11) || (!isZh && len >= 6 && len <= 15)) && verifycodeInputView.getText().length() == 4) {
            sureBtn.setEnabled(true);
        } else {
            sureBtn.setEnabled(false);
        }
    }


    /**
     * Handles the three buttons, then passes the click on to the base class. The early returns in
     * the get-code branch skip that call, while the break after a bad verify code still reaches
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atom_pub_item_country:
                // The picked country comes back in onActivityResult, matched by
                // REQUEST_CODE_FOR_COUNTRY_PRE.
                CountryPreNumSelectActivity.startActivity(this, country, REQUEST_CODE_FOR_COUNTRY_PRE);
                break;
            case R.id.atom_pub_btn_finish: {//  确认按钮  进入修改手机号流程
                String verifycode = verifycodeInputView.getText()
                        .toString().trim();
                // The code is checked again here by UCUtils, beyond the plain 4-character length
                // that enabled the button.
                if (!UCUtils.checkVerifyCode(verifycode)) {
                    this.showErrorTip(verifycodeInputView, R.string.atom_pub_uc_verifycode_error);
                    break;
                }
                final UCModifyphoneInputCodeParam param = new UCModifyphoneInputCodeParam();
                param.checkcode = verifycode;
                // The phone sent is the one stored on the account, which the successful
                // add-or-modify reply has already replaced with the newly bound number.
                UserInfo uinfo = mUserResult.data.getUser();
                param.uname = uinfo.uname;
                param.phone = uinfo.phone;
                param.uuid = uinfo.uuid;
                param.pwd = "";
                param.prenum = country.prenum;
                Request.startRequest(taskCallback, param,
                        UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE,
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                break;
            }
            case R.id.atom_pub_btn_get_verify_code: {
                // Only minimum lengths are checked here; the upper bound comes from the field's
                // maximum length set in setButtonState.
                String phone = phoneInputView.getInput().trim();// 输入的手机号
                if (TextUtils.isEmpty(phone)) {
                    qShowAlertMessage(R.string.atom_pub_notice, "请输入手机号码");
                    return;
                }
                int len = phone.length();
                if (CountryPreNum.PRE_NUM_ZH.equals(country.prenum) && len < 11) {
                    qShowAlertMessage(R.string.atom_pub_notice, "手机号码不足11位");
                    return;
                } else if (!CountryPreNum.PRE_NUM_ZH.equals(country.prenum) && len < 6) {
                    qShowAlertMessage(R.string.atom_pub_notice, "请填写正确的手机号");
                    return;
                }

                UCCheckPhoneParam param = new UCCheckPhoneParam();
                param.prenum = country.prenum;
                param.phone = phone;
                // The previous number and prefix come from the UCUtils singleton, not from
                // mUserResult, so the server can compare the old binding with the new one.
                param.oldPhone = UCUtils.getInstance().getPhone();
                param.oldPrenum = UCUtils.getInstance().getPreNum();
                Request.startRequest(taskCallback, param,
                        UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK,
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                break;
            }
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Asks the server to bind the typed number and send it a code. It reads the phone text at call
     * time, so a number edited while the dialog is open is the one sent.
     */
    private void sendRequest() {
        UCModifyPhoneParam sendCode = new UCModifyPhoneParam();
        sendCode.phone = phoneInputView.getInputEditText().getText().toString().trim();// 要绑定的手机号
        sendCode.uname = mUserResult.data.getUser().uname;
        sendCode.uuid = mUserResult.data.getUser().uuid;
        sendCode.prenum = country.prenum;
        Request.startRequest(taskCallback, sendCode,
                UCServiceMap.UC_MODIFY_OR_ADD_PHONE,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        // The countdown starts as soon as the request is queued, before any reply arrives.
        clockHandler.sendEmptyMessage(HandlerCallbacks.MESSAGE_CLOCK);// 倒计时(显示文字)
    }

    /**
     * Dispatches replies by param.key; a null result in any branch shows the network-error notice.
     */
    @Override
    public void onMsgSearchComplete(final NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK.equals(param.key)) {
            BaseResult result = param.result;
            if (result != null) {
                // Code 0 sends the code request directly; code 1 asks the user first and sends it
                // only on the positive button. Any other code shows the server's description.
                if (result.bstatus.code == 0) {
                    sendRequest();
                } else if (result.bstatus.code == 1) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.atom_pub_notice)
                            .setMessage(result.bstatus.des)
                            .setPositiveButton(
                                    R.string.atom_pub_sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            sendRequest();
                                        }
                                    })
                            .setNegativeButton(R.string.atom_pub_cancel, null)
                            .create().show();
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, result.bstatus.des);
                }
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, getString(R.string.atom_pub_net_network_error));
            }
        } else if (UCServiceMap.UC_MODIFY_OR_ADD_PHONE.equals(param.key)) {
            // This branch stores the new phone on success; the countdown was already started by
            // sendRequest.
            UserResult userResult = (UserResult) param.result;
            if (userResult != null) {
                if (userResult.bstatus.code == 0) {
                    // Copying the phone here is what lets the later confirm request carry the
                    // newly bound number.
                    this.mUserResult.data.getUser().phone = userResult.data.getUser().phone;
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                }
            } else {
                qShowAlertMessage(R.string.atom_pub_notice, getString(R.string.atom_pub_net_network_error));
            }
        } else if (UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE.equals(param.key)) {
            UserResult userResult = (UserResult) param.result;
            // Success stores the returned session through saveCookie before the screen is closed.
            if (userResult != null && userResult.bstatus.code == 0) {
                UCUtils.getInstance().saveCookie(userResult);
                finish();
            } else if (userResult == null) {
                qShowAlertMessage(getString(R.string.atom_pub_notice), getString(R.string.atom_pub_net_network_error));
            } else {
                qShowAlertMessage(getString(R.string.atom_pub_notice), userResult.bstatus.des);
            }

        }
    }

    /**
     * Request code that ties the country picker's result to this screen.
     */
    private final static int REQUEST_CODE_FOR_COUNTRY_PRE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave the current country untouched.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_COUNTRY_PRE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String json = bundle.getString(CountryPreNum.TAG);
                        // The picker returns the country as a JSON string under CountryPreNum.TAG,
                        // parsed here with fastjson.
                        this.country = JSON.parseObject(json,
                                CountryPreNum.class);
                        if (country != null) {
                            // Refreshing the button state here also reapplies the length cap for
                            // the new prefix, for example 11 for the Chinese prefix.
                            itemCountry.setText(country.getDisplay());
                            setButtonState();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Repeats the enable rule of setButtonState without touching the length cap, so typing never
     * changes the field's maximum length.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final int len = phoneInputView.getInput().length();
        boolean isZh = CountryPreNum.PRE_NUM_ZH.equals(country.prenum);
        if (((isZh && len == 11) || (!isZh && len >= 6 && len <= 15)) && verifycodeInputView.getText().length() == 4) {
            sureBtn.setEnabled(true);
        } else {
            sureBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The country is put into myBundle under the key onCreate reads, before the base class
        // saves state.
        if (country != null) {
            myBundle.putSerializable(CountryPreNum.TAG, country);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Drives the code button's countdown from the clock kept in UCUtils. Each tick inside 1..60
     * shows the remaining seconds, disables the button, queues the next tick one second later and
     * decrements the clock. Starting from 60, ticks show 60 down to 1; the clock then reads 0, so
     * the next tick restores the send-again text, enables the button and resets the clock through
     * initClock.
     */
    private final Handler clockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HandlerCallbacks.MESSAGE_CLOCK) {
                // A value outside 1..60 on the first tick ends the countdown at once instead of
                // showing it.
                if (UCUtils.getInstance().getCurrentClock() > 0
                        && UCUtils.getInstance().getCurrentClock() <= 60) {
                    String temp = getString(R.string.atom_pub_uc_sendagain_seconds);
                    String repeatBtnStr = String.format(temp, UCUtils
                            .getInstance().getCurrentClock());
                    btnGetVerifyCode.setText(repeatBtnStr);
                    btnGetVerifyCode.setEnabled(false);
                    // The next tick is queued before the decrement, but both happen in the same
                    // pass, so the shown number is always the value read before subtracting.
                    sendEmptyMessageDelayed(HandlerCallbacks.MESSAGE_CLOCK, 1000);
                    UCUtils.getInstance().subtractClock();
                } else {
                    btnGetVerifyCode.setText(getString(R.string.atom_pub_uc_sendagain));
                    btnGetVerifyCode.setEnabled(true);
                    UCUtils.getInstance().initClock();
                }
            }
        }
    };

    /**
     * Stops pending ticks and resets the shared clock before leaving, so the next visit does not
     * resume an old count.
     */
    @Override
    public void onBackPressed() {
        clockHandler.removeMessages(HandlerCallbacks.MESSAGE_CLOCK);
        UCUtils.getInstance().initClock();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so the handler does not touch the button of a destroyed
        // screen.
        clockHandler.removeMessages(HandlerCallbacks.MESSAGE_CLOCK);
        // Leaving the screen resets the shared clock, as the back button does; a recreated
        // screen goes on with the count.
        if (isFinishing()) {
            UCUtils.getInstance().initClock();
        }
        super.onDestroy();
    }

    /**
     * 手机号修改流程
     */
    public static void startActivityForResult(Activity act, UCAddphoneActivityArgs args, int requestCode) {
        // Launches the screen for a result. The account goes under TAG_UserResult and the country
        // under TAG_CountryPreNum, and null args or null fields are simply left out of the bundle.
        Bundle bundle = new Bundle();
        if (args != null) {
            if (args.mUserResult != null) {
                bundle.putSerializable(UCAddphoneActivityArgs.TAG_UserResult, args.mUserResult);
            }
            if (args.country != null) {
                bundle.putSerializable(UCAddphoneActivityArgs.TAG_CountryPreNum, args.country);
            }
        }
        Intent intent = new Intent(act, UCAddphoneActivity.class);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Serializable holder for the launch arguments, with the bundle keys used to store each field.
     */
    public static class UCAddphoneActivityArgs implements Serializable {
        public static final String TAG_UserResult = "UserResult";
        public UserResult mUserResult;
        public static final String TAG_CountryPreNum = "CountryPreNum";
        public CountryPreNum country;
    }
}
