/*
 * Entry screen of the login flow: it collects a username and password, sends a UC_LOGIN request
 * with the activity's loginT and paramJson, and routes by result code. Fields of the host activity
 * choose the layout, the title, whether register and find-password are shown, the prefilled phone
 * and the rules text. Code 0 saves the cookie and returns RESULT_OK with the user's paramData.
 * Codes 412 and 413 save the cookie and pass the whole UserResult to the activation or add-phone
 * screen under "UserResult". Any other code shows the server's message. Flipping is turned off and
 * onBackPress does nothing.
 */
package com.lantalio.atom.pub.uc.frg;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.base.CommonLoginFragment;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.atom.pub.uc.model.req.UCLoginRequest;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ViewUtils;

// 登录fragment
public class UCLoginFragment extends CommonLoginFragment implements TextWatcher {
    public static final String TAG = "UCLoginFragment";

    @From(R.id.atom_pub_et_username)
    private EditText etUserName;
    @From(R.id.atom_pub_et_password)
    private EditText etPassword;
    @From(R.id.atom_pub_rl_operation)
    private RelativeLayout rlOperation;
    @From(R.id.atom_pub_tv_register)
    private TextView tvRegister;
    @From(R.id.atom_pub_tv_findpwd)
    private TextView tvFindPwd;
    @From(R.id.atom_pub_btn_login)
    private Button btnLogin;
    @From(R.id.atom_pub_tv_rules)
    private TextView tvRules;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns flipping off for this screen; with the empty onBackPress and the hidden back icon,
        // the screen offers no way back.
        setCanFlip(false);
    }

    @Override
    protected int setMainContentView() {
        // LOGIN_SIMPLE picks the simple base layout; every other mode value falls to the full one.
        int layoutId;
        switch (mActivity.loginDisplayMode) {
        case UCLoginRequest.LOGIN_SIMPLE:
            layoutId = R.layout.atom_pub_uc_base_login_fragment_simple;
            break;
        default:

            layoutId = R.layout.atom_pub_uc_base_login_fragment;
            break;
        }
        return layoutId;
    }

    @Override
    public int setContentView() {
        return R.layout.atom_pub_uc_login_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no activity text the plain title is used; otherwise setTitleView builds a two-part
        // title.
        if (TextUtils.isEmpty(mActivity.activity)) {
            setTitleText("登录");
        } else {
            setTitleView();
        }
        // INVISIBLE rather than GONE keeps the back icon's space in the title bar while hiding it.
        ivBack.setVisibility(View.INVISIBLE);
        etUserName.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        if (mActivity.loginDisplayMode == UCLoginRequest.LOGIN_SIMPLE) {// 哑铃模式没有注册功能
            rlOperation.setVisibility(View.GONE);
        } else {
            rlOperation.setVisibility(View.VISIBLE);
        }
        tvFindPwd.setOnClickListener(new QOnClickListener(this));
        tvRegister.setOnClickListener(new QOnClickListener(this));
        btnLogin.setOnClickListener(new QOnClickListener(this));

        // The phone is prefilled only for a registered user, with the cursor placed after its last
        // character, so an 11-character phone sets selection 11.
        if (!TextUtils.isEmpty(mActivity.phone) && mActivity.isRegistered) {
            etUserName.setText(mActivity.phone);
            etUserName.setSelection(mActivity.phone.length());
        }
        ViewUtils.setOrGone(tvRules, mActivity.tips);
        // Needed when nothing was prefilled, because then no watcher callback has run yet.
        refreshBtnState();
    }

    // 标题栏显示活动信息
    private void setTitleView() {
        // Builds a bottom-aligned horizontal row so the 18dp black prefix and the 24dp orange
        // activity name line up at their lower edge.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.BOTTOM);

        TextView tv1 = new TextView(getContext());
        tv1.setText("登录保存卡信息，");
        tv1.setTextColor(Color.BLACK);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ll.addView(tv1);

        TextView tv2 = new TextView(getContext());
        tv2.setText(mActivity.activity);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tv2.setTextColor(getResources().getColor(R.color.atom_pub_common_color_deep_orange));
        ll.addView(tv2);

        setTitle(ll);
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPress() {}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnLogin) {
            // 去登陆
            UCLoginParam param = new UCLoginParam();
            param.loginT = mActivity.loginT;
            param.uname = etUserName.getText().toString().trim();
            // The password is trimmed like the username, so leading or trailing spaces are not
            // sent.
            param.pwd = etPassword.getText().toString().trim();
            param.paramJson = mActivity.paramJson;
            Request.startRequest(taskCallback, param, UCServiceMap.UC_LOGIN, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
        } else if (v == tvFindPwd) {
            // Find-password and register push their screens on top of this one.
            startFragment(new UCFindPwdFragment());
        } else if (v == tvRegister) {
            startFragment(new UCRegisterFragment());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both onTextChanged and afterTextChanged refresh, so each edit recomputes the button
        // twice with the same result.
        refreshBtnState();
    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshBtnState();
    }

    private void refreshBtnState() {
        // 输入框都不为空可用
        if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
            btnLogin.setEnabled(false);
        } else {
            if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                btnLogin.setEnabled(false);
            } else {
                btnLogin.setEnabled(true);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((UCServiceMap) param.key) {
        case UC_LOGIN:
            UserResult userResult = (UserResult) param.result;
            if (userResult.bstatus.code == 0) {
                // On success the cookie is saved before returning, and jsonData is added only when
                // the result has a user.
                UCUtils.getInstance().saveCookie(userResult);
                Bundle bundle = new Bundle();
                if (userResult.data != null && userResult.data.getUser() != null)
                    bundle.putString("jsonData", userResult.data.getUser().paramData);
                qBackForResult(Activity.RESULT_OK, bundle);
            } else if (userResult.bstatus.code == 412) {// 未激活用户
                UCActivationFragment fragment = new UCActivationFragment();
                // The cookie is saved before moving on, and the result goes in the arguments under
                // the key the activation screen reads.
                UCUtils.getInstance().saveCookie(userResult);
                Bundle bundle = new Bundle();
                bundle.putSerializable("UserResult", userResult);
                fragment.setArguments(bundle);
                startFragment(fragment);
            } else if (userResult.bstatus.code == 413) {// 未使用手机号注册用户
                UCAddPhoneFragment fragment = new UCAddPhoneFragment();
                // Same handover as the activation case, to the add-phone screen, which pops itself
                // if the user data is missing.
                UCUtils.getInstance().saveCookie(userResult);
                Bundle bundle = new Bundle();
                bundle.putSerializable("UserResult", userResult);
                fragment.setArguments(bundle);
                startFragment(fragment);
            } else {
                // Any other code shows the server's description and leaves the fields as typed.
                qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
            }
            break;
        default:
            break;
        }

    }

}
