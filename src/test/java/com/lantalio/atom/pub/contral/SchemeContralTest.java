/*
 * Drives SchemeContral the way links reach it: an ACTION_VIEW intent opens it, it starts the
 * screen for the URL's host and path, and it stays open to pass that screen's result back. Helpers
 * open the contral with a URL, resolve the intents it or a caller sends to their target activity,
 * and check what was started next. Tests cover the debug buttons, every route with the arguments
 * parsed from its "param" JSON, the URLs it rejects by finishing, and the result relay.
 */
package com.lantalio.atom.pub.contral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.pub.MisleadingnessActivity;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.contral.sender.OrderSender;
import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atom.pub.login.LoginArgs;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.login.UCLoginActivity;
import com.lantalio.atom.pub.msgcenter.act.MessageBoxTabActivity;
import com.lantalio.atom.pub.order.act.OrderMainActivity;
import com.lantalio.atom.pub.uc.act.CollectActivity;
import com.lantalio.atom.pub.uc.act.ContactSelectActivity;
import com.lantalio.atom.pub.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.pub.uc.act.RegisterVerifyActivity;
import com.lantalio.atom.pub.uc.act.UCAddContactActivity;
import com.lantalio.atom.pub.uc.act.UCAddphoneActivity;
import com.lantalio.atom.pub.uc.act.UCContactListActivity;
import com.lantalio.atom.pub.uc.act.UCMainActivity;
import com.lantalio.atom.pub.uc.act.UCVerifyActivity;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.model.req.UCFastloginParam;
import com.lantalio.atom.pub.uc.model.req.UCLoginRequest;
import com.lantalio.atom.pub.uc.utils.UCFastLoginHelper;
import com.lantalio.patch.model.response.uc.UserResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SchemeContralTest extends ServerTestBase {

    /**
     * Prefix of every user-centre route: scheme, host and a trailing slash. A route is this prefix
     * plus a path such as "index" or "login?param=...".
     */
    private static final String UC = SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER + "/";

    /** The screen the system starts for an intent the app sends (Robolectric does not start it by itself). */
    private <T extends Activity> T follow(Intent sent, Class<T> expected) {
        assertNotNull("nothing started", sent);
        // Works on a copy, so setting the class name below does not change the intent Robolectric
        // recorded.
        Intent intent = new Intent(sent);
        if (intent.getComponent() == null) {
            // An implicit intent is resolved as the system would resolve it, through the package
            // manager. MATCH_DEFAULT_ONLY matches only activities whose filters accept
            // CATEGORY_DEFAULT, which startActivity requires.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            assertNotNull("no screen for " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    private SchemeContral send(String url) {
        // ACTION_VIEW with the URL as its data is how a link reaches the contral. The URL must
        // already be encoded, which is why tests wrap their JSON in Uri.encode.
        return open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Takes the next startActivityForResult call recorded for the contral and checks its target.
     * The contral must not be finishing at this point, because it has to stay alive to receive the
     * child's result and hand it back, as childsResultIsHandedBack shows.
     */
    private static ShadowActivity.IntentForResult started(SchemeContral contral, Class<?> screen) {
        ShadowActivity.IntentForResult started = shadowOf(contral).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertFalse(contral.isFinishing());
        return started;
    }

    private static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first and appends the text of each visible TextView, followed by a
     * newline. Buttons and edit fields count as TextView subclasses. A view that is not VISIBLE is
     * skipped along with all its children.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    @Test
    public void debugButtonsOpenUserCentreAndOrders() {
        MisleadingnessActivity debug = open(MisleadingnessActivity.class, new Intent());

        tap(debug.findViewById(R.id.atom_pub_debug_uc));
        // The debug button sends an intent to the contral, which then starts the user-centre main
        // screen with a plain startActivity rather than for a result.
        SchemeContral contral = follow(nextStarted(debug), SchemeContral.class);
        UCMainActivity uc = follow(shadowOf(contral).getNextStartedActivity(), UCMainActivity.class);
        // The main screen's visible text must contain this label, and its login view must be
        // shown.
        assertTrue(textOf(uc.getWindow().getDecorView()).contains("我的"));
        assertEquals(View.VISIBLE, uc.findViewById(R.id.atom_pub_uc_login).getVisibility());

        tap(debug.findViewById(R.id.atom_pub_debug_order));
        contral = follow(nextStarted(debug), SchemeContral.class);
        OrderMainActivity order = follow(shadowOf(contral).getNextStartedActivity(), OrderMainActivity.class);
        assertTrue(textOf(order.getWindow().getDecorView()).contains("我的订单"));
    }

    @Test
    public void eachRouteOpensItsScreenWithTheArgsOfItsParam() {
        // The host alone and the host with the path "index" both lead to the main screen.
        started(send(UC), UCMainActivity.class);
        started(send(UC + "index"), UCMainActivity.class);

        // fast login as UCFastLoginHelper sends it: the args travel as the json of "param"
        MisleadingnessActivity caller = open(MisleadingnessActivity.class, new Intent());
        // Here the helper produces the link, not a hand-built URL. This covers how it packs
        // loginT, the phone and the caller's JSON into "param", and request code 9 must appear on
        // the caller's own start.
        new UCFastLoginHelper.UCFastLoginHelperBuilder(caller, 4, true).setParamJsonStr("{\"from\":\"order\"}")
                .setRequestCode(9).build().startActivity("13800138000");
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(9, sent.requestCode);
        SchemeContral contral = follow(sent.intent, SchemeContral.class);
        LoginArgs loginArgs = (LoginArgs) started(contral, UCFastLoginActivity.class).intent
                .getSerializableExtra(LoginArgs.TAG);
        assertEquals(4, loginArgs.loginT);
        assertEquals("13800138000", loginArgs.phoneNum);
        assertEquals("{\"from\":\"order\"}", loginArgs.paramJsonStr);

        // Fields of the "param" JSON become intent extras with matching names and types: "type" as
        // an int and "isInterF" as a boolean.
        Intent i = started(send(UC + "address?param=" + Uri.encode("{\"type\":1,\"isInterF\":true}")),
                UCAddContactActivity.class).intent;
        assertEquals(1, i.getIntExtra("type", -1));
        assertTrue(i.getBooleanExtra("isInterF", false));

        i = started(send(UC + "contact?param=" + Uri.encode("{\"contactListResult\":{\"data\":{}}}")),
                ContactSelectActivity.class).intent;
        // The nested object must arrive as a serializable extra under the key "ContactListResult",
        // which is capitalised differently from the JSON field.
        assertNotNull(i.getSerializableExtra("ContactListResult"));

        ShadowActivity.IntentForResult login = started(
                send(UC + "login?param=" + Uri.encode("{\"loginT\":3,\"phone\":\"13900139000\"}")), UCLoginActivity.class);
        // The login screen must be started with request code 666 and receive the whole JSON as a
        // UCLoginRequest extra.
        assertEquals(666, login.requestCode);
        UCLoginRequest request = (UCLoginRequest) login.intent.getSerializableExtra("UCLoginRequest");
        assertEquals(3, request.loginT);
        assertEquals("13900139000", request.phone);

        // One encoded user object serves both the addphone and verify routes. Each route must
        // rebuild it as a UserResult whose nested user keeps the name.
        String user = Uri.encode("{\"mUserResult\":{\"data\":{\"user\":{\"uname\":\"wangwu\"}}}}");
        i = started(send(UC + "addphone?param=" + user), UCAddphoneActivity.class).intent;
        assertEquals("wangwu", ((UserResult) i.getSerializableExtra("UserResult")).data.getUser().uname);
        i = started(send(UC + "verify?param=" + user), UCVerifyActivity.class).intent;
        assertEquals("wangwu", ((UserResult) i.getSerializableExtra("UserResult")).data.getUser().uname);

        i = started(send(UC + "countryPreNum?param=" + Uri.encode("{\"lastSelect\":{\"prenum\":\"852\"}}")),
                CountryPreNumSelectActivity.class).intent;
        // The selected country's prefix is carried as a CountryPreNum under its TAG key.
        assertEquals("852", ((CountryPreNum) i.getSerializableExtra(CountryPreNum.TAG)).prenum);

        started(send(UC + "city?param=" + Uri.encode("{\"type\":1}")), UCContactListActivity.class);

        // the orders host, as OrderSender sends it
        SchemeSender.newSender(caller).asSender(OrderSender.class).toIndex();
        started(follow(nextStarted(caller), SchemeContral.class), OrderMainActivity.class);
        started(send(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_MSG_BOX + "/index.html"),
                MessageBoxTabActivity.class);
        started(send(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_COLLECT + "/index"), CollectActivity.class);

        // the SMS link after registering
        SchemeContral life = send(SchemeContral.SCHEME_LIFE + "://sms/register?code=ab12,3&cat=sms");
        i = shadowOf(life).getNextStartedActivity();
        assertEquals(RegisterVerifyActivity.class.getName(), i.getComponent().getClassName());
        UCFastloginParam param = (UCFastloginParam) i.getSerializableExtra(UCFastloginParam.TAG);
        assertEquals("ab12", param.code);
        assertEquals(3, param.loginT);
        assertEquals("sms", param.cat);
        assertTrue(i.getBooleanExtra("fromSms", false));
        // a code without its ",<loginT>" is the code itself
        i = shadowOf(send(SchemeContral.SCHEME_LIFE + "://sms/register?code=ab12&cat=sms")).getNextStartedActivity();
        param = (UCFastloginParam) i.getSerializableExtra(UCFastloginParam.TAG);
        assertEquals("ab12", param.code);
        assertEquals(0, param.loginT);
    }

    @Test
    public void fastLoginArgsArriveAsTheCallerSetThem() {
        MisleadingnessActivity caller = open(MisleadingnessActivity.class, new Intent());
        // The JSON contains characters that mean something inside a URL query, such as ":", "/",
        // "?", "&", "=" and a bare "%". The test checks that the helper encodes them and the
        // contral decodes them back to the exact same string.
        String json = "{\"back\":\"http://www.travel.example/pay?id=1&rate=5%\"}";
        new UCFastLoginHelper.UCFastLoginHelperBuilder(caller, 4, true).setParamJsonStr(json)
                .setRequestCode(9).build().startActivity("13800138000");
        SchemeContral contral = follow(shadowOf(caller).getNextStartedActivityForResult().intent, SchemeContral.class);
        LoginArgs loginArgs = (LoginArgs) started(contral, UCFastLoginActivity.class).intent
                .getSerializableExtra(LoginArgs.TAG);
        assertEquals(json, loginArgs.paramJsonStr);
    }

    @Test
    public void unknownHostOrTypeCloses() {
        // Each URL breaks one routing rule: the life scheme with host "register" instead of "sms",
        // the SMS register link with no code, an unknown http host, an unknown user-centre path,
        // the order host with a path other than index, and the user-centre host under another
        // scheme. For each one the contral must finish at once and start nothing.
        for (String url : new String[] {SchemeContral.SCHEME_LIFE + "://register?code=ab12,3",
                SchemeContral.SCHEME_LIFE + "://sms/register?cat=sms",
                SchemeContral.SCHEME_HTTP + "://mob.nothing.example/index", UC + "nothing",
                SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_ORDER + "/detail", "ftp://"
                + SchemeContral.SCHEME_USER_CENTER + "/index"}) {
            SchemeContral contral = send(url);
            assertTrue(url, contral.isFinishing());
            assertEquals(url, null, shadowOf(contral).getNextStartedActivity());
        }
    }

    @Test
    public void childsResultIsHandedBack() {
        // "fastlogin" with no param still opens the fast-login screen.
        SchemeContral contral = send(UC + "fastlogin");
        ShadowActivity.IntentForResult started = started(contral, UCFastLoginActivity.class);
        // receiveResult feeds the child's result to the contral as onActivityResult would. The
        // contral must then finish with the same result code and the same jsonData extra.
        shadowOf(contral).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("jsonData", "{\"a\":1}"));
        assertTrue(contral.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contral).getResultCode());
        assertEquals("{\"a\":1}", shadowOf(contral).getResultIntent().getStringExtra("jsonData"));
    }
}
