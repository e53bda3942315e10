package com.lantalio.atom.pub.uc.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFragment;
import com.lantalio.atom.pub.common.global.Globals;
import com.lantalio.atom.pub.common.view.AssetDisplayView;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.common.view.ItemLayoutWith2Line;
import com.lantalio.atom.pub.contral.sender.HotelSender;
import com.lantalio.atom.pub.contral.sender.MsgBoxSender;
import com.lantalio.atom.pub.contral.sender.PaySender;
import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atom.pub.msgcenter.res.PushMsgCountResult;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.act.AboutUsActivity;
import com.lantalio.atom.pub.uc.act.CollectActivity;
import com.lantalio.atom.pub.uc.act.RegisterActivity;
import com.lantalio.atom.pub.uc.act.SettingsActivity;
import com.lantalio.atom.pub.uc.act.UCAddphoneActivity;
import com.lantalio.atom.pub.uc.act.UCContactListActivity;
import com.lantalio.atom.pub.uc.act.UCFindPwdActivity;
import com.lantalio.atom.pub.uc.act.UCInterLoginActivity;
import com.lantalio.atom.pub.uc.act.UCPassengerListActivity;
import com.lantalio.atom.pub.uc.act.UCVerifyActivity;
import com.lantalio.atom.pub.uc.act.UserInfoManagerActivity;
import com.lantalio.atom.pub.uc.model.req.AssetsParam;
import com.lantalio.atom.pub.uc.model.req.HotelRedEnvelopeQueryParam;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.atom.pub.uc.model.res.AssetsResult;
import com.lantalio.atom.pub.uc.model.res.HotelRedEnvelopeQueryResult;
import com.lantalio.atom.pub.uc.model.res.TTSAccountGetItemResult;
import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.atom.pub.uc.utils.ImageLoader;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.TextUtil;
import com.lantalio.tools.log.QLog;

/**
 * 个人中心
 * 
 */
public class UCMainFragment extends CommonFragment implements TextWatcher
{

    @From(R.id.atom_pub_uc_login)
    private ViewGroup loginView;
    @From(R.id.atom_pub_uc_usercenter)
    private ScrollView usercenterView;
    @From(R.id.atom_pub_et_username)
    private EditText etUserName;
    @From(R.id.atom_pub_et_password)
    private EditText etPassword;
    @From(R.id.atom_pub_uc_login_btn)
    private Button loginBtn;
    @From(R.id.atom_pub_tv_inter_login)
    private TextView tvInterLogin;
    @From(R.id.atom_pub_tv_findpwd)
    private TextView tvFindpwd;

    @From(R.id.atom_pub_head_area)
    private View head_area;
    @From(R.id.atom_pub_uc_infomanage)
    private ImageView right_forward;
    @From(R.id.atom_pub_item_lvtu)
    private View lvtuItem;
    @From(R.id.atom_pub_item_lvtu_new)
    private View lvtuNewIcon;
    @From(R.id.atom_pub_uc_nickname)
    private TextView nicknameTextview;
    @From(R.id.atom_pub_uc_mail)
    private TextView mailTextView;
    @From(R.id.atom_pub_uc_telphone)
    private TextView phoneTextView;
    @From(R.id.atom_pub_item_contact)
    private ItemLayout contactItem;
    @From(R.id.atom_pub_item_passenger)
    private ItemLayout passangerItem;
    @From(R.id.atom_pub_item_setting1)
    private ItemLayout itemSetting1;

    @From(R.id.atom_pub_item_setting2)
    private ItemLayout itemSetting2;

    @From(R.id.atom_pub_item_aboutus)
    private ItemLayoutWith2Line item_aboutus;

    @From(R.id.atom_pub_item_aboutus2)
    private ItemLayoutWith2Line item_aboutus2;

    @From(R.id.atom_pub_item_my_hotel_comment)
    private View itemMyHotelComment;
    @From(R.id.atom_pub_item_hotel_card)
    private ItemLayout item_hotel_card;
    @From(R.id.atom_pub_item_collect1)
    private ItemLayout itemCollect1;
    @From(R.id.atom_pub_item_collect2)
    private ItemLayout itemCollect2;

