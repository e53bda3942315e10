/*
 * Robolectric unit tests of two list adapters, run without any screen. The first test wraps a
 * minimal QSimpleAdapter subclass in LoadMoreAdapter and follows the footer row it adds while more
 * items are announced: asking for more, the failed state, the retry and the footer's removal. The
 * second test fills CountryPreNumAdapter with four countries and checks its sections, the mapping
 * between positions and sections, and the pinned-header states.
 */
package com.lantalio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.pub.uc.misc.CountryPreNumAdapter;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.framework.adapterwrapper.LoadMoreAdapter;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.suggestion.AmazingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    /**
     * Minimal inner adapter that shows each string item in a new TextView, so LoadMoreAdapter can
     * be tested on its own.
     */
    static class TextAdapter extends QSimpleAdapter<String> {
        TextAdapter(Context ctx, List<String> items) {
            super(ctx, items);
        }

        @Override
        protected View newView(Context ctx, ViewGroup parent) {
            return new TextView(ctx);
        }

        @Override
        protected void bindView(View view, Context ctx, String item, int position) {
            ((TextView) view).setText(item);
        }
    }

    @Test
    public void footerAsksForMoreAndShowsAFailedStateThatRetries() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        TextAdapter inner = new TextAdapter(ctx, items);
        LoadMoreAdapter adapter = new LoadMoreAdapter(ctx, inner, 0);
        // A one-element array lets the lambda count how often the load-more listener is called.
        int[] loads = {0};
        adapter.setOnLoadMoreListener(view -> loads[0]++);
        ListView list = new ListView(ctx);
        // With hasMore(true) the count is the two items plus the footer, and position 2 is the
        // footer, which has no item.
        adapter.hasMore(true);
        assertEquals(3, adapter.getCount());
        assertNull(adapter.getItem(2));
        // Building the footer's view is what asks for more, giving the first call to the listener.
        View footer = adapter.getView(2, null, list);
        assertEquals(1, loads[0]);

        adapter.setState(LoadState.FAILED);
        // Rebuilding the footer in the FAILED state does not ask again. It shows a text containing
        // 失败, and clicking it retries, which gives the second call.
        footer = adapter.getView(2, footer, list);
        assertEquals(1, loads[0]);
        assertTrue(((TextView) footer).getText().toString().contains("失败"));
        footer.performClick();
        assertEquals(2, loads[0]);

        // After a third item is added and hasMore(false) is set, the footer is gone: the count of
        // 3 is now the three items, and position 2 is "c".
        items.add("c");
        inner.notifyDataSetChanged();
        adapter.hasMore(false);
        assertEquals(3, adapter.getCount());
        assertEquals("c", adapter.getItem(2));
    }

    private static CountryPreNum country(String name, String pinyin, boolean hot) {
        CountryPreNum c = new CountryPreNum();
        c.cname = name;
        c.pinyin = pinyin;
        c.ishot = hot;
        // Every country gets the same prenum; only the name, pinyin and hot flag matter to these
        // checks.
        c.prenum = "1";
        return c;
    }

    @Test
    public void sectionsAndPositionsOfTheCountryList() {
        CountryPreNumAdapter adapter = new CountryPreNumAdapter();
        adapter.setData(Arrays.asList(country("中国", "zhongguo", true), country("澳大利亚", "aodaliya", false),
                country("阿根廷", "agenting", false), country("中非", "zhongfei", false)), null);
        // Four countries give five rows, so the hot country 中国 is listed under 热门 and again under
        // its initial Z. That puts 热门 at position 0, A at positions 1 and 2, and Z at positions 3
        // and 4, which is why section 1 starts at 1 and position 4 falls in section 2.
        assertEquals(Arrays.asList("热门", "A", "Z"), Arrays.asList(adapter.getSections()));
        assertEquals(5, adapter.getCount());
        assertEquals(1, adapter.getPositionForSection(1));
        assertEquals(2, adapter.getSectionForPosition(4));
        // Position 0 is the last row of 热门, so its header is being pushed up; position 1 starts
        // section A, so its header is fully visible; position 5 is past the end, giving GONE.
        assertEquals(AmazingAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(0));
        assertEquals(AmazingAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(1));
        assertEquals(AmazingAdapter.PINNED_HEADER_GONE, adapter.getPinnedHeaderState(5));
    }
}
