/*
 * Activates an account with a code sent to the user's phone. The account comes from a UserResult
 * passed in under "UserResult", usually by startActivityForResult below. The resend button starts
 * a 60-second countdown and asks the server for a new code. The sure button checks the typed code
 * locally and then sends UC_VERIFY. Both answers arrive in onMsgSearchComplete, where a successful
 * verify saves the cookie and routes by user.loginT. Button enablement depends on the typed text
 * and on countDownTimer, which is non-null only while a countdown runs.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCGetVerifycodeAgainParam;
import com.lantalio.atom.pub.uc.model.req.UCVerifyParam;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.TextUtil;

import java.io.Serializable;

/**
 * 账号激活验证页面
 *
 */
public class UCVerifyActivity extends CommonFlipActivity implements TextWatcher {
	@From(R.id.atom_pub_tv_current_phone)
	private TextView tvCurrentPhone;
	@From(R.id.atom_pub_iv_verify_code)
	private InputView ivVerifyCode;
	@From(R.id.atom_pub_btn_resend)
	private Button btnResend;
	@From(R.id.atom_pub_btn_sure)
	private Button btnSure;
	/**
	 * Null means no countdown is running; refreshBtnState reads it that way and leaves the resend
	 * button alone while it is non-null.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * The passed-in account; the resend request reads uname and uuid from it.
	 */
	private UserResult userResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_uc_verify);
		setTitleBar("激活账号", true, new TitleBarItem[0]);
		// The key matches UCVerifyArgs.TAG_UserResult, so arguments from startActivityForResult
		// land here.
		userResult = (UserResult) myBundle.getSerializable("UserResult");
		// The phone line is set only when every link from userResult down to phone is non-null;
		// otherwise the layout's own text stays.
		if (userResult != null && userResult.data != null
				&& userResult.data.getUser() != null && userResult.data.getUser().phone != null) {
			tvCurrentPhone.setText(TextUtil.toSize(getString(R.string.atom_pub_uc_activate_phone)
					, userResult.data.getUser().phone
					, null
					, 18
					, true));
		}
		// With the input still empty, this leaves sure disabled and resend enabled.
		refreshBtnState();
		btnResend.setText("获取激活码");
		btnResend.setOnClickListener(new QOnClickListener(this));
		btnSure.setOnClickListener(new QOnClickListener(this));
		// Every edit re-evaluates both buttons through onTextChanged.
		ivVerifyCode.getInputEditText().addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.atom_pub_btn_resend) {
			// 重新获取验证码，按钮倒计时60秒
			if (countDownTimer != null) {
				// Cancelling first stops two timers from writing the button text at once.
				countDownTimer.cancel();
			}

			// 60000 ms in total with a tick every 1000 ms. The label uses integer seconds, so
			// 42500 ms left shows 42s. Each tick also disables the button.
			countDownTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					btnResend.setText("重新获取(" + millisUntilFinished
							/ 1000 + "s)");
					btnResend.setEnabled(false);
				}

				@Override
				public void onFinish() {
					btnResend.setText("获取激活码");
					// After the countdown, resend is enabled only while no code is typed, as in
					// refreshBtnState, which takes the button back once the timer is null.
					countDownTimer = null;
					btnResend.setEnabled(TextUtils.isEmpty(ivVerifyCode
							.getInput().trim()));
				}
			};
			countDownTimer.start();

			// 重新获取验证码
			UCGetVerifycodeAgainParam param = new UCGetVerifycodeAgainParam();
			param.uname = userResult.data.getUser().uname;
			param.uuid = userResult.data.getUser().uuid;
			Request.startRequest(taskCallback, param, UCServiceMap.UC_VERIFYCODE_AGAIN);
		} else if (v.getId() == R.id.atom_pub_btn_sure) {
			// 提交验证码
			String verifycode = ivVerifyCode.getInput().trim();
			// A code that fails this check never reaches the server; an error tip is shown on the
			// input instead.
			if (UCUtils.checkVerifyCode(verifycode)) {
				UCVerifyParam param = new UCVerifyParam();
				param.uname = UCUtils.getInstance().getUsername();
				param.veryifycode = verifycode;
				Request.startRequest(taskCallback, param, UCServiceMap.UC_VERIFY, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
			} else {
				showErrorTip(ivVerifyCode.getInputEditText(), getString(R.string.atom_pub_uc_verifycode_error));
			}
		}
	}

	/**
	 * Sure is enabled exactly when the trimmed input is non-empty, and resend gets the opposite
	 * state when no countdown runs. For example, typing only spaces trims to empty, so sure stays
	 * disabled.
	 */
	private void refreshBtnState() {
		if (TextUtils.isEmpty(ivVerifyCode.getInput().trim())) {
			btnSure.setEnabled(false);
			// 当计时器存在时，不设置按钮可点击
			if (countDownTimer == null) {
				btnResend.setEnabled(true);
			}
		} else {
			btnSure.setEnabled(true);
			// 当计时器存在时，不设置按钮可点击
			if (countDownTimer == null) {
				btnResend.setEnabled(false);
			}
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		// param.key is cast to UCServiceMap; only a resend failure is handled here, and the rest
		// go to the superclass.
		switch ((UCServiceMap) param.key) {
			case UC_VERIFYCODE_AGAIN:
				// Stopping and clearing the timer lets the user ask for a code again at once.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				btnResend.setText("获取激活码");
				btnResend.setEnabled(true);
				break;
			default:
				super.onNetError(param);
				break;
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		switch ((UCServiceMap) param.key) {
			case UC_VERIFYCODE_AGAIN:
				UserResult userResult = (UserResult) param.result;
				// Code 0 only shows the server's message; the countdown keeps running.
				if (userResult.bstatus.code == 0) {
					showToast(userResult.bstatus.des);
				} else if (userResult.bstatus.code == 600 || userResult.bstatus.code == 415
						||userResult.bstatus.code == 501) {
					UCUtils.getInstance().removeCookie();
					showToast(getString(R.string.atom_pub_login_lose_efficacy));
					qBackToHome(null);
				} else {
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					btnResend.setText("获取激活码");
					btnResend.setEnabled(true);
				}
				break;
			case UC_VERIFY:
				// This assigns the local declared in the case above, which shadows the field, so
				// the field keeps the passed-in account.
				userResult = (UserResult) param.result;
				if (userResult.bstatus.code == 0) {
					if (userResult.data != null && userResult.data.getUser() != null) {
						UserInfo user = userResult.data.getUser();
						UCUtils.getInstance().saveCookie(userResult);
						// Routes by loginT: 1 closes the screen; 2 and 3 call their handlers; 11
						// and 12 return to UCFastLoginActivity with loginT and paramData. Any
						// other value saves the cookie but leaves this screen open.
						if (user.loginT == 1) {
							finish();
						} else if (user.loginT == 2) {
							dealAVResultAfterLoginSuccess(user);
						} else if (user.loginT == 3) {
							dealTtsLinkOrderAfterLoginSuccess(user);
						} else if ((user.loginT == 12 || user.loginT == 11)) {
							Bundle bundle = new Bundle();
							bundle.putInt("loginT", user.loginT);
							bundle.putString("paramData", user.paramData);
							qBackToActivity(UCFastLoginActivity.class, bundle);
							finish();
						}
					} else {
						qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
					}
				} else if (userResult.bstatus.code == 600 || userResult.bstatus.code == 415
						||userResult.bstatus.code == 501) {
					UCUtils.getInstance().removeCookie();
					showToast(getString(R.string.atom_pub_login_lose_efficacy));
					qBackToHome(null);
				} else {
					qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
				}
				break;
		}
	}

	private void dealAVResultAfterLoginSuccess(UserInfo user) {
	}

	private void dealTtsLinkOrderAfterLoginSuccess(UserInfo user) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		refreshBtnState();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from updating the buttons after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Serializable argument holder for startActivityForResult; TAG_UserResult is the key onCreate
	 * reads.
	 */
	public static class UCVerifyArgs implements Serializable{
		public static final String TAG_UserResult = "UserResult";
		public UserResult mUserResult;
	}

	/**
	 * Puts the user result into the bundle only when args and its result are both non-null, then
	 * starts this activity. The caller gets the outcome in its own onActivityResult with
	 * requestCode.
	 */
	public static void startActivityForResult(Activity act, UCVerifyArgs args, int requestCode) {
		Bundle bundle = new Bundle();
		if (args != null) {
			if (args.mUserResult != null) bundle.putSerializable(UCVerifyArgs.TAG_UserResult, args.mUserResult);
		}
		Intent intent = new Intent(act, UCVerifyActivity.class);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, requestCode);
	}
}
