/*
 * Robolectric tests of the account-activation screen, driven through the real screens and the test
 * base's server. The @Before method restarts the server before every test, so each one starts with
 * lisi not yet activated. Most tests reach the screen by logging lisi in on the fast-login screen
 * and opening the intent that screen starts. The last test builds the same intent through the
 * verify scheme, with nobody logged in. Codes are read back from the server by phone number, so a
 * test can type either the right code or one that is sure to be wrong.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.MisleadingnessActivity;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

public class UCVerifyActivityTest extends ServerTestBase {

    /**
     * Set by openFromFastLogin, so that aNotActivatedUserGetsACodeAndActivates can submit the same
     * login form again after activating; it is null until that helper runs.
     */
    private UCFastLoginActivity fastLogin;

    @Before
    public void freshServer() { // activation changes the seed user
        stopServer();
        startServer();
    }

    /** lisi logs in on the fast-login screen, which opens the activation screen for the 412 answer. */
    private UCVerifyActivity openFromFastLogin() {
        fastLogin = open(UCFastLoginActivity.class, new Intent());
        loginOnForm(fastLogin, "lisi", "abc123");
        // peekNextStartedActivity only looks at the queue of started intents and does not take
        // from it, so the intent is still there for nextStarted on the next line.
        waitFor(() -> shadowOf(fastLogin).peekNextStartedActivity() != null);
        Intent intent = nextStarted(fastLogin);
        // Opening the activation screen with the very intent the login screen started passes on
        // whatever extras the login screen put in it.
        assertEquals(UCVerifyActivity.class.getName(), intent.getComponent().getClassName());
        return open(UCVerifyActivity.class, intent);
    }

    /**
     * Writes into the EditText inside the InputView and then presses confirm; the tests use it for
     * valid, malformed and wrong codes alike.
     */
    private static void enterCode(Activity verify, String code) {
        ((InputView) verify.findViewById(R.id.atom_pub_iv_verify_code)).getInputEditText().setText(code);
        tap(verify.findViewById(R.id.atom_pub_btn_sure));
    }

    @Test
    public void aNotActivatedUserGetsACodeAndActivates() {
        UCVerifyActivity verify = openFromFastLogin();
        // The current-phone text shows lisi's phone in full, while the toast after a resend shows
        // it masked as 139****9000.
        assertTrue(((TextView) verify.findViewById(R.id.atom_pub_tv_current_phone)).getText().toString().contains("13900139000"));
        Button resend = verify.findViewById(R.id.atom_pub_btn_resend);
        // Confirm starts disabled, before any code has been typed.
        assertFalse(verify.findViewById(R.id.atom_pub_btn_sure).isEnabled());

        tap(resend);
        waitFor(() -> "激活码已发送至139****9000".equals(latestToast()));
        assertFalse(resend.isEnabled());
        // While the countdown runs, the resend label begins with 重新获取(;
        // resendIsUsableAgainWhenTheCountdownEnds checks that the button comes back.
        assertTrue(resend.getText().toString().startsWith("重新获取("));

        enterCode(verify, server.lastCode("13900139000"));
        waitFor(verify::isFinishing);
        // A non-empty qcookie after the screen finishes means the activation also logged the user
        // in.
        assertFalse(UCUtils.getInstance().getQcookie().isEmpty());

        // the server now takes lisi as activated: the same login goes through
        loginOnForm(fastLogin, "lisi", "abc123");
        // The fast-login screen finishing with RESULT_OK shows that the second login was accepted
        // instead of being sent to activation again.
        waitFor(fastLogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fastLogin).getResultCode());
    }

    @Test
    public void aMalformedOrWrongCodeKeepsTheScreen() {
        UCVerifyActivity verify = openFromFastLogin();
        // A two-digit code is refused on the screen with the verifycode_error toast.
        enterCode(verify, "12");
        assertEquals(verify.getString(R.string.atom_pub_uc_verifycode_error), latestToast());

        tap(verify.findViewById(R.id.atom_pub_btn_resend));
        waitFor(() -> server.lastCode("13900139000") != null);
        // Picks a six-digit code that surely differs from the one sent: 111111 if the sent code
        // happens to be 000000, otherwise 000000. This way the server's refusal dialog is what
        // shows.
        enterCode(verify, server.lastCode("13900139000").equals("000000") ? "111111" : "000000");
        waitFor(() -> latestDialogText().contains("激活码错误或已过期"));
        // After the refusal the screen stays open for another try.
        assertFalse(verify.isFinishing());
    }

    @Test
    public void resendIsUsableAgainWhenTheCountdownEnds() {
        Button resend = openFromFastLogin().findViewById(R.id.atom_pub_btn_resend);
        tap(resend);
        assertFalse(resend.isEnabled());
        // The main looper's clock is moved forward by 61 seconds, which runs the countdown's
        // delayed steps; any countdown of up to a minute has ended by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
    }

    @Test
    public void withoutTheLoginTheActivationGoesBackHome() {
        // another module opens the screen through the verify scheme with the 412 answer; nobody is logged in
        UCLoginParam param = new UCLoginParam();
        // The login service is called directly, so the 412 answer comes from the server but no
        // login is kept on the device.
        param.uname = "lisi";
        param.pwd = "abc123";
        BaseResult answer = call(param, UCServiceMap.UC_LOGIN);
        // The answer is wrapped as {"mUserResult": answer}, turned into JSON and URI-encoded into
        // the param query of the verify scheme URL.
        String url = SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/verify?param="
                + Uri.encode(JSON.toJSONString(Collections.singletonMap("mUserResult", answer)));
        SchemeContral caller = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // SchemeContral starts the next screen for a result, and the UserResult extra it passes
        // must still carry code 412.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(412, ((UserResult) intent.getSerializableExtra("UserResult")).bstatus.code);
        UCVerifyActivity verify = open(UCVerifyActivity.class, intent);

        // With nobody logged in, submitting any code is expected to give the lose-efficacy toast,
        // start MisleadingnessActivity and leave userValidate false.
        enterCode(verify, "123456");
        waitFor(() -> verify.getString(R.string.atom_pub_login_lose_efficacy).equals(latestToast()));
        Intent home = nextStarted(verify);
        assertEquals(MisleadingnessActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(UCUtils.getInstance().userValidate());
    }
}
