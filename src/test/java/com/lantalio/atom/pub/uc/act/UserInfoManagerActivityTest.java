/*
 * Robolectric tests of the account screen and the screens it opens: login password, bound phone,
 * payment password and logout. Each test runs against the test base's server with a seed user
 * logged in. openFromUserCentre reaches the account screen the way a user does, through the user
 * centre's head area, and openChild taps a row and opens the child screen it started. Robolectric
 * does not pass results between activities by itself, so the round-trip tests hand the child's
 * RESULT_OK back to the account screen with receiveResult. They then ask the server directly,
 * through loginAnswer, whether the change took effect.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;

/** Jobs 14-17: the account screen reached from the user centre's head area, and its child screens. */
public class UserInfoManagerActivityTest extends ServerTestBase {

    /** The server's answer to a login (the session is not kept). */
    private static UserResult loginAnswer(String uname, String pwd) {
        // Builds a login param and calls the login service outside any screen. Callers read
        // bstatus.code (0 accepted, 511 wrong password in these tests) or the user in data.
        UCLoginParam param = new UCLoginParam();
        param.uname = uname;
        param.pwd = pwd;
        return (UserResult) call(param, UCServiceMap.UC_LOGIN);
    }

    /** The user centre, logged in; its head area opens the account screen with headImageUrl and findTradePassword. */
    private UserInfoManagerActivity openFromUserCentre() {
        UCMainActivity main = open(UCMainActivity.class, new Intent());
        // The head area is tapped only once the logged-in user block has become visible.
        waitFor(() -> main.findViewById(R.id.atom_pub_uc_usercenter).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.atom_pub_uc_infomanage));
        Intent intent = nextStarted(main);
        assertEquals(UserInfoManagerActivity.class.getName(), intent.getComponent().getClassName());
        return open(UserInfoManagerActivity.class, intent);
    }

    /** Taps a row of the account screen and opens the child screen it starts. */
    private <T extends Activity> T openChild(UserInfoManagerActivity account, int row, Class<T> cls) {
        tap(account.findViewById(row));
        // The child is opened from the intent that the account screen started for a result.
        return openStartedForResult(account, cls);
    }

    /**
     * Puts text into the EditText inside an InputView; plain fields are filled with the base's
     * type helper instead.
     */
    private static void typeInput(Activity a, int id, String text) {
        ((InputView) a.findViewById(id)).getInputEditText().setText(text);
    }

    /**
     * Asserts the button is enabled before tapping it. If the screen still considers the form
     * incomplete, the test fails here instead of on a tap that does nothing.
     */
    private static void tapEnabled(Activity a, int id) {
        View button = a.findViewById(id);
        assertTrue("button disabled", button.isEnabled());
        tap(button);
    }

    @Test
    public void changeLoginPassword() {
        login("chenliu");
        UserInfoManagerActivity account = openFromUserCentre();
        UCModifyPwdActivity modify = openChild(account, R.id.atom_pub_btn_modifypwd, UCModifyPwdActivity.class);
        type(modify, R.id.atom_pub_et_oldpwd, "abc123");
        type(modify, R.id.atom_pub_et_newpwd, "xyz789");
        type(modify, R.id.atom_pub_et_surepwd, "xyz789");
        tapEnabled(modify, R.id.atom_pub_btn_finish);

        // The success dialog appears right after the tap, and its negative button closes the
        // screen with RESULT_OK.
        assertTrue(latestDialogText().contains("您已成功修改密码"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // Hands the child's RESULT_OK to the account screen by hand; the account screen is
        // expected to finish when it gets it.
        shadowOf(account).receiveResult(new Intent(account, UCModifyPwdActivity.class), Activity.RESULT_OK, null);
        assertTrue(account.isFinishing());
        // the server now takes the new password only
        assertEquals(0, loginAnswer("chenliu", "xyz789").bstatus.code);
        // 511 for the old password shows the change was made on the server, not only on the
        // device.
        assertEquals(511, loginAnswer("chenliu", "abc123").bstatus.code);
    }

    @Test
    public void changePasswordRefusedLocallyByTheServerAndOnExpiredLogin() {
        login("zhangsan");
        UCModifyPwdActivity modify = open(UCModifyPwdActivity.class, new Intent());
        type(modify, R.id.atom_pub_et_oldpwd, "abc123");
        type(modify, R.id.atom_pub_et_newpwd, "xyz789");
        // The new and confirmed passwords differ by one character. The expected result is the
        // not-equal toast and no dialog at all.
        type(modify, R.id.atom_pub_et_surepwd, "xyz788");
        tap(modify.findViewById(R.id.atom_pub_btn_finish));
        assertEquals(modify.getString(R.string.atom_pub_uc_pwd_notequal), latestToast());
        // An empty dialog text is taken to mean no server answer was shown, so the check stopped
        // the request on the device.
        assertEquals("", latestDialogText());

        // Second round: the new passwords now match but the old one is wrong. The server's 原密码错误
        // dialog shows, the screen stays and the login is kept.
        type(modify, R.id.atom_pub_et_oldpwd, "wrong1");
        type(modify, R.id.atom_pub_et_surepwd, "xyz789");
        tap(modify.findViewById(R.id.atom_pub_btn_finish));
        assertTrue(latestDialogText().contains("原密码错误"));
        assertFalse(modify.isFinishing());
        assertTrue(UCUtils.getInstance().userValidate());

        // Once every session has expired, the next change is expected to show the lose-efficacy
        // toast, drop the local login and finish with RESULT_CANCELED.
        server.expireSessions();
        type(modify, R.id.atom_pub_et_oldpwd, "abc123");
        tap(modify.findViewById(R.id.atom_pub_btn_finish));
        assertEquals(modify.getString(R.string.atom_pub_login_lose_efficacy), latestToast());
        assertFalse(UCUtils.getInstance().userValidate());
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(modify).getResultCode());
    }

    @Test
    public void changeLoginPhone() {
        login("zhangsan");
        UserInfoManagerActivity account = openFromUserCentre();
        UCModifyPhoneActivity modify = openChild(account, R.id.atom_pub_btn_modifyphone, UCModifyPhoneActivity.class);
        typeInput(modify, R.id.pwd_inputview, "abc123");
        typeInput(modify, R.id.atom_pub_phone_inputview, "13700137000");
        // Tapping get-code with the password and new phone filled in should make the server create
        // a code for 13700137000, which is read back on the next line.
        tapEnabled(modify, R.id.atom_pub_btn_get_verify_code);
        String code = server.lastCode("13700137000");
        assertTrue(code != null);
        // the resend countdown runs
        assertFalse(modify.findViewById(R.id.atom_pub_btn_get_verify_code).isEnabled());

        type(modify, R.id.atom_pub_verfify_inputview, code);
        tapEnabled(modify, R.id.atom_pub_btn_finish);
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        shadowOf(account).receiveResult(new Intent(account, UCModifyPhoneActivity.class), Activity.RESULT_OK, null);
        assertTrue(account.isFinishing());

        // The new phone is stored on the device as well as on the server.
        assertEquals("13700137000", UCUtils.getInstance().getPhone());
        UCMainActivity main = open(UCMainActivity.class, new Intent());
        String shown = ((TextView) main.findViewById(R.id.atom_pub_uc_telphone)).getText().toString();
        // The user centre shows +86 and two spaces in front of the masked phone, and the mask
        // keeps the leading 137 and the trailing 7000.
        assertEquals("+86  " + UCUtils.getInstance().getSecuritiedPhone(), shown);
        assertTrue(shown, shown.startsWith("+86  137") && shown.endsWith("7000"));
        // the server binds the account to the new phone
        assertEquals("zhangsan", loginAnswer("13700137000", "abc123").data.getUser().uname);
    }

    @Test
    public void changePhoneRefusals() {
        login("zhangsan");
        UCModifyPhoneActivity modify = open(UCModifyPhoneActivity.class, new Intent());
        // The password EditText is kept in a variable so the loop can set and read it around each
        // dialog.
        EditText pwd = ((InputView) modify.findViewById(R.id.pwd_inputview)).getInputEditText();
        typeInput(modify, R.id.atom_pub_phone_inputview, "13600136000");

        // wrong password (511), then none (512): the server's message, then the password is cleared
        String[] passwords = {"wrong12", ""};
        String[] messages = {"登录密码错误", "请输入登录密码"};
        // Runs twice, once with a wrong password and once with an empty one. Each time the field
        // is refilled with "typed" before the positive button is clicked, so an empty field
        // afterwards proves that the click cleared it.
        for (int i = 0; i < 2; i++) {
            pwd.setText(passwords[i]);
            tap(modify.findViewById(R.id.atom_pub_btn_get_verify_code));
            assertTrue(latestDialogText(), latestDialogText().contains(messages[i]));
            pwd.setText("typed");
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals("", pwd.getText().toString());
        }
        // Neither refusal got as far as creating a code for the new phone.
        assertEquals(null, server.lastCode("13600136000"));

        // the current phone is refused by the check
        pwd.setText("abc123");
        // The phone stored on the device for zhangsan is entered as the new one, which the server
        // check refuses as unchanged.
        typeInput(modify, R.id.atom_pub_phone_inputview, UCUtils.getInstance().getPhone());
        tap(modify.findViewById(R.id.atom_pub_btn_get_verify_code));
        assertTrue(latestDialogText().contains("新手机号与原手机号相同"));

        // a wrong code is refused and the phone stays
        typeInput(modify, R.id.atom_pub_phone_inputview, "13600136000");
        tap(modify.findViewById(R.id.atom_pub_btn_get_verify_code));
        String code = server.lastCode("13600136000");
        // A four-digit code sure to differ from the sent one: 2222 if the sent code is 1111,
        // otherwise 1111.
        type(modify, R.id.atom_pub_verfify_inputview, code.equals("1111") ? "2222" : "1111");
        tapEnabled(modify, R.id.atom_pub_btn_finish);
        assertTrue(latestDialogText().contains("验证码错误"));
        assertFalse(modify.isFinishing());
        // The two logins show the account still accepts its password and still does not have the
        // phone that was refused.
        assertEquals(0, loginAnswer("zhangsan", "abc123").bstatus.code);
        assertFalse("13600136000".equals(loginAnswer("zhangsan", "abc123").data.getUser().phone));
    }

    @Test
    public void logOutAfterConfirm() {
        login("zhangsan");
        UserInfoManagerActivity account = openFromUserCentre();
        tap(account.findViewById(R.id.atom_pub_logoutbtn));
        assertTrue(latestDialogText().contains("是否退出我的账号"));
        // The negative button cancels the logout: the login stays and the screen stays open. The
        // positive button, tapped next, logs out and finishes with RESULT_OK.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(UCUtils.getInstance().userValidate());
        assertFalse(account.isFinishing());

        tap(account.findViewById(R.id.atom_pub_logoutbtn));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(UCUtils.getInstance().userValidate());
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

        // After logout, a fresh user centre shows the login entry and hides the user block.
        UCMainActivity main = open(UCMainActivity.class, new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.atom_pub_uc_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.atom_pub_uc_usercenter).getVisibility());
    }

    @Test
    public void changePaymentPasswordSendsThePaySchemeWithTheAssetsUrl() {
        login("zhangsan");
        UserInfoManagerActivity account = openFromUserCentre();
        // The payment-password row starts an ACTION_VIEW intent for the /findPayPassword scheme,
        // not a screen of this module. The intent carries the payment URL and the user id as query
        // parameters.
        tap(account.findViewById(R.id.atom_pub_btn_modify_pay_password));
        Intent sent = nextStarted(account);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        Uri uri = sent.getData();
        assertEquals("/findPayPassword", uri.getPath());
        assertEquals("http://pay.travel.example/findpwd", uri.getQueryParameter("payPasswordUrl"));
        assertEquals(UCUtils.getInstance().getUserid(), uri.getQueryParameter("userId"));
    }
}
