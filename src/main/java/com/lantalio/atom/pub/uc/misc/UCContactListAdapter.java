/*
 * Lists saved contacts, each row showing name, phone prefix, display phone number and, when
 * present, the first address. The type passed at construction picks one of two row layouts. Type 1
 * adds a selection mark, which bindView shows only on the row matching the preselected contact,
 * and isEnabled disables type 1 rows without addresses. The divider line is hidden on the last
 * row, judged against the item count taken in the constructor.
 */
package com.lantalio.atom.pub.uc.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.model.req.UCAddContactParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class UCContactListAdapter extends QSimpleAdapter<ContactListResult.Contact> {
    /**
     * Item count recorded in the constructor; bindView compares positions against it to hide the
     * last row's divider.
     */
    private int listSize = -1;
    /**
     * Contact whose row should carry the selection mark; null when no row is marked.
     */
    private final ContactListResult.Contact contact;
    private final int type;// 0: 无选中标记的布局，1: 带选中标记的布局

    /**
     * Plain variant: no preselected contact, and the layout without a selection mark.
     */
    public UCContactListAdapter(Context context, List<ContactListResult.Contact> objects) {
        this(context, objects, null, 0);
    }

    /**
     * objects must be non-null, because its size is read here.
     */
    public UCContactListAdapter(Context context, List<ContactListResult.Contact> objects, ContactListResult.Contact c, int type) {
        super(context, objects);
        this.contact = c;
        this.type = type;
        listSize = objects.size();
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        // Only types 0 and 1 build a row; the type 1 layout also registers the selection mark id.
        View view = null;
        if (type == 0) {
            view = inflate(R.layout.atom_pub_uc_contactlist_item1, parent);
            setIdToTag(view, R.id.atom_pub_tv_contact_name);
            setIdToTag(view, R.id.atom_pub_tv_prenum);
            setIdToTag(view, R.id.atom_pub_tv_phone_num);
            setIdToTag(view, R.id.atom_pub_tv_address);
            setIdToTag(view, R.id.atom_pub_line);
        } else if (type == 1) {
            view = inflate(R.layout.atom_pub_uc_contactlist_item, parent);
            setIdToTag(view, R.id.atom_pub_tv_contact_name);
            setIdToTag(view, R.id.atom_pub_tv_prenum);
            setIdToTag(view, R.id.atom_pub_tv_phone_num);
            setIdToTag(view, R.id.atom_pub_tv_address);
            setIdToTag(view, R.id.atom_pub_rb);
            setIdToTag(view, R.id.atom_pub_line);
        }
        return view;
    }

    @Override
    protected void bindView(View view, Context context, final ContactListResult.Contact item, int position) {
        // A missing telObj yields empty text rather than leaving a recycled row's old number in
        // place.
        String telStr = "";
        if (item.telObj != null) {
            telStr = item.telObj.display;
        }
        TextView tvPrenum = (TextView) getViewFromTag(view, R.id.atom_pub_tv_phone_num);
        tvPrenum.setText(telStr);
        // The same variable is reused for the prefix field. A non-empty prenum gets a leading
        // plus, e.g. prenum 44 shows as +44.
        tvPrenum = (TextView) getViewFromTag(view, R.id.atom_pub_tv_prenum);
        String preNum = "";
        if (!TextUtils.isEmpty(item.prenum)) {
            preNum = "+" + item.prenum;
        }
        tvPrenum.setText(preNum);
        TextView tvContactName = (TextView) getViewFromTag(view, R.id.atom_pub_tv_contact_name);
        tvContactName.setText(item.name);
        TextView tvAddress = (TextView) getViewFromTag(view, R.id.atom_pub_tv_address);
        // On every type 1 row the mark is hidden first and made visible again only in the matching
        // branch below, so recycled rows never keep an old mark.
        if (type == 1) {
            ImageView rb0 = (ImageView) getViewFromTag(view, R.id.atom_pub_rb);
            rb0.setVisibility(View.INVISIBLE);
        }
        View line = getViewFromTag(view, R.id.atom_pub_line);
        // Example: with 3 items, position 2 is last and loses its divider while positions 0 and 1
        // keep theirs; a one-item list hides it at position 0.
        if (listSize == 1 || (listSize > 1 && position == (listSize - 1))) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // Only the first address is used, and only when its detail text is non-empty; otherwise
        // the address view is hidden.
        if (!ArrayUtils.isEmpty(item.addresses)) {
            UCAddContactParam.Address addr = item.addresses.get(0);
            if (!TextUtils.isEmpty(addr.detail)) {
                tvAddress.setVisibility(View.VISIBLE);
                // Province, city, district and detail are joined with no separator, and the
                // zipcode follows four spaces. For example, province A, city B, empty district,
                // detail C and zipcode 100000 give "ABC    100000".
                StringBuilder sb = new StringBuilder();
                if (addr.provinceName != null && !"".equals(addr.provinceName)) {
                    sb.append(addr.provinceName);
                }

                if (addr.cityName != null && !"".equals(addr.cityName)) {
                    sb.append(addr.cityName);
                }

                if (addr.districtName != null && !"".equals(addr.districtName)) {
                    sb.append(addr.districtName);
                }

                if (addr.detail != null && !"".equals(addr.detail)) {
                    sb.append(addr.detail);
                }
                if (!TextUtils.isEmpty(addr.zipcode)) {
                    sb.append("    ").append(addr.zipcode);
                }
                tvAddress.setText(sb.toString());
                tvAddress.setVisibility(View.VISIBLE);
                // The mark shows when name and tel equal the preselected contact's and both first
                // addresses have the same detail and the same zipcode, with two empty zipcodes
                // counting as equal. An item without an address never reaches this check.
                if (this.contact != null) {
                    ImageView rb = (ImageView) getViewFromTag(view, R.id.atom_pub_rb);
                    rb.setVisibility(View.INVISIBLE);
                    if (contact.name.equals(item.name) && contact.tel.equals(item.tel) && !ArrayUtils.isEmpty(contact.addresses)) {
                        UCAddContactParam.Address contactAddress = contact.addresses.get(0);
                        if (contactAddress != null) {
                            if (!TextUtils.isEmpty(addr.detail) && addr.detail.equals(contactAddress.detail)) {
                                if (!TextUtils.isEmpty(addr.zipcode)) {
                                    if (addr.zipcode.equals(contactAddress.zipcode)) {
                                        rb.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (TextUtils.isEmpty(contactAddress.zipcode)) {
                                        rb.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                tvAddress.setVisibility(View.GONE);
            }
        } else {
            tvAddress.setVisibility(View.GONE);
        }
    }

    /**
     * In type 1, a row whose contact is null or has no addresses cannot be selected; type 0 leaves
     * the decision to the base adapter.
     */
    @Override
    public boolean isEnabled(int position) {
        boolean enable = true;
        if (type == 1) {
            ContactListResult.Contact c = getItem(position);
            if (c == null || ArrayUtils.isEmpty(c.addresses)) {
                enable = false;
            }
        } else {
            enable = super.isEnabled(position);
        }
        return enable;
    }

}
