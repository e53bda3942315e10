/*
 * Tests the about screen: its version text, rows that open the introduction and agreement screens,
 * the hotline dialog that leads to a dial intent, and the update check scheme. The agreement
 * screen's four rows are checked in one loop, each sending a view intent whose action query names
 * its page.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;

import org.junit.Test;

public class AboutUsActivityTest extends ServerTestBase {

    /** Opens the screen an intent names (by its name, so that the brand in it is not written here). */
    @SuppressWarnings("unchecked")
    private Activity openStarted(Intent intent) throws Exception {
        // Class.forName loads the screen class named in the intent; the cast is unchecked because
        // the name is only known at run time.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    @Test
    public void aboutShowsTheVersionAndItsRowsOpenTheirPages() throws Exception {
        AboutUsActivity a = open(AboutUsActivity.class, new Intent());
        assertEquals("版本号1.0", ((TextView) a.findViewById(R.id.atom_pub_tvVersion)).getText().toString());

        tap(a.findViewById(R.id.atom_pub_ilIntroduce));
        Intent intro = nextStarted(a);
        assertTrue(intro.getComponent().getClassName().endsWith("IntroductionActivity"));
        // The started screen must stay open once created.
        assertFalse(openStarted(intro).isFinishing());

        tap(a.findViewById(R.id.atom_pub_ilAgreement));
        Intent toAgreement = nextStarted(a);
        assertEquals(AgreementActivity.class.getName(), toAgreement.getComponent().getClassName());
        AgreementActivity agreement = open(AgreementActivity.class, toAgreement);
        // Parallel arrays: tapping rows[i] must send action actions[i].
        int[] rows = {R.id.atom_pub_ilRules, R.id.atom_pub_ilPower, R.id.atom_pub_ilProperty, R.id.atom_pub_ilDuty};
        String[] actions = {"rules", "power", "property", "duty"};
        for (int i = 0; i < rows.length; i++) {
            tap(agreement.findViewById(rows[i]));
            Intent page = nextStarted(agreement);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(actions[i], page.getData().getQueryParameter("action"));
        }
    }

    @Test
    public void hotlineRowOffersTheCall() {
        AboutUsActivity a = open(AboutUsActivity.class, new Intent());
        tap(a.findViewById(R.id.atom_pub_ilTel));
        assertTrue(latestDialogText().contains("是否要拨打 10100000"));
        // The positive button leads to ACTION_DIAL, which only opens the dialler with the number.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10100000", call.getDataString());
    }

    @Test
    public void checkForUpdateSendsItsScheme() {
        AboutUsActivity a = open(AboutUsActivity.class, new Intent());
        tap(a.findViewById(R.id.atom_pub_ilUpdate));
        Uri update = nextStarted(a).getData();
        assertTrue(update.getHost().startsWith("attemper."));
        assertEquals("login", update.getLastPathSegment());
        // Both block and toast must be "true" in the update scheme.
        assertEquals("true", update.getQueryParameter("block"));
        assertEquals("true", update.getQueryParameter("toast"));
    }
}
