/*
 * Drives the message box screen under Robolectric against the ServerTestBase server, opening it as
 * the msgbox scheme does: through SchemeContral, then with the intent that dispatcher starts for
 * result. Each test acts on the screen with helper gestures and reads back list rows, tab dots and
 * panel visibility. Tests also check the server's own state, or change it, through direct requests
 * made outside the screen. The fields activity, host and list are set only by openByScheme and
 * read by every view helper, so each test must open the screen before using them.
 */
package com.lantalio.atom.pub.msgcenter.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.TabCornerHost;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.msgcenter.bean.PushMessage;
import com.lantalio.atom.pub.msgcenter.param.PushMsgBoxParam;
import com.lantalio.atom.pub.msgcenter.param.PushMsgDeleteParam;
import com.lantalio.atom.pub.msgcenter.param.PushMsgHasReadParam;
import com.lantalio.atom.pub.msgcenter.res.PushMsgBoxResult;
import com.lantalio.atom.pub.msgcenter.utils.PushMsgService;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 30-35: the message box opened by the msgbox scheme. Seed (logged out): 服务 s1..s12 (s1, s2 unread),
 * 精选 c1..c3 (c1 unread), 对话 d1, d2 (read).
 */
public class MessageBoxTabActivityTest extends ServerTestBase {

    /**
     * Replaced on every openByScheme call, so after a reopen the helpers see only the new screen.
     */
    private MessageBoxTabActivity activity;
    /**
     * The tab strip; tab index matches the server's msgType (0 is 服务, 1 is 精选, 2 is 对话), as box(0)
     * and delete(2, ...) rely on.
     */
    private TabCornerHost host;
    /**
     * Pull-to-refresh wrapper; its refreshable ListView holds a header row at position 0, so
     * message rows start at position 1.
     */
    private PullToRefreshListView list;

    /** The stand-in keeps read and delete state, so every test starts from the seed. */
    @Before
    public void freshServer() {
        stopServer();
        startServer();
    }

    @Test
    public void openingPicksTheServersTabAndShowsUnreadDots() {
        openByScheme();
        assertEquals(0, host.getCurrentIndex());
        assertEquals("机票出票成功", titles().get(0));
        // Seed trace: 服务 has s1 and s2 unread and 精选 has c1, so tabs 0 and 1 get a dot; 对话 holds
        // only read messages, so tab 2 has none.
        assertTrue(hasDot(0));
        assertTrue(hasDot(1));
        assertFalse(hasDot(2));
        // The one-key-read button shows while the current tab has unread messages.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.atom_pub_one_key_read).getVisibility());

        // 服务 all read: the server now opens on 精选
        PushMsgHasReadParam read = new PushMsgHasReadParam();
        read.msgType = 0;
        // Made on the server directly, so the open screen does not see it; the reopen on the next
        // line loads the new state.
        accepted(read, PushMsgService.PUSH_MSG_ONE_KEY_READ);
        openByScheme();
        assertEquals(1, host.getCurrentIndex());
        assertEquals(List.of("周末特价机票", "海岛度假精选", "五一出行攻略"), titles());
        // 服务 lost its dot, and c1 keeps the 精选 dot.
        assertFalse(hasDot(0));
        assertTrue(hasDot(1));
    }

    @Test
    public void switchingTabsAndPullingRefreshesThatTabUntilItIsEmpty() {
        openByScheme();
        // Each tap switches the tab and loads that tab's list.
        tap(host.getChildAt(1));
        assertEquals(List.of("周末特价机票", "海岛度假精选", "五一出行攻略"), titles());
        tap(host.getChildAt(2));
        assertEquals(List.of("客服回复", "客服回复"), titles());
        assertEquals(View.GONE, emptyView().getVisibility());

        // Deleted on the server only; the list changes after the pull, first from 2 rows to 1,
        // then to 0.
        delete(2, "d1");
        pull();
        assertEquals(1, titles().size());
        delete(2, "d2");
        pull();
        assertEquals(0, titles().size());
        // With no rows left, the empty view shows the texts for the 对话 tab.
        assertEquals(View.VISIBLE, emptyView().getVisibility());
        assertEquals(activity.getString(R.string.atom_pub_s_push_notice_community),
                ((TextView) emptyView().findViewById(R.id.atom_pub_tv_top)).getText().toString());
        assertEquals(activity.getString(R.string.atom_pub_s_push_notice_community_detail),
                ((TextView) emptyView().findViewById(R.id.atom_pub_tv_bottom)).getText().toString());
    }

