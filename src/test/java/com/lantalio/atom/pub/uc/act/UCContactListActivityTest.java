/*
 * Covers the contact list as reached from the user centre, from the add and edit forms, and
 * through the city scheme, against the test server and its seed contacts. names reads the rows
 * from the ListView adapter on each call, so it reflects the list after every reload, and the
 * tests compare it before and after an action. Results of started screens are handed back by hand
 * with callOnActivityResult, followed by settle before names is read again. The last test also
 * points the client at an unreachable address to bring up the network-failure panel and then uses
 * its retry.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCContactListParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class UCContactListActivityTest extends ServerTestBase {

    @Test
    public void userCentreListsContactsAndLongPressDeletes() {
        login("zhangsan");
        UCMainActivity main = open(UCMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), UCMainActivity.class));
        tap(main.findViewById(R.id.atom_pub_item_contact));
        UCContactListActivity list = open(UCContactListActivity.class, startedIntent(main, UCContactListActivity.class));
        // Once the contacts load, the list panel is the one shown, not the failure panel.
        assertTrue(list.findViewById(R.id.atom_pub_ll_list).isShown());
        List<String> names = names(list);
        assertTrue(names.contains("张三") && names.contains("陈六"));

        ListView lv = list.findViewById(android.R.id.list);
        // The long-click listener is invoked directly with the row's index taken from names, so
        // the confirmation dialog names that contact.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, names.indexOf("陈六"), 0);
        assertTrue(latestDialogText().contains("确定要删除联系人陈六"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After confirming, that row is gone and exactly one row fewer remains.
        assertFalse(names(list).contains("陈六"));
        assertEquals(names.size() - 1, names(list).size());
        // The server's own list is fetched too, so the delete is known to have reached the server
        // and not only the screen.
        UCContactListParam param = new UCContactListParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.isNeedInterPhone = true;
        assertEquals(names.size() - 1, ((ContactListResult) call(param, UCServiceMap.UC_CONTACT_LIST)).data.contacts.size());
    }

    @Test
    public void addAndEditRefreshTheList() {
        login("zhangsan");
        UCContactListActivity list = open(UCContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCContactListActivity.class));
        int before = names(list).size();

        tap(list.findViewById(R.id.atom_pub_btn_add_contact));
        // The add button starts the form for a result; the request code is kept so the answer can
        // be routed back.
        ShadowActivity.IntentForResult addStart = shadowOf(list).getNextStartedActivityForResult();
        UCAddContactActivity add = open(UCAddContactActivity.class, addStart.intent);
        type(add, R.id.atom_pub_et_contact_name, "王五");
        type(add, R.id.atom_pub_et_contact_phone, "13700137000");
        tap(add.findViewById(R.id.atom_pub_btn_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Delivers the form's answer to the list as the framework would.
        shadowOf(list).callOnActivityResult(addStart.requestCode, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        assertEquals(before + 1, names(list).size());
        // The new contact is appended after the existing rows, so it sits at index before.
        assertEquals("王五", names(list).get(before));

        ((ListView) list.findViewById(android.R.id.list)).performItemClick(null, before, 0);
        ShadowActivity.IntentForResult editStart = shadowOf(list).getNextStartedActivityForResult();
        UCModifyContactActivity edit = open(UCModifyContactActivity.class, editStart.intent);
        type(edit, R.id.atom_pub_et_contact_name, "王小五");
        tap(edit.findViewById(R.id.atom_pub_btn_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(list).callOnActivityResult(editStart.requestCode, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        settle();
        assertEquals("王小五", names(list).get(before));
        // The edit renames the row in place: same index, same row count.
        assertEquals(before + 1, names(list).size());
    }

    @Test
    public void citySchemeReturnsTheTappedContact() {
        login("zhangsan");
        Uri uri = Uri.parse(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/city?param="
                + Uri.encode("{\"type\":1}"));
        SchemeContral scheme = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, uri));
        ShadowActivity.IntentForResult listStart = shadowOf(scheme).getNextStartedActivityForResult();
        UCContactListActivity list = open(UCContactListActivity.class, listStart.intent);
        ListView lv = list.findViewById(android.R.id.list);
        int withAddress = names(list).indexOf("张三");
        // In this mode the adapter enables some rows and disables others; here the row with an
        // address is enabled and the other checked row is not.
        assertTrue(lv.getAdapter().isEnabled(withAddress));
        assertFalse(lv.getAdapter().isEnabled(names(list).indexOf("陈六")));

        lv.performItemClick(null, withAddress, 0);
        // A tap on an enabled row finishes the list with that contact, and the scheme passes it on
        // as JSON under "Contact".
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(scheme).callOnActivityResult(listStart.requestCode, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(scheme.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scheme).getResultCode());
        ContactListResult.Contact picked = JSON.parseObject(shadowOf(scheme).getResultIntent().getStringExtra("Contact"),
                ContactListResult.Contact.class);
        assertEquals("张三", picked.name);
        assertEquals("建国路88号", picked.addresses.get(0).detail);
    }

    @Test
    public void expiredLoginAsksToLogInAndNetworkFailureOffersRetry() {
        login("zhangsan");
        // Sessions are expired on the server only, so the local login still looks valid and the
        // list's first request is refused.
        server.expireSessions();
        UCContactListActivity list = open(UCContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCContactListActivity.class));
        // That refusal shows the login-lost toast, clears the local login and starts fast login
        // for a result.
        assertEquals(list.getString(R.string.atom_pub_login_lose_efficacy), latestToast());
        assertFalse(UCUtils.getInstance().userValidate());
        ShadowActivity.IntentForResult loginStart = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(UCFastLoginActivity.class.getName(), loginStart.intent.getComponent().getClassName());
        // Cancelling that login closes the list.
        shadowOf(list).callOnActivityResult(loginStart.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(list.isFinishing());

        list = open(UCContactListActivity.class, new Intent(RuntimeEnvironment.getApplication(), UCContactListActivity.class));
        loginStart = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(UCFastLoginActivity.class.getName(), loginStart.intent.getComponent().getClassName());
        // Logging in again before delivering RESULT_OK gives the list's reload a valid session.
        login("zhangsan");
        shadowOf(list).callOnActivityResult(loginStart.requestCode, Activity.RESULT_OK, new Intent());
        settle();
        assertTrue(names(list).contains("张三"));

        String url = System.getProperty("server.url");
        // Port 1 on localhost is used as an address that refuses the request; the property is
        // restored in finally, so the retry below and later tests reach the real server.
        System.setProperty("server.url", "http://localhost:1");
        try {
            list = open(UCContactListActivity.class, new Intent(RuntimeEnvironment.getApplication(), UCContactListActivity.class));
            waitFor(list.findViewById(R.id.atom_pub_ll_network_failed)::isShown);
        } finally {
            System.setProperty("server.url", url);
        }
        // Retry reloads from the restored address and swaps the failure panel for the list.
        tap(list.findViewById(R.id.atom_pub_btn_retry));
        assertTrue(list.findViewById(R.id.atom_pub_ll_list).isShown());
        assertEquals(View.GONE, list.findViewById(R.id.atom_pub_ll_network_failed).getVisibility());
        assertTrue(names(list).contains("张三"));
    }

    /** The names in the rows the list shows. */
    private static List<String> names(UCContactListActivity list) {
        ListView lv = list.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // The adapter is checked on each pass, so a list with no adapter yet yields an empty
        // result instead of failing.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            names.add(((ContactListResult.Contact) lv.getAdapter().getItem(i)).name);
        }
        return names;
    }
}
