/*
 * Tests the orders page, opened through the order scheme or built directly, with the user logged
 * in, logged out, or holding an expired session. The logged-in case loads a red envelope banner
 * from the server, and waitFor polls until that asynchronous load shows. The logged-out case
 * follows the fast-login scheme to the login screen, then hands the login result back to the page.
 * Other tests check that recreating the page keeps a single order list, and that the flight and
 * hotel rows send their modules' schemes.
 */
package com.lantalio.atom.pub.order.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class OrderMainActivityTest extends ServerTestBase {

    /** The orders page as the order scheme opens it. */
    private OrderMainActivity openByScheme() {
        return openByScheme(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_ORDER + "/index", OrderMainActivity.class);
    }

    @Test
    public void loggedInShowsTheRedEnvelopeBannerWhoseTapOpensItsPage() {
        login("zhangsan");
        OrderMainActivity a = openByScheme();
        ViewGroup banner = a.findViewById(R.id.atom_pub_redEnvelopeContainer_allOrder);
        // The banner appears only after the asynchronous load completes.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("您有2个酒店红包待使用", ((TextView) banner.getChildAt(1)).getText().toString());
        // the white note reads on the banner's own colour while its image is missing
        assertTrue(Color.luminance(((ColorDrawable) banner.getBackground()).getColor()) < 0.18f);
        assertEquals(View.GONE, a.findViewById(R.id.atom_pub_tv_unlogin_warm_tips).getVisibility());
        // No fast-login button is present while logged in.
        assertEquals(null, a.findViewById(android.R.id.button1));

        tap(banner);
        Intent page = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.travel.example/redenvelope", page.getDataString());
    }

    @Test
    public void loggedOutOffersFastLoginAndRefreshesOnReturn() {
        // Built directly rather than through the scheme, with no one logged in.
        ActivityController<OrderMainActivity> c = Robolectric.buildActivity(OrderMainActivity.class).setup();
        OrderMainActivity a = c.get();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.atom_pub_tv_unlogin_warm_tips).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.atom_pub_redEnvelopeContainer_allOrder).getVisibility());

        tap(a.findViewById(android.R.id.button1));
        ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, toLogin.intent.getAction());
        assertEquals(SchemeContral.SCHEME_USER_CENTER, toLogin.intent.getData().getHost());
        assertEquals("/fastlogin", toLogin.intent.getData().getPath());
        // Stopped as though the login screen had covered it.
        c.pause().stop();

        // the scheme opens the fast-login screen with the page's loginT; the user logs in there
        SchemeContral contral = open(SchemeContral.class, new Intent(toLogin.intent));
        Intent fast = nextStarted(contral);
        assertEquals(UCFastLoginActivity.class.getName(), fast.getComponent().getClassName());
        // loginT 4 is the value the page's scheme carries.
        assertEquals(4, ((LoginArgs) fast.getSerializableExtra(LoginArgs.TAG)).loginT);
        UCFastLoginActivity login = open(UCFastLoginActivity.class, fast);
        loginOnForm(login, "zhangsan", "abc123");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Hands the login screen's result to the page, as the system would on return.
        shadowOf(a).receiveResult(toLogin.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        // Coming back to the foreground reloads the page, now as the logged-in user.
        c.restart().resume();
        View banner = a.findViewById(R.id.atom_pub_redEnvelopeContainer_allOrder);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.atom_pub_tv_unlogin_warm_tips).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void recreatingThePageKeepsOneOrderList() {
        ActivityController<OrderMainActivity> c = Robolectric.buildActivity(OrderMainActivity.class).setup();
        settle();
        c.recreate();
        settle();
        // One child shows recreation did not add a second order list.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.atom_pub_fragment_container)).getChildCount());
        c.pause().stop().destroy();
    }

    @Test
    public void expiredLoginShowsTheLoggedOutPage() {
        login("zhangsan");
        // The server drops the session while the client still thinks it is logged in.
        server.expireSessions();
        OrderMainActivity a = openByScheme();
        waitFor(() -> a.findViewById(R.id.atom_pub_tv_unlogin_warm_tips).getVisibility() == View.VISIBLE);
        // After the page's request, the client no longer treats the login as valid.
        assertFalse(UCUtils.getInstance().userValidate());
        assertNotNull(a.findViewById(android.R.id.button1));
        assertEquals(View.GONE, a.findViewById(R.id.atom_pub_redEnvelopeContainer_allOrder).getVisibility());
    }

    @Test
    public void flightAndHotelRowsSendTheirModulesSchemes() {
        OrderMainActivity a = openByScheme();
        tap(a.findViewById(R.id.atom_pub_il_flight_orders));
        Uri flight = nextStarted(a).getData();
        assertTrue(flight.getHost().startsWith("flight."));
        assertEquals("forderlist", flight.getLastPathSegment());

        tap(a.findViewById(R.id.atom_pub_il_hotel_orders));
        Uri hotel = nextStarted(a).getData();
        assertTrue(hotel.getHost().startsWith("hotel."));
        assertEquals("hotelOrders", hotel.getLastPathSegment());
        // The hotel scheme's param must carry 102.
        assertTrue(hotel.getQueryParameter("param").contains("102"));
    }
}