    @Test
    public void aFailedRequestShowsRetryAndRetryLoads() throws Exception {
        // Saved so the real address can be put back once the failure has been seen.
        String url = System.getProperty("server.url");
        // Points requests at a port with no listener, so the page's first load fails.
        System.setProperty("server.url", "http://localhost:" + closedPort());
        openByScheme();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.atom_pub_big_ll_network_failed).getVisibility());
        System.setProperty("server.url", url);
        tap(activity.findViewById(R.id.atom_pub_big_btn_retry));
        assertEquals(View.GONE, activity.findViewById(R.id.atom_pub_big_ll_network_failed).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.atom_pub_big_ll_container).getVisibility());
        // 10 is the first page of the twelve 服务 messages.
        assertEquals(10, titles().size());

        // a tab that fails shows the small retry, which reloads that tab
        System.setProperty("server.url", "http://localhost:" + closedPort());
        // The page loaded, but this tab's request fails, so only the tab-level failure panel
        // shows.
        tap(host.getChildAt(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.atom_pub_ll_network_failed).getVisibility());
        System.setProperty("server.url", url);
        tap(activity.findViewById(R.id.atom_pub_btn_retry));
        assertEquals(View.GONE, activity.findViewById(R.id.atom_pub_ll_network_failed).getVisibility());
        assertEquals(List.of("周末特价机票", "海岛度假精选", "五一出行攻略"), titles());
    }

    @Test
    public void scrollingToTheEndLoadsMoreUntilTheServerHasNoMore() {
        openByScheme();
        assertEquals(10, titles().size());
        ListView lv = list.getRefreshableView();
        // header, 10 rows, the load-more row, the list's footer
        assertEquals(13, lv.getCount());
        // scroll down to the end: the load-more row comes into view
        for (int k = 0; k < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; k++) {
            lv.scrollListBy(200);
        }
        // 12 is the whole seed s1..s12: the second page adds the last 2.
        waitFor(() -> titles().size() == 12);
        settle();
        assertEquals("欢迎使用", titles().get(11));
        // no more: the load-more row is gone
        assertEquals(14, lv.getCount());
    }

    @Test
    public void openingAMessageMarksItReadAndFollowsItsLink() {
        openByScheme();
        // Position 1 is s1, the first message after the header.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.atom_pub_iv_unread).getVisibility());
        click(1);
        assertFalse(row(1).findViewById(R.id.atom_pub_iv_unread).isShown());
        Intent sent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("http://www.travel.example/msg/s1", sent.getDataString());
        // The server now stores s1 with readtype 2.
        assertEquals(2, box(0).data.messages.get(0).readtype);
        // s2 is still unread, so the tab keeps its dot.
        assertTrue(hasDot(0));

        // the last unread of 服务: its dot goes
        click(2);
        assertEquals("http://www.travel.example/msg/s2", nextStarted(activity).getDataString());
        assertEquals(0, box(0).data.read.serviceUnread);
        assertFalse(hasDot(0));
        assertTrue(hasDot(1));
    }

    @Test
    public void aLongPressAndConfirmDeletesTheMessage() {
        openByScheme();
        // the list's header row is no message: a long press offers no delete
        row(0).performLongClick();
        // Runs posted work so that any dialog from the long press would exist before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Deletes s1 through the context menu and the confirm dialog.
        deleteByLongPress(1);
        // the server refills the page with the message after the ten shown
        List<String> titles = titles();
        // Trace: after s1 goes, 11 remain, and the page shows the first 10, s2 through s11.
        assertEquals(10, titles.size());
        assertEquals("酒店预订确认", titles.get(0));
        assertEquals("发票已寄出", titles.get(9));
        PushMsgBoxParam all = new PushMsgBoxParam();
        all.msgType = 0;
        // 20 covers the whole tab in one response, unlike box(), which returns only the first
        // page.
        all.count = 20;
        ArrayList<PushMessage> left = ((PushMsgBoxResult) accepted(all, PushMsgService.PUSH_MSG_BOX)).data.messages;
        assertEquals(11, left.size());
        assertEquals("s2", left.get(0).msgid);

        // already deleted elsewhere: the server's message is shown and the row stays
        delete(0, "s2");
        deleteByLongPress(1);
        // The server's error text reaches the user as a toast.
        assertEquals("消息不存在", latestToast());
        assertEquals("酒店预订确认", titles().get(0));
    }

    @Test
    public void removingATabRenumbersTheOthers() {
        openByScheme();
        // A fresh host outside any layout, built only to check how ids and indices relate.
        TabCornerHost tabs = new TabCornerHost(activity);
        tabs.addItem(new TabCornerHost.TabItem("a", "a", 1));
        tabs.addItem(new TabCornerHost.TabItem("b", "b", 2));
        tabs.addItem(new TabCornerHost.TabItem("c", "c", 3));
        // Removes "a" by its id, 1; "b" and "c" shift down to indices 0 and 1.
        tabs.removeItemById(1);
        assertEquals(2, tabs.getChildCount());
        tap(tabs.getChildAt(1));
        assertEquals(1, tabs.getCurrentIndex());
        // Index 1 is now "c", whose id is 3.
        assertEquals(3, tabs.getCurrentTabLayoytId());
        tabs.removeItemById(3);
        // Removing the current tab leaves index 0, which is "b" with id 2.
        assertEquals(0, tabs.getCurrentIndex());
        assertEquals(2, tabs.getCurrentTabLayoytId());
    }

    @Test
    public void markingAllReadClearsTheTab() {
        openByScheme();
        View oneKeyRead = activity.findViewById(R.id.atom_pub_one_key_read);
        tap(oneKeyRead);
        assertFalse(row(1).findViewById(R.id.atom_pub_iv_unread).isShown());
        assertFalse(row(2).findViewById(R.id.atom_pub_iv_unread).isShown());
        assertFalse(hasDot(0));
        assertTrue(hasDot(1));
        // Hidden as INVISIBLE, not GONE, once the tab has nothing unread.
        assertEquals(View.INVISIBLE, oneKeyRead.getVisibility());
        // The server agrees that no 服务 message is left unread.
        assertEquals(0, box(0).data.read.serviceUnread);
    }

    // ---- helpers ----

    /** As the user centre's message row does: the msgbox scheme through SchemeContral. */
    private void openByScheme() {
        // The dispatcher gets the msgbox host in an http URI, as a link from elsewhere in the app
        // would send it.
        SchemeContral contral = open(SchemeContral.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + SchemeContral.SCHEME_MSG_BOX + "/index")));
        // The screen is opened with the exact intent the dispatcher started, so it sees what the
        // scheme passes on.
        Intent intent = shadowOf(contral).getNextStartedActivityForResult().intent;
        activity = open(MessageBoxTabActivity.class, intent);
        host = (TabCornerHost) activity.findViewById(R.id.atom_pub_tab_host);
        list = (PullToRefreshListView) activity.findViewById(R.id.atom_pub_bounce_list);
    }

    /** Whether the tab, drawn, shows its red dot. */
    private boolean hasDot(int index) {
        View tab = host.getChildAt(index);
        // Needs the tab laid out: Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888));
        tab.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // ShadowCanvas records each circle drawn; any pure red one counts as the dot, and circles
        // of other colours are ignored.
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            if (drawn.getDrawnCircle(i).paint.getColor() == Color.RED) {
                return true;
            }
        }
        return false;
    }

    /** Titles of the message rows the list holds. */
    private List<String> titles() {
        ListView lv = list.getRefreshableView();
        List<String> titles = new ArrayList<>();
        // Adapter positions include the header and load-more rows; only PushMessage items are
        // counted, so those rows are skipped.
        for (int i = 0; i < lv.getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            if (item instanceof PushMessage) {
                titles.add(((PushMessage) item).title);
            }
        }
        return titles;
    }

    /** The row view at a list position (0 is the list's header). */
    private View row(int position) {
        ListView lv = list.getRefreshableView();
        // ListView children are numbered from the first visible position; a position scrolled out
        // of view yields null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private View emptyView() {
        return list.getRefreshableView().getEmptyView();
    }

    private void click(int position) {
        ListView lv = list.getRefreshableView();
        // Passes the row view, position and adapter id as a real tap would; settle lets the
        // resulting work finish.
        lv.performItemClick(row(position), position, lv.getItemIdAtPosition(position));
        settle();
    }

    /** A pull down from the top of the list, released past the header. */
    private void pull() {
        // All the events share one time stamp.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // 21 moves in 20 px steps drag the list from y 20 down to y 440, 420 px in all.
        for (int y = 40; y <= 440; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 440, 0));
        // Lets a second of posted work run, so the refresh can start before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** Long press on the row, "删除" in its context menu, then "确定" in the confirm dialog. */
    private void deleteByLongPress(int position) {
        row(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows as a dialog; its ListView holds the menu items.
        ListView items = findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(activity.getString(R.string.atom_pub_delete), ((MenuItem) items.getItemAtPosition(0)).getTitle().toString());
        // The first item must be delete, as checked just above.
        items.performItemClick(items.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestDialogText().contains(activity.getString(R.string.atom_pub_sure_del)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static int closedPort() throws Exception {
        // Port 0 asks the system for a free port; once the socket closes, nothing is listening on
        // it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** What the server holds for a tab (first 10). */
    private static PushMsgBoxResult box(int type) {
        PushMsgBoxParam param = new PushMsgBoxParam();
        // No count is set here, unlike the request at 181.
        param.msgType = type;
        return (PushMsgBoxResult) accepted(param, PushMsgService.PUSH_MSG_BOX);
    }

    private static void delete(int type, String id) {
        PushMsgDeleteParam param = new PushMsgDeleteParam();
        param.msgType = type;
        param.ids = id;
        param.count = 10;
        accepted(param, PushMsgService.PUSH_MSG_DELETE);
    }

    /** A request made aside from the screen (another device of the same reader), which the server takes. */
    private static BaseResult accepted(BaseParam param, PushMsgService key) {
        BaseResult result = call(param, key);
        // Code 0 means the server accepted the request; any other code fails the test.
        assertEquals(0, result.bstatus.code);
        return result;
    }
}
