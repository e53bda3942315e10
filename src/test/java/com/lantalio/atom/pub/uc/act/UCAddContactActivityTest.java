/*
 * Drives the add-contact form the way other modules reach it. openForm builds an address-scheme
 * URI that carries UCAddContactArgs as encoded JSON, opens SchemeContral with it, checks that the
 * dispatcher starts UCAddContactActivity for a result, and opens that intent. resultToCaller feeds
 * the form's result back into the dispatcher and returns what the dispatcher then sets for its own
 * caller, so every returned value is checked after both hops. The dispatcher and its started
 * intent are kept in fields, so resultToCaller must follow the openForm that produced them. In
 * these tests type 0 answers with a "ContactListResult" extra and type 1 with a single "Contact"
 * extra.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.uc.model.req.UCAddContactParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The add-contact / delivery-address form, opened through the address scheme as other modules open it. */
public class UCAddContactActivityTest extends ContactTestBase {

    /**
     * Set by each openForm call and read by resultToCaller, so results are always routed through
     * the most recently opened dispatcher.
     */
    private SchemeContral dispatcher;
    private Intent started;

    private UCAddContactActivity openForm(int type) {
        UCAddContactActivity.UCAddContactArgs args = new UCAddContactActivity.UCAddContactArgs();
        args.type = type;
        // The args are serialised to JSON and then Uri.encode'd, so the braces and quotes reach
        // the dispatcher as one param query value.
        Uri uri = Uri.parse(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/address?param="
                + Uri.encode(JSON.toJSONString(args)));
        dispatcher = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, uri));
        started = startedForResult(dispatcher);
        // Fails here, before any typing, if the dispatcher starts anything other than the form.
        assertEquals(UCAddContactActivity.class.getName(), started.getComponent().getClassName());
        return open(UCAddContactActivity.class, started);
    }

    /** Hands the form's result to the dispatcher, which passes it on to its own caller. */
    private Intent resultToCaller(Activity form) {
        // The form must have finished itself on save; its result code and intent are only final
        // after that.
        assertTrue(form.isFinishing());
        ShadowActivity done = shadowOf(form);
        // Delivers the form's result to the dispatcher as the answer to the intent it started,
        // which is what makes the dispatcher set a result of its own.
        shadowOf(dispatcher).receiveResult(started, done.getResultCode(), done.getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(dispatcher).getResultCode());
        return shadowOf(dispatcher).getResultIntent();
    }

    @Test
    public void addContactAndDeliveryAddress() {
        login("zhangsan");

        // Type 0 is a contact without an address; the form answers with the whole refreshed list.
        UCAddContactActivity form = openForm(0);
        type(form, R.id.atom_pub_et_contact_name, "王五");
        type(form, R.id.atom_pub_et_contact_phone, "13700137000");
        tap(form.findViewById(R.id.atom_pub_btn_finish));
        ContactListResult list = JSON.parseObject(resultToCaller(form).getStringExtra("ContactListResult"),
                ContactListResult.class);
        assertEquals("13700137000", byName(list, "王五").tel);
        // Checked twice, once in the JSON handed back and once in a freshly fetched list, so the
        // contact is known to be stored and not only echoed.
        assertEquals("13700137000", byName(contactList(), "王五").tel);

        // Type 1 adds region, street and zipcode inputs, and the answer is the single saved
        // contact.
        form = openForm(1);
        type(form, R.id.atom_pub_et_contact_name, "赵七");
        type(form, R.id.atom_pub_et_contact_phone, "13600136000");
        pickRegion(form, "上海", "上海市", "浦东新区");
        type(form, R.id.atom_pub_et_contact_street, "世纪大道100号");
        type(form, R.id.atom_pub_et_contact_zipcode, "200120");
        tap(form.findViewById(R.id.atom_pub_btn_finish));
        ContactListResult.Contact back = JSON.parseObject(resultToCaller(form).getStringExtra("Contact"),
                ContactListResult.Contact.class);
        assertEquals("赵七", back.name);
        // The returned address carries the district display name, while the stored address holds
        // the district code next to detail and zipcode.
        assertEquals("浦东新区", back.addresses.get(0).districtName);
        UCAddContactParam.Address held = byName(contactList(), "赵七").addresses.get(0);
        assertEquals("310115", held.district);
        assertEquals("世纪大道100号", held.detail);
        assertEquals("200120", held.zipcode);
    }

    @Test
    public void badInputIsStoppedBeforeSendingAndALoggedOutSaveAsksToLogIn() {
        // There is no login call in this test, which is what the final save depends on.
        UCAddContactActivity form = openForm(0);
        TextView finish = form.findViewById(R.id.atom_pub_btn_finish);
        type(form, R.id.atom_pub_et_contact_phone, "13700137000");
        // Finish stays disabled until a name is present and the phone has 11 digits; "1370013700"
        // has only 10.
        assertFalse("no name", finish.isEnabled());
        type(form, R.id.atom_pub_et_contact_name, "王五");
        type(form, R.id.atom_pub_et_contact_phone, "1370013700");
        assertFalse("phone too short", finish.isEnabled());

        type(form, R.id.atom_pub_et_contact_phone, "13700137000");
        type(form, R.id.atom_pub_et_contact_name, "王");
        // Input that enables the button can still be refused on tap: a one-character name is too
        // short and a name with a digit breaks the allowed-character rule, each reported as a
        // toast.
        tap(finish);
        assertEquals("联系人姓名过短，请输入正确姓名", latestToast());
        type(form, R.id.atom_pub_et_contact_name, "王5");
        tap(finish);
        assertEquals("联系人姓名中不能含有除汉字，字母，\"空格\"和\"/\"以外的其它字符，请您确认再输入一次", latestToast());
        // Neither refused tap starts another screen or closes the form.
        assertNull("nothing sent", nextStarted(form));
        assertFalse(form.isFinishing());

        // logged out: the server answers 12014 and the form opens fast login (loginT 4)
        type(form, R.id.atom_pub_et_contact_name, "王五");
        // Valid input now reaches the server, and its logged-out answer starts the fast-login
        // screen instead of finishing the form.
        tap(finish);
        Intent login = nextStarted(form);
        assertNotNull(login);
        Uri uri = login.getData();
        assertEquals(SchemeContral.SCHEME_USER_CENTER, uri.getHost());
        assertEquals("fastlogin", uri.getLastPathSegment());
        assertEquals(4, JSON.parseObject(uri.getQueryParameter("param"), LoginArgs.class).loginT);
        assertFalse(form.isFinishing());
    }

    @Test
    public void regionPickStopsAtACityWithoutDistricts() {
        // Type 1, so the region picker is part of the form.
        UCAddContactActivity form = openForm(1);
        TextView city = form.findViewById(R.id.atom_pub_city_tv);
        pickRegion(form, "北京", "北京市", "朝阳区");
        assertEquals("北京/北京市/朝阳区", city.getText().toString());
        // A second pick replaces the first; a city with no district level shows only two parts.
        pickRegion(form, "广东", "东莞市");
        assertEquals("广东/东莞市", city.getText().toString());

        // logged out, the delivery address goes straight back to the caller with the chosen region
        type(form, R.id.atom_pub_et_contact_name, "赵七");
        type(form, R.id.atom_pub_et_contact_phone, "13600136000");
        type(form, R.id.atom_pub_et_contact_street, "东城大道1号");
        tap(form.findViewById(R.id.atom_pub_btn_finish));
        ContactListResult.Contact back = JSON.parseObject(resultToCaller(form).getStringExtra("Contact"),
                ContactListResult.Contact.class);
        UCAddContactParam.Address address = back.addresses.get(0);
        // The city code is returned with no district, matching the two-level pick above.
        assertEquals("441900", address.city);
        assertEquals("东莞市", address.cityName);
        assertNull(address.district);
        assertEquals("东城大道1号", address.detail);
    }
}
