/*
 * Adapter for country suggestion results that reuses the suggestion row layout with its header and
 * icon hidden. setData replaces the items; when the list is null or empty it adds a 无结果
 * placeholder with no target, and isEnabled makes that row unclickable. bindView uses item.extra
 * to decide which field shows the HTML-formatted describe: the code when extra is "prenum",
 * otherwise the name.
 */
package com.lantalio.atom.pub.uc.misc;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.suggestion.SuggestListItem;
import com.lantalio.tools.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 国家adapter
 */
public class CountryPreNumSuggestAdapter extends QSimpleAdapter<SuggestListItem<CountryPreNum>> {

	public void setData(List<SuggestListItem<CountryPreNum>> data) {
		clear();
		if (data == null)
        {
			data = new ArrayList<SuggestListItem<CountryPreNum>>();
        }
		if (data.size() == 0)
        {
			data.add(new SuggestListItem<CountryPreNum>("无结果", null));
        }
		addAll(data);
	}

	@Override
	public boolean isEnabled(int position) {
		// Any item whose describe equals 无结果 is disabled; when mObjects is null the base class
		// decides.
		return mObjects != null ? !"无结果".equals(mObjects.get(position).describe) : super.isEnabled(position);
	}

	public CountryPreNumSuggestAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.atom_pub_suggestion_list_item, null);
	}

	@Override
    protected void bindView(View view, Context context, SuggestListItem<CountryPreNum> item, int position) {
        TextView tvName = (TextView) view.findViewById(R.id.atom_pub_city_ch);
        TextView tvExtra = (TextView) view.findViewById(R.id.atom_pub_tv_extra);

        view.findViewById(R.id.atom_pub_ivIcon).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.atom_pub_llHeader).setVisibility(View.GONE);
        tvExtra.setVisibility(View.VISIBLE);

        // 高亮匹配
        Html.fromHtml(item.describe).toString();
        // A null target marks the placeholder row, which shows plain text and no code.
        if (item.targetField == null)
        {
            tvName.setText(item.describe);
            tvExtra.setText("");
        }
        else if(!"prenum".equalsIgnoreCase(item.extra))
        {
            tvName.setText(Html.fromHtml(item.describe));
            tvExtra.setText("+"+item.targetField.prenum);
        }else{
            tvName.setText(item.targetField.cname);
            tvExtra.setText(TextUtil.joinSpan(new CharSequence[]{"+"
                    , Html.fromHtml(item.describe)}));
        }
    
    }

}
