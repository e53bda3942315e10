/*
 * Binds question-and-answer help entries to rows inflated from a layout with two text views.
 * newView registers both child ids so that bindView can fetch the views from a recycled row and
 * fill in the entry's Q and A strings.
 */
package com.lantalio.atom.pub.uc.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.model.bean.HelpInfoItem;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;

/**
 * 帮助信息列表Adapter
 */
public class HelpInfoListAdapter extends QSimpleAdapter<HelpInfoItem> {
    public HelpInfoListAdapter(Context context, ArrayList<HelpInfoItem> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        // Each id registered here is one that bindView later reads back with getViewFromTag.
        View v = inflate(R.layout.atom_pub_help_list_view, parent);
        setIdToTag(v, R.id.atom_pub_txQ);
        setIdToTag(v, R.id.atom_pub_txA);
        return v;
    }

    @Override
    protected void bindView(View view, Context context, final HelpInfoItem item, int position) {
        TextView txQ = (TextView) getViewFromTag(view, R.id.atom_pub_txQ);
        TextView txA = (TextView) getViewFromTag(view, R.id.atom_pub_txA);
        txQ.setText(item.Q);
        txA.setText(item.A);
    }
}
