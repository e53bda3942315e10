/*
 * Exercises the settings screen. Switch state is kept across reopening the screen, and the push
 * switch enables or disables the push-time row. ItemLayout keeps an added child ahead of its last
 * one. The push-frequency dialog sends the choice to the server and shows its label. Clearing the
 * map cache deletes its folder. flip toggles a switch with a lone ACTION_UP, and drawn turns a
 * view's drawing into comparable text.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.common.view.OnOffButton;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class SettingsActivityTest extends ServerTestBase {

    private SettingsActivity openSettings() {
        return open(SettingsActivity.class, new Intent());
    }

    /** A finger lifted on the switch, which is what flips it. */
    private static void flip(View v) {
        long now = SystemClock.uptimeMillis();
        // The event sits at (1,1) with no modifier keys. dispatchTouchEvent must return true,
        // meaning the switch consumed the touch.
        assertTrue(v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0)));
    }

    @Test
    public void switchesKeepTheirStateAcrossARestart() {
        SettingsActivity a = openSettings();
        OnOffButton image = a.findViewById(R.id.atom_pub_oo_btn1);
        OnOffButton push = a.findViewById(R.id.atom_pub_oo_btn4);
        // Defaults: the image switch off, the push switch on.
        assertFalse(image.isChecked());
        assertTrue(push.isChecked());
        flip(image);
        flip(push);
        // Turning push off disables the push-time row.
        assertFalse(a.findViewById(R.id.atom_pub_item_push_time).isEnabled());
        // The screen is finished and opened again, so the states below must come from storage.
        a.finish();

        SettingsActivity again = openSettings();
        assertTrue(((OnOffButton) again.findViewById(R.id.atom_pub_oo_btn1)).isChecked());
        assertFalse(((OnOffButton) again.findViewById(R.id.atom_pub_oo_btn4)).isChecked());
        assertFalse(again.findViewById(R.id.atom_pub_item_push_time).isEnabled());

        flip(again.findViewById(R.id.atom_pub_oo_btn4));
        // Switching push back on is kept too: a freshly opened screen shows the row enabled.
        assertTrue(openSettings().findViewById(R.id.atom_pub_item_push_time).isEnabled());
    }

    @Test
    public void aTouchOnADisabledSwitchChangesNothingShown() {
        OnOffButton image = openSettings().findViewById(R.id.atom_pub_oo_btn1);
        // Off and disabled first, so the touch below starts from a known state.
        image.setCheckedSilently(false);
        image.setEnabled(false);
        String before = drawn(image);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(image.isChecked());
        assertEquals(before, drawn(image));
    }

    private static String drawn(View v) {
        // The shadow canvas records draw calls as a description string, so equal strings mean the
        // same drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void aRowTakesAViewAddedAfterItsLastChildBeforeItsArrow() {
        ItemLayout row = openSettings().findViewById(R.id.atom_pub_item_push_time);
        TextView added = new TextView(row.getContext());
        // Index childCount asks for the end, yet the view lands second to last, leaving the row's
        // last child last.
        row.addView(added, row.getChildCount());
        assertEquals(added, row.getChildAt(row.getChildCount() - 2));
    }

    @Test
    public void choosingAPushFrequencyTellsTheServerAndShowsTheLabel() {
        // A login is needed because the server stores the push time under the user's uuid.
        login("zhangsan");
        SettingsActivity a = openSettings();
        ItemLayout row = a.findViewById(R.id.atom_pub_item_push_time);
        tap(row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCount());
        // Item 1 of the three options is what the server then holds as push time 1.
        shadowOf(dialog).clickOnItem(1);
        settle();
        assertEquals(Integer.valueOf(1), server.pushTime(UCUtils.getInstance().getUuid()));
        assertEquals("仅白天接收（8:00-22:00）", row.getRightText());

        // A reopened screen shows the stored label again.
        ItemLayout shownAgain = openSettings().findViewById(R.id.atom_pub_item_push_time);
        assertEquals("仅白天接收（8:00-22:00）", shownAgain.getRightText());
    }

    @Test
    public void clearingTheMapCacheDeletesItsFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk");
        // The folder gets a subfolder holding a 3-byte file, so clearing must remove a non-empty
        // tree.
        Files.createDirectories(new File(folder, "tiles").toPath());
        Files.write(new File(folder, "tiles/0.dat").toPath(), new byte[] {1, 2, 3});

        SettingsActivity a = openSettings();
        tap(a.findViewById(R.id.atom_pub_itemClearMapCache));
        assertTrue(latestDialogText().contains("确定要清除地图缓存吗？"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The folder itself is gone, not just its contents, and a success toast follows.
        assertFalse(folder.exists());
        assertEquals("清除地图缓存成功", latestToast());
    }
}
