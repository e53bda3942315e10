/*
 * Sectioned adapter with pinned headers for country calling-code entries. setData builds a leading
 * 热门 section of entries flagged ishot, then one section per upper-cased first pinyin character in
 * TreeMap key order. Hot entries therefore appear twice in the flat list. Every position lookup
 * walks the sections in order, adding up their sizes, to map flat list positions to sections and
 * entries. Rows show an icon for the entry whose cname equals the last selection passed to
 * setData.
 */
package com.lantalio.atom.pub.uc.misc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.global.Globals;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class CountryPreNumAdapter extends AmazingAdapter<CountryPreNum>
{
    private final LayoutInflater inflater = LayoutInflater.from(Globals.getContext());

    /**
     * Each Pair holds a section title and its entries; setData swaps in a new list instead of
     * editing this one.
     */
    private List<Pair<String/* section */, List<CountryPreNum>/* datas */>> data = new ArrayList<Pair<String, List<CountryPreNum>>>();

    private CountryPreNum lastSelect;

    public void setData(final List<CountryPreNum> allPreNums,CountryPreNum lastSelect)
    {
        this.lastSelect=lastSelect;
        List<Pair<String, List<CountryPreNum>>> tempData = new ArrayList<Pair<String, List<CountryPreNum>>>();
        // 热门城市
        List<CountryPreNum> hotCities = new ArrayList<CountryPreNum>();
        SortedMap<String, List<CountryPreNum>> map = new TreeMap<String, List<CountryPreNum>>();
        // A null list skips the loop, leaving only the empty 热门 section.
        for (int i = 0; allPreNums != null && i < allPreNums.size(); i++)
        {
            CountryPreNum city = allPreNums.get(i);
            if (city.ishot)
            {
                hotCities.add(city);
            }
            // check for firstCharacter
            String firstLetter = "其它";
            // check for valid character
            try
            {
                // A null or empty pinyin throws here, and the entry falls into 其它. For example,
                // pinyin "zhongguo" goes under "Z". TreeMap sorts keys by char value, so 其它 comes
                // after the ASCII letters.
                firstLetter = String.valueOf(city.pinyin.toUpperCase(Locale.US).charAt(0));
            }
            catch (Exception e)
            {
            }
            List<CountryPreNum> list = map.get(firstLetter);
            if (list == null)
            {
                list = new ArrayList<CountryPreNum>();
                map.put(firstLetter, list);
            }
            list.add(city);
        }
        // The hot section is always first, even when empty, so index 0 of getSections is always 热门
        // after setData.
        tempData.add(0, new Pair<String, List<CountryPreNum>>("热门", hotCities));

        // sort
        Set<Map.Entry<String, List<CountryPreNum>>> set = map.entrySet();
        for(Map.Entry<String, List<CountryPreNum>> entry : set)
        {
            tempData.add(new Pair<String, List<CountryPreNum>>(String.valueOf(entry.getKey()), entry.getValue()));
        }
        data = tempData;
        try
        {
            // Any exception from the refresh is ignored; the new data is already in place.
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public int getCount()
    {
        int res = 0;
        // The total row count is the sum of the section sizes: with 热门 holding 2 and A holding 3,
        // the count is 5.
        for (int i = 0; i < data.size(); i++)
        {
            res += data.get(i).second.size();
        }
        return res;
    }

    @Override
    public CountryPreNum getItem(int position)
    {
        // With section sizes 2 and 3, position 3 fails the first section (c becomes 2) and returns
        // index 1 of the second; positions past the end return null.
        int c = 0;
        for(int i = 0; i < data.size(); i++)
        {
            if(position >= c && position < c + data.get(i).second.size())
            {
                return data.get(i).second.get(position - c);
            }
            c+=data.get(i).second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader)
    {
        if (displaySectionHeader)
        {
            view.findViewById(R.id.atom_pub_llHeader).setVisibility(View.VISIBLE);
            TextView lSectionTitle = (TextView) view.findViewById(R.id.atom_pub_header);
            // The internal key 热门 is shown with a longer label; other keys show as they are.
            String s = getSections()[getSectionForPosition(position)];
            if ("热门".equals(s))
            {
                lSectionTitle.setText("热门国家或地区");
            }
            else
            {
                lSectionTitle.setText(s);
            }
        }
        else
        {
            view.findViewById(R.id.atom_pub_llHeader).setVisibility(View.GONE);
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent)
    {
        
        // A recycled row is reused as is; a new row is inflated only when none is given.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.atom_pub_suggestion_list_item, null);
        TextView tvName=(TextView) convertView.findViewById(R.id.atom_pub_city_ch);
        TextView tvExtra=(TextView) convertView.findViewById(R.id.atom_pub_tv_extra);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.atom_pub_ivIcon);
        CountryPreNum city = getItem(position);
        if(city==null||TextUtils.isEmpty(city.cname)){
            tvName.setText("");
        }else{
            // The selection is matched by cname rather than by object identity, so an equal entry
            // from a new list is still marked.
            ivIcon.setVisibility((lastSelect!=null && city.cname.equals(lastSelect.cname))?View.VISIBLE:View.INVISIBLE);
            tvName.setText(city.cname);
            tvExtra.setText("+"+city.prenum);
            tvExtra.setVisibility(TextUtils.isEmpty(city.prenum)?View.GONE:View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha)
    {
        TextView lSectionHeader = (TextView) header.findViewById(R.id.atom_pub_header);
        String s = getSections()[getSectionForPosition(position)];
        if (lSectionHeader != null)
        {
            if ("热门".equals(s))
            {
                lSectionHeader.setText("热门国家或地区");
            }
            else
            {
                lSectionHeader.setText(s);
            }
            // alpha fills the top byte: alpha 255 gives background 0xFFF2F8FB and text 0xFF333333,
            // and alpha 0 makes both fully transparent.
            lSectionHeader.setBackgroundColor(alpha << 24 | (0xf2f8fb));
            lSectionHeader.setTextColor(alpha << 24 | (0x333333));
        }
    }

    @Override
    public int getPositionForSection(int section)
    {
        // The section is clamped to the valid range. With an empty data list the clamp gives -1,
        // no index matches, and 0 is returned.
        if (section < 0)
            section = 0;
        if (section >= data.size())
            section = data.size() - 1;
        int c = 0;
        for (int i = 0; i < data.size(); i++)
        {
            if (section == i)
            {
                return c;
            }
            c += data.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        int c = 0;
        for (int i = 0; i < data.size(); i++)
        {
            if (position >= c && position < c + data.get(i).second.size())
            {
                return i;
            }
            c += data.get(i).second.size();
        }
        // Returns -1 when no section contains the position.
        return -1;
    }

    @Override
    public String[] getSections()
    {
        // Titles come in section order, the same indexing used by getPositionForSection and
        // getSectionForPosition.
        String[] res = new String[data.size()];
        for (int i = 0; i < data.size(); i++)
        {
            res[i] = data.get(i).first;
        }
        return res;
    }
    
    public List<Pair<String, List<CountryPreNum>>> getData()
    {
        // Returns the live section list itself, not a copy.
        return data;
    }

}
