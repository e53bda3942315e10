/*
 * Walks the two-step password reset. UCFindPwdActivity takes a phone and starts
 * UCFindpwdInputverifycode, which takes the code the server sent plus the new password entered
 * twice. On success the second step starts the first screen again; that intent is delivered to the
 * existing instance, which finishes with a "jsonData" result that fast login turns into its own OK
 * result. enterCodeAndPassword is shared by the tests, and every code is read from the test server
 * after the phone is submitted.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.patch.util.UCUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class UCFindPwdActivityTest extends ServerTestBase {

    /**
     * The phone of the account whose password the first test resets.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void findPasswordFromFastLoginSetsANewOneAndLogsIn() {
        UCFastLoginActivity login = open(UCFastLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCFastLoginActivity.class));
        tap(login.findViewById(R.id.atom_pub_tv_findpwd));
        ShadowActivity.IntentForResult findStart = shadowOf(login).getNextStartedActivityForResult();
        UCFindPwdActivity find = open(UCFindPwdActivity.class, findStart.intent);

        type(find, R.id.atom_pub_et_phone_num, PHONE);
        tap(find.findViewById(R.id.atom_pub_btn_next_step));
        UCFindpwdInputverifycode step2 = open(UCFindpwdInputverifycode.class,
                startedIntent(find, UCFindpwdInputverifycode.class));
        enterCodeAndPassword(step2, server.lastCode(PHONE), "new789");

        // step 2 comes back to the find-password screen, which hands the login to its caller
        find.onNewIntent(startedIntent(step2, UCFindPwdActivity.class));
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertTrue(shadowOf(find).getResultIntent().hasExtra("jsonData"));
        shadowOf(login).callOnActivityResult(findStart.requestCode, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        assertEquals("zhangsan", UCUtils.getInstance().getUsername());
        UCLoginParam param = new UCLoginParam();
        param.uname = "zhangsan";
        param.pwd = "new789";
        // A direct server login with the new password answers code 0, so the password was really
        // changed.
        assertEquals(0, call(param, UCServiceMap.UC_LOGIN).bstatus.code);
    }

    @Test
    public void unknownPhoneAndWrongCodeShowTheServersMessage() {
        UCMainActivity main = open(UCMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), UCMainActivity.class));
        tap(main.findViewById(R.id.atom_pub_tv_findpwd));
        UCFindPwdActivity find = open(UCFindPwdActivity.class, startedIntent(main, UCFindPwdActivity.class));

        type(find, R.id.atom_pub_et_phone_num, "13500135000");
        tap(find.findViewById(R.id.atom_pub_btn_next_step));
        assertTrue(latestDialogText().contains("该手机号未注册"));
        // An unknown phone shows the server's dialog and starts no next step.
        assertNull(shadowOf(find).getNextStartedActivity());

        type(find, R.id.atom_pub_et_phone_num, PHONE);
        tap(find.findViewById(R.id.atom_pub_btn_next_step));
        UCFindpwdInputverifycode step2 = open(UCFindpwdInputverifycode.class,
                startedIntent(find, UCFindpwdInputverifycode.class));
        // Chooses a code that cannot match the real one: "222222" when the server sent "111111",
        // otherwise "111111".
        enterCodeAndPassword(step2, server.lastCode(PHONE).equals("111111") ? "222222" : "111111", "new789");
        assertTrue(latestDialogText().contains("验证码错误或已过期"));
        assertFalse(step2.isFinishing());
        // A failed reset leaves nobody logged in.
        assertFalse(UCUtils.getInstance().userValidate());
    }

    @Test
    public void aRecreatedCodeScreenCountsDownOnceASecond() {
        UCMainActivity main = open(UCMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), UCMainActivity.class));
        tap(main.findViewById(R.id.atom_pub_tv_findpwd));
        UCFindPwdActivity find = open(UCFindPwdActivity.class, startedIntent(main, UCFindPwdActivity.class));
        type(find, R.id.atom_pub_et_phone_num, PHONE);
        tap(find.findViewById(R.id.atom_pub_btn_next_step));
        ActivityController<UCFindpwdInputverifycode> step2 = Robolectric.buildActivity(UCFindpwdInputverifycode.class,
                startedIntent(find, UCFindpwdInputverifycode.class)).setup().recreate(); // e.g. the phone is turned
        // Advancing 10.5 seconds allows ten whole-second ticks, so the label reads 50 only if the
        // countdown ticks once a second and continues after the recreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(find.getString(R.string.atom_pub_uc_sendagain_seconds, 50), text(step2.get(), R.id.atom_pub_uc_verifyagain_btn));
        // Drives the rebuilt activity through the rest of its lifecycle.
        step2.pause().stop().destroy();
    }

    private static void enterCodeAndPassword(UCFindpwdInputverifycode step2, String code, String pwd) {
        type(step2, R.id.atom_pub_verfify_inputview, code);
        ((InputView) step2.findViewById(R.id.atom_pub_newpwd_inputview)).getInputEditText().setText(pwd);
        ((InputView) step2.findViewById(R.id.atom_pub_surepwd_inputview)).getInputEditText().setText(pwd);
        tap(step2.findViewById(R.id.atom_pub_btn_finish));
    }
}
