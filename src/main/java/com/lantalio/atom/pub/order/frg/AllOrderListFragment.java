/*
 * Order hub screen: a list of per-business order entries, plus a promotional banner that appears
 * only for a logged-in user. Click handling and the two title-bar items are set up once in
 * onActivityCreated. updateView runs on each onShow and onResume, and after the login screen
 * returns. When the user is logged in, updateView requests the banner with a progress item in the
 * title bar. onMsgSearchComplete then hides the progress item, stores the result and fills or
 * hides the banner.
 */
package com.lantalio.atom.pub.order.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFragment;
import com.lantalio.atom.pub.common.global.Globals;
import com.lantalio.atom.pub.contral.sender.FlightSender;
import com.lantalio.atom.pub.contral.sender.HotelSender;
import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atom.pub.order.mode.HotelRedEnvelopeQueryParam;
import com.lantalio.atom.pub.order.mode.HotelRedEnvelopeQueryResult;
import com.lantalio.atom.pub.order.mode.OrderServiceMap;
import com.lantalio.atom.pub.order.view.ItemLayout;
import com.lantalio.atom.pub.uc.utils.ImageLoader;
import com.lantalio.atom.pub.uc.utils.UCFastLoginHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

public class AllOrderListFragment extends CommonFragment {
    /**
     * Of these request codes, onActivityResult here reacts only to REQUEST_CODE_FOR_LOGIN.
     */
    public static final int REQUEST_CODE_FOR_ORDER_STATE_ERR = 0x559;
    public static final int REQUST_CODE_FOR_VALID_CARD = 0x556;
    public static final int REQUEST_CODE_FOR_PAY = 0x557;
    public static final int REQUEST_CODE_FOR_CASHBACK = 0x558;
    public static final int REQUEST_CODE_FOR_LOGIN = 0x1;
    @From(R.id.atom_pub_tv_unlogin_warm_tips)
    private TextView tvUnloginWarmTips;

    @From(R.id.atom_pub_redEnvelopeContainer_allOrder)
    private ViewGroup redEnvelopeContainer_allOrder;

    @From(R.id.atom_pub_il_flight_orders)
    private ItemLayout ilFlightOrders;

    @From(R.id.atom_pub_il_hotel_orders)
    private ItemLayout ilHotelOrders;

    @From(R.id.atom_pub_il_hourroom_orders)
    private ItemLayout ilHourroomOrders;

    @From(R.id.atom_pub_il_groupbuy_orders)
    private ItemLayout ilGroupbuyOrders;

    @From(R.id.atom_pub_il_sight_orders)
    private ItemLayout ilSightOrders;

    @From(R.id.atom_pub_il_taxi_orders)
    private ItemLayout ilTaxiOrders;

    @From(R.id.atom_pub_il_local_life_orders)
    private ItemLayout ilLocalLifeOrders;

    @From(R.id.atom_pub_il_railway_orders)
    private ItemLayout ilRailwayOrders;

    @From(R.id.atom_pub_ilUTOrders)
    private ItemLayout ilUTOrders;

    @From(R.id.atom_pub_il_vacation_orders)
    private ItemLayout ilVacationOrders;

    @From(R.id.atom_pub_il_visa_orders)
    private ItemLayout ilVisaOrders;

    @From(R.id.atom_pub_il_dangdi_orders)
    private ItemLayout ilDangdiOrders;
    @From(R.id.atom_pub_ll_taxi_order_linking)
    public LinearLayout llTaxiOrderLinking;
    @From(R.id.atom_pub_llUTOrderLinking)
    public LinearLayout llUTOrderLinking;

