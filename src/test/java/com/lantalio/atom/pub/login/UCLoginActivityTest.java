/*
 * Drives the login sheet through each of its page flows. These are password login, registration
 * with an SMS password, password reset, activation and phone binding for accounts whose login
 * leads to those pages, the send-button countdown, and back and close navigation. Helpers act on
 * whichever fragment is on top of the container, and server.lastCode gives the code sent to a
 * phone, so a test can type either the right one or a deliberately wrong one. A successful flow
 * ends with the sheet finishing RESULT_OK and returning the request's paramJson as jsonData.
 */
package com.lantalio.atom.pub.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.frg.UCActivationFragment;
import com.lantalio.atom.pub.uc.frg.UCAddPhoneFragment;
import com.lantalio.atom.pub.uc.frg.UCFindPwdFragment;
import com.lantalio.atom.pub.uc.frg.UCLoginFragment;
import com.lantalio.atom.pub.uc.frg.UCPhoneVerifyFragment;
import com.lantalio.atom.pub.uc.frg.UCRegisterFragment;
import com.lantalio.atom.pub.uc.frg.UCRegisterVerifyFragment;
import com.lantalio.atom.pub.uc.frg.UCResetPwdFragment;
import com.lantalio.atom.pub.uc.model.req.UCLoginRequest;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;

import java.time.Duration;

/** The pop-up login sheet, opened through the login scheme as other modules open it. */
public class UCLoginActivityTest extends ServerTestBase {

    /**
     * Set by openSheet and read by every helper below, so each test must open a sheet first. The
     * close test reassigns it to a second sheet.
     */
    private UCLoginActivity sheet;

    private UCLoginActivity openSheet(UCLoginRequest request) {
        // The request is serialized with fastjson and URL-encoded into "param" on the login route,
        // and the screen that opens must be a UCLoginActivity.
        sheet = openByScheme(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/login?param="
                + Uri.encode(JSON.toJSONString(request)), UCLoginActivity.class);
        return sheet;
    }

    private static UCLoginRequest request(String paramJson) {
        // With isRegistered true the sheet opens on the password-login page, while a later test
        // sets it false with a phone to open registration instead. paramJson is what a successful
        // flow returns as jsonData, and null is passed where no result is checked.
        UCLoginRequest request = new UCLoginRequest();
        request.loginT = 1;
        request.paramJson = paramJson;
        request.isRegistered = true;
        return request;
    }

    /** The page on top of the sheet. */
    private Fragment page() {
        return sheet.getSupportFragmentManager().findFragmentById(R.id.atom_pub_fragmentContainer);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Looks up the id only inside the top fragment's view, so an id reused across pages
        // resolves on the current page. The unchecked cast throws ClassCastException at the
        // assignment if the view is of another type.
        return (T) page().getView().findViewById(id);
    }

    private void type(int id, String text) {
        EditText et = view(id);
        et.setText(text);
    }

    private void login(String name, String pwd) {
        type(R.id.atom_pub_et_username, name);
        type(R.id.atom_pub_et_password, pwd);
        // Fills both fields and taps the login button of the current page.
        tap(view(R.id.atom_pub_btn_login));
    }

    private void assertLoggedInWith(String jsonData) {
        // Success means the sheet is finishing with RESULT_OK and the request's paramJson is
        // echoed under "jsonData".
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals(jsonData, shadowOf(sheet).getResultIntent().getStringExtra("jsonData"));
    }

    @Test
    public void logInWithNameAndPassword() {
        openSheet(request("{\"from\":\"flight\"}"));
        assertTrue(page() instanceof UCLoginFragment);
        login("zhangsan", "abc123");
        assertLoggedInWith("{\"from\":\"flight\"}");
        assertEquals("zhangsan", UCUtils.getInstance().getUsername());
        assertNotEquals("", UCUtils.getInstance().getQcookie());
    }

