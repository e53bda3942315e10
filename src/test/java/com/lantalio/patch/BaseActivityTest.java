/*
 * Robolectric tests of behaviour shared by several screens. They cover views bound from the layout
 * into fields, the title bar and its back label, myBundle kept across recreation, and a click
 * listener that drops a quick second tap.
 */
package com.lantalio.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantalio.atom.pub.MisleadingnessActivity;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.uc.act.AboutUsActivity;
import com.lantalio.atom.pub.uc.act.HelpInfoActivity;
import com.lantalio.framework.view.listener.QOnClickListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class BaseActivityTest extends ServerTestBase {

    @Test
    public void setContentViewInjectsTheViewsOfTheLayout() {
        MisleadingnessActivity a = open(MisleadingnessActivity.class, new Intent());
        assertNotNull(a.uc);
        // The fields hold the very view objects found in the layout by id.
        assertSame(a.findViewById(R.id.atom_pub_debug_uc), a.uc);
        assertSame(a.findViewById(R.id.atom_pub_debug_uc_address), a.uc_address);
    }

    @Test
    public void titleBarShowsTheTitleAndItsBackClosesTheScreen() {
        AboutUsActivity a = open(AboutUsActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        // The title text and the back label are searched for across the whole decor view.
        assertNotNull(withText(root, "关于示例网"));
        tap(withText(root, "返回"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void myBundleHoldsTheExtrasAndSurvivesRecreation() {
        ArrayList<com.lantalio.atom.pub.uc.model.bean.HelpInfoItem> items = new ArrayList<>();
        Intent intent = new Intent().putExtra("helpItems", items).putExtra("title", "帮助");
        // setup() takes the activity through create, start and resume with the given intent.
        ActivityController<HelpInfoActivity> c = Robolectric.buildActivity(HelpInfoActivity.class, intent).setup();
        assertEquals("帮助", c.get().myBundle.getString("title"));
        // A key added after start must also survive recreation, so myBundle itself has to go into
        // the saved state, not just the extras read again.
        c.get().myBundle.putString("later", "x");
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        ActivityController<HelpInfoActivity> again =
                Robolectric.buildActivity(HelpInfoActivity.class, new Intent()).setup(saved);
        assertEquals("x", again.get().myBundle.getString("later"));
        assertEquals("帮助", again.get().myBundle.getString("title"));
    }

    @Test
    public void aQuickSecondTapIsDropped() {
        int[] taps = {0};
        View v = new View(org.robolectric.RuntimeEnvironment.getApplication());
        v.setOnClickListener(new QOnClickListener(x -> taps[0]++));
        // A performClick right after tap is not counted, but the next tap is. The test therefore
        // relies on tap letting the listener's interval pass.
        tap(v);
        v.performClick();
        assertEquals(1, taps[0]);
        tap(v);
        assertEquals(2, taps[0]);
        assertFalse(taps[0] > 2);
    }
}