    /**
     * The last banner response, kept so that a banner tap can open its link. It is null until the
     * first response, and each later response replaces it, even a null one.
     */
    private HotelRedEnvelopeQueryResult redEnvelopeQueryResult = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.atom_pub_order_main);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One listener serves every entry, the login item and the banner, and onClick tells them
        // apart by comparing the clicked view.
        listener = new QOnClickListener(this);
        // Hidden entries still get the listener, so making one visible again is enough to reach
        // its onClick branch. Only the flight and hotel entries stay visible.
        ilFlightOrders.setOnClickListener(listener);
        ilHotelOrders.setOnClickListener(listener);
        ilHourroomOrders.setOnClickListener(listener);
        ilGroupbuyOrders.setOnClickListener(listener);
        ilTaxiOrders.setOnClickListener(listener);
        ilUTOrders.setOnClickListener(listener);
        ilSightOrders.setOnClickListener(listener);
        ilLocalLifeOrders.setOnClickListener(listener);
        ilRailwayOrders.setOnClickListener(listener);
        ilVacationOrders.setOnClickListener(listener);
        ilVisaOrders.setOnClickListener(listener);
        ilDangdiOrders.setOnClickListener(listener);

        // 暂时未接入的订单入口，统一隐藏
        ilHourroomOrders.setVisibility(View.GONE);
        ilGroupbuyOrders.setVisibility(View.GONE);
        ilUTOrders.setVisibility(View.GONE);
        ilTaxiOrders.setVisibility(View.GONE);
        ilSightOrders.setVisibility(View.GONE);
        ilLocalLifeOrders.setVisibility(View.GONE);
        ilRailwayOrders.setVisibility(View.GONE);
        ilVacationOrders.setVisibility(View.GONE);
        ilVisaOrders.setVisibility(View.GONE);
        ilDangdiOrders.setVisibility(View.GONE);

        // Both title-bar items are built once here and reused. updateView only swaps which one the
        // title bar shows. doRequestForRedEnvelope calls progressBarItem directly, so it must not
        // run before this point.
        progressBarItem = new TitleBarItem(getContext());
        progressBarItem.setCustomViewTypeItem(LayoutInflater.from(getContext()).inflate(R.layout.atom_pub_valid_order_progressbar, null));

        loginBarItem = new TitleBarItem(getContext());
        loginBarItem.setTextTypeItem(R.string.atom_pub_uc_login);
        loginBarItem.setId(android.R.id.button1);
        loginBarItem.setOnClickListener(listener);

        redEnvelopeContainer_allOrder.setOnClickListener(listener);

    }

    /**
     * Hides the banner unless the big picture URL, the small picture URL and the note are all
     * non-empty. Only the big picture and the note are displayed. The code expects the container's
     * child 0 to be an ImageView and child 1 to be a TextView.
     */
    private void updateRedEnvelopeView(HotelRedEnvelopeQueryResult result) {
        if (result == null || result.data == null || TextUtils.isEmpty(result.data.bgPicBigUrl) || TextUtils.isEmpty(result.data.bgPicSmallUrl) || TextUtils.isEmpty(result.data.redEnvelopeNote)) {
            redEnvelopeContainer_allOrder.setVisibility(View.GONE);
        } else {
            String bgImageUrl = result.data.bgPicBigUrl;
            String tipText = result.data.redEnvelopeNote;

            redEnvelopeContainer_allOrder.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) redEnvelopeContainer_allOrder.getChildAt(0);
            // The image is sized to the full screen width at a 640:88 ratio, and the text row gets
            // the same height. For example, a 1080-pixel-wide screen gives 1080 * 88 / 640 = 148
            // pixels after integer division.
            ImageLoader.getInstance(getContext()).resizeImage(bgImageUrl,
                    imageView, Globals.getDeviceInfo().screenWidth, Globals.getDeviceInfo().screenWidth * 88 / 640, 0);
            TextView textView = (TextView) redEnvelopeContainer_allOrder.getChildAt(1);
            textView.getLayoutParams().height = Globals.getDeviceInfo().screenWidth * 88 / 640;
            textView.setText(tipText);
        }
    }

    /**
     * Hides the banner first, so the old one is not shown while the request runs. It then shows
     * the title-bar progress item and sends the user's uuid, id and name. The reply is handled in
     * onMsgSearchComplete, which matches it by the ORDER_REDENVELOPE_QUERY key.
     */
    private void doRequestForRedEnvelope() {
        updateRedEnvelopeView(null);
        progressBarItem.setVisibility(View.VISIBLE);
        HotelRedEnvelopeQueryParam param = new HotelRedEnvelopeQueryParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.userId = UCUtils.getInstance().getUserid();
        param.userName = UCUtils.getInstance().getUsername();
        param.from = HotelRedEnvelopeQueryParam.REDENVELOPE_ALLORDER;//从订单
        Request.startRequest(taskCallback, param, OrderServiceMap.ORDER_REDENVELOPE_QUERY, RequestFeature.CANCELABLE);
    }

    /**
     * Runs updateView again whenever the base class reports the fragment as shown, in addition to
     * the refresh in onResume.
     */
    @Override
    protected void onShow() {
        super.onShow();
        updateView();
    }

    @Override
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int resource) {
        return super.onCreateViewWithTitleBar(inflater, container, resource);
    }

    private QOnClickListener listener;

    @Override
    public void onClick(View v) {
        // Null views are ignored. The checks go login item, banner, then each entry. Flight, hotel
        // and hourroom open their order lists through scheme senders, and sight opens a web page.
        // Every other entry does nothing.
        if (v == null) return;
        super.onClick(v);
        if (v.equals(loginBarItem)) {
            // Starts login with REQUEST_CODE_FOR_LOGIN so that onActivityResult can refresh the
            // view when it returns.
            new UCFastLoginHelper.UCFastLoginHelperBuilder(getContext(), 4, true).setRequestCode(REQUEST_CODE_FOR_LOGIN)
                    .build().startActivity();
        } else if (v.equals(redEnvelopeContainer_allOrder)) {
            onRedEnvelopeViewClick();
        } else if (v.equals(ilFlightOrders)) {
            SchemeSender.newSender(getActivity()).asSender(FlightSender.class).toFlightOrderList();
        } else if (v.equals(ilHotelOrders)) {
            SchemeSender.newSender(getActivity()).asSender(HotelSender.class).toOrdersHotel();
        } else if (v.equals(ilHourroomOrders)) {
            SchemeSender.newSender(getActivity()).asSender(HotelSender.class).toOrdersHourRoom();
        } else if (v.equals(ilGroupbuyOrders)) {

        } else if (v.equals(ilTaxiOrders)) {

        } else if (v.equals(ilUTOrders)) {

        } else if (v.equals(ilSightOrders)) {
            qOpenWebView("http://touch.app.example/h5/about?action=rules");
        } else if (v.equals(ilLocalLifeOrders)) {

        } else if (v.equals(ilRailwayOrders)) {

        } else if (v.equals(ilVacationOrders)) {

        } else if (v.equals(ilVisaOrders)) {

        } else if (v.equals(ilDangdiOrders)) {

        }
    }

    /**
     * Ignores the tap until a stored response has a non-empty redEnvelopeUrl, so taps before the
     * query finishes or after a failed query do nothing.
     */
    public void onRedEnvelopeViewClick() {
        if (redEnvelopeQueryResult == null || redEnvelopeQueryResult.data == null || TextUtils.isEmpty(redEnvelopeQueryResult.data.redEnvelopeUrl)) {
            return;
        }
        qOpenWebView(redEnvelopeQueryResult.data.redEnvelopeUrl);
    }

    /**
     * Chooses the title bar and banner by login state. When logged in, it shows the progress item
     * and starts a fresh banner request on every call. When logged out, it shows the tip and the
     * login item and hides the banner without sending a request.
     */
    public void updateView() {
        if (UCUtils.getInstance().userValidate()) {
            tvUnloginWarmTips.setVisibility(View.GONE);
            setTitleBar("我的订单", true, new TitleBarItem[]{progressBarItem});
            //请求红包
            doRequestForRedEnvelope();
        } else {
            tvUnloginWarmTips.setVisibility(View.VISIBLE);
            setTitleBar("我的订单", true, new TitleBarItem[]{loginBarItem});
            updateRedEnvelopeView(null);
        }
    }

    private TitleBarItem loginBarItem;
    private TitleBarItem progressBarItem;

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on any result code, including a cancelled login, because updateView checks the
        // login state again itself.
        if (requestCode == REQUEST_CODE_FOR_LOGIN) {
            updateView();
        }

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // The progress item is hidden on every completion, before the key is checked.
        progressBarItem.setVisibility(View.GONE);
        // Only the banner query is handled here. Its result is stored before the status is
        // checked, so a failed response also replaces the previous one.
        if (param != null && param.key == OrderServiceMap.ORDER_REDENVELOPE_QUERY) {
            redEnvelopeQueryResult = (HotelRedEnvelopeQueryResult) param.result;
            if (redEnvelopeQueryResult != null) {
                // Code 0 fills the banner from data. Code 600 clears the cookie and reruns
                // updateView to redraw for the current login state. Any other code hides the
                // banner.
                switch (redEnvelopeQueryResult.bstatus.code) {
                    case 0:
                        if (redEnvelopeQueryResult.data != null) {
                            updateRedEnvelopeView(redEnvelopeQueryResult);
                        } else {
                            updateRedEnvelopeView(null);
                        }
                        break;
                    // 未登录
                    case 600:
                        UCUtils.getInstance().removeCookie();
                        updateView();
                        break;
                    default:
                        updateRedEnvelopeView(null);
                        break;
                }
            } else {
                updateRedEnvelopeView(null);
            }
        }
    }
}
