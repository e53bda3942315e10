/*
 * Lets a signed-in user move their login to a new phone number through three network requests sent
 * from this screen. Tapping the code button validates the number and sends a check request
 * carrying both the new and the current prefix and number. When that check succeeds,
 * onMsgSearchComplete sends the modify-or-add request with the password, and its success starts a
 * resend countdown. The finish button then sends the number, password and entered code; success
 * saves the returned cookie and closes with RESULT_OK. The chosen country prefix sets the length
 * rules throughout, and the countdown value is kept in the UCUtils singleton rather than in the
 * activity.
 */
package com.lantalio.atom.pub.uc.act;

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
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * 修改登录手机号
 */
public class UCModifyPhoneActivity extends CommonFlipActivity implements
		TextWatcher {
	/**
	 * Request code for the country picker; onActivityResult only acts on results that carry this
	 * code.
	 */
	private static final int REQUEST_CODE_FOR_COUNTRY_PRE = 1;
	private static final String PHONE = "phone";
	@From(R.id.atom_pub_btn_finish)
	private Button sureBtn;
	@From(R.id.atom_pub_btn_get_verify_code)
	private Button btnGetVerifyCode;
	@From(R.id.pwd_inputview)
	private InputView pwdInputView;
	@From(R.id.atom_pub_phone_inputview)
	private InputView phoneInputView;
	@From(R.id.atom_pub_item_country)
	private ItemLayout itemCountry;
	@From(R.id.atom_pub_verfify_inputview)
	private EditText verifycodeInputView;

	/**
	 * Currently chosen calling-code entry. Its prenum is compared with PRE_NUM_ZH to choose the
	 * minimum phone length, the input length limit and the button rule, and it is sent as prenum
	 * in all three requests.
	 */
	private CountryPreNum country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_uc_modifyphone);
		setTitleBar("修改登录手机号", true);
		Injector.inject(this);

		// A country stored by onSaveInstanceState is read back from myBundle; otherwise the
		// default entry is used, so country is non-null for the rest of setup.
		country = (CountryPreNum) myBundle.get(CountryPreNum.TAG);
		if (country == null) {
			country = CountryPreNum.getDefault();
		}
		itemCountry.setText(country.getDisplay());
		phoneInputView.setInputTextSize(20);
		pwdInputView.setInputTextSize(20);
		// Run once here so the phone length limit and the finish button match the initial country
		// before any typing happens.
		setButtonState();

		// The three fields share this activity as their watcher, so an edit in any of them re-runs
		// the enable rule in onTextChanged.
		phoneInputView.getInputEditText().addTextChangedListener(this);
		pwdInputView.getInputEditText().addTextChangedListener(this);
		verifycodeInputView.addTextChangedListener(this);
		itemCountry.setOnClickListener(new QOnClickListener(this));
		btnGetVerifyCode.setOnClickListener(new QOnClickListener(this));
		sureBtn.setOnClickListener(new QOnClickListener(this));
		openSoftinput(pwdInputView.getInputEditText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.atom_pub_item_country:
				CountryPreNumSelectActivity.startActivity(this, country,
						REQUEST_CODE_FOR_COUNTRY_PRE);
				break;

			case R.id.atom_pub_btn_get_verify_code:
				// Only the phone is checked before asking for a code; the password and code are
				// not needed yet. Example: with the ZH prefix 10 digits is refused, and with any
				// other prefix 5 digits is refused while 6 is accepted.
				String phone = phoneInputView.getInput().trim();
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
				// The check request carries the account's current prefix and number from UCUtils
				// alongside the new ones.
				param.oldPrenum = UCUtils.getInstance().getPreNum();
				param.oldPhone = UCUtils.getInstance().getPhone();
				addMergeServiceMap(UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK,
						UCServiceMap.UC_MODIFY_OR_ADD_PHONE);
				// Its reply is handled in onMsgSearchComplete under this same key.
				Request.startRequest(taskCallback, param,
						UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK,
						RequestFeature.BLOCK, RequestFeature.CANCELABLE);
				break;
			case R.id.atom_pub_btn_finish:
				// The checks run in the order phone, code, password, and only the first failure is
				// reported; the password is not trimmed, unlike the phone and the code.
				String verifycode = verifycodeInputView.getText().toString()
						.trim();
				String pwd = pwdInputView.getInput();
				String phoneNum = phoneInputView.getInput().trim();
				if (!checkPhone(phoneNum)) {
					return;
				}
				if (!UCUtils.checkVerifyCode(verifycode)) {
					showErrorTip(verifycodeInputView,
							getString(R.string.atom_pub_uc_verifycode_error));
					break;
				}
				if (!UCUtils.checkPwd(pwd)) {
					// The dialog's button empties the password field, moves focus to it and
					// reopens the keyboard on it.
					new AlertDialog.Builder(this)
							.setTitle(R.string.atom_pub_notice)
							.setMessage(R.string.atom_pub_uc_login_pwd_error)
							.setPositiveButton(R.string.atom_pub_sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (pwdInputView != null) {
												pwdInputView
														.requestFocus(View.FOCUS_RIGHT);
												pwdInputView.setInput("");
												openSoftinput(pwdInputView
														.getInputEditText());
											}
										}
									}).create().show();
					break;
				}
				// The final request carries the entered code with the number, password, prefix,
				// and the account's username, uuid and loginT from UCUtils.
				UCModifyphoneInputCodeParam codeParam = new UCModifyphoneInputCodeParam();
				codeParam.checkcode = verifycode;
				codeParam.phone = phoneNum;
				codeParam.uname = UCUtils.getInstance().getUsername();
				codeParam.uuid = UCUtils.getInstance().getUuid();
				codeParam.loginT = UCUtils.getInstance().getLoginT();
				codeParam.pwd = pwd;
				codeParam.prenum = country.prenum;
				Request.startRequest(taskCallback, codeParam,
						UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE,
						RequestFeature.BLOCK, RequestFeature.CANCELABLE);
				break;
		}
		// Reached after every break, including failed code or password checks, but skipped by the
		// returns above when the phone is rejected.
		super.onClick(v);
	}

	/**
	 * 验证手机号码
	 */
	private boolean checkPhone(String phone) {
		// Shows an alert and returns false for an empty number or one below the minimum for the
		// prefix: 11 characters for PRE_NUM_ZH, 6 otherwise. No upper bound is checked here.
		if (TextUtils.isEmpty(phone)) {
			qShowAlertMessage(R.string.atom_pub_notice, "请输入手机号码");
			return false;
		}

		int len = phone.length();
		if (CountryPreNum.PRE_NUM_ZH.equals(country.prenum) && len < 11) {
			qShowAlertMessage(R.string.atom_pub_notice, "手机号码不足11位");
			return false;
		} else if (!CountryPreNum.PRE_NUM_ZH.equals(country.prenum) && len < 6) {
			qShowAlertMessage(R.string.atom_pub_notice, "请填写正确的手机号");
			return false;
		}
		return true;
	}

	/**
	 * Dispatches replies by request key. Each branch shows a network error alert when the result
	 * is null and the server's description when the code is non-zero.
	 */
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK.equals(param.key)) {
			BaseResult result = param.result;
			if (result != null) {
				// A passed check immediately chains the modify-or-add request, which carries the
				// password but no verification code.
				if (result.bstatus.code == 0) {
					UCModifyPhoneParam phoneParam = new UCModifyPhoneParam();
					// The phone is read again from the field and trimmed, as it was for the check.
					String phone = phoneInputView.getInput().trim();
					String pwd = pwdInputView.getInput();
					phoneParam.prenum = country.prenum;
					phoneParam.phone = phone;
					phoneParam.uname = UCUtils.getInstance().getUsername();
					phoneParam.uuid = UCUtils.getInstance().getUuid();
					phoneParam.pwd = pwd;
					Request.startRequest(taskCallback, phoneParam,
							UCServiceMap.UC_MODIFY_OR_ADD_PHONE,
							RequestFeature.BLOCK, RequestFeature.CANCELABLE);
				} else {
					qShowAlertMessage(R.string.atom_pub_notice, result.bstatus.des);
				}
			} else {
				qShowAlertMessage(R.string.atom_pub_notice,
						getString(R.string.atom_pub_net_network_error));
			}
		} else if (UCServiceMap.UC_MODIFY_OR_ADD_PHONE.equals(param.key)) {
			UserResult userResult = (UserResult) param.result;
			if (userResult != null) {
				if (userResult.bstatus.code == 0) {
					// 记录新手机号并开始重发倒计时
					UCHelper.setModifyPhone(phoneInputView.getInput().trim());
					clockHandler.sendEmptyMessage(HandlerCallbacks.MESSAGE_CLOCK);
				} else if (userResult.bstatus.code == 511
						|| userResult.bstatus.code == 512) {
					// Codes 511 and 512 get a dialog that empties the password field and reopens
					// the keyboard on it, instead of a plain alert.
					new AlertDialog.Builder(this)
							.setTitle(R.string.atom_pub_notice)
							.setMessage(userResult.bstatus.des)
							.setPositiveButton(R.string.atom_pub_sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											pwdInputView.setInput("");
											openSoftinput(pwdInputView
													.getInputEditText());
										}
									}).create().show();
				} else {
					qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
				}
			} else {
				qShowAlertMessage(R.string.atom_pub_notice,
						getString(R.string.atom_pub_net_network_error));
			}
		} else if (UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE.equals(param.key)) {
			UserResult userResult = (UserResult) param.result;
			// Success clears the pending number stored through UCHelper, saves the returned user
			// as the cookie and returns RESULT_OK to the caller.
			if (userResult != null && userResult.bstatus.code == 0) {
				// 修改手机号码成功
				UCHelper.setModifyPhone("");
				UCUtils.getInstance().saveCookie(userResult);
				setResult(RESULT_OK);
				finish();
			} else if (userResult == null) {
				qShowAlertMessage(getString(R.string.atom_pub_notice),
						getString(R.string.atom_pub_net_network_error));
			} else {
				qShowAlertMessage(getString(R.string.atom_pub_notice),
						userResult.bstatus.des);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored in myBundle, the same bundle onCreate reads the country from, not in outState.
		if (country != null) {
			myBundle.putSerializable(CountryPreNum.TAG, country);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 验证码重发倒计时，每秒更新一次
	 */
	private final Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HandlerCallbacks.MESSAGE_CLOCK) { // 请求重新获取验证码倒计时
				// Counts only while the shared clock is between 1 and 60. Each tick shows the
				// current value, schedules the next tick in 1000 ms and then decrements. Example:
				// starting from 3, the button shows 3, 2 and 1 over three seconds; the fourth tick
				// sees 0, re-enables the button and calls initClock.
				if (UCUtils.getInstance().getCurrentClock() > 0
						&& UCUtils.getInstance().getCurrentClock() <= 60) {
					String temp = getString(R.string.atom_pub_uc_sendagain_seconds);
					String repeatBtnStr = String.format(temp, UCUtils
							.getInstance().getCurrentClock());
					btnGetVerifyCode.setText(repeatBtnStr);
					btnGetVerifyCode.setEnabled(false);
					this.sendEmptyMessageDelayed(HandlerCallbacks.MESSAGE_CLOCK, 1000);
					UCUtils.getInstance().subtractClock();
				} else {// 改变获取验证码的按钮点击状态和文本
					btnGetVerifyCode
							.setText(getString(R.string.atom_pub_uc_sendagain));
					btnGetVerifyCode.setEnabled(true);
					UCUtils.getInstance().initClock();
				}
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Recomputes the finish button on every edit with the same rule as setButtonState, but without
	 * touching the length limit or focus.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phone = phoneInputView.getInput();
		String pwd = pwdInputView.getInput();
		String code = verifycodeInputView.getText().toString();
		int phoneLen = 0;
		int pwdLen = 0;
		int codeLen = 0;
		if (!TextUtils.isEmpty(phone)) {
			phoneLen = phone.length();
		}
		if (!TextUtils.isEmpty(pwd)) {
			pwdLen = pwd.length();
		}
		if (!TextUtils.isEmpty(code)) {
			codeLen = code.length();
		}
		boolean isZh = CountryPreNum.PRE_NUM_ZH.equals(country.prenum);
		// Enabled only when the phone length fits the prefix, the code is exactly 4 characters and
		// the password is non-empty. Example: a non-ZH prefix with 8 digits, code 1234 and any
		// password enables it, while 16 digits does not. Lengths here are taken untrimmed.
		if (((isZh && phoneLen == 11) || (!isZh && phoneLen >= 6 && phoneLen <= 15))
				&& codeLen == 4 && pwdLen > 0) {
			sureBtn.setEnabled(true);
		} else {
			sureBtn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with data is used. The picker returns the country as a JSON
		// string under CountryPreNum.TAG, which fastjson parses.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case REQUEST_CODE_FOR_COUNTRY_PRE: {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String json = bundle.getString(CountryPreNum.TAG);
						country = JSON.parseObject(json, CountryPreNum.class);
						// The label and button state are refreshed only when parsing produces an
						// object.
						if (country != null) {
							itemCountry.setText(country.getDisplay());
							setButtonState();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Applies the phone length limit and focus for the current country, then the same enable rule
	 * as onTextChanged. It runs at startup and after a country is picked.
	 */
	private void setButtonState() {
		String phone = phoneInputView.getInput();
		String pwd = pwdInputView.getInput();
		String code = verifycodeInputView.getText().toString();
		int phoneLen = 0;
		int pwdLen = 0;
		int codeLen = 0;
		if (!TextUtils.isEmpty(phone)) {
			phoneLen = phone.length();
		}
		if (!TextUtils.isEmpty(pwd)) {
			pwdLen = pwd.length();
		}
		if (!TextUtils.isEmpty(code)) {
			codeLen = code.length();
		}
		boolean isZh = CountryPreNum.PRE_NUM_ZH.equals(country.prenum);

		// With the ZH prefix the limit is 11 only while the field holds at most 11 characters; a
		// longer number already typed under another prefix keeps the limit of 15.
		if (isZh && phoneLen <= 11) {
			// 国内手机长度11
			phoneInputView.setTextMaxLength(11);
		} else {
			phoneInputView.setTextMaxLength(15);
		}
		phoneInputView.requestFocus(View.FOCUS_RIGHT);
		if (((isZh && phoneLen == 11) || (!isZh && phoneLen >= 6 && phoneLen <= 15))
				&& codeLen == 4 && pwdLen > 0) {
			sureBtn.setEnabled(true);
		} else {
			sureBtn.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Pending ticks are dropped and the shared clock is reset, so no tick runs after the user
		// leaves this way.
		clockHandler.removeMessages(HandlerCallbacks.MESSAGE_CLOCK);
		UCUtils.getInstance().initClock();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Removing queued ticks keeps handleMessage from updating the button after the activity is
		// destroyed.
		clockHandler.removeMessages(HandlerCallbacks.MESSAGE_CLOCK);
		// Leaving the screen resets the shared clock, as the back button does; a recreated
		// screen goes on with the count.
		if (isFinishing()) {
			UCUtils.getInstance().initClock();
		}
		super.onDestroy();
	}
}
