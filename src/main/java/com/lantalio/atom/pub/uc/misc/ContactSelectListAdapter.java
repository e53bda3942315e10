/*
 * Adapter for a contact picker list. Each row shows the contact name, a '+' country prefix when
 * one exists, a phone number, and a check mark for checked contacts. newView looks up the views
 * once and stores them in a ViewHolder set as the row tag, which bindView reads back. The last
 * row's underline has no left indent, while every other row's underline is indented.
 */
package com.lantalio.atom.pub.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class ContactSelectListAdapter extends QSimpleAdapter<ContactListResult.Contact>
{
    /**
     * Taken once from the list passed to the constructor; bindView compares row positions against
     * it to find the last row.
     */
    private int listSize = -1;
    public ContactSelectListAdapter(Context context, List<ContactListResult.Contact> objects)
    {
        super(context, objects);
        listSize = objects.size();
    }

    @Override
    protected View newView(Context context, ViewGroup parent)
    {
        View view = inflate(R.layout.atom_pub_contact_select_list_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.llContact = (LinearLayout) view.findViewById(R.id.atom_pub_ll_contact);
        viewHolder.tvContactName = (TextView) view.findViewById(R.id.atom_pub_tv_contact_name);
        viewHolder.tvPreNum = (TextView) view.findViewById(R.id.atom_pub_tv_prenum);
        viewHolder.tvPhoneNum = (TextView) view.findViewById(R.id.atom_pub_tv_phone_num);
        viewHolder.rb = (ImageView) view.findViewById(R.id.atom_pub_rb);
        viewHolder.line = view.findViewById(R.id.atom_pub_lv_underline);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, ContactListResult.Contact item, int position)
    {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        
        viewHolder.tvContactName.setText(item.name);
        // 联系人国际区号
        String preNum;
        // A null or empty prenum shows nothing; otherwise a value such as "86" is shown as "+86".
        if (TextUtils.isEmpty(item.prenum))
        {
            preNum = "";
        }
        else
        {
            preNum = "+" + item.prenum;
        }
        viewHolder.tvPreNum.setText(preNum);

        // 联系人的手机号
        String tel;
        // When telObj is present, its display text is shown in place of the raw tel value.
        if (item.telObj == null)
        {
            tel = item.tel;
        }
        else
        {
            tel = item.telObj.display;
        }
        viewHolder.tvPhoneNum.setText(tel);
        try
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.line.getLayoutParams();
            // With listSize 3, position 2 is the last row and its underline gets no left margin,
            // while positions 0 and 1 get a 45dp left margin; every row gets a 15dp top margin.
            if(listSize == 1 || (listSize > 1 && position == (listSize-1)))
            {
                params.setMargins(0, QUnit.dpToPxI(15), 0, 0);
            }
            else
            {
                params.setMargins(QUnit.dpToPxI(45), QUnit.dpToPxI(15), 0, 0);
            }
            viewHolder.line.setLayoutParams(params);
        }
        catch (Exception e)
        {
            // Any failure while adjusting the underline, such as layout params of another type, is
            // only logged, and binding continues with the check mark.
            QLog.e("ContactSelectListAdapter",e.getMessage());
        }
        // INVISIBLE rather than GONE keeps the check mark's space, so unchecked rows keep the same
        // layout as checked ones.
        if (item.isChecked)
        {
            viewHolder.rb.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.rb.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Holds view references that newView finds once per row; bindView reuses them from the row
     * tag.
     */
    public static class ViewHolder
    {
        LinearLayout llContact;

        TextView tvContactName;

        TextView tvPreNum;

        TextView tvPhoneNum;

        ImageView rb;

        View line;
    }
}
