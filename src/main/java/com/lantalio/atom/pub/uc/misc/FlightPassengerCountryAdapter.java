/*
 * Shows countries as rows of a list for choosing a passenger's nationality. Each row is a plain
 * text view built in code, not inflated from a layout. setData replaces the contents, and when the
 * new list is null or empty it inserts one placeholder entry with descType 0. bindView uses the
 * same descType 0 test to print only that entry's Chinese name, while every other entry also shows
 * its two-letter code and English name.
 */
package com.lantalio.atom.pub.uc.misc;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lantalio.atom.pub.uc.model.res.CountryResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘机人-选择国籍的列表
 */
public class FlightPassengerCountryAdapter extends QSimpleAdapter<CountryResult.Countries> {

    public FlightPassengerCountryAdapter(final Context context) {
        super(context);
    }

    public FlightPassengerCountryAdapter(final Context context, final List<CountryResult.Countries> objects) {
        super(context, objects);
    }

    /**
     * Clears existing rows first, so nothing from the previous search remains. A null list is
     * swapped for a fresh one so the placeholder can be added to it. An empty list passed in by
     * the caller gets the placeholder appended to that same list object.
     */
    public void setData(List<CountryResult.Countries> data) {
        clear();
        if (data == null) {
            data = new ArrayList<CountryResult.Countries>();
        }

        if (data.size() == 0) {
            CountryResult.Countries country = new CountryResult.Countries();
            country.descType = 0;
            country.nameZh = "无结果";
            data.add(country);
        }

        addAll(data);
    }

    @Override
    protected View newView(final Context context, final ViewGroup parent) {
        TextView txtResult = new TextView(context);
        txtResult.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        txtResult.setTextColor(Color.BLACK);
        txtResult.setGravity(Gravity.LEFT | Gravity.CENTER);
        txtResult.setPadding(BitmapHelper.px(12), BitmapHelper.px(7), BitmapHelper.px(12), BitmapHelper.px(7));

        return txtResult;
    }

    /**
     * Example: an entry with descType 1, nameZh X, country2code GB and nameEN United Kingdom
     * renders as "X (GB.United Kingdom)".
     */
    @Override
    protected void bindView(View view, Context context, CountryResult.Countries item, int position) {
        //区分是无结果提示还是结果
        if (item.descType == 0) {
            ((TextView) view).setText(item.nameZh);
        } else {
            ((TextView) view).setText(item.nameZh + " (" + item.country2code + "." + item.nameEN + ")");
        }
    }

}
