/*
 * Lists four agreement and statement entries. Each tap opens a web page, and the four pages share
 * one address that differs only in the action query value: rules, power, property or duty.
 */
package com.lantalio.atom.pub.uc.act;

import android.os.Bundle;
import android.view.View;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonActivity;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.view.TitleBarItem;

public class AgreementActivity extends CommonActivity {

    // @formatter:off
    @From(R.id.atom_pub_ilRules)                private ItemLayout ilRules;
    @From(R.id.atom_pub_ilPower)                private ItemLayout ilPower;
    @From(R.id.atom_pub_ilProperty)             private ItemLayout ilProperty;
    @From(R.id.atom_pub_ilDuty)                 private ItemLayout ilDuty;
    // @formatter:on

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_agreement);
        setTitleBar("协议及声明", true, new TitleBarItem[0]);

        // The four items share one QOnClickListener setup, so onClick tells them apart only by
        // view id.
        ilRules.setOnClickListener(new QOnClickListener(this));
        ilPower.setOnClickListener(new QOnClickListener(this));
        ilProperty.setOnClickListener(new QOnClickListener(this));
        ilDuty.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.atom_pub_ilRules:
            // Only the action parameter changes between cases, so a new entry needs its own layout
            // item, listener and case here.
            qOpenWebView("http://touch.travel.example/h5/about?action=rules");
            break;
        case R.id.atom_pub_ilPower:
            qOpenWebView("http://touch.travel.example/h5/about?action=power");
            break;
        case R.id.atom_pub_ilProperty:
            qOpenWebView("http://touch.travel.example/h5/about?action=property");
            break;
        case R.id.atom_pub_ilDuty:
            qOpenWebView("http://touch.travel.example/h5/about?action=duty");
            break;
        default:
            break;
        }
    }
}
