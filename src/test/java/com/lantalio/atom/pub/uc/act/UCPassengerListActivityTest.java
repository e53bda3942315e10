/*
 * Tests the saved-passenger list and the screens it starts, all against the test server with a
 * session opened before each test. Helpers read the server's passenger list directly, render the
 * list rows as name|details strings, hand a finished child's result back to its parent through
 * Robolectric, and pick items in the latest alert dialog. Child screens are opened from the intent
 * the parent started for a result, so each flow runs parent, child, returnResult(), then checks
 * both the rows and the passenger the server holds. answer() feeds results the test builds
 * straight into a screen.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.UCPassengerListItem;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.bean.Cert;
import com.lantalio.atom.pub.uc.model.bean.Passenger;
import com.lantalio.atom.pub.uc.model.req.AddPassengerParam;
import com.lantalio.atom.pub.uc.model.req.PassengerListParam;
import com.lantalio.atom.pub.uc.model.req.UCDelPassengerParam;
import com.lantalio.atom.pub.uc.model.res.CountryResult;
import com.lantalio.atom.pub.uc.model.res.PassengerListResult;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 18-21: the saved passengers, reached from the user centre's passengers row. */
public class UCPassengerListActivityTest extends ServerTestBase {

    /**
     * Every test starts logged in; tests that need an expired session expire it afterwards.
     */
    @Before
    public void login() {
        login("zhangsan");
    }

    /**
     * Asks the server directly with the current session's uuid and user name, so assertions can
     * compare the screen with what is stored.
     */
    private static List<Passenger> serverPassengers() {
        PassengerListParam param = new PassengerListParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.userName = UCUtils.getInstance().getUsername();
        param.serviceType = -1;
        return ((PassengerListResult) call(param, UCServiceMap.UC_PASSENGER_LIST)).data.passengers;
    }

    /**
     * Returns the first passenger with that exact name, or null when none is stored; tests use
     * null to show a delete went through.
     */
    private static Passenger serverPassenger(String name) {
        for (Passenger p : serverPassengers()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Opened the way the user centre opens it. */
    private UCPassengerListActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCPassengerListActivity.class);
        intent.putExtra("type", 1);
        return open(UCPassengerListActivity.class, intent);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** The rows as the user sees them: name, then the detail lines. */
    private static List<String> rows(UCPassengerListActivity a) {
        // Before the first answer the adapter can be null, and the list then reads as empty.
        List<String> rows = new ArrayList<>();
        ListView list = list(a);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built afresh with a null convert view, so the text comes from the
            // adapter's data and not from a recycled view.
            UCPassengerListItem item = (UCPassengerListItem) adapter.getView(i, null, list);
            rows.add(item.tvPassenger.getText() + "|" + item.tvCert.getText());
        }
        return rows;
    }

