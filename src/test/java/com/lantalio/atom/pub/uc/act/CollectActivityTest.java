/*
 * Tests the favourites screen opened through the collect scheme. Flight favourites send their
 * module's scheme at once. Hotel favourites go first to fast login when no one is logged in, and
 * the login screen sends the hotel scheme itself after a successful login. Once logged in, the
 * same row opens hotel favourites directly. A last test checks the natural order of FavoriteItem,
 * in which items with no time come first.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.model.bean.FavoriteItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class CollectActivityTest extends ServerTestBase {

    /** Favourites as the collect scheme opens them. */
    private CollectActivity openByScheme() {
        return openByScheme(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_COLLECT + "/index", CollectActivity.class);
    }

    @Test
    public void flightFavouritesSendTheirScheme() {
        CollectActivity a = openByScheme();
        tap(a.findViewById(R.id.atom_pub_il_attention_flight));
        Uri uri = nextStarted(a).getData();
        assertTrue(uri.getHost().startsWith("flight."));
        assertEquals("fstatuscollect", uri.getLastPathSegment());
    }

    @Test
    public void hotelFavouritesOpenAfterFastLogin() {
        CollectActivity a = openByScheme();
        // The not-logged-in notice shows before login.
        assertEquals(View.VISIBLE, a.findViewById(R.id.atom_pub_notlogin).getVisibility());
        tap(a.findViewById(R.id.atom_pub_il_hotel_collect));
        ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCFastLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginArgs args = (LoginArgs) toLogin.intent.getSerializableExtra(LoginArgs.TAG);
        // These args tell the login screen what to do after login instead of returning a result.
        assertEquals(1, args.fastlogin_not_result_to_where);
        assertEquals(0, args.loginT);

        UCFastLoginActivity login = open(UCFastLoginActivity.class, toLogin.intent);
        loginOnForm(login, "zhangsan", "abc123");
        // After login, the login screen itself sends the hotel scheme, then finishes.
        Uri hotel = nextStarted(login).getData();
        assertTrue(hotel.getHost().startsWith("hotel."));
        assertEquals("hotelCollections", hotel.getLastPathSegment());
        assertTrue(login.isFinishing());

        // logged in now: the row opens the hotel favourites at once
        CollectActivity again = openByScheme();
        assertEquals(View.GONE, again.findViewById(R.id.atom_pub_notlogin).getVisibility());
        tap(again.findViewById(R.id.atom_pub_il_hotel_collect));
        assertEquals("hotelCollections", nextStarted(again).getData().getLastPathSegment());
    }

    @Test
    public void favouritesWithoutATimeSortFirst() {
        List<FavoriteItem> items = new ArrayList<>();
        // Two null times among 2 and 1, so the sort must put both nulls before 1 and 2.
        for (Long time : new Long[] {2L, null, 1L, null}) {
            FavoriteItem item = new FavoriteItem();
            item.time = time;
            items.add(item);
        }
        // Uses FavoriteItem's own compareTo.
        Collections.sort(items);
        assertEquals(Arrays.asList(null, null, 1L, 2L), items.stream().map(i -> i.time).collect(Collectors.toList()));
    }
}
