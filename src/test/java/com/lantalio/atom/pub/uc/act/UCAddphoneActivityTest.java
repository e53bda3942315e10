/*
 * Exercises phone binding for an account that has no phone, against a test server that is
 * restarted before each test. One test reaches UCAddphoneActivity by logging in a phone-less user
 * on fast login; the other opens it through the addphone scheme, with the server's login answer
 * passed as mUserResult JSON. getCode fills the phone and taps for a code, and finishWith enters a
 * code and taps finish. Codes are read from the server's record of the last code sent to each
 * phone, so each test waits for that record before finishing.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.util.UCUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class UCAddphoneActivityTest extends ServerTestBase {

    @Before
    public void freshServer() { // binding changes the seed users
        // Restarting drops the bindings made by the previous test, so each test begins from the
        // seed users.
        stopServer();
        startServer();
    }

    private UCFastLoginActivity logIn(String username) {
        UCFastLoginActivity login = open(UCFastLoginActivity.class, new Intent());
        loginOnForm(login, username, "abc123");
        // Login completes asynchronously; returning before the screen finishes would let callers
        // read its result too early.
        waitFor(login::isFinishing);
        return login;
    }

    /** Types the phone and asks for a code; the code is sent once the server has made it. */
    private static void getCode(Activity addPhone, String phone) {
        ((InputView) addPhone.findViewById(R.id.atom_pub_phone_inputview)).getInputEditText().setText(phone);
        tap(addPhone.findViewById(R.id.atom_pub_btn_get_verify_code));
    }

    private static void finishWith(Activity addPhone, String code) {
        ((EditText) addPhone.findViewById(R.id.atom_pub_verfify_inputview)).setText(code);
        // Fails before the tap if the form does not accept the entered code.
        assertTrue(addPhone.findViewById(R.id.atom_pub_btn_finish).isEnabled());
        tap(addPhone.findViewById(R.id.atom_pub_btn_finish));
    }

    @Test
    public void aUserWithoutPhoneBindsOneAndIsLoggedIn() {
        UCFastLoginActivity login = logIn("wangwu");
        // For a user with no phone the login starts the binding screen rather than ending with the
        // user logged in.
        Intent intent = nextStarted(login);
        assertEquals(UCAddphoneActivity.class.getName(), intent.getComponent().getClassName());
        UCAddphoneActivity addPhone = open(UCAddphoneActivity.class, intent);

        getCode(addPhone, "13700137000");
        waitFor(() -> server.lastCode("13700137000") != null);
        settle(); // the answer carries the phone the code was sent to
        // The get-code button stays disabled while the resend countdown runs.
        assertFalse(addPhone.findViewById(R.id.atom_pub_btn_get_verify_code).isEnabled()); // counting down

        finishWith(addPhone, server.lastCode("13700137000"));
        waitFor(addPhone::isFinishing);
        // Completing the binding stores both the username and the new phone locally.
        assertEquals("wangwu", UCUtils.getInstance().getUsername());
        assertEquals("13700137000", UCUtils.getInstance().getPhone());

        // the server holds the new phone: it logs wangwu in
        UCUtils.getInstance().removeCookie();
        assertEquals(Activity.RESULT_OK, shadowOf(logIn("13700137000")).getResultCode());
        assertEquals("wangwu", UCUtils.getInstance().getUsername());
    }

    @Test
    public void missingShortOrTakenPhonesAndAWrongCode() {
        // another module opens the screen through the addphone scheme with the 413 answer
        UCLoginParam param = new UCLoginParam();
        param.uname = "wangwu";
        param.pwd = "abc123";
        // Sent straight to the server; for this user the answer is the one the scheme then carries
        // to the screen.
        BaseResult answer = call(param, UCServiceMap.UC_LOGIN);
        String url = SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/addphone?param="
                + Uri.encode(JSON.toJSONString(Collections.singletonMap("mUserResult", answer)));
        SchemeContral caller = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // The dispatcher starts the screen for a result, and that intent is opened directly.
        UCAddphoneActivity addPhone = open(UCAddphoneActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent);

        // An empty phone and a 7-digit phone are both refused with a dialog, checked without
        // waiting on the server.
        getCode(addPhone, "");
        assertTrue(latestDialogText().contains("请输入手机号码"));
        getCode(addPhone, "1380013");
        assertTrue(latestDialogText().contains("手机号码不足11位"));

        // zhangsan's phone: the server asks to confirm before the code is sent
        getCode(addPhone, "13800138000");
        waitFor(() -> latestDialogText().contains("该手机号已绑定其他账号"));
        // No code exists for this phone until the confirmation dialog is accepted.
        assertEquals(null, server.lastCode("13800138000"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.lastCode("13800138000") != null);
        settle();

        // Chooses a code that cannot match the real one: "1111" when the server sent "0000",
        // otherwise "0000".
        finishWith(addPhone, server.lastCode("13800138000").equals("0000") ? "1111" : "0000");
        waitFor(() -> latestDialogText().contains("验证码错误或已过期"));
        // A wrong code keeps the screen open so the user can retry.
        assertFalse(addPhone.isFinishing());
    }
}