    @Test
    public void loginButtonNeedsBothFieldsAndWrongPasswordShowsServerMessage() {
        openSheet(request(null));
        View btn = view(R.id.atom_pub_btn_login);
        // The button follows both fields: it is disabled with none or one filled, enabled with
        // both, and disabled again when the name is a single space.
        assertFalse(btn.isEnabled());
        type(R.id.atom_pub_et_username, "zhangsan");
        assertFalse(btn.isEnabled());
        type(R.id.atom_pub_et_password, "abc123");
        assertTrue(btn.isEnabled());
        type(R.id.atom_pub_et_username, " ");
        assertFalse(btn.isEnabled());

        login("zhangsan", "wrong1");
        assertTrue(latestDialogText().contains("用户名或密码错误"));
        assertFalse(sheet.isFinishing());
        assertFalse(UCUtils.getInstance().userValidate());
    }
    @Test
    public void registerAPhoneGetTheSmsPasswordAndLogInWithIt() {
        openSheet(request("{\"reg\":1}"));
        tap(view(R.id.atom_pub_tv_register));
        assertTrue(page() instanceof UCRegisterFragment);
        // A seven-digit number keeps "next" disabled. The full eleven-digit number enables it and
        // moves to the verify page, which shows that number.
        type(R.id.atom_pub_et_phone_num, "1370013");
        assertFalse(view(R.id.atom_pub_btn_next).isEnabled());
        type(R.id.atom_pub_et_phone_num, "13700137000");
        tap(view(R.id.atom_pub_btn_next));
        assertTrue(page() instanceof UCRegisterVerifyFragment);
        assertTrue(((TextView) view(R.id.atom_pub_tv_phone)).getText().toString().contains("13700137000"));

        // The first code is read before the resend, so the test can check that the resend makes a
        // new code and that the old code is then refused.
        String first = server.lastCode("13700137000");
        tap(view(R.id.atom_pub_btn_send));
        assertEquals("密码已重新发送，请注意查收短信", latestToast());
        String password = server.lastCode("13700137000");
        assertNotEquals(first, password);

        type(R.id.atom_pub_et_password, first);
        tap(view(R.id.atom_pub_btn_sure));
        assertTrue(latestDialogText().contains("用户名或密码错误"));
        assertFalse(sheet.isFinishing());

        type(R.id.atom_pub_et_password, password);
        tap(view(R.id.atom_pub_btn_sure));
        assertLoggedInWith("{\"reg\":1}");
        assertEquals("13700137000", UCUtils.getInstance().getPhone());
    }

    @Test
    public void sheetOpenedForAnUnregisteredPhoneStartsInRegistration() {
        UCLoginRequest request = request("{\"reg\":2}");
        request.isRegistered = false;
        request.phone = "13800138000";
        // With isRegistered false and a phone, the sheet opens on the register page with the phone
        // filled in, the back icon hidden and the login link shown.
        openSheet(request);
        assertTrue(page() instanceof UCRegisterFragment);
        assertEquals("13800138000", ((EditText) view(R.id.atom_pub_et_phone_num)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.atom_pub_iv_back).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.atom_pub_tv_login).getVisibility());
        // a phone that is already registered: the server's message
        tap(view(R.id.atom_pub_btn_next));
        assertTrue(latestDialogText().contains("该手机号已注册，请直接登录"));
        assertTrue(page() instanceof UCRegisterFragment);

