/*
 * Builds a "my collections" screen of item rows under a title bar. onActivityCreated sets the
 * title, gives all six rows a click listener and then hides four, leaving the flight and hotel
 * rows visible. onClick opens the flight collection directly, but it opens the hotel collection
 * only for a validated user and otherwise starts fast login. The other rows do nothing beyond one
 * debug log. onResume and onShow run the same user check to show or hide the not-logged-in text.
 */
package com.lantalio.atom.pub.uc.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFragment;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.contral.sender.FlightSender;
import com.lantalio.atom.pub.contral.sender.HotelSender;
import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.QLog;

/**
 * 描述：收藏<br>
 */
public class CollectFragment extends CommonFragment {
    @From(R.id.atom_pub_il_attention_flight)
    private ItemLayout attentionflightItemlayout;
    @From(R.id.atom_pub_il_hotel_collect)
    private ItemLayout hotelCollectItemLayout;
    @From(R.id.atom_pub_il_local_life_collect)
    private ItemLayout localLifeCollectItemLayout;
    @From(R.id.atom_pub_il_vacation_collect)
    private ItemLayout vacationCollectItemLayout;
    @From(R.id.atom_pub_il_visa_collect)
    private ItemLayout visaCollectItemLayout;
    @From(R.id.atom_pub_il_gonglue_collect)
    private ItemLayout gonglueItemLayout;
    @From(R.id.atom_pub_notlogin)
    private TextView notloginTv;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base class inflates atom_pub_my_collect together with a title bar rather than
        // inflating it directly.
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.atom_pub_my_collect);
    }
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty TitleBarItem array adds no extra title bar buttons.
        setTitleBar(getString(R.string.atom_pub_my_collections), true, new TitleBarItem[0]);
        // Every row gets a QOnClickListener wrapping this fragment, so all clicks end up in
        // onClick below.
        attentionflightItemlayout.setOnClickListener(new QOnClickListener(this));
        hotelCollectItemLayout.setOnClickListener(new QOnClickListener(this));
        localLifeCollectItemLayout.setOnClickListener(new QOnClickListener(this));
        vacationCollectItemLayout.setOnClickListener(new QOnClickListener(this));
        visaCollectItemLayout.setOnClickListener(new QOnClickListener(this));
        gonglueItemLayout.setOnClickListener(new QOnClickListener(this));

        // These rows keep their listeners but are hidden, so in practice only the flight and hotel
        // rows can be tapped.
        localLifeCollectItemLayout.setVisibility(View.GONE);
        vacationCollectItemLayout.setVisibility(View.GONE);
        visaCollectItemLayout.setVisibility(View.GONE);
        gonglueItemLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(final View v) {
        // The base handler runs first, and the id checks below follow.
        super.onClick(v);
        if (v != null) {
            if (v.getId() == R.id.atom_pub_il_attention_flight) {
                SchemeSender.newSender(getActivity())
                        .asSender(FlightSender.class)
                        .toFlightCollect();
            } else if (v.getId() == R.id.atom_pub_il_hotel_collect) {
                // The hotel collection needs a validated user, while the flight collection above
                // opens without this check.
                if (UCUtils.getInstance().userValidate()) {
                    SchemeSender.newSender(getActivity())
                            .asSender(HotelSender.class)
                            .toHotelCollections();
                } else {
                    // The login screen gets these arguments and is started for a result with
                    // request code 0.
                    LoginArgs arg = new LoginArgs();
                    arg.fastlogin_not_result_to_where = 1;
                    arg.loginT = 0;
                    UCFastLoginActivity.startActivityForResult(getActivity(), arg, 0);
                }
            } else if (v.getId() == R.id.atom_pub_il_local_life_collect) {
                // This branch only logs, and the three branches after it have empty bodies.
                QLog.d("CollectFragment", "start favorite manage activity", new Object[0]);
            } else if (v.getId() == R.id.atom_pub_il_vacation_collect) {
            } else if (v.getId() == R.id.atom_pub_il_visa_collect) {
            } else if (v.getId() == R.id.atom_pub_il_gonglue_collect) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onShow repeats this check, so the hint is refreshed whichever of the two callbacks runs,
        // for example after returning from login.
        if (UCUtils.getInstance().userValidate()) {
            notloginTv.setVisibility(View.GONE);
        } else {
            notloginTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (UCUtils.getInstance().userValidate()) {
            notloginTv.setVisibility(View.GONE);
        } else {
            notloginTv.setVisibility(View.VISIBLE);
        }
    }
}
