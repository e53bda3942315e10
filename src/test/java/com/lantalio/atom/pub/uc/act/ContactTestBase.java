package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.misc.AddressSelAdapter;
import com.lantalio.atom.pub.uc.model.req.UCContactListParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.atom.pub.uc.model.res.DeliveryAddressResult;
import com.lantalio.patch.util.UCUtils;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the contact tests: the server's contact list, the region picker. */
abstract class ContactTestBase extends ServerTestBase {

    /** The logged-in user's contacts as the server now holds them. */
    static ContactListResult contactList() {
        UCContactListParam param = new UCContactListParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.userName = UCUtils.getInstance().getUsername();
        param.isNeedInterPhone = true;
        ContactListResult result = (ContactListResult) call(param, UCServiceMap.UC_CONTACT_LIST);
        // A non-zero status fails here, so callers can read the contacts without checking the
        // reply themselves.
        assertEquals(0, result.bstatus.code);
        return result;
    }

    /**
     * Returns the first contact whose name matches exactly. No match fails the test rather than
     * returning null.
     */
    static ContactListResult.Contact byName(ContactListResult list, String name) {
        for (ContactListResult.Contact c : list.data.contacts) {
            if (name.equals(c.name)) {
                return c;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /** The intent the activity started for a result (taken off both of Robolectric's lists). */
    static Intent startedForResult(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        // Robolectric records a start-for-result on two lists and each call pops only its own.
        // Popping both keeps a later nextStarted from seeing this intent again.
        assertTrue(intent.filterEquals(shadowOf(a).getNextStartedActivity()));
        return intent;
    }

    /**
     * Taps the region row of the form and picks the names on the province, city and district screens;
     * each screen's result is handed to the one that started it, down to the form.
     */
    void pickRegion(Activity form, String... names) {
        tap(form.findViewById(R.id.atom_pub_selcity_lay));
        List<Activity> steps = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        intents.add(startedForResult(form));
        Class<?>[] screens = {SelProvinceActivity.class, SelCityActivity.class, SelQuActivity.class};
        int picked = 0;
        // Index i walks the province, city and district screens. The loop ends when a screen
        // finishes on its own or the district is picked, so i never passes 2.
        for (int i = 0; ; i++) {
            @SuppressWarnings("unchecked")
            Activity step = open((Class<Activity>) screens[i], intents.get(i));
            steps.add(step);
            ListView list = step.findViewById(android.R.id.list);
            // A screen with no further level finishes without filling its list, so waiting for
            // either outcome covers both.
            waitFor(() -> step.isFinishing() || list.getAdapter() != null);
            if (step.isFinishing()) {
                break; // no further level: the step hands back what it was given
            }
            assertTrue("nothing left to pick on " + step, i < names.length);
            AddressSelAdapter adapter = (AddressSelAdapter) list.getAdapter();
            int position = -1;
            // If a name appears twice, the last matching row is the one tapped.
            for (int j = 0; j < adapter.getCount(); j++) {
                if (names[i].equals(((DeliveryAddressResult.AddressContent) adapter.getItem(j)).name)) {
                    position = j;
                }
            }
            assertTrue("no " + names[i], position >= 0);
            // The position doubles as the item id.
            list.performItemClick(adapter.getView(position, null, list), position, position);
            picked++;
            if (step.isFinishing()) {
                break; // the district was picked
            }
            intents.add(startedForResult(step));
        }
        // Every given name must have been picked. Extra names beyond the last level fail here.
        assertEquals(names.length, picked);
        // Results go back deepest first, so each screen has its child's answer before its own
        // result is handed to its parent. settle() lets that parent finish before its result is
        // read.
        for (int i = steps.size() - 1; i >= 0; i--) {
            ShadowActivity done = shadowOf(steps.get(i));
            Activity parent = i == 0 ? form : steps.get(i - 1);
            shadowOf(parent).receiveResult(intents.get(i), done.getResultCode(), done.getResultIntent());
            settle();
        }
    }
}
