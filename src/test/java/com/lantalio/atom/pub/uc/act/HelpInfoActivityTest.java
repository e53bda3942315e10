/*
 * Tests the user guide screen opened from the about screen's guide row. The loaded list shows
 * three questions, each with its answer visible. When the request fails, a failure panel replaces
 * the list, and its retry button loads the list again.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;

import org.junit.Test;

import java.net.ServerSocket;

public class HelpInfoActivityTest extends ServerTestBase {

    /** The user guide as the about screen's row opens it. */
    private HelpInfoActivity openFromAbout() {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        tap(about.findViewById(R.id.atom_pub_ilGuide));
        Intent guide = nextStarted(about);
        assertEquals(HelpInfoActivity.class.getName(), guide.getComponent().getClassName());
        return open(HelpInfoActivity.class, guide);
    }

    @Test
    public void userGuideListsTheQuestionsWithTheirAnswers() {
        HelpInfoActivity a = openFromAbout();
        ListView list = a.findViewById(R.id.atom_pub_listView);
        waitFor(() -> list.getAdapter() != null);
        // populateItems has the list build its child rows, so getChildAt has views to return.
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("如何修改登录密码？", text(first, R.id.atom_pub_txQ));
        assertEquals(View.VISIBLE, first.findViewById(R.id.atom_pub_txA).getVisibility());
        assertEquals("在“我的”-账户信息中选择“修改密码”，输入原密码和新密码即可。", text(first, R.id.atom_pub_txA));
        assertEquals("忘记密码怎么办？", text(list.getChildAt(2), R.id.atom_pub_txQ));
    }

    @Test
    public void failedRequestShowsRetry() throws Exception {
        String url = System.getProperty("server.url");
        // Port 0 binds any free port. Closing the socket at the end of the try leaves nothing
        // listening there, so requests to that URL fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("server.url", "http://localhost:" + s.getLocalPort());
        }
        HelpInfoActivity a;
        try {
            a = openFromAbout();
            View failed = a.findViewById(R.id.atom_pub_ll_network_failed);
            waitFor(() -> failed.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, a.findViewById(R.id.atom_pub_listView).getVisibility());
        } finally {
            // The real URL is restored before the retry, so the retry below reaches the working
            // server and later tests are unaffected.
            System.setProperty("server.url", url);
        }
        tap(a.findViewById(R.id.atom_pub_btn_retry));
        ListView list = a.findViewById(R.id.atom_pub_listView);
        // Both are awaited: the list becomes visible and it holds all three rows.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.atom_pub_ll_network_failed).getVisibility());
    }
}
