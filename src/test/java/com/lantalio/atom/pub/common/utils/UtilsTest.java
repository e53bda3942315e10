/*
 * Checks three helper classes with fixed inputs: splitting a link's query into a map, dispatching
 * a link that no screen handles, and the name and ID-card rules that return codes for screens to
 * act on. Robolectric runs it so that Uri and Activity behave as they do on a device.
 */
package com.lantalio.atom.pub.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void splitParams1DecodesTheQuery() {
        // The query holds a percent-encoded JSON object and an encoded comma, and the map must
        // hold the decoded text. A key with no "=" maps to an empty string.
        Map<String, String> args = IntentUtils.splitParams1(
                Uri.parse("http://host/fastlogin?param=%7B%22loginT%22%3A4%7D&code=12%2C3&flag"));
        assertEquals("{\"loginT\":4}", args.get("param"));
        assertEquals("12,3", args.get("code"));
        assertEquals("", args.get("flag"));
        // A URI with no query gives an empty map rather than null.
        assertTrue(IntentUtils.splitParams1(Uri.parse("http://host/index")).isEmpty());
    }

    @Test
    public void aSchemeNoAppTakesIsNotDispatched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes Robolectric refuse an intent that no declared activity resolves, as a device
        // would, so dispatchScheme sees the failure and must return false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(SchemeUtils.dispatchScheme(activity, "nothing-here://page"));
    }

    @Test
    public void passengerNameRulesGiveTheCodesTheScreensShow() {
        // Each input differs from a valid name in one way, and the test pins a code for each:
        // blank, a single character, a digit, an inner space, a leading full-width slash, a slash
        // between Chinese characters, or Latin letters with no slash.
        assertEquals(0, UCBusinessUtils.checkPassengerName("张三"));
        assertEquals(0, UCBusinessUtils.checkPassengerName("ZHANG/SAN"));
        assertEquals(1, UCBusinessUtils.checkPassengerName(" "));
        assertEquals(2, UCBusinessUtils.checkPassengerName("张"));
        assertEquals(4, UCBusinessUtils.checkPassengerName("张3"));
        assertEquals(5, UCBusinessUtils.checkPassengerName("张 三"));
        assertEquals(6, UCBusinessUtils.checkPassengerName("／ZHANG"));
        assertEquals(7, UCBusinessUtils.checkPassengerName("张/三"));
        assertEquals(8, UCBusinessUtils.checkPassengerName("ZHANGSAN"));
        assertEquals(0, UCBusinessUtils.checkContactName("李四"));
        assertEquals(1, UCBusinessUtils.checkContactName(""));
        assertEquals(3, UCBusinessUtils.checkContactName("李四!"));
    }

    @Test
    public void idCardCheckDigitBirthdayAndChildAge() {
        // The two numbers differ only in their last character, so the check rejects a wrong final
        // character. The birthday is the eight digits after the first six, split into year, month
        // and day with dashes.
        assertTrue(UCBusinessUtils.isIdCard("11010519491231002X"));
        assertFalse(UCBusinessUtils.isIdCard("110105194912310021"));
        assertEquals("1949-12-31", UCBusinessUtils.getBirthdayFromIdCard("11010519491231002X"));
        Calendar now = Calendar.getInstance();
        // A fixed reference day keeps the ages independent of when the test runs. A birthday six
        // years and five months earlier gives 2, while sixteen years earlier, about seventeen
        // months earlier, and null do not.
        now.set(2026, Calendar.JUNE, 1);
        assertEquals(2, UCBusinessUtils.checkPassengerTypeByBirthday("2020-01-01", now));
        assertFalse(2 == UCBusinessUtils.checkPassengerTypeByBirthday("2010-01-01", now));
        assertFalse(2 == UCBusinessUtils.checkPassengerTypeByBirthday("2025-01-01", now));
        assertFalse(2 == UCBusinessUtils.checkPassengerTypeByBirthday(null, now));
    }
}
