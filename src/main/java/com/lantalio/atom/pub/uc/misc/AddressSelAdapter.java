/*
 * List adapter that shows one arrow-style row per delivery address, displaying only the address
 * name.
 */
package com.lantalio.atom.pub.uc.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.model.res.DeliveryAddressResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class AddressSelAdapter extends QSimpleAdapter<DeliveryAddressResult.AddressContent>
{

    public AddressSelAdapter(Context context, List<DeliveryAddressResult.AddressContent> objects)
    {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent)
    {
        View view = inflate(R.layout.atom_pub_text_arrow_item, parent);
        // The text view id is registered on the row in newView, so bindView can fetch the view
        // with getViewFromTag using the same id.
        setIdToTag(view, R.id.atom_pub_text1);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, DeliveryAddressResult.AddressContent item, int position)
    {
        TextView text1 = (TextView) getViewFromTag(view, R.id.atom_pub_text1);
        // Only the name field is bound; any other fields of AddressContent are not shown.
        text1.setText(item.name);
    }

}
