/*
 * Checks the contact edit form, opened by openEdit() with a contact read from the server's list
 * and the select-country flag set, the way the contact list starts it. Tests log in, edit fields,
 * pick a region through the base class's pickRegion(), and tap finish; the result intent and a
 * fresh read of the server's list must then agree. Other tests cover an expired session at save
 * time, how the finish button follows the street field, and the province picker's failure view.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCAddContactParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.patch.task.NetworkParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The edit-contact form, started with the bundle the contact list gives it: a contact of the server's list. */
public class UCModifyContactActivityTest extends ContactTestBase {

    private UCModifyContactActivity openEdit(ContactListResult.Contact contact) {
        // The form is filled from the Contact extra, and isNeedSelectCountry is true in every
        // test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCModifyContactActivity.class);
        intent.putExtra("Contact", contact);
        intent.putExtra("isNeedSelectCountry", true);
        return open(UCModifyContactActivity.class, intent);
    }

    @Test
    public void editContact() {
        login("zhangsan");
        // The contact is read from the server, so the prefilled values checked next come from the
        // stored record.
        ContactListResult.Contact zhang = byName(contactList(), "张三");
        UCModifyContactActivity form = openEdit(zhang);
        assertEquals("13800138000", text(form, R.id.atom_pub_et_contact_phone));
        assertEquals("北京/北京市/朝阳区", text(form, R.id.atom_pub_city_tv));

        ((EditText) form.findViewById(R.id.atom_pub_et_contact_phone)).setText("13911112222");
        pickRegion(form, "广东", "东莞市");
        assertEquals("广东/东莞市", text(form, R.id.atom_pub_city_tv));
        ((EditText) form.findViewById(R.id.atom_pub_et_contact_street)).setText("南城路2号");
        tap(form.findViewById(R.id.atom_pub_btn_finish));

        // Saving finishes the form with RESULT_OK and passes back the whole list as a fastjson
        // string under ContactListResult.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        ContactListResult back = JSON.parseObject(shadowOf(form).getResultIntent().getStringExtra("ContactListResult"),
                ContactListResult.class);
        assertEquals("13911112222", byName(back, "张三").tel);
        // Reading the list again finds the same id with the new phone, so the save changed the
        // contact in place rather than adding one.
        ContactListResult.Contact held = byName(contactList(), "张三");
        assertEquals(zhang.id, held.id);
        assertEquals("13911112222", held.tel);
        UCAddContactParam.Address address = held.addresses.get(0);
        assertEquals("441900", address.city);
        // Only a province and a city were picked, so the stored address has no district.
        assertNull(address.district);
        assertEquals("南城路2号", address.detail);
        assertEquals("100020", address.zipcode);
        // a city without districts reopens without a district part
        assertEquals("广东/东莞市", text(openEdit(held), R.id.atom_pub_city_tv));
    }

    @Test
    public void expiredLoginOpensFastLogin() {
        login("zhangsan");
        UCModifyContactActivity form = openEdit(byName(contactList(), "张三"));
        server.expireSessions();
        tap(form.findViewById(R.id.atom_pub_btn_finish));
        // With the session expired, saving starts the fast login for a result, and the form stays
        // open.
        assertEquals(UCFastLoginActivity.class.getName(), startedForResult(form).getComponent().getClassName());
        assertFalse(form.isFinishing());
    }

    @Test
    public void finishFollowsTheStreetOnceARegionIsPicked() {
        login("zhangsan");
        UCModifyContactActivity form = openEdit(byName(contactList(), "陈六"));
        View finish = form.findViewById(R.id.atom_pub_btn_finish);
        // Finish starts enabled for this contact; picking a new region disables it until the
        // street field gets text again.
        assertTrue(finish.isEnabled());
        pickRegion(form, "广东", "东莞市");
        assertFalse(finish.isEnabled());
        type(form, R.id.atom_pub_et_contact_street, "南城路2号");
        assertTrue(finish.isEnabled());
    }

    @Test
    public void aProvinceAnswerWithoutResultShowsTheNetworkFailure() {
        login("zhangsan");
        UCModifyContactActivity form = openEdit(byName(contactList(), "陈六"));
        tap(form.findViewById(R.id.atom_pub_selcity_lay));
        // The tap starts the province picker for a result, and the test opens the picker from that
        // same intent.
        SelProvinceActivity province = open(SelProvinceActivity.class, startedForResult(form));
        NetworkParam unreadable = new NetworkParam(); // an answer that gave no result object
        unreadable.key = UCServiceMap.DELIVERY_ADDRESS;
        // Only the key is set, so the screen gets an answer for the delivery-address service whose
        // result is null.
        province.onMsgSearchComplete(unreadable);
        assertEquals(View.VISIBLE, province.findViewById(R.id.atom_pub_ll_network_failed).getVisibility());
    }
}
