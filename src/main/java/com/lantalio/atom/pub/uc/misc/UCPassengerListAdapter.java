/*
 * Lists saved passengers, each row a UCPassengerListItem showing the name and a multi-line detail
 * text. bindView builds that text from the passenger's certificates, birthday and gender, one fact
 * per line, and hides the detail view when none apply. The divider is hidden on the last row,
 * judged against the count taken in the constructor.
 */
package com.lantalio.atom.pub.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.pub.common.view.UCPassengerListItem;
import com.lantalio.atom.pub.uc.model.bean.Cert;
import com.lantalio.atom.pub.uc.model.bean.Passenger;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class UCPassengerListAdapter extends QSimpleAdapter<Passenger> {
    /**
     * Item count recorded at construction for the last-row divider test.
     */
    private int listSize = -1;

    public UCPassengerListAdapter(Context context, List<Passenger> objects) {
        super(context, objects);
        listSize = objects.size();
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return new UCPassengerListItem(context);
    }

    @Override
    protected void bindView(View view, Context context, final Passenger item, int position) {
        UCPassengerListItem itemView = (UCPassengerListItem) view;
        itemView.tvPassenger.setText(item.name);
        if (listSize == 1 || (listSize > 1 && position == (listSize - 1))) {
            itemView.line.setVisibility(View.GONE);
        } else {
            itemView.line.setVisibility(View.VISIBLE);
        }

        // A newline is added only when text already precedes it, so there are no leading or
        // doubled breaks. Certs without numberObj add no line at all.
        StringBuilder sb = new StringBuilder();
        if (!ArrayUtils.isEmpty(item.certs)) {
            for (Cert cert : item.certs) {
                if (sb.length() > 0 && cert.numberObj != null) {
                    sb.append("\n");
                }
                if (cert.numberObj != null) {
                    // This one cert name is shown under a shorter label; all others use their own
                    // name followed by the display number.
                    if (cert.name.equals("大陆居民往来台湾通行证")) {
                        sb.append("台湾通行证:" + cert.numberObj.display);
                    } else {
                        sb.append(cert.name + ":" + cert.numberObj.display);
                    }
                }
            }
        }
        // Example: one numbered cert, a birthday and male gender give three lines: cert, birthday,
        // gender.
        if (!TextUtils.isEmpty(item.birthday)) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("生日:").append(item.birthday);
        }
        // SEX_UNKNOWN or any other gender value adds no line.
        if (Passenger.SEX_TYPE_MALE.equals(item.gender)) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("性别:男");
        } else if (Passenger.SEX_TYPE_FEMALE.equals(item.gender)) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("性别:女");
        }
        if (sb.length() > 0) {
            itemView.tvCert.setVisibility(View.VISIBLE);
            itemView.tvCert.setText(sb.toString());
        } else {
            itemView.tvCert.setVisibility(View.GONE);
        }
    }
}
