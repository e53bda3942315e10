/*
 * Shows the signed-in user's account screen and lets the user change their phone number, login
 * password or payment password, or sign out. onCreate reads the avatar URL and the find-password
 * value from the launching intent and routes every button to onClick, and onResume redraws the
 * profile each time the screen returns. The phone and login-password screens are opened for a
 * result, and onActivityResult closes this screen when they report success. Sign-out goes through
 * a confirm dialog and a logout request, and onMsgSearchComplete handles the reply.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.contral.sender.PaySender;
import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCLogoutParam;
import com.lantalio.atom.pub.uc.utils.ImageLoader;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.TextUtil;
import com.lantalio.tools.log.QLog;

public class UserInfoManagerActivity extends CommonFlipActivity {
    private static final String TAG = "UserInfoManagerActivity";
    /**
     * Both the phone and login-password screens are started with this same code, and
     * onActivityResult does not check it.
     */
    private static final int REQUESTCODE = 1;

    /** 修改手机号码 **/
    @From(R.id.atom_pub_btn_modifyphone)
    private ItemLayout modifyphoneItem;
    /** 修改登录密码 **/
    @From(R.id.atom_pub_btn_modifypwd)
    private ItemLayout modifypwdItem;
    /** 修改支付密码 **/
    @From(R.id.atom_pub_ll_modify_pay_password)
    private LinearLayout llModifyPayPassword;
    @From(R.id.atom_pub_btn_modify_pay_password)
    private ItemLayout btnModifyPayPassword;
    @From(R.id.atom_pub_logoutbtn)
    // 退出登录
    private Button logoutBtn;

    @From(R.id.atom_pub_headportrait1)
    private ImageView headImageView;
    @From(R.id.atom_pub_uc_nickname1)
    private TextView nicknameTextview;
    @From(R.id.atom_pub_uc_telphone1)
    private TextView phoneTextView;
    @From(R.id.atom_pub_uc_mail1)
    private TextView emailTextView;

    /**
     * Replaced in onCreate by the intent extra and passed to the image loader on every redraw.
     */
    private String headImageUrl = "";

    /**
     * Taken from the intent and handed unchanged to the payment find-password sender when that row
     * is tapped.
     */
    private String findTradePassword = "";

    public interface OrderHandleListener {
        /**
         * @param success:是否成功
         */
        void onRemove(boolean success);
    }

    /**
     * Static, so one listener is shared by every instance and stays set after this screen
     * finishes; it is only called after a successful logout.
     */
    private static OrderHandleListener mOrderListener;

    public static void setOrderHandleListener(OrderHandleListener listener) {
        UserInfoManagerActivity.mOrderListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_userinfo_manage);
        headImageUrl = getIntent().getStringExtra("headImageUrl");
        findTradePassword = getIntent().getStringExtra("findTradePassword");
        QLog.d("tmf_url", findTradePassword, new Object[] {});
        // Each listener forwards to this activity's onClick, which tells the buttons apart by view
        // id.
        modifyphoneItem.setOnClickListener(new QOnClickListener(this));
        modifypwdItem.setOnClickListener(new QOnClickListener(this));
        btnModifyPayPassword.setOnClickListener(new QOnClickListener(this));

        logoutBtn.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume lets changes made on the child screens show when the user
        // comes back.
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK closes this screen as well, whatever the request code
        // was.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void updateView() {
        setTitleBar("我的账号", true, new TitleBarItem[] {});

        nicknameTextview.setText(TextUtil.toSize("", UCUtils.getInstance().getDisplayName(), null, 18, true));

        String prenum = UCUtils.getInstance().getPreNum();
        // A non-empty prefix gets a plus sign and two spaces, so "86" becomes "+86  " in front of
        // the masked phone number.
        if (!TextUtils.isEmpty(prenum)) {
            prenum = "+" + prenum + "  ";
        }
        phoneTextView.setText(TextUtil.toSize(null, prenum + UCUtils.getInstance().getSecuritiedPhone(), null, 16,
                true));

        // The email row is hidden when there is no stored email, so no empty line is left.
        if (!TextUtils.isEmpty(UCUtils.getInstance().getSecuritiedEmail())) {
            emailTextView.setVisibility(View.VISIBLE);
            emailTextView.setText(TextUtil.toSize("", UCUtils.getInstance().getSecuritiedEmail(), null, 16, true));
        } else {
            emailTextView.setVisibility(View.GONE);
        }
        // Loads the avatar at 100 by 100 and falls back to the default head drawable.
        ImageLoader.getInstance(getContext()).resizeImage(headImageUrl, headImageView, 100, 100,
                R.drawable.atom_pub_default_head);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.atom_pub_btn_modifyphone: // 修改手机号码
                qStartActivityForResult(UCModifyPhoneActivity.class, null, REQUESTCODE);
                break;
            case R.id.atom_pub_btn_modifypwd:   // 修改登录密码
                qStartActivityForResult(UCModifyPwdActivity.class, null, REQUESTCODE);
                break;
            case R.id.atom_pub_btn_modify_pay_password:
                // Unlike the other two rows this is not started for a result, so finishing that
                // flow never closes this screen.
                SchemeSender.newSender(this).asSender(PaySender.class)
                        .toFindPwd(findTradePassword);
                break;
            case R.id.atom_pub_logoutbtn:       // 退出登录
                // Sign-out needs a confirm; cancel only closes the dialog.
                QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_pub_notice), "是否退出我的账号", getString(R.string.atom_pub_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UCLogoutParam param = new UCLogoutParam();
                        param.uuid = UCUtils.getInstance().getUuid();
                        // The reply comes back through taskCallback to onMsgSearchComplete; BLOCK
                        // and CANCELABLE make the request block the screen and let the user cancel
                        // it.
                        Request.startRequest(taskCallback, param, UCServiceMap.UC_LOGOUT, new RequestFeature[] {
                                RequestFeature.BLOCK, RequestFeature.CANCELABLE });
                    }
                }, getString(R.string.atom_pub_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Replies that are not for a UCServiceMap key are ignored.
        if (param == null || !(param.key instanceof UCServiceMap)) {
            return;
        }
        UCServiceMap serviceMap = (UCServiceMap) param.key;
        if (serviceMap == UCServiceMap.UC_LOGOUT) {
            // With no result or a non-zero status code nothing is cleared and the screen stays
            // open.
            if (param.result == null || param.result.bstatus.code != 0) {
                return;
            }
            // The session cookie is cleared first, then the listener is told, then RESULT_OK is
            // set before finish so the caller receives it.
            UCUtils.getInstance().removeCookie();

            if (null != mOrderListener) {
                mOrderListener.onRemove(true);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

}