    @From(R.id.atom_pub_item_gonglue)
    private View itemGonglue;

    @From(R.id.atom_pub_sweep)
    private ItemLayout sweep;
    @From(R.id.atom_pub_sweep1)
    private ItemLayout sweep1;
    @From(R.id.atom_pub_msg_center)
    private ItemLayout msg_center;
    @From(R.id.atom_pub_msg_center1)
    private ItemLayout msg_center1;

    @From(R.id.atom_pub_assets)
    private AssetDisplayView assets_view;

	/*
     * 我的未读消息数
	 */
    @From(R.id.atom_pub_msg_count)
    private TextView msg_count;

    @From(R.id.atom_pub_msg_count1)
    private TextView msg_count1;

    @From(R.id.atom_pub_headportrait)
    private ImageView headportrait;
    @From(R.id.atom_pub_redEnvelopeContainer)
    private ViewGroup redEnvelopeContainer;
    @From(R.id.atom_pub_redEnvelopeImageView)
    private ImageView redEnvelopeImageView;
    @From(R.id.atom_pub_redEnvelopeTextView)
    private TextView redEnvelopeTextView;


    /**
     * Request code used for the message box return; other codes are passed to the senders or to
     * the inter login screen.
     */
    private final static int REQUEST_CODE_FOR_MESSAGEBOX = 725;
	/*
	 * 登录
	 */
    public final static int REQUEST_CODE_FOR_LOGIN = 1;



	/*
	 * 激活余额账户
	 */
    public final static int REQUEST_CODE_FOR_BALANCE_ACCOUNT_ACTIVE = 2;



