/*
 * Runs registration against the server. RegisterActivity is reached from the title bar item of the
 * user centre or of the fast-login screen. A phone is entered, RegisterVerifyActivity is started
 * for a result, and the code the server recorded for that phone is typed with a password. Results
 * are passed back by hand through callOnActivityResult with the request code of the start. That is
 * when RegisterActivity finishes and UCUtils holds the new user. The second test picks a Hong Kong
 * code and then checks the refusal of a taken number and of a wrong code.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class RegisterActivityTest extends ServerTestBase {

    @Test
    public void registerFromUserCentreLogsTheNewUserIn() {
        UCMainActivity main = open(UCMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), UCMainActivity.class));
        // The shown title bar item on the user centre starts registration.
        tap(findShown(main.getWindow().getDecorView(), TitleBarItem.class));
        RegisterActivity register = open(RegisterActivity.class, startedIntent(main, RegisterActivity.class));

        String phone = "13700137000";
        type(register, R.id.atom_pub_et_phone_num, phone);
        tap(register.findViewById(R.id.atom_pub_btn_next));
        // The next button starts verification for a result. Its requestCode is kept so the result
        // can be routed back to RegisterActivity.
        ShadowActivity.IntentForResult verifyStart = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(RegisterVerifyActivity.class.getName(), verifyStart.intent.getComponent().getClassName());

        RegisterVerifyActivity verify = open(RegisterVerifyActivity.class, verifyStart.intent);
        // lastCode returns the code the server recorded as sent to this phone.
        type(verify, R.id.atom_pub_verify_inputview, server.lastCode(phone));
        type(verify, R.id.atom_pub_et_pwd, "pass1234");
        tap(verify.findViewById(R.id.atom_pub_btn_finish));
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // The verify screen's result is delivered with the original request code; only then does
        // RegisterActivity finish with RESULT_OK.
        shadowOf(register).callOnActivityResult(verifyStart.requestCode, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The new user's username and phone are both the number registered.
        assertEquals(phone, UCUtils.getInstance().getUsername());
        assertEquals(phone, UCUtils.getInstance().getPhone());
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() {
        UCFastLoginActivity login = open(UCFastLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCFastLoginActivity.class));
        tap(findShown(login.getWindow().getDecorView(), TitleBarItem.class));
        RegisterActivity register = open(RegisterActivity.class, startedIntent(login, RegisterActivity.class));

        // 国家/地区选香港，再用已注册的香港手机号
        tap(register.findViewById(R.id.atom_pub_item_country));
        // The country picker is started but not driven. Instead, a result shaped like the
        // picker's, CountryPreNum JSON under CountryPreNum.TAG, is fed straight to
        // RegisterActivity.
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CountryPreNumSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The default entry is taken and its name and code are overwritten, giving 852.
        CountryPreNum hk = CountryPreNum.getDefault();
        hk.cname = "香港";
        hk.prenum = "852";
        shadowOf(register).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(CountryPreNum.TAG, com.alibaba.fastjson.JSON.toJSONString(hk)));
        type(register, R.id.atom_pub_et_phone_num, "91234567");
        tap(register.findViewById(R.id.atom_pub_btn_next));
        // The server reports 91234567 under 852 as already registered, so a dialog appears and the
        // screen stays.
        assertTrue(latestDialogText().contains("该手机号已注册"));
        assertFalse(register.isFinishing());

        String phone = "61234567";
        type(register, R.id.atom_pub_et_phone_num, phone);
        tap(register.findViewById(R.id.atom_pub_btn_next));
        RegisterVerifyActivity verify = open(RegisterVerifyActivity.class, startedIntent(register, RegisterVerifyActivity.class));
        assertNotNull(server.lastCode(phone));
        // The typed code always differs from the sent one: 222222 if 111111 was sent, otherwise
        // 111111.
        type(verify, R.id.atom_pub_verify_inputview, server.lastCode(phone).equals("111111") ? "222222" : "111111");
        type(verify, R.id.atom_pub_et_pwd, "pass1234");
        tap(verify.findViewById(R.id.atom_pub_btn_finish));
        assertTrue(latestDialogText().contains("验证码错误或已过期"));
        assertFalse(verify.isFinishing());
        // After the refused code no user is logged in.
        assertFalse(UCUtils.getInstance().userValidate());
    }
}
