/*
 * Tests the contact chooser, opened through the user-centre contact scheme with JSON args in its
 * param query. The dispatcher starts the chooser for result, and chosen feeds the chooser's result
 * back through the dispatcher, so each check sees what the dispatcher's own caller would get.
 * PhoneBook is registered under the Contacts authority and answers resolver calls from an
 * in-memory SQLite database. This lets the import test insert a contact with two phone rows and
 * hand its URI back as a pick result.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.misc.ContactSelectListAdapter;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The contact chooser, opened through the contact scheme with the list to choose from. */
public class ContactSelectActivityTest extends ContactTestBase {

    /** The phone's address book: the contacts and their phone rows, as the Contacts provider keeps them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, which is gone when the provider
         * is.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number integer)");
            // data1 and data2 are the column names behind the Phone NUMBER and TYPE keys, so rows
            // from addPhone land here.
            db.execSQL("create table data (_id integer primary key, contact_id integer, data1 text, data2 integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment picks the table: contacts/... reads contacts, and data/phones
            // reads data.
            String table = uri.getPathSegments().get(0);
            if ("contacts".equals(table) && uri.getPathSegments().size() > 1) {
                // A contacts/<id> URI replaces any caller selection with a match on that row's
                // _id.
                selection = "_id = ?";
                args = new String[] {uri.getLastPathSegment()};
            }
            return db.query(table, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, as contacts/<id>, which is the
            // form the pick result later carries.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Update and delete change nothing and report zero rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept so chosen can pass the chooser's result back through it.
     */
    private SchemeContral dispatcher;
    /**
     * The intent the dispatcher started for the chooser, used again as the request when the result
     * is passed back.
     */
    private Intent started;

    private ContactSelectActivity openSelect(ContactSelectActivity.ContactSelectArgs args) {
        // With null args no param is added; otherwise the args go in as URI-encoded JSON.
        Uri uri = Uri.parse(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/contact"
                + (args == null ? "" : "?param=" + Uri.encode(JSON.toJSONString(args))));
        dispatcher = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, uri));
        started = startedForResult(dispatcher);
        return open(ContactSelectActivity.class, started);
    }

    /** The contact the chooser handed back, through the dispatcher to its caller. */
    private ContactListResult.Contact chosen(Activity select) {
        assertTrue(select.isFinishing());
        ShadowActivity done = shadowOf(select);
        // Delivers the chooser's code and data to the dispatcher, which then sets its own result.
        shadowOf(dispatcher).receiveResult(started, done.getResultCode(), done.getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(dispatcher).getResultCode());
        // The dispatcher returns the contact as JSON in the "Contact" extra.
        return JSON.parseObject(shadowOf(dispatcher).getResultIntent().getStringExtra("Contact"),
                ContactListResult.Contact.class);
    }

    private static int indexOf(ContactSelectListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((ContactListResult.Contact) adapter.getItem(i)).name)) {
                return i;
            }
        }
        // A missing name fails the test instead of returning a bad index.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void chooseFromTheListHandedIn() {
        // Without args there is no list to show, so the chooser finishes at once.
        assertTrue("no list: closes at once", openSelect(null).isFinishing());

        login("zhangsan");
        ContactSelectActivity.ContactSelectArgs args = new ContactSelectActivity.ContactSelectArgs();
        args.contactListResult = contactList();
        // The contact passed in is the one marked as chosen.
        args.contact = byName(args.contactListResult, "陈六");
        ContactSelectActivity select = openSelect(args);
        ListView list = select.findViewById(android.R.id.list);
        ContactSelectListAdapter adapter = (ContactSelectListAdapter) list.getAdapter();
        View chen = adapter.getView(indexOf(adapter, "陈六"), null, list);
        assertEquals(View.VISIBLE, chen.findViewById(R.id.atom_pub_rb).getVisibility());
        // The row keeps 陈六's +852 prefix.
        assertEquals("+852", ((TextView) chen.findViewById(R.id.atom_pub_tv_prenum)).getText().toString());

        int zhang = indexOf(adapter, "张三");
        // Contacts that are not chosen have their radio mark hidden.
        assertEquals(View.INVISIBLE, adapter.getView(zhang, null, list).findViewById(R.id.atom_pub_rb).getVisibility());
        // A tap on a row chooses it and closes the screen.
        list.performItemClick(adapter.getView(zhang, null, list), zhang, zhang);
        ContactListResult.Contact back = chosen(select);
        assertEquals("张三", back.name);
        assertEquals("13800138000", back.tel);
    }

    private static void addPhone(ContentResolver resolver, Uri contact, String number, int type) {
        ContentValues row = new ContentValues();
        // ContentUris.parseId reads the trailing id of the contacts/<id> URI.
        row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContentUris.parseId(contact));
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    @Test
    public void importFromThePhonesAddressBook() {
        // Registers PhoneBook under the Contacts authority, so the resolver's calls reach it.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Contacts.DISPLAY_NAME, "王小明");
        person.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        Uri contact = resolver.insert(ContactsContract.Contacts.CONTENT_URI, person);
        addPhone(resolver, contact, "010-12345678", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        // Two phone rows; the expected result, 13912345678, is this mobile number without "+86",
        // the space or the dashes.
        addPhone(resolver, contact, "+86 139-1234-5678", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        ContactSelectActivity.ContactSelectArgs args = new ContactSelectActivity.ContactSelectArgs();
        args.contactListResult = new ContactListResult();
        args.contactListResult.data = new ContactListResult.ContactData();
        args.contactListResult.data.contacts = new ArrayList<>();
        ContactSelectActivity select = openSelect(args);
        // An empty contact list shows the list's empty view.
        assertEquals(View.VISIBLE, select.findViewById(android.R.id.empty).getVisibility());

        tap(select.findViewById(R.id.atom_pub_ll_import_from_address_book));
        Intent pick = startedForResult(select);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Returns the inserted contact's URI, as the system picker would.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        ContactListResult.Contact back = chosen(select);
        assertEquals("王小明", back.name);
        assertEquals("13912345678", back.tel);
    }
}
