/*
 * Drives the user-centre screen against the test server. Each test opens UCMainActivity through
 * open(), then taps views and checks either their text and visibility or the intent the tap
 * started. Login state comes from the shared base class, either by logging in before opening or
 * through the inline form, and server.expireSessions() makes a held session invalid. opens() is
 * the common check for rows: it takes the next started intent and matches it to a screen class or
 * to a URL. The last test runs its own local HTTP server so that the image loader has something to
 * fetch.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.utils.ImageLoader;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

public class UCMainActivityTest extends ServerTestBase {

    /**
     * Every test gets its screen from here; waiting until the atom_pub_msg_count1 view has text
     * keeps the checks from running before the screen has filled it.
     */
    private UCMainActivity open() {
        UCMainActivity a = open(UCMainActivity.class, new Intent());
        waitFor(() -> text(a, R.id.atom_pub_msg_count1).length() > 0);
        return a;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(UCMainActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The user, the assets and the banner of zhangsan's page. */
    private static void showsUserAssetsAndBanner(UCMainActivity a) {
        // Waiting on the banner and on the balance value together means the remaining assertions
        // run only once both are on screen.
        waitFor(() -> shown(a, R.id.atom_pub_redEnvelopeContainer) && text(a, R.id.atom_pub_balance).equals("128.50"));
        assertTrue(shown(a, R.id.atom_pub_uc_usercenter));
        assertFalse(shown(a, R.id.atom_pub_uc_login));
        assertEquals("张三", text(a, R.id.atom_pub_uc_nickname));
        // The phone is shown masked, with the country code and two spaces in front of it.
        assertEquals("+86  138****8000", text(a, R.id.atom_pub_uc_telphone));
        assertEquals("2个", text(a, R.id.atom_pub_myHotelRedenvelope));
        assertEquals("3张", text(a, R.id.atom_pub_myVouchers));
        assertEquals("1张", text(a, R.id.atom_pub_myBank));
        assertEquals("您有2个酒店红包待使用", text(a, R.id.atom_pub_redEnvelopeTextView));
        // the white note reads on the banner's own colour while its image is missing
        assertTrue(Color.luminance(((ColorDrawable) a.findViewById(R.id.atom_pub_redEnvelopeContainer).getBackground()).getColor()) < 0.18f);
    }

    @Test
    public void logInOnTheInlineForm() {
        UCMainActivity a = open();
        // Opened without a login, only the login form is visible, and its button stays disabled
        // while the fields are still empty.
        assertTrue(shown(a, R.id.atom_pub_uc_login));
        assertFalse(shown(a, R.id.atom_pub_uc_usercenter));
        assertFalse(a.findViewById(R.id.atom_pub_uc_login_btn).isEnabled());

        loginOnForm(a, "zhangsan", "abc123");
        showsUserAssetsAndBanner(a);
        assertTrue(UCUtils.getInstance().userValidate());
        // After a successful login the password field is emptied.
        assertEquals("", text(a, R.id.atom_pub_et_password));
    }

    @Test
    public void failedLogins() {
        UCMainActivity a = open();
        // A too-short password is turned back with a toast and starts no screen.
        loginOnForm(a, "zhangsan", "abc");
        assertEquals(a.getString(R.string.atom_pub_username_pwd_error), latestToast());
        assertNull(nextStarted(a));

        // A well-formed but wrong password gets the server's error in a dialog and leaves no valid
        // session.
        loginOnForm(a, "zhangsan", "wrong1");
        assertTrue(latestDialogText().contains("用户名或密码错误"));
        assertFalse(UCUtils.getInstance().userValidate());

        // These two accounts log in but are sent on, one to verification and the other to adding a
        // phone; each intent carries the login answer as the serializable UserResult extra.
        loginOnForm(a, "lisi", "abc123");
        Intent verify = nextStarted(a);
        assertEquals(UCVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("lisi", ((UserResult) verify.getSerializableExtra("UserResult")).data.getUser().uname);

        loginOnForm(a, "wangwu", "abc123");
        Intent addPhone = nextStarted(a);
        assertEquals(UCAddphoneActivity.class.getName(), addPhone.getComponent().getClassName());
        assertEquals("wangwu", ((UserResult) addPhone.getSerializableExtra("UserResult")).data.getUser().uname);
    }

    @Test
    public void openingLoggedInShowsBadgeAssetsAndBanner() {
        login("zhangsan");
        UCMainActivity a = open();
        showsUserAssetsAndBanner(a);
        // Logging in before opening shows the user page directly, with the unread badge written in
        // parentheses.
        assertTrue(shown(a, R.id.atom_pub_msg_count));
        assertEquals("(3)", text(a, R.id.atom_pub_msg_count));
    }

    @Test
    public void expiredLoginShowsTheLoggedOutPage() {
        login("zhangsan");
        // The session is expired after logging in and before opening, so the screen falls back to
        // the login form and the local login no longer validates.
        server.expireSessions();
        UCMainActivity a = open();
        waitFor(() -> shown(a, R.id.atom_pub_uc_login));
        assertFalse(shown(a, R.id.atom_pub_uc_usercenter));
        assertFalse(UCUtils.getInstance().userValidate());
    }

    @Test
    public void rowsOpenTheirScreensAndSendersSendTheirSchemes() {
        UCMainActivity a = open();
        // Each row pairs a view id with what its tap must start: a screen class or a URL, checked
        // in order by opens().
        Object[][] loggedOut = {
                {R.id.atom_pub_tv_inter_login, UCInterLoginActivity.class},
                {R.id.atom_pub_tv_findpwd, UCFindPwdActivity.class},
                {R.id.atom_pub_item_collect1, CollectActivity.class},
                {R.id.atom_pub_item_setting1, SettingsActivity.class},
                {R.id.atom_pub_item_aboutus, AboutUsActivity.class},
                {R.id.atom_pub_sweep1, "http://mpay./qr?module=scan"},
                {R.id.atom_pub_msg_center1, SchemeContral.SCHEME_MSG_BOX + "/index"},
        };
        for (Object[] row : loggedOut) {
            tap(a.findViewById((Integer) row[0]));
            opens(a, row[1]);
        }
        // The register entry is found by its text; the tap goes to its parent, the view that takes
        // the click.
        tap((View) withText(a.getWindow().getDecorView(), a.getString(R.string.atom_pub_register)).getParent());
        opens(a, RegisterActivity.class);

        // The logged-in rows are checked on a fresh screen opened after logging in.
        login("zhangsan");
        UCMainActivity b = open();
        showsUserAssetsAndBanner(b);
        Object[][] loggedIn = {
                {R.id.atom_pub_item_contact, UCContactListActivity.class},
                {R.id.atom_pub_item_passenger, UCPassengerListActivity.class},
                {R.id.atom_pub_item_collect2, CollectActivity.class},
                {R.id.atom_pub_item_setting2, SettingsActivity.class},
                {R.id.atom_pub_item_aboutus2, AboutUsActivity.class},
                {R.id.atom_pub_uc_infomanage, UserInfoManagerActivity.class},
                {R.id.atom_pub_item_my_hotel_comment, "http://hotel./myHotelComment"},
                {R.id.atom_pub_item_hotel_card, "http://hotel./chainShipCard"},
                {R.id.atom_pub_sweep, "http://mpay./qr?module=scan"},
                {R.id.atom_pub_msg_center, SchemeContral.SCHEME_MSG_BOX + "/index"},
                {R.id.atom_pub_llBalanceAccount, "http://mpay./wallet?module=balance"},
                {R.id.atom_pub_item_HotelRedenvelope, "http://mpay./redPacket"},
                {R.id.atom_pub_item_banks, "http://mpay./wallet?module=bank"},
                {R.id.atom_pub_redEnvelopeContainer, "http://www.travel.example/redenvelope"},
        };
        // The loop keeps the intents of two rows whose extras are checked after it.
        Intent passengers = null;
        Intent userInfo = null;
        for (Object[] row : loggedIn) {
            tap(b.findViewById((Integer) row[0]));
            Intent i = opens(b, row[1]);
            passengers = row[1] == UCPassengerListActivity.class ? i : passengers;
            userInfo = row[1] == UserInfoManagerActivity.class ? i : userInfo;
        }
        assertEquals(1, passengers.getIntExtra("type", 0));
        assertEquals("http://pay.travel.example/findpwd", userInfo.getStringExtra("findTradePassword"));
        // The vouchers row starts nothing.
        tap(b.findViewById(R.id.atom_pub_item_vouchers));
        assertNull(nextStarted(b));
    }

    @Test
    public void aLoadedImageIsKeptInTheLoadersDiskCache() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers every path with the same
        // three bytes.
        HttpServer images = HttpServer.create(new InetSocketAddress(0), 0);
        images.createContext("/", ex -> {
            // The declared length of 3 must match the number of bytes written, or the response
            // body is cut short or never completes.
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write(new byte[] {1, 2, 3});
            ex.close();
        });
        images.start();
        String url = "http://localhost:" + images.getAddress().getPort() + "/head.png";
        UCMainActivity a = open();
        ImageLoader loader = ImageLoader.getInstance(a);
        loader.loadImage(url, (ImageView) a.findViewById(R.id.atom_pub_headportrait), R.drawable.atom_pub_default_head);
        try {
            // The wait ends once the loader reports the URL in its disk cache; stopping the server
            // in finally frees the port even when the wait fails.
            waitFor(() -> loader.checkHasDiskCache(url));
        } finally {
            images.stop(0);
        }
    }

    /**
     * The next started intent opens the screen, or sends the url (the hosts of the other modules are
     * compared by their first label: "http://hotel./x" matches http://hotel.&lt;site&gt;/x).
     */
    private static Intent opens(UCMainActivity a, Object target) {
        Intent i = nextStarted(a);
        // A tap that starts nothing fails here, with the target named in the message.
        assertNotNull("nothing started for " + target, i);
        if (target instanceof Class) {
            assertEquals(((Class<?>) target).getName(), i.getComponent().getClassName());
            return i;
        }
        String url = (String) target;
        Uri uri = i.getData();
        if (url.startsWith("http://") && url.contains("./")) {
            String label = url.substring("http://".length(), url.indexOf("./"));
            assertTrue(uri.toString(), uri.getHost().startsWith(label + "."));
            assertEquals(url.substring(url.indexOf("./") + 1), uri.getEncodedPath()
                    + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery()));
        } else {
            // Any other target is compared whole; one that does not start with http first gets
            // SchemeContral.SCHEME_HTTP and :// put in front.
            assertEquals(url.startsWith("http") ? url : SchemeContral.SCHEME_HTTP + "://" + url, uri.toString());
        }
        return i;
    }
}