        // A number not yet registered passes, and the code sent to it then serves as the password.
        type(R.id.atom_pub_et_phone_num, "13700137001");
        tap(view(R.id.atom_pub_btn_next));
        assertTrue(page() instanceof UCRegisterVerifyFragment);
        type(R.id.atom_pub_et_password, server.lastCode("13700137001"));
        tap(view(R.id.atom_pub_btn_sure));
        assertLoggedInWith("{\"reg\":2}");
    }

    @Test
    public void findPasswordSetANewOneWithTheCodeAndBeLoggedIn() {
        openSheet(request("{\"find\":1}"));
        tap(view(R.id.atom_pub_tv_findpwd));
        assertTrue(page() instanceof UCFindPwdFragment);
        type(R.id.atom_pub_et_phone_num, "13800138000");
        tap(view(R.id.atom_pub_btn_next));
        assertTrue(page() instanceof UCResetPwdFragment);
        String code = server.lastCode("13800138000");

        // Picks whichever of two fixed codes differs from the real one, so the wrong code can
        // never match by chance. A real "123456" gives "654321", and any other code gives
        // "123456".
        type(R.id.atom_pub_et_verify_code, "123456".equals(code) ? "654321" : "123456");
        type(R.id.atom_pub_et_new_pwd, "abc123");
        type(R.id.atom_pub_et_sure_pwd, "abc123");
        tap(view(R.id.atom_pub_btn_sure));
        assertTrue(latestDialogText().contains("验证码错误或已过期"));
        assertFalse(sheet.isFinishing());

        type(R.id.atom_pub_et_verify_code, code);
        tap(view(R.id.atom_pub_btn_sure));
        assertLoggedInWith("{\"find\":1}");
        // Resetting by phone logs in the account that owns the number, which the stored username
        // confirms.
        assertEquals("zhangsan", UCUtils.getInstance().getUsername());
    }

    @Test
    public void activateAnAccountThatAnswers412() {
        openSheet(request("{\"act\":1}"));
        // This account's login leads the sheet to the activation page instead of finishing, and
        // the activation code is read for the account's phone.
        login("lisi", "abc123");
        assertTrue(page() instanceof UCActivationFragment);
        tap(view(R.id.atom_pub_btn_send));
        assertTrue(latestToast().startsWith("激活码已发送至"));
        String code = server.lastCode("13900139000");

        type(R.id.atom_pub_et_verify_code, "123456".equals(code) ? "654321" : "123456");
        tap(view(R.id.atom_pub_btn_sure));
        assertTrue(latestDialogText().contains("激活码错误或已过期"));

        type(R.id.atom_pub_et_verify_code, code);
        tap(view(R.id.atom_pub_btn_sure));
        assertLoggedInWith("{\"act\":1}");
        assertEquals("lisi", UCUtils.getInstance().getUsername());
        assertNotEquals("", UCUtils.getInstance().getQcookie());
    }

    @Test
    public void bindAPhoneToAnAccountThatAnswers413() {
        openSheet(request("{\"bind\":1}"));
        login("wangwu", "abc123");
        // An account with no phone lands on the add-phone page. That page's button, which reuses
        // the id atom_pub_btn_login, sends a code to the typed number and moves to phone
        // verification.
        assertTrue(page() instanceof UCAddPhoneFragment);
        type(R.id.atom_pub_et_phone_num, "13600136000");
        tap(view(R.id.atom_pub_btn_login));
        assertTrue(page() instanceof UCPhoneVerifyFragment);
        String code = server.lastCode("13600136000");

        type(R.id.atom_pub_et_verify_code, "123456".equals(code) ? "654321" : "123456");
        tap(view(R.id.atom_pub_btn_sure));
        assertTrue(latestDialogText().contains("验证码错误或已过期"));

        type(R.id.atom_pub_et_verify_code, code);
        tap(view(R.id.atom_pub_btn_sure));
        assertLoggedInWith("{\"bind\":1}");
        assertEquals("13600136000", UCUtils.getInstance().getPhone());
        assertNotEquals("", UCUtils.getInstance().getQcookie());
    }

    @Test
    public void activationSendIsUsableAgainWhenTheCountdownEnds() {
        stopServer(); // lisi as seeded: not activated
        startServer();
        openSheet(request("{}"));
        login("lisi", "abc123");
        assertTrue(page() instanceof UCActivationFragment);
        assertSendUsableAfterCountdown();
    }

    @Test
    public void phoneVerifySendIsUsableAgainWhenTheCountdownEnds() {
        stopServer(); // wangwu as seeded: no phone
        startServer();
        openSheet(request("{}"));
        login("wangwu", "abc123");
        type(R.id.atom_pub_et_phone_num, "13600136000");
        tap(view(R.id.atom_pub_btn_login));
        assertTrue(page() instanceof UCPhoneVerifyFragment);
        assertSendUsableAfterCountdown();
    }

    /** Taps send, leaves the code empty and lets the 60 s countdown run out. */
    private void assertSendUsableAfterCountdown() {
        View send = view(R.id.atom_pub_btn_send);
        tap(send);
        assertFalse(send.isEnabled());
        // Advances the main looper's clock so the countdown's delayed steps run. 61 seconds passes
        // the countdown's end with one second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
    }

    private void back() {
        sheet.onBackPressed();
        // Runs main-thread work that is due within two seconds and then settles, so the page check
        // that follows sees the page change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    @Test
    public void backStepsThroughThePagesAndClosingReturnsNoResult() {
        openSheet(request("{}"));
        tap(view(R.id.atom_pub_tv_register));
        assertTrue(page() instanceof UCRegisterFragment);
        back();
        // Back on the register page returns to the login page instead of closing the sheet.
        assertTrue(page() instanceof UCLoginFragment);

        tap(view(R.id.atom_pub_tv_findpwd));
        type(R.id.atom_pub_et_phone_num, "13800138000");
        tap(view(R.id.atom_pub_btn_next));
        assertTrue(page() instanceof UCResetPwdFragment);
        back();
        assertTrue(page() instanceof UCFindPwdFragment);
        // The back icon steps back a page just as back does: from find-password it returns to
        // login and the sheet stays open.
        tap(view(R.id.atom_pub_iv_back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page() instanceof UCLoginFragment);
        assertFalse(sheet.isFinishing());

        // back on the first page closes the sheet without a result
        back();
        // Back on the first page closes the sheet with RESULT_CANCELED and no result intent, so
        // the caller receives no jsonData.
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        assertNull(shadowOf(sheet).getResultIntent());

        // the close button on a later page closes the whole sheet, also without a result
        openSheet(request("{}"));
        tap(view(R.id.atom_pub_tv_register));
        // Close on a page after the first ends the whole sheet, not just that page, and leaves no
        // session.
        tap(view(R.id.atom_pub_iv_close));
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        assertNull(shadowOf(sheet).getResultIntent());
        assertFalse(UCUtils.getInstance().userValidate());
    }
}
