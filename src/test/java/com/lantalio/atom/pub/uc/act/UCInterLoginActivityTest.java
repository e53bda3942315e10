/*
 * Covers international-phone login reached from fast login. openFromFastLogin opens
 * UCFastLoginActivity with LoginArgs carrying a paramJsonStr, taps the international link and
 * opens the started screen, keeping fastLogin and toInter in fields for later routing. logIn fills
 * phone and password and taps login, and backToFastLogin waits for the international screen to
 * finish and feeds its result to fast login. Depending on the answer code, fast login then
 * finishes with the caller's JSON, starts activation or starts phone binding. A @Before hook
 * clears the remembered country so each test starts from the default one.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class UCInterLoginActivityTest extends ServerTestBase {

    private UCFastLoginActivity fastLogin;
    private IntentForResult toInter;

    @Before
    public void noRememberedCountry() { // a login remembers its country in the app's store, which outlives a test
        // Without this, a country picked in one test would become the starting country of the
        // next.
        DataUtils.removePreferences("_interCountry");
    }

    /** The fast-login screen (with the caller's paramJsonStr) and its "国际手机号登录" link. */
    private UCInterLoginActivity openFromFastLogin() {
        LoginArgs args = new LoginArgs();
        // Returned unchanged as "jsonData" when the login succeeds, which the first test checks.
        args.paramJsonStr = "{\"from\":\"hotel\"}";
        Intent intent = new Intent();
        intent.putExtra(LoginArgs.TAG, args);
        fastLogin = open(UCFastLoginActivity.class, intent);
        tap(fastLogin.findViewById(R.id.atom_pub_tv_inter_login));
        toInter = shadowOf(fastLogin).getNextStartedActivityForResult();
        assertEquals(UCInterLoginActivity.class.getName(), toInter.intent.getComponent().getClassName());
        return open(UCInterLoginActivity.class, toInter.intent);
    }

    private static void logIn(Activity inter, String phone, String pwd) {
        ((EditText) inter.findViewById(R.id.atom_pub_et_inter_phone)).setText(phone);
        ((EditText) inter.findViewById(R.id.atom_pub_et_password)).setText(pwd);
        tap(inter.findViewById(R.id.atom_pub_uc_login_btn));
    }

    /** Hands the international login's answer back to the fast-login screen. */
    private void backToFastLogin(UCInterLoginActivity inter) {
        waitFor(inter::isFinishing);
        // Uses the same started intent, so fast login can match the result to its request.
        shadowOf(fastLogin).receiveResult(toInter.intent, shadowOf(inter).getResultCode(), shadowOf(inter).getResultIntent());
        settle();
    }

    @Test
    public void pickAHongKongCodeAndLogInBackThroughTheFastLoginScreen() {
        UCInterLoginActivity inter = openFromFastLogin();
        TextView country = inter.findViewById(R.id.atom_pub_tv_country);
        // The default country and prefix before any pick.
        assertEquals("中国  +86", country.getText().toString());

        tap(country);
        IntentForResult toPicker = shadowOf(inter).getNextStartedActivityForResult();
        CountryPreNumSelectActivity picker = open(CountryPreNumSelectActivity.class, toPicker.intent);
        // The picker is given window focus and then polled until its list has rows.
        picker.onWindowFocusChanged(true);
        ListView list = picker.findViewById(R.id.atom_pub_tag1);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int hongKong = 1; // the hot section: 中国, 中国香港, 美国, 日本
        assertEquals("852", ((CountryPreNum) list.getItemAtPosition(hongKong)).prenum);
        // Clicking with a real row view runs the picker's item listener, which finishes the picker
        // with the chosen country.
        list.performItemClick(list.getAdapter().getView(hongKong, null, list), hongKong, hongKong);
        shadowOf(inter).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("中国香港  +852", country.getText().toString());

        logIn(inter, "91234567", "abc123");
        waitFor(inter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(inter).getResultCode());
        // The result carries the server's UserResult; code 0 marks a successful login.
        assertEquals(0, ((UserResult) shadowOf(inter).getResultIntent().getSerializableExtra("UserResult")).bstatus.code);

        backToFastLogin(inter);
        assertTrue(fastLogin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fastLogin).getResultCode());
        assertEquals("{\"from\":\"hotel\"}", shadowOf(fastLogin).getResultIntent().getStringExtra("jsonData"));
        assertEquals("chenliu", UCUtils.getInstance().getUsername());
        // The chosen prefix is stored together with the login.
        assertEquals("852", UCUtils.getInstance().getPreNum());
    }

    @Test
    public void findPasswordWrongPasswordNotActivatedAndNoPhone() {
        UCInterLoginActivity inter = openFromFastLogin();
        tap(inter.findViewById(R.id.atom_pub_tv_findpwd));
        Intent findPwd = nextStarted(inter);
        assertEquals(UCFindPwdActivity.class.getName(), findPwd.getComponent().getClassName());
        // Only the started intent is checked here; the find-password screen itself is not opened.
        assertEquals(1, findPwd.getIntExtra("fastlogintype", 0));

        // A too-short password is refused with a toast, checked without waiting; the six-character
        // wrong password goes to the server, whose answer appears as a dialog.
        logIn(inter, "13900139000", "abc12");
        assertEquals(inter.getString(R.string.atom_pub_uc_inter_pwd_error), latestToast());
        logIn(inter, "13900139000", "wrong1");
        waitFor(() -> latestDialogText().contains("用户名或密码错误"));
        assertFalse(inter.isFinishing());

        // 412: lisi has a phone, so the activation screen opens with the answer
        logIn(inter, "13900139000", "abc123");
        backToFastLogin(inter);
        // On a 412 answer fast login stays open and starts the activation screen with that answer.
        Intent verify = nextStarted(fastLogin);
        assertEquals(UCVerifyActivity.class.getName(), verify.getComponent().getClassName());
        UserResult notActivated = (UserResult) verify.getSerializableExtra("UserResult");
        assertEquals(412, notActivated.bstatus.code);
        assertEquals("lisi", notActivated.data.getUser().uname);
        assertFalse(fastLogin.isFinishing());

        // 413: wangwu has no phone, so the binding screen opens in place of the login
        loginOnForm(fastLogin, "wangwu", "abc123");
        // On a 413 answer fast login finishes and starts the binding screen instead.
        waitFor(fastLogin::isFinishing);
        Intent addPhone = nextStarted(fastLogin);
        assertEquals(UCAddphoneActivity.class.getName(), addPhone.getComponent().getClassName());
        assertEquals(413, ((UserResult) addPhone.getSerializableExtra("UserResult")).bstatus.code);
    }
}
