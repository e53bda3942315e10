package com.lantalio.atom.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.TaskCallback;
import com.lantalio.patch.util.UCUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * Starts the stand-in server in-process on a free port and points the app at it; helpers to wait for
 * requests, which answer on a worker thread and are delivered on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static StandInServer server;

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port. The port in use is read back from
        // server.port().
        server = StandInServer.start(0);
        // Set once per test class. Each class gets a new server, and so maybe a new port.
        System.setProperty("server.url", "http://localhost:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        // UCUtils is a shared instance, so a login from an earlier test would otherwise carry
        // over.
        UCUtils.getInstance().removeCookie();
    }

    @After
    public void closeActivities() {
        // JUnit makes a new instance per test, so only this test's activities are closed.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** Opens an activity the way the app does, with the given intent, and waits for its first requests. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and visible, so the screen's first requests have
        // already been sent.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        settle();
        return c.get();
    }

    /** Runs the main looper until the condition holds (requests answer on another thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // Waits up to 10 seconds. After that the assert fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before the check so answers already posted to the main looper are delivered
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause gives the worker thread time to answer without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests finish and their answers arrive. */
    protected static void settle() {
        // A fixed 600 ms, not a condition. Answers slower than that may not have arrived on
        // return.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Delivers answers posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view after the debounce of QOnClickListener has passed, then lets requests answer. */
    protected static void tap(View v) {
        // Moves the main looper's clock 1 s ahead, which also runs any delayed tasks due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue("not clickable: " + v, v.performClick());
        settle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the latest dialog shown, title and message, or "" when none. */
    protected static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collectText(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            // Adds one line per text view, buttons included, in view tree order.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectText(g.getChildAt(i), sb);
            }
        }
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next intent the activity started, which must open the screen cls. */
    protected static Intent startedIntent(Activity from, Class<?> cls) {
        // Consumes the intent, so the next call returns the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Checks only the target class. Action and extras are left to the caller.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Sends the url to SchemeContral, as other modules do, and opens the screen cls it starts. */
    protected <T extends Activity> T openByScheme(String url, Class<T> cls) {
        // Two steps: SchemeContral is opened with the url, then the screen it started is opened
        // from its intent.
        SchemeContral contral = open(SchemeContral.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return open(cls, startedIntent(contral, cls));
    }

    /** Opens the screen cls that the activity started for a result. */
    protected <T extends Activity> T openStartedForResult(Activity from, Class<T> cls) {
        // Sees only intents started for a result. Those from plain startActivity are in a separate
        // queue.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return open(cls, started);
    }

    /** Sends one request straight to the stand-in server (not through a screen) and waits for its answer. */
    protected static BaseResult call(BaseParam param, IServiceMap key) {
        final NetworkParam[] done = new NetworkParam[1];
        // The answer is delivered on the main looper, so done[0] is written and read on this
        // thread inside waitFor.
        Request.startRequest(new TaskCallback(new NetworkListener() {
            @Override
            public void onMsgSearchComplete(NetworkParam p) {
                done[0] = p;
            }

            // An error or cancel never sets done[0], so waitFor fails the test after 10 seconds.
            @Override
            public void onNetError(NetworkParam p) {
            }

            @Override
            public void onNetCancel(NetworkParam p) {
            }
        }), param, key);
        waitFor(() -> done[0] != null);
        return done[0].result;
    }

    /** Logs in at the server with the seed password abc123 and keeps the session, as a login screen does. */
    protected static void login(String uname) {
        UCLoginParam param = new UCLoginParam();
        param.uname = uname;
        param.pwd = "abc123";
        UserResult result = (UserResult) call(param, UCServiceMap.UC_LOGIN);
        // Code 0 is success. Any other status fails the test before the cookie is saved.
        assertEquals(0, result.bstatus.code);
        // loggedOut clears this session before the next test.
        UCUtils.getInstance().saveCookie(result);
    }

    /** Types name and password into a login form (fast login, user centre) and taps its login button. */
    protected static void loginOnForm(Activity form, String uname, String pwd) {
        type(form, R.id.atom_pub_et_username, uname);
        type(form, R.id.atom_pub_et_password, pwd);
        // tap settles afterwards, so a quick login answer has arrived on return.
        tap(form.findViewById(R.id.atom_pub_uc_login_btn));
    }

    /**
     * setText runs input filters and text watchers but sends no key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the latest alert dialog and lets requests answer. */
    protected static void clickDialog(int which) {
        // An alert dialog must have been shown, and it must have the requested button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    /** The first shown text view under root with exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        // contentEquals compares characters only, so styled text matches its plain string.
        return (TextView) firstShown(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown view of the class under root, or null. */
    protected static <T extends View> T findShown(View root, Class<T> cls) {
        return cls.cast(firstShown(root, cls::isInstance));
    }

    private static View firstShown(View v, Predicate<View> matches) {
        // Shown means the view and all its ancestors are visible and it is attached to a window.
        if (matches.test(v) && v.isShown()) {
            return v;
        }
        // The search also enters hidden groups, but their children fail isShown, so nothing under
        // them is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) v).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