	/*
	 * 创建账户支付密码
	 */
    private final static int REQUEST_CODE_FOR_BALANCE_PSW_CREATE = 3;
	/*
     * 酒店代金劵
	 */
    private final static int REQUEST_CODE_FOR_HOTEL_VOUCHERS = 4;
	/*
     * 国际登录
	 */
    private final static int REQUEST_CODE_FOR_INTER_LOGIN = 5;
	/*
     * 余额
	 */
    public final static int REQUEST_CODE_FOR_PAY_BALANCE = 100;
	/*
     * 银行卡
	 */
    public final static int REQUEST_CODE_FOR_PAY_BANKLIST = 101;
    /*
     *扫一扫
     */
    private final static int REQUEST_CODE_FOR_PAY_SCAN=103;
    private TitleBarItem progressBarItem;
    private TitleBarItem registerItem;
    /**
     * Keeps the last UC_LOGIN response; the inter login path uses a local variable instead.
     */
    private UserResult userResult = null;
    private HotelRedEnvelopeQueryResult redEnvelopeQueryResult = null;
    /**
     * Starts empty and is set on each logged-in updateView; it is passed to the user info screen.
     */
    private String headImageUrl = "";
    private String findTradePassword;
    private String imageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.atom_pub_uc_main);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The view is redrawn on every resume because login state can change on other screens.
        updateView();
        doRequestForRedEnvelope();
        doRequestForMsgUnRead();
        // The assets query carries user name, uuid and user id, so it is sent only for a logged-in
        // user.
        if(UCUtils.getInstance().userValidate()) {
            doRequestForAssetsQuery();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    private void updateView(){
        // Logged in: user center with the progress item in the title bar; logged out: login form
        // with the register item.
        if(UCUtils.getInstance().userValidate()){
            setTitleBar("我的", true,progressBarItem);
            usercenterView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            nicknameTextview.setText(TextUtil.toSize("", UCUtils.getInstance().getDisplayName(), null, 18, true));
            String prenum = UCUtils.getInstance().getPreNum();
            // A non-empty prefix becomes e.g. "+86  " in front of the masked phone; an empty one
            // leaves the phone alone.
            if(!TextUtils.isEmpty(prenum)) {
                prenum = "+" + prenum + "  ";
            }
            phoneTextView.setText(TextUtil.toSize(null, prenum + UCUtils.getInstance().getSecuritiedPhone(), null, 16, true));
            if(!TextUtils.isEmpty(UCUtils.getInstance().getSecuritiedEmail())){
                mailTextView.setVisibility(View.GONE);
                mailTextView.setText(TextUtil.toSize("", UCUtils.getInstance().getSecuritiedEmail(), null, 16, true));
            }else{
                mailTextView.setVisibility(View.GONE);
            }
            headImageUrl = UCUtils.getInstance().getImageUrl();
            // The head image is requested at 100x100 with the default head drawable as
            // placeholder.
            ImageLoader.getInstance(getContext()).resizeImage(headImageUrl, headportrait, 100,100,R.drawable.atom_pub_default_head);
        }else{
            setTitleBar("我的", true,registerItem);
            usercenterView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
        }
        // The count comes from preferences written by the PUSH_MSG_COUNT response, so the last
        // stored value shows at once, before a new count request returns.
        int notReadMsgCount = DataUtils.getPreferences("push_msg_not_read_count", 0);
        // Badge ranges: 1..99 shows the number, e.g. 7 gives "(7)"; anything above 99 is capped,
        // e.g. 150 gives "(99+)"; zero or a negative count hides both badges.
        if((notReadMsgCount>0) && (notReadMsgCount <= 99)){
            msg_count.setVisibility(View.VISIBLE);
            msg_count1.setVisibility(View.VISIBLE);
            msg_count.setText(String.format("(%s)", notReadMsgCount));
            msg_count1.setText(String.format("(%s)", notReadMsgCount));
        }else if (notReadMsgCount > 99){
            msg_count.setVisibility(View.VISIBLE);
            msg_count1.setVisibility(View.VISIBLE);
            msg_count.setText(String.format("(%s+)", 99));
            msg_count1.setText(String.format("(%s+)", 99));
        }else {
            msg_count.setVisibility(View.GONE);
            msg_count1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int id = getResources().getIdentifier ("atom_pub_assets", "id",  getContext().getPackageName());
        // Only logs when the looked-up resource id matches the bound view; nothing else depends on
        // it.
        if (id == assets_view.getId()){
            QLog.d("res", "assets_view id equals");
        }

        // The title bar items are built here, before onResume first calls updateView and the
        // assets query, which both use them.
        registerItem = new TitleBarItem(getContext());
        registerItem.setTextTypeItem(R.string.atom_pub_register,getResources().getColorStateList(R.drawable.atom_pub_titlebar_title_color_selector));
        registerItem.setOnClickListener(new QOnClickListener(this));
        progressBarItem = new TitleBarItem(this.getContext());
        progressBarItem.setCustomViewTypeItem(LayoutInflater.from(this.getContext()).inflate(R.layout.atom_pub_valid_order_progressbar,null));
        etUserName.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        // Sets the initial button state, since the watcher fires only when text changes.
        btnStateChange();
        loginBtn.setOnClickListener(new QOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both fields are trimmed before checking and sending, and either check failing
                // shows the same message.
                String username = etUserName.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                if(!UCUtils.checkUsername(username))
                {
                    showErrorTip(etUserName, R.string.atom_pub_username_pwd_error);
                    return;
                }
                if(!UCUtils.checkPwd(pwd))
                {
                    showErrorTip(etPassword, R.string.atom_pub_username_pwd_error);
                    return;
                }

                UCLoginParam param = new UCLoginParam();
                param.uname = username;
                param.pwd = pwd;
                Request.startRequest(taskCallback, param, UCServiceMap.UC_LOGIN,
                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            }
        }));

        tvInterLogin.setOnClickListener(new QOnClickListener(this));
        tvFindpwd.setOnClickListener(new QOnClickListener(this));
        right_forward.setOnClickListener(new QOnClickListener(this));
        sweep.setOnClickListener(new QOnClickListener(this));
        msg_center.setOnClickListener(new QOnClickListener(this));
        sweep1.setOnClickListener(new QOnClickListener(this));
        msg_center1.setOnClickListener(new QOnClickListener(this));
        itemSetting1.setOnClickListener(new QOnClickListener(this));
        itemSetting2.setOnClickListener(new QOnClickListener(this));
        contactItem.setOnClickListener(new QOnClickListener(this));
        passangerItem.setOnClickListener(new QOnClickListener(this));
        item_aboutus.setOnClickListener(new QOnClickListener(this));
        item_aboutus2.setOnClickListener(new QOnClickListener(this));
        itemMyHotelComment.setOnClickListener(new QOnClickListener(this));
        itemCollect1.setOnClickListener(new QOnClickListener(this));
        itemCollect2.setOnClickListener(new QOnClickListener(this));
        item_hotel_card.setOnClickListener(new QOnClickListener(this));
        lvtuItem.setOnClickListener(new QOnClickListener(this));
        itemGonglue.setOnClickListener(new QOnClickListener(this));

        assets_view.setOnItemClickListener(new QOnClickListener(this));
        head_area.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The arrow shows pressed while the finger is down; the gesture is kept so that its
                // release or cancel arrives here and clears it.
                right_forward.setPressed(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);
                // On release this runs the arrow's click handler, so a tap anywhere in the head
                // area opens the user info screen just as tapping the arrow does; every other
                // action returns true, so head_area's own click handling never sees the touch.
                return event.getAction() == MotionEvent.ACTION_UP ? right_forward.performClick() : true;
            }
        });
        redEnvelopeContainer.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Views with a null argument are ignored; each branch returns so at most one action runs
        // per click.
        if(v!=null)
        {
            // The balance screen opens only with a valid user and all three cookies present;
            // otherwise the session is dropped.
            if(v.getId() == R.id.atom_pub_llBalanceAccount)
            {
                if(UCUtils.getInstance().userValidate() && !TextUtils.isEmpty(UCUtils.getInstance().getQcookie())
                        &&!TextUtils.isEmpty(UCUtils.getInstance().getTcookie())&&!TextUtils.isEmpty(UCUtils.getInstance().getVcookie()))
                {
                    // REQUEST_CODE_FOR_PAY_BALANCE goes with the sender so the result returns
                    // under that code.
                    SchemeSender.newSender(getActivity(),REQUEST_CODE_FOR_PAY_BALANCE).asSender(PaySender.class).toBalance();
                }
                else
                {
                    UCUtils.getInstance().removeCookie();
                    showToast(getString(R.string.atom_pub_login_lose_efficacy));
                    // Only the two panels are switched here; the title bar and texts change on the
                    // next updateView.
                    usercenterView.setVisibility(View.GONE);
                    loginView.setVisibility(View.VISIBLE);
                }
                return;
            }
            if(v.equals(tvInterLogin))
            {
                qStartActivityForResult(UCInterLoginActivity.class, null, REQUEST_CODE_FOR_INTER_LOGIN);
                return;
            }
            if(v.equals(tvFindpwd))
            {
                qStartActivity(UCFindPwdActivity.class);
                return;
            }
            if (v.equals(contactItem))
            {
                qStartActivity(UCContactListActivity.class);
                return;
            }
            if (v.equals(passangerItem))
            {
                Bundle param = new Bundle();
                param.putInt(UCPassengerListActivity.TYPE, UCPassengerListActivity.TYPE_UC);
                qStartActivity(UCPassengerListActivity.class, param);
                return;
            }
            if (v.getId() == R.id.atom_pub_item_vouchers){
                return;
            }
            if (v.getId() == R.id.atom_pub_item_HotelRedenvelope){
                SchemeSender.newSender(getActivity()).asSender(PaySender.class).toRedPacket();
                return;
            }
            if (v.getId() == R.id.atom_pub_item_banks){
                SchemeSender.newSender(getActivity(),REQUEST_CODE_FOR_PAY_BANKLIST).asSender(PaySender.class).toBank();
                return;
            }
            if (v.equals(registerItem))
            {
                qStartActivity(RegisterActivity.class);
                return;
            }
            if (v.equals(itemSetting1) || v.equals(itemSetting2))
            {
                qStartActivity(SettingsActivity.class);
                return;
            }
            if (v.equals(item_aboutus) || v.equals(item_aboutus2)){
                qStartActivity(AboutUsActivity.class);
                return;
            }
            if (v.equals(itemMyHotelComment)){
                //跳转酒店点评列表
                SchemeSender.newSender(getActivity()).asSender(HotelSender.class).toComment();
                return;
            }
            if (v.equals(item_hotel_card)){
                SchemeSender.newSender(getActivity()).asSender(HotelSender.class).toChainShipCard();
                return;
            }
            if (v.equals(itemCollect1) || v.equals(itemCollect2)){
                qStartActivity(CollectActivity.class);
                return;
            }
            if (v.equals(sweep)){
                SchemeSender.newSender(getActivity(),REQUEST_CODE_FOR_PAY_SCAN).asSender(PaySender.class).toQRScan();
                return;
            }
            if (v.equals(msg_center)){
                SchemeSender.newSender(getActivity()).asSender(MsgBoxSender.class).toIndex();
                return;
            }
            if (v.equals(sweep1)){
                SchemeSender.newSender(getActivity(),REQUEST_CODE_FOR_PAY_SCAN).asSender(PaySender.class).toQRScan();
                return;
            }
            if (v.equals(msg_center1)){
                SchemeSender.newSender(getActivity()).asSender(MsgBoxSender.class).toIndex();
                return;
            }
            // findTradePassword is null until the first GET_ASSETS response and "" when that
            // response had none.
            if (v.equals(right_forward)){
                Intent intent = new Intent(getContext(), UserInfoManagerActivity.class);
                intent.putExtra("headImageUrl", headImageUrl);
                intent.putExtra("findTradePassword", findTradePassword);
                qStartActivity(intent);
                return;
            }

            // A tap is ignored unless the last red envelope query returned a non-empty URL.
            if (v.equals(redEnvelopeContainer)){
                if(redEnvelopeQueryResult!=null && redEnvelopeQueryResult.data!=null && !TextUtils.isEmpty(redEnvelopeQueryResult.data.redEnvelopeUrl)){
                    qOpenWebView(redEnvelopeQueryResult.data.redEnvelopeUrl);
                }
                return;
            }


        }
    }

    /**
     * 账户总计查询
     *
     */
    public void doRequestForAssetsQuery(){
        // Shown until a GET_ASSETS response with a non-null result arrives or onNetError runs.
        progressBarItem.setVisibility(View.VISIBLE);
        AssetsParam assetsParam = new AssetsParam();
        assetsParam.uname = UCUtils.getInstance().getUsername();
        assetsParam.uuid = UCUtils.getInstance().getUuid();
        assetsParam.userid = UCUtils.getInstance().getUserid();

        Request.startRequest(taskCallback, assetsParam, UCServiceMap.GET_ASSETS);
    }

    private void doRequestForRedEnvelope() {
        // Hidden first so a banner from an earlier query stays off while this one is pending, and
        // stays off entirely when logged out.
        redEnvelopeContainer.setVisibility(View.GONE);
        if (UCUtils.getInstance().userValidate()) {
            HotelRedEnvelopeQueryParam param = new HotelRedEnvelopeQueryParam();
            param.uuid = UCUtils.getInstance().getUuid();
            param.userId = UCUtils.getInstance().getUserid();
            param.userName = UCUtils.getInstance().getUsername();
            param.from = HotelRedEnvelopeQueryParam.REDENVELOPE_PERSONCENTER;
            Request.startRequest(taskCallback, param, UCServiceMap.HOTEL_REDENVELOPE_QUERY, RequestFeature.CANCELABLE);
        }
    }

    private void doRequestForMsgUnRead(){
        // Sent whether or not the user is logged in; the request carries no parameters.
        Request.startRequest(taskCallback, null, UCServiceMap.PUSH_MSG_COUNT, RequestFeature.ADD_CANCELPRE);
    }

    private void updateRedEnvelopeView(String bgUrl,String noteText){
        // The banner is hidden if either text is empty or the user is no longer logged in, since
        // the session may have been cleared while the query was in flight.
        if(TextUtils.isEmpty(bgUrl)||!UCUtils.getInstance().userValidate()||TextUtils.isEmpty(noteText)){
            redEnvelopeContainer.setVisibility(View.GONE);
        } else {
            redEnvelopeContainer.setVisibility(View.VISIBLE);
            redEnvelopeTextView.setText(noteText);
            int width = Globals.getDeviceInfo().screenWidth;
            // The banner keeps an 88:640 height-to-width ratio of the screen width; multiplying
            // before dividing keeps integer precision, e.g. width 1080 gives 95040/640 = 148
            // (truncated from 148.5).
            redEnvelopeTextView.getLayoutParams().height = 88*width/640;
            ImageLoader.getInstance(getContext()).resizeImage(bgUrl, redEnvelopeImageView, width,88*width/640, 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        btnStateChange();
    }

    private void btnStateChange() {
        // The fields are bound by @From injection; the guard skips the update if they are not
        // bound yet.
        if(etUserName != null && etPassword != null) {
            // The button is enabled only when both fields hold at least one character, untrimmed.
            if(etUserName.getText().length() > 0 && etPassword.getText().length() > 0) {
                loginBtn.setEnabled(true);
            }else {
                loginBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        if(param != null)
        {
            // Only responses keyed by UCServiceMap are handled here; all others are ignored.
            if(!(param.key instanceof UCServiceMap))
            {
                return;
            }
            switch ((UCServiceMap) param.key)
            {
                case UC_LOGIN:
                    userResult = (UserResult) param.result;
                    // Login status codes: 0 is success; 412 needs verification; 413 sends the user
                    // to add a phone; any other code shows the server's message.
                    if (userResult.bstatus.code == 0)
                    {
                        UCUtils.getInstance().saveCookie(userResult);
                        // Clearing the fields fires onTextChanged, which disables the login button
                        // again.
                        etUserName.setText("");
                        etPassword.setText("");
                        updateView();
                        doRequestForRedEnvelope();
                        doRequestForAssetsQuery();
                    }
                    else if (userResult.bstatus.code == 412)
                    {
                        // With a 412 and no user data, only the server message is shown; with a
                        // user but no phone, a notice is shown and no cookie is saved.
                        if (userResult.data != null && userResult.data.getUser() != null)
                        {
                            if (TextUtils.isEmpty(userResult.data.getUser().phone))
                            {
                                qShowAlertMessage(R.string.atom_pub_notice, "请您先到www.travelsite.example激活账号");
                            }
                            else
                            {
                                // The cookie is saved before opening the verification screen,
                                // which receives the whole login result.
                                UCUtils.getInstance().saveCookie(userResult);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("UserResult", userResult);
                                qStartActivity(UCVerifyActivity.class, bundle);
                            }
                        }
                        else
                        {
                            qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                        }
                    }
                    else if( userResult.bstatus.code == 413)
                    {
                        UCAddphoneActivity.startActivity(getContext(),userResult);
                    }
                    else
                    {
                        qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                    }
                    break;
                case TTS_ACCOUNT_GET_ITEM:
                {
                    TTSAccountGetItemResult resultTTS = (TTSAccountGetItemResult) param.result;
                    if (resultTTS.bstatus.code == 0)
                    {
                        // On success the result is put into a bundle that is not passed anywhere
                        // here.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("TTSAccountGetItemResult", resultTTS);
                    }
                    else if(resultTTS.bstatus.code == 500 || resultTTS.bstatus.code == 42 || resultTTS.bstatus.code == 43)
                    {
                        UCUtils.getInstance().removeCookie();
                        showToast(resultTTS.bstatus.des);
                        updateView();
                    }
                    else
                    {
                        qShowAlertMessage(R.string.atom_pub_notice, resultTTS.bstatus.des);
                    }
                    break;
                }
                case GET_ASSETS:
                    AssetsResult assetsResult = (AssetsResult)param.result;
                    // Reset before reading the response so a failed or partial query never leaves
                    // an earlier value in place; it stays "" when the response has no dataBundle.
                    findTradePassword = "";
                    if(assetsResult != null){
                        if(assetsResult.bstatus.code == 0){
                            assets_view.setData(assetsResult);
                            if(assetsResult.data.dataBundle != null && !TextUtils.isEmpty(assetsResult.data.dataBundle.findTradePassword)){
                                findTradePassword = assetsResult.data.dataBundle.findTradePassword;
                            }
                        }
                        // The progress item is hidden only for a non-null result; a network
                        // failure hides it in onNetError.
                        progressBarItem.setVisibility(View.GONE);
                    }
                    break;
                case HOTEL_REDENVELOPE_QUERY:{
                    redEnvelopeQueryResult = (HotelRedEnvelopeQueryResult)param.result;
                    if(redEnvelopeQueryResult!=null){
                        if(redEnvelopeQueryResult.bstatus.code== 0){
                            if(redEnvelopeQueryResult.data!=null && !TextUtils.isEmpty(redEnvelopeQueryResult.data.bgPicBigUrl) && !TextUtils.isEmpty(redEnvelopeQueryResult.data.redEnvelopeNote)){
                                updateRedEnvelopeView(redEnvelopeQueryResult.data.bgPicBigUrl,redEnvelopeQueryResult.data.redEnvelopeNote);
                            }else{
                                updateRedEnvelopeView(null, null);
                            }
                        }else{
                            // Code 600 is handled as a lost session as well: banner hidden, cookie
                            // removed, view switched to the login form.
                            if(redEnvelopeQueryResult.bstatus.code == 600){
                                updateRedEnvelopeView(null, null);
                                UCUtils.getInstance().removeCookie();
                                updateView();
                            }else{
                                updateRedEnvelopeView(null, null);
                            }
                        }
                    }else{
                        updateRedEnvelopeView(null, null);
                    }
                    break;
                }
                case PUSH_MSG_COUNT:
                    PushMsgCountResult countResult = (PushMsgCountResult)param.result;
                    if(countResult.bstatus.code==0){
                        // Stored so that updateView, here and on every later resume, reads the new
                        // count from preferences.
                        DataUtils.putPreferences("push_msg_not_read_count", countResult.data.unreadscount);
                        updateView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK)
        {
            // Returning from the message box refreshes the unread badges from preferences.
            if(requestCode == REQUEST_CODE_FOR_MESSAGEBOX){
                updateView();
            }
            else if (requestCode == REQUEST_CODE_FOR_INTER_LOGIN)
            {
                // Same status handling as UC_LOGIN, but no asset query starts here; onResume
                // queries assets whenever the user is logged in.
                UserResult userResult = null;
                // Only reached with RESULT_OK; the login result travels under the "UserResult"
                // extra.
                Bundle bd = data.getExtras();
                if(bd!=null){
                    userResult = (UserResult)bd.get("UserResult");
                    if(userResult!=null){
                        if(userResult.bstatus.code == 0){
                            UCUtils.getInstance().saveCookie(userResult);
                            etUserName.setText("");
                            etPassword.setText("");
                            updateView();
                            doRequestForRedEnvelope();
                        } else if ( userResult.bstatus.code == 412) {
                            if (userResult.data != null && userResult.data.getUser() != null) {
                                if (TextUtils.isEmpty(userResult.data.getUser().phone)) {
                                    qShowAlertMessage(R.string.atom_pub_notice, "请您先到www.travelsite.example激活账号");
                                } else {
                                    UCUtils.getInstance().saveCookie(userResult);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("UserResult", userResult);
                                    qStartActivity(UCVerifyActivity.class, bundle);
                                }
                            } else {
                                qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                            }

                        } else if ( userResult.bstatus.code == 413  ) {
                            UCAddphoneActivity.startActivity(getContext(),userResult);
                        }
                        else{
                            qShowAlertMessage(R.string.atom_pub_notice, userResult.bstatus.des);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Any failed request hides the progress item and redraws from the current login state.
        progressBarItem.setVisibility(View.GONE);
        updateView();
    }
}
