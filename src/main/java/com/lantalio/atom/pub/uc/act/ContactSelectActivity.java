/*
 * Lets the user pick a contact and returns it to the caller as JSON under "Contact" with
 * RESULT_OK. The contact can come from a list passed in through ContactSelectArgs, or from the
 * system address book via ContactHelper, in which case its number is cleaned before returning.
 * contactListResult and contact are read from myBundle in onCreate and written back to it in
 * onSaveInstanceState, under the same keys the static starter uses. The activity closes at once
 * when no list data is present.
 */
package com.lantalio.atom.pub.uc.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.contral.SenderUtils;
import com.lantalio.atom.pub.uc.misc.ContactSelectListAdapter;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.atom.pub.uc.utils.ContactHelper;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;

public class ContactSelectActivity extends CommonFlipActivity {

    /**
     * Request code for the address book pick. onActivityResult acts only on this code.
     */
    public static final int REQUEST_CODE_FOR_ADDRESS_BOOK = 0x01;

    @From(android.R.id.list)
    private ListView listView;

    @From(android.R.id.empty)
    private TextView emptyView;

    @From(R.id.atom_pub_top_line_listview)
    private View topLine;

    private ContactListResult contactListResult;
    private ContactListResult.Contact contact;

    private ContactSelectListAdapter adapter;

    @From(R.id.atom_pub_ll_import_from_address_book)
    private LinearLayout llImportFromAddressBook;

    @From(R.id.atom_pub_btnImportFromBook)
    private TextView btnImportFromBook;

    @From(R.id.atom_pub_tv_unsupport_tip)
    private View tvUnsupportInterTip;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_contact_select);
        setTitleBar("选择联系人", true);

        // Keys match ContactSelectArgs.TAG_ContactListResult and TAG_Contact, which the static
        // starter writes.
        contactListResult = (ContactListResult) myBundle.getSerializable("ContactListResult");
        contact = (ContactListResult.Contact) myBundle.getSerializable("Contact");

        // Without a result or its data there is nothing to show or return, so the screen closes
        // before any view is set up.
        if (contactListResult == null || contactListResult.data == null) {
            finish();
            return;
        }
        if (contactListResult.data.isFilterInterPhone) {
            tvUnsupportInterTip.setVisibility(View.VISIBLE);
        } else {
            tvUnsupportInterTip.setVisibility(View.GONE);
        }

        // With an empty list no adapter is set, so the empty view registered below is what shows.
        if (ArrayUtils.isEmpty(contactListResult.data.contacts)) {
            topLine.setVisibility(View.GONE);
        } else {
            // Marks the one passed contact as checked. Both name and tel must be non-empty and
            // equal to an entry's; the first such entry is marked and the loop stops. Other
            // entries' isChecked flags are left as they came in.
            if (contact != null) {
                for (final ContactListResult.Contact c : contactListResult.data.contacts) {
                    if (!TextUtils.isEmpty(contact.name) && contact.name.equals(c.name)
                        && !TextUtils.isEmpty(contact.tel) && contact.tel.equals(c.tel)) {
                        c.isChecked = true;
                        break;
                    }
                }
            }
            adapter = new ContactSelectListAdapter(this, contactListResult.data.contacts);
            listView.setAdapter(adapter);
        }
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {        
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the adapter. Storing it in the field
                // also lets onSaveInstanceState keep the choice.
                contact = contactListResult.data.contacts.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("Contact", SenderUtils.toJsonString(contact));
                qBackForResult(RESULT_OK, bundle);
            }
        });
        llImportFromAddressBook.setOnClickListener(new QOnClickListener(this));
        btnImportFromBook.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the current list and selection back under the keys onCreate reads, before the
        // base class saves state.
        myBundle.putSerializable("Contact", contact);
        myBundle.putSerializable("ContactListResult", contactListResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Either the import row or the import button starts the address book pick.
        if (v != null && v.equals(llImportFromAddressBook) || v.equals(btnImportFromBook)) {
            try {
                Intent intent = ContactHelper.getIntent();
                startActivityForResult(intent, REQUEST_CODE_FOR_ADDRESS_BOOK);
            } catch (Exception e) {
                e.printStackTrace();
                QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_pub_notice), "没找到可用的通讯录软件",
                        getString(R.string.atom_pub_sure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, so the screen stays open.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_FOR_ADDRESS_BOOK) {
                // 处理选择的联系人逻辑
                Cursor cursor = null;
                try {
                    // 去电话簿获取数据
                    Uri uri = data.getData();
                    // Queries the picked contact's URI right away through loadInBackground. This
                    // CursorLoader is the android.content one, hence the NewApi suppression.
                    final CursorLoader cursorLoader = new CursorLoader(this, uri, null, null, null, null);
                    cursor = cursorLoader.loadInBackground();

                    // Puts the cursor on the picked row before ContactHelper reads it.
                    cursor.moveToFirst();

                    final String[] result = ContactHelper.getContactInfo(this, cursor);
                    // result[0] is used as the number and result[1] as the name. Anything other
                    // than two entries returns nothing and leaves the screen open.
                    if (!ArrayUtils.isEmpty(result) && result.length == 2) {
                        ContactListResult.Contact contact = new ContactListResult.Contact();
                        if (!TextUtils.isEmpty(result[0])) {
                            // Cleans the number in order: dashes go, then a leading +86, then
                            // spaces. For example, "+86138-0000-0000" becomes "1380000000" after
                            // the dashes and prefix are removed. If checkPhoneNumber rejects the
                            // cleaned number, tel is set to "" but the name is still returned.
                            result[0] = result[0].replaceAll("-", "");
                            if (result[0].startsWith("+86")) {
                                result[0] = result[0].substring("+86".length());
                            }
                            result[0] = result[0].replaceAll(" ", "");
                            if (!BusinessUtils.checkPhoneNumber(result[0])) {
                                result[0] = "";
                            }
                        }
                        contact.name = result[1];
                        contact.tel = result[0];

                        Bundle bundle = new Bundle();
                        bundle.putString("Contact", SenderUtils.toJsonString(contact));
                        qBackForResult(RESULT_OK, bundle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("读取联系人失败，请重新选择");
                } finally {
                    // The cursor is closed whether reading succeeded or not.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Only non-null fields of args are put into the extras. With null args or no list, onCreate
     * finds no ContactListResult and closes the screen.
     */
    public static void startActivityForResult(Activity act, ContactSelectArgs args, int requestCode) {
        Bundle bundle = new Bundle();
        if (args != null) {
            if (args.contactListResult != null) {
                bundle.putSerializable(ContactSelectArgs.TAG_ContactListResult, args.contactListResult);
            }
            if (args.contact != null) {
                bundle.putSerializable(ContactSelectArgs.TAG_Contact, args.contact);
            }
        }
        Intent intent = new Intent(act, ContactSelectActivity.class);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries the starter's inputs. Its TAG constants are the bundle keys onCreate and
     * onSaveInstanceState use.
     */
    public static class ContactSelectArgs implements Serializable {
        public final static String TAG_ContactListResult = "ContactListResult";
        public final static String TAG_Contact = "Contact";
        public ContactListResult contactListResult;
        public ContactListResult.Contact contact;
    }

}
