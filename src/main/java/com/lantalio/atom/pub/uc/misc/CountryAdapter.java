/*
 * Adapter for country search results, shown as black TextViews built in code rather than inflated.
 * setData replaces the contents. When the given list is null or empty, it inserts a single
 * placeholder entry with descType 0 and the text 无结果. bindView shows only nameZh for descType 0,
 * and a combined name with code and English name for anything else.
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
 *
 * 国家adapter
 */
public class CountryAdapter extends QSimpleAdapter<CountryResult.Countries>
{
    public CountryAdapter(Context context)
    {
        super(context);
    }

    public CountryAdapter(Context context, List<CountryResult.Countries> data)
    {
        super(context, data);
    }

    public void setData(List<CountryResult.Countries> data)
    {
        // Clearing first makes setData replace the contents rather than append to them.
        clear();
        if (data == null)
        {
            // A null list becomes a new empty one so the placeholder can be added; an empty list
            // from the caller gets the placeholder added to it directly.
            data = new ArrayList<CountryResult.Countries>();
        }
        if (data.size() == 0)
        {
            CountryResult.Countries um = new CountryResult.Countries();
            um.descType = 0;
            um.nameZh = "无结果";
            data.add(um);
        }
        addAll(data);
    }

    @Override
    protected View newView(Context context, ViewGroup parent)
    {
        TextView txtResult = new TextView(context);
        txtResult.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        txtResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        txtResult.setTextColor(Color.BLACK);
        txtResult.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
        txtResult.setPadding(BitmapHelper.px(12), BitmapHelper.px(7), BitmapHelper.px(12), BitmapHelper.px(7));
        return txtResult;
    }

    @Override
    protected void bindView(View view, Context context, CountryResult.Countries item, int position)
    {
        // descType 0 prints nameZh alone. Otherwise nameZh 中国, country2code CN and nameEN China
        // give "中国 (CN.China)".
        if (item.descType == 0)
        {
            ((TextView) view).setText(item.nameZh);
        }
        else
        {
            ((TextView) view).setText(item.nameZh + " (" + item.country2code + "." + item.nameEN + ")");
        }
    }

}
