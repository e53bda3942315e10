/*
 * Runs the fast-login screen from its callers (a scheme link, the favourites screen and
 * UCFastLoginHelper), fills in its form, and checks what follows. That is either the result and
 * jsonData handed back with the session stored in UCUtils, or the next link the screen opens.
 * Login finishes some time after the tap, so tests wait for isFinishing before reading results.
 */
package com.lantalio.atom.pub.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lantalio.atom.pub.MisleadingnessActivity;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.act.CollectActivity;
import com.lantalio.atom.pub.uc.utils.UCFastLoginHelper;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class UCFastLoginActivityTest extends ServerTestBase {

    @Test
    public void loginReturnsTheCallersJsonDataThroughTheScheme() {
        // paramJsonStr is a JSON string nested inside the param JSON, so its quotes are escaped
        // twice: once for Java and once inside the outer JSON.
        String url = SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/fastlogin?param="
                + Uri.encode("{\"loginT\":4,\"paramJsonStr\":\"{\\\"from\\\":\\\"order\\\"}\"}");
        SchemeContral caller = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Robolectric does not start the intent by itself, so the test opens the login screen with
        // the intent the contral sent.
        UCFastLoginActivity login = open(UCFastLoginActivity.class, started.intent);

        loginOnForm(login, "zhangsan", "abc123");

        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent answer = shadowOf(login).getResultIntent();
        // The login screen must return the caller's paramJsonStr unchanged as jsonData, and must
        // store the username and a non-empty qcookie.
        assertEquals("{\"from\":\"order\"}", answer.getStringExtra("jsonData"));
        assertEquals("zhangsan", UCUtils.getInstance().getUsername());
        assertFalse(UCUtils.getInstance().getQcookie().isEmpty());

        // Handing the answer to the contral checks the second hop: the contral copies the result
        // code and jsonData into its own result.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, answer);
        assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
        assertEquals("{\"from\":\"order\"}", shadowOf(caller).getResultIntent().getStringExtra("jsonData"));
    }

    @Test
    public void loginFromTheHotelFavouritesRowOpensTheHotelFavourites() {
        CollectActivity favourites = open(CollectActivity.class, new Intent());
        // With no session, tapping the hotel favourites row must open fast login for a result.
        tap(favourites.findViewById(R.id.atom_pub_il_hotel_collect));
        UCFastLoginActivity login = open(UCFastLoginActivity.class, shadowOf(favourites).getNextStartedActivityForResult().intent);

        loginOnForm(login, "zhangsan", "abc123");

        waitFor(login::isFinishing);
        // After this login the screen does not return RESULT_OK. It finishes with RESULT_CANCELED
        // and instead opens an ACTION_VIEW link whose last path segment is "hotelCollections".
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        Intent next = nextStarted(login);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("hotelCollections", next.getData().getLastPathSegment());
    }

    @Test
    public void aPhonePassedToTheHelperIsFilledInAndLogsIn() {
        MisleadingnessActivity host = open(MisleadingnessActivity.class, new Intent());
        new UCFastLoginHelper.UCFastLoginHelperBuilder(host, 0, true).setRequestCode(9).build().startActivity("13800138000");
        SchemeContral scheme = open(SchemeContral.class, shadowOf(host).getNextStartedActivityForResult().intent);
        UCFastLoginActivity login = open(UCFastLoginActivity.class, shadowOf(scheme).getNextStartedActivityForResult().intent);

        EditText username = login.findViewById(R.id.atom_pub_et_username);
        EditText password = login.findViewById(R.id.atom_pub_et_password);
        // The phone given to the helper is filled into the username field and focus moves to the
        // password, so only the password needs typing.
        assertEquals("13800138000", username.getText().toString());
        assertTrue(password.hasFocus());

        password.setText("abc123");
        tap(login.findViewById(R.id.atom_pub_uc_login_btn));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("zhangsan", UCUtils.getInstance().getUsername());
    }

    @Test
    public void aHelperNotForResultSendsItsMarkerToTheLoginScreen() {
        MisleadingnessActivity host = open(MisleadingnessActivity.class, new Intent());
        new UCFastLoginHelper.UCFastLoginHelperBuilder(host, 0, false).setNotForResultForWhere(1).build().startActivity();
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // A request code of -1 means Android delivers no result to the host. The marker 1 set by
        // setNotForResultForWhere makes the login screen open the same hotelCollections link as
        // the favourites row does.
        assertEquals(-1, started.requestCode);
        SchemeContral scheme = open(SchemeContral.class, started.intent);
        UCFastLoginActivity login = open(UCFastLoginActivity.class, shadowOf(scheme).getNextStartedActivityForResult().intent);

        loginOnForm(login, "zhangsan", "abc123");
        assertEquals("hotelCollections", nextStarted(login).getData().getLastPathSegment());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyShortOrWrongInputDoesNotLogIn() {
        UCFastLoginActivity login = open(UCFastLoginActivity.class, new Intent());
        EditText username = login.findViewById(R.id.atom_pub_et_username);
        EditText password = login.findViewById(R.id.atom_pub_et_password);
        username.setText("zhangsan");
        // A password of only spaces counts as empty, so the login button stays disabled.
        password.setText("   ");
        assertFalse(login.findViewById(R.id.atom_pub_uc_login_btn).isEnabled());

        // A three-character password is refused on the form with a toast, without waiting for
        // anything, and the screen stays open.
        loginOnForm(login, "zhangsan", "abc");
        assertEquals(login.getString(R.string.atom_pub_username_pwd_error), latestToast());
        assertFalse(login.isFinishing());

        // A wrong password is only answered later, so the test waits for the dialog and then
        // checks that no session was stored.
        loginOnForm(login, "zhangsan", "wrong1");
        waitFor(() -> latestDialogText().contains("用户名或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(UCUtils.getInstance().userValidate());
    }
}
