/*
 * Builds a vertical passenger row by inflating its own layout into itself, then exposes the name,
 * certificate and divider views as public fields for whoever fills the row.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;

/**
 * A passenger row: the name, the certificate lines below it and a divider.
 */
public class UCPassengerListItem extends LinearLayout {

    public TextView tvPassenger;
    public TextView tvCert;
    public View line;

    public UCPassengerListItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below search this row.
        inflate(context, R.layout.atom_pub_uc_passenger_item_view, this);
        tvPassenger = (TextView) findViewById(R.id.atom_pub_tv_passenger);
        tvCert = (TextView) findViewById(R.id.atom_pub_tv_cert);
        line = findViewById(R.id.atom_pub_line);
    }
}
