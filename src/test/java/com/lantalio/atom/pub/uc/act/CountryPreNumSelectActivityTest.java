/*
 * Tests the country-code picker as the scheme handler reaches it. openPicker builds a
 * countryPreNum link whose param names 中国 as the last choice, lets SchemeContral start the picker
 * for a result, and then opens the picker with that very intent. Rows are read as "name extra"
 * strings from the index list or the suggestion list. Searches go through type, which runs the
 * main looper past the search delay. One test writes rows into the prenum table before opening;
 * the others rely on the server's list. The choice comes back as CountryPreNum JSON under the
 * "CountryPreNum" extra.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atomenv.GlobalEnv;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CountryPreNumSelectActivityTest extends ServerTestBase {

    /**
     * Set by openPicker and read only by the first test, which hands the picker's answer back to
     * this scheme screen through the intent it started.
     */
    private SchemeContral caller;
    private IntentForResult started;

    /** Opens the picker through the countryPreNum scheme, 中国 being the last choice. */
    private CountryPreNumSelectActivity openPicker() {
        // Uri.encode keeps the braces, quotes and Chinese text of the JSON param intact when the
        // link is parsed.
        String url = SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/countryPreNum?param="
                + Uri.encode("{\"lastSelect\":{\"cname\":\"中国\",\"prenum\":\"86\",\"pinyin\":\"zhongguo\"}}");
        caller = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Taken before the picker opens: its intent is what the picker is opened with, and later
        // it is the key under which the scheme screen receives the result.
        started = shadowOf(caller).getNextStartedActivityForResult();
        CountryPreNumSelectActivity picker = open(CountryPreNumSelectActivity.class, started.intent);
        picker.onWindowFocusChanged(true); // the shown window gets the focus
        return picker;
    }

    /** Name and extra text of each row as the list shows them. */
    private static List<String> rows(ListView list) {
        // Rows are joined with one space even when the extra text is empty, so an extra-less row
        // such as the no-result row reads "无结果 " with a trailing space.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.atom_pub_city_ch)).getText() + " "
                    + ((TextView) row.findViewById(R.id.atom_pub_tv_extra)).getText());
        }
        return rows;
    }

    private static void tapRow(ListView list, String text) {
        // indexOf takes the first match, so a text listed twice (a hot row and its letter row)
        // resolves to the earlier hot row.
        int i = rows(list).indexOf(text);
        assertTrue(text + " not in " + rows(list), i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // 600 ms is 100 ms past that delay, so the filtered list is in place when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the search waits 500 ms for more typing
    }

    @Test
    public void emptyDatabaseTakesTheServerListTypingFiltersAndATapReturnsTheCode() {
        CountryPreNumSelectActivity picker = openPicker();
        ListView index = picker.findViewById(R.id.atom_pub_tag1);
        ListView suggestions = picker.findViewById(R.id.atom_pub_listview);
        // The index fills only once the server's list has arrived, so counting before this wait
        // could see zero rows.
        waitFor(() -> index.getAdapter().getCount() > 0);
        // four hot countries first, then all seven by pinyin
        assertEquals(11, index.getAdapter().getCount());
        // Position 1 is the second of the hot rows.
        assertEquals("中国香港 +852", rows(index).get(1));
        assertTrue(rows(index).contains("英国 +44"));

        type(picker.findViewById(R.id.atom_pub_et_suggest), "xiang");
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.atom_pub_rlTab1).getVisibility());
        // A pinyin match adds the pinyin in brackets to the row name. Compare the number search
        // below, where "+85" gives "中国香港 +852" with no brackets.
        assertEquals(List.of("中国香港(xianggang) +852"), rows(suggestions));

        tapRow(suggestions, "中国香港(xianggang) +852");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent answer = shadowOf(picker).getResultIntent();
        CountryPreNum chosen = JSON.parseObject(answer.getStringExtra("CountryPreNum"), CountryPreNum.class);
        assertEquals("852", chosen.prenum);
        assertEquals("中国香港", chosen.cname);

        // The picker's result is passed by hand to the scheme screen. The checks after it show
        // that the scheme screen sets its own RESULT_OK with the same CountryPreNum JSON.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, answer);
        assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
        assertEquals(answer.getStringExtra("CountryPreNum"), shadowOf(caller).getResultIntent().getStringExtra("CountryPreNum"));
    }

    @Test
    public void rowsInTheDatabaseAreListedWithoutAskingTheServer() {
        // Rows are written straight into the app's database before the picker opens, so it finds a
        // non-empty table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(GlobalEnv.getInstance().getDBPath(), null, SQLiteDatabase.OPEN_READWRITE);
        String insert = "INSERT INTO prenum (cname, ename, ishot, prenum, pinyin) VALUES (?, ?, ?, ?, ?)";
        // ishot 1 puts 泰国 in the hot section as well as under its letter; 中国澳门 has ishot 0 and
        // pinyin aomen.
        db.execSQL(insert, new Object[] {"泰国", "TH", 1, "66", "taiguo"});
        db.execSQL(insert, new Object[] {"中国澳门", "MO", 0, "853", "aomen"});
        db.close();

        CountryPreNumSelectActivity picker = openPicker();
        ListView index = picker.findViewById(R.id.atom_pub_tag1);
        // settle, not waitFor, because no server answer is awaited here.
        settle();
        // Worked order: the hot section holds 泰国; then A holds 中国澳门 (aomen) and T holds 泰国
        // (taiguo), giving three rows with 泰国 twice.
        assertEquals(List.of("泰国 +66", "中国澳门 +853", "泰国 +66"), rows(index));
        LinearLayout side = picker.findViewById(R.id.atom_pub_sideIndex1);
        assertEquals(3, side.getChildCount()); // 热门, A, T
        assertEquals("热门", ((TextView) side.getChildAt(0)).getText().toString());

        tapRow(index, "中国澳门 +853");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("853", JSON.parseObject(shadowOf(picker).getResultIntent().getStringExtra("CountryPreNum"),
                CountryPreNum.class).prenum);
    }

    @Test
    public void noMatchShowsAnUntappableNoResultRowAndClearingBringsTheIndexBack() {
        CountryPreNumSelectActivity picker = openPicker();
        ListView suggestions = picker.findViewById(R.id.atom_pub_listview);
        EditText search = picker.findViewById(R.id.atom_pub_et_suggest);
        waitFor(() -> ((ListView) picker.findViewById(R.id.atom_pub_tag1)).getAdapter().getCount() > 0);

        type(search, "+85");
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        // "+85" matches on the code, so the row shows no pinyin.
        assertEquals(List.of("中国香港 +852"), rows(suggestions));

        type(search, "zzz");
        // A search that matches nothing leaves one row whose extra text is empty.
        waitFor(() -> rows(suggestions).equals(List.of("无结果 ")));
        tapRow(suggestions, "无结果 ");
        // Tapping the no-result row sets no result, and the picker stays open.
        assertFalse(picker.isFinishing());

        // The delete button clears the text, hides the suggestions and brings the tab area back.
        tap(picker.findViewById(R.id.atom_pub_btn_delete));
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.atom_pub_rlTab1).getVisibility());
    }

    @Test
    public void spacesAroundTheSearchStillShowSuggestions() {
        CountryPreNumSelectActivity picker = openPicker();
        ListView suggestions = picker.findViewById(R.id.atom_pub_listview);
        waitFor(() -> ((ListView) picker.findViewById(R.id.atom_pub_tag1)).getAdapter().getCount() > 0);
        // The spaces around the term still give the same single suggestion as "xiang". The
        // progress circle must be hidden once it shows.
        type(picker.findViewById(R.id.atom_pub_et_suggest), " xiang ");
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(List.of("中国香港(xianggang) +852"), rows(suggestions));
        assertEquals(View.GONE, picker.findViewById(R.id.atom_pub_progressCircle).getVisibility());
    }
}