    /**
     * Matches name plus the separator, so asking for 张 does not hit a row named 张三; -1 means no
     * such row.
     */
    private static int position(UCPassengerListActivity a, String name) {
        List<String> rows = rows(a);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name + "|")) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void returnResult(Activity child, Activity parent) {
        // The child must have finished itself, otherwise there is no result to hand back.
        assertTrue(child.isFinishing());
        ShadowActivity c = shadowOf(child);
        // The requesting intent only names the child class; the parent gets the child's own result
        // code and intent, and settle() lets the parent's follow-up work run.
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), c.getResultCode(), c.getResultIntent());
        settle();
    }

    private static void chooseInDialog(int item) {
        // Item indexes follow the dialog's own order, so 0 and 1 select its first and second
        // entries.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    @Test
    public void listTheSavedPassengersFromTheUserCentre() {
        UCMainActivity main = open(UCMainActivity.class, new Intent());
        // The list is reached from the user centre's passengers row, and the started intent is
        // reused as is.
        tap(main.findViewById(R.id.atom_pub_item_passenger));
        Intent intent = nextStarted(main);
        assertEquals(UCPassengerListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
        UCPassengerListActivity a = open(UCPassengerListActivity.class, intent);

        waitFor(() -> list(a).getAdapter() != null);
        // Once the adapter exists, the main layout is shown and the loading view is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.atom_pub_atom_pub_passangerlistmain_lay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.atom_pub_rl_loading_container).getVisibility());
        List<String> rows = rows(a);
        assertTrue(rows.toString(), rows.contains("张三|身份证:110***********0013\n生日:1985-06-01\n性别:男"));
        assertTrue(rows.toString(), rows.contains("李小明|护照:E12**5678\n生日:2016-03-15\n性别:男"));
        // The row count equals the server's count, so nothing is added or dropped.
        assertEquals(serverPassengers().size(), rows.size());
    }

    @Test
    public void expiredLoginClosesTheListOrAsksToLogIn() {
        // The session is expired before opening, so the first load fails.
        server.expireSessions();
        UCPassengerListActivity fromUserCentre = openList();
        // Opened with type 1, the screen toasts, drops the local login, and closes itself.
        assertEquals(fromUserCentre.getString(R.string.atom_pub_login_lose_efficacy), latestToast());
        assertFalse(UCUtils.getInstance().userValidate());
        assertTrue(fromUserCentre.isFinishing());

        // opened by another product line (no type): the fast login is asked for
        UCPassengerListActivity other = open(UCPassengerListActivity.class, new Intent());
        // Without the type extra the screen stays open and starts the user-centre fastlogin URI
        // instead.
        assertFalse(other.isFinishing());
        Uri login = nextStarted(other).getData();
        assertEquals(SchemeContral.SCHEME_USER_CENTER, login.getHost());
        assertEquals("/fastlogin", login.getPath());
    }

    @Test
    public void addAPassenger() {
        UCPassengerListActivity a = openList();
        tap(a.findViewById(R.id.atom_pub_btn_add_passenger));
        // The add button starts the add screen for a result, and the test opens that screen from
        // the started intent.
        UCAddPassengerActivity add = openStartedForResult(a, UCAddPassengerActivity.class);
        type(add, R.id.atom_pub_et_passenger_name, "王小红");
        type(add, R.id.atom_pub_et_credentials_num, "11010519920815234X");
        // The add screen's save button has the same id as the list's add button.
        View save = add.findViewById(R.id.atom_pub_btn_add_passenger);
        assertTrue(save.isEnabled());
        tap(save);
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(add).getResultCode());
        returnResult(add, a);

        // The expected birthday 1992-08-15 matches digits 7 to 14 of the number typed.
        assertTrue(rows(a).toString(), rows(a).contains("王小红|身份证:110***********234X\n生日:1992-08-15\n性别:女"));
        // The server stores the cert type code NI, the same code the direct add calls send.
        assertEquals("NI", serverPassenger("王小红").certs.get(0).type);
    }

    @Test
    public void addChecksShowTheirMessagesBeforeAnythingIsSent() {
        // The count is taken first so the end of the test can show nothing was saved.
        int before = serverPassengers().size();
        UCPassengerListActivity a = openList();
        tap(a.findViewById(R.id.atom_pub_btn_add_passenger));
        UCAddPassengerActivity add = openStartedForResult(a, UCAddPassengerActivity.class);
        View save = add.findViewById(R.id.atom_pub_btn_add_passenger);

        // the name
        type(add, R.id.atom_pub_et_credentials_num, "110105199003071239");
        type(add, R.id.atom_pub_et_passenger_name, "王 红");
        tap(save);
        // A space inside a Chinese name is refused with a toast.
        assertEquals("乘客中文姓名中不能含有空格，请修改后再重新提交", latestToast());
        type(add, R.id.atom_pub_et_passenger_name, "wang hong");
        tap(save);
        // A name in Latin letters needs a single slash between surname and given name.
        assertEquals("请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交", latestToast());

        // the ID card
        type(add, R.id.atom_pub_et_passenger_name, "王红");
        // Seventeen digits are refused for their length.
        type(add, R.id.atom_pub_et_credentials_num, "11010519900307123");
        tap(save);
        assertEquals("身份证号长度有误，请重新输入后提交", latestToast());
        // This number differs from the accepted 110105199003071239 only in its last digit and is
        // refused as invalid.
        type(add, R.id.atom_pub_et_credentials_num, "110105199003071238");
        tap(save);
        assertEquals("身份证信息错误", latestToast());

        // a child: the age from the ID card, then from the birthday picked for a passport
        tap(add.findViewById(R.id.atom_pub_ll_passenger_type));
        // Item 1 of the passenger-type dialog is the child type; an ID born in 1990 fails its age
        // check.
        chooseInDialog(1);
        type(add, R.id.atom_pub_et_credentials_num, "110105199003071239");
        tap(save);
        String notChild = add.getString(R.string.atom_pub_passenger_is_not_suit_child_birth);
        assertTrue(latestDialogText().contains(notChild));

        // Back to type 0, then a passport (cert item 1), a sex and the picker's default birthday,
        // so the child check must use the picked birthday instead of an ID number.
        tap(add.findViewById(R.id.atom_pub_ll_passenger_type));
        chooseInDialog(0);
        tap(add.findViewById(R.id.atom_pub_ll_credentials_type));
        chooseInDialog(1);
        type(add, R.id.atom_pub_et_credentials_num, "E98765432");
        tap(add.findViewById(R.id.atom_pub_ll_sex));
        chooseInDialog(1);
        tap(add.findViewById(R.id.atom_pub_ll_birthday)); // an adult's birthday (the picker's latest)
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        tap(add.findViewById(R.id.atom_pub_ll_passenger_type));
        chooseInDialog(1);
        // Keeping the dialog shown before saving lets assertNotSame prove that saving opened a new
        // one, so the text check below does not read an older dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(save);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(latestDialogText().contains(notChild));

        // Every refusal left the add screen open and the server's count unchanged.
        assertFalse(add.isFinishing());
        assertEquals(before, serverPassengers().size());
    }

    @Test
    public void editAPassengerWithNationalityAndIssuePlaceFromTheCountryList() {
        UCPassengerListActivity a = openList();
        waitFor(() -> list(a).getAdapter() != null);
        int row = position(a, "李小明");
        // A normal item click on the row starts the modify screen for a result.
        list(a).performItemClick(list(a).getAdapter().getView(row, null, list(a)), row, row);
        UCModifyPassengerActivity edit = openStartedForResult(a, UCModifyPassengerActivity.class);
        TextView nationality = (TextView) edit.findViewById(R.id.atom_pub_tv_nationality);
        TextView issuePlace = (TextView) edit.findViewById(R.id.atom_pub_tv_credentials_issue_at);
        assertEquals("中国", nationality.getText().toString());
        assertEquals("中国", issuePlace.getText().toString());

        // nationality: searched by English name
        tap(nationality);
        // Tapping the nationality starts the country picker for a result.
        CountryActivity country = openStartedForResult(edit, CountryActivity.class);
        ListView all = (ListView) country.findViewById(R.id.atom_pub_country_listview);
        waitFor(() -> all.getAdapter() != null);
        // The search matches English names: jap finds one country.
        type(country, R.id.atom_pub_et_suggest, "jap");
        ListView found = (ListView) country.findViewById(R.id.atom_pub_listview);
        // Advancing the main looper by 600 ms lets any delayed search posted by the typing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // The picked country comes back as the country_tag extra.
        assertEquals("日本", ((CountryResult.Countries) shadowOf(country).getResultIntent()
                .getSerializableExtra("country_tag")).nameZh);
        returnResult(country, edit);
        assertEquals("日本", nationality.getText().toString());

        // issue place: picked from the whole list; the nationality stays
        tap(issuePlace);
        country = openStartedForResult(edit, CountryActivity.class);
        ListView all2 = (ListView) country.findViewById(R.id.atom_pub_country_listview);
        waitFor(() -> all2.getAdapter() != null);
        // Finds the index of 美国 in the full list; if it is absent, us stays -1 and the click below
        // fails.
        int us = -1;
        for (int i = 0; i < all2.getAdapter().getCount(); i++) {
            if ("美国".equals(((CountryResult.Countries) all2.getAdapter().getItem(i)).nameZh)) {
                us = i;
            }
        }
        all2.performItemClick(all2.getAdapter().getView(us, null, all2), us, us);
        returnResult(country, edit);
        assertEquals("美国", issuePlace.getText().toString());
        // Picking the issue place does not change the nationality already chosen.
        assertEquals("日本", nationality.getText().toString());

        tap(edit.findViewById(R.id.atom_pub_btn_add_passenger));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        returnResult(edit, a);
        // The row shows only cert, birthday and sex, so it reads the same after the edit.
        assertTrue(rows(a).toString(), rows(a).contains("李小明|护照:E12**5678\n生日:2016-03-15\n性别:男"));

        // The server record now holds the new nationality, the issue place on the first cert, and
        // the surname/given English name.
        Passenger held = serverPassenger("李小明");
        assertEquals("日本", held.nationalityName);
        Cert passport = held.certs.get(0);
        assertEquals("美国", passport.cardlssuePlaceName);
        assertEquals("LI/XIAOMING", held.englishName);
    }

    @Test
    public void deleteAPassengerByLongPressAfterConfirm() {
        // The passenger is added straight through the service; code 0 is the success answer.
        AddPassengerParam param = new AddPassengerParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.userName = UCUtils.getInstance().getUsername();
        param.ptype = "0";
        param.pname = "赵敏";
        param.pCardType = "NI";
        param.pCardNo = "110105199003071239";
        assertEquals(0, call(param, UCServiceMap.UC_ADD_PASSENGER).bstatus.code);

        UCPassengerListActivity a = openList();
        waitFor(() -> list(a).getAdapter() != null);
        int row = position(a, "赵敏");
        ListView list = list(a);
        View rowView = list.getAdapter().getView(row, null, list);

        // The long press is sent through the list's own listener, as a touch would.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, row);
        assertTrue(latestDialogText().contains("确定要删除乘机人赵敏?"));
        // Cancelling the confirm dialog keeps the passenger on the server.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(serverPassenger("赵敏") != null);

        list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, row);
        // Confirming removes the row and the stored passenger, and the other rows stay.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, position(a, "赵敏"));
        assertTrue(position(a, "张三") >= 0);
        assertEquals(null, serverPassenger("赵敏"));
    }

    /** Hands the screen an answer of the service, on the main thread as the request callback does. */
    private static void answer(NetworkListener screen, IServiceMap key, BaseResult result) {
        // Only key and result are set, which is all the screen's callback reads in these tests.
        NetworkParam np = new NetworkParam();
        np.key = key;
        np.result = result;
        screen.onMsgSearchComplete(np);
    }

    @Test
    public void aLongPastedNameIsCutOnceAtItsWeightLimit() {
        UCPassengerListActivity a = openList();
        tap(a.findViewById(R.id.atom_pub_btn_add_passenger));
        UCAddPassengerActivity add = openStartedForResult(a, UCAddPassengerActivity.class);
        TextView name = (TextView) add.findViewById(R.id.atom_pub_et_passenger_name);
        // A one-element array lets the anonymous watcher count while the local stays effectively
        // final.
        int[] changes = {0};
        name.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                changes[0]++;
            }
        });
        // Forty characters are set at once, as a paste would.
        name.setText("王".repeat(40));
        assertEquals("王".repeat(27), name.getText().toString());
        // One call for the paste and one for the cut: the cut text is already short enough, so it
        // does not trigger another cut.
        assertEquals(2, changes[0]); // the paste and one cut
    }

    @Test
    public void aFailedDeleteLeavesTheRowsOpenable() {
        // A passenger is added directly so the test has a row it may delete.
        AddPassengerParam add = new AddPassengerParam();
        add.uuid = UCUtils.getInstance().getUuid();
        add.userName = UCUtils.getInstance().getUsername();
        add.ptype = "0";
        add.pname = "孙丽";
        add.pCardType = "NI";
        add.pCardNo = "110105199003071239";
        assertEquals(0, call(add, UCServiceMap.UC_ADD_PASSENGER).bstatus.code);
        UCPassengerListActivity a = openList();
        waitFor(() -> list(a).getAdapter() != null);
        ListView list = list(a);
        int row = position(a, "孙丽");

        // deleted meanwhile on another device: the server answers that it is gone
        UCDelPassengerParam del = new UCDelPassengerParam();
        del.uuid = add.uuid;
        del.userName = add.userName;
        del.rid = serverPassenger("孙丽").id;
        assertEquals(0, call(del, UCServiceMap.UC_DEL_PAEENEGER).bstatus.code);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The screen's delete gets the server's not-found error, shown in a dialog.
        assertTrue(latestDialogText().contains("该乘客不存在"));

        // After the failure, clicking another row still starts the modify screen with that
        // passenger in the Passengers extra.
        int zhang = position(a, "张三");
        list.performItemClick(list.getAdapter().getView(zhang, null, list), zhang, zhang);
        assertEquals("张三", ((Passenger) shadowOf(a).getNextStartedActivityForResult().intent
                .getSerializableExtra("Passengers")).name);
    }

    @Test
    public void aDeleteAnsweredWithoutAListEmptiesTheList() {
        UCPassengerListActivity a = openList();
        waitFor(() -> list(a).getAdapter() != null);
        PassengerListResult empty = new PassengerListResult();
        // data is set but its passenger list is left null, the way an answer with no passengers
        // left arrives.
        empty.data = new PassengerListResult.PassengerListData(); // no passengers left: the list is left out
        answer(a, UCServiceMap.UC_DEL_PAEENEGER, empty);
        // A delete answer without a list leaves no rows rather than the old ones.
        assertEquals(new ArrayList<String>(), rows(a));
    }

    @Test
    public void separatorRowsOfTheCountryListStayUnpickableAfterASearch() {
        CountryActivity country = open(CountryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class));
        // The real country list is fetched with no request parameters and then changed locally.
        CountryResult withSeparator = (CountryResult) call(null, UCServiceMap.FLIGHT_PASSENGER_INTER_COUNTRY);
        // A separator entry has empty codes and descType 0, and is put first so that position 0 is
        // the separator.
        CountryResult.Countries hot = new CountryResult.Countries();
        hot.nameZh = "热门";
        hot.nameEN = hot.country2code = hot.code = "";
        hot.descType = 0;
        withSeparator.data.countries.add(0, hot);
        answer(country, UCServiceMap.FLIGHT_PASSENGER_INTER_COUNTRY, withSeparator);

        type(country, R.id.atom_pub_et_suggest, "jap");
        ListView found = (ListView) country.findViewById(R.id.atom_pub_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        // Clearing the search returns to the full list, where position 0 must still be the
        // separator.
        type(country, R.id.atom_pub_et_suggest, "");
        ListView all = (ListView) country.findViewById(R.id.atom_pub_country_listview);
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        // Clicking the separator returns nothing and the picker stays open.
        assertFalse(country.isFinishing());
    }

    @Test
    public void theCountryListAsksAgainOnRetryAfterAFailedAnswer() {
        CountryActivity country = open(CountryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class));
        CountryResult failed = new CountryResult();
        // A non-zero code with a description is a failed answer; the description becomes the
        // failure text.
        failed.bstatus.code = 2;
        failed.bstatus.des = "系统繁忙";
        answer(country, UCServiceMap.FLIGHT_PASSENGER_INTER_COUNTRY, failed);
        assertEquals("系统繁忙", text(country, R.id.atom_pub_tx_filter_failed));

        tap(country.findViewById(R.id.atom_pub_btn_retry));
        // Retry asks again, and the real answer shows the list container and hides the failure
        // text.
        waitFor(() -> country.findViewById(R.id.atom_pub_ll_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, country.findViewById(R.id.atom_pub_tx_filter_failed).getVisibility());
    }

    @Test
    public void theCountryListOffersRetryWhenTheNetworkFails() throws Exception {
        String url = System.getProperty("server.url");
        int closed;
        // Binding port 0 and closing the socket gives a local port that nothing listens on, so
        // requests to it are refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // The bad URL is set only while the screen opens; restoring it right after lets the retry
        // reach the real server.
        System.setProperty("server.url", "http://localhost:" + closed);
        CountryActivity country = open(CountryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class));
        System.setProperty("server.url", url);
        // The failed request shows the retry button, and tapping it loads the list.
        waitFor(() -> country.findViewById(R.id.atom_pub_btn_retry).isShown());
        tap(country.findViewById(R.id.atom_pub_btn_retry));
        waitFor(() -> country.findViewById(R.id.atom_pub_ll_container).getVisibility() == View.VISIBLE);
    }
}
