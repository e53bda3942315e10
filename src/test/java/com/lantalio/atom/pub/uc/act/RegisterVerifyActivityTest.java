/*
 * Feeds RegisterVerifyActivity the intent that SchemeContral produces for a life-scheme register
 * link. quickRegister calls the register service directly and returns the code the server recorded
 * for the phone, which becomes the link code. A valid code finishes the screen with RESULT_OK and
 * logs the user in. The code "0" is refused with a dialog, and a later link passed through
 * onNewIntent is still accepted.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.RegisterParam;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;

/**
 * The SMS link "<SCHEME_LIFE>://…/register?code=<code>,<loginT>" logs the user in.
 */
public class RegisterVerifyActivityTest extends ServerTestBase {

    @Test
    public void smsLinkLogsIn() {
        String phone = "13600136000";
        RegisterVerifyActivity verify = open(RegisterVerifyActivity.class, linkIntent(quickRegister(phone)));
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(shadowOf(verify).getResultIntent().hasExtra("jsonData"));
        assertEquals(phone, UCUtils.getInstance().getUsername());
    }

    @Test
    public void wrongLinkIsRefusedAndANewLinkReachesTheOpenScreen() {
        // "0" is not the code recorded for any phone, so the link is refused and nobody logs in.
        RegisterVerifyActivity verify = open(RegisterVerifyActivity.class, linkIntent("0"));
        assertTrue(latestDialogText().contains("链接已失效"));
        assertFalse(verify.isFinishing());
        assertFalse(UCUtils.getInstance().userValidate());

        // a fresh link comes to the screen already open (qBackToActivity → onNewIntent)
        verify.onNewIntent(linkIntent(quickRegister("13400134000")));
        // settle lets the work started by onNewIntent finish before the screen's state is checked.
        settle();
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("13400134000", UCUtils.getInstance().getUsername());
    }

    /** The link as SchemeContral hands it to RegisterVerifyActivity. */
    private Intent linkIntent(String code) {
        // The code is followed by ",1" as the loginT part, and cat=sms marks the link's source.
        Uri uri = Uri.parse(SchemeContral.SCHEME_LIFE + "://uc/register?code=" + code + ",1&cat=sms");
        SchemeContral scheme = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, uri));
        Intent verify = startedIntent(scheme, RegisterVerifyActivity.class);
        // The scheme screen finishes once it has handed the link on.
        assertTrue(scheme.isFinishing());
        return verify;
    }

    /** Quick registration (UCRegisterFragment's service): the SMS carries the password, good once as the link code. */
    private static String quickRegister(String phone) {
        RegisterParam param = new RegisterParam();
        param.phone = phone;
        // Status code 0 is required, or no code would be recorded for the phone.
        assertEquals(0, call(param, UCServiceMap.UC_REGISTER).bstatus.code);
        return server.lastCode(phone);
    }
}
