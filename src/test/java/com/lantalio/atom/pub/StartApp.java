package com.lantalio.atom.pub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.core.basectx.SchemeDispatcher;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README), not a test: the default test run leaves it out by its name.
 * Starts the stand-in server, launches the app from its launcher, sends the url of the system
 * property "url" (if any) as the app sends schemes, follows each screen that gets started, prints
 * what each screen shows and saves a screenshot of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

    private int shown;

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + System.getProperty("server.url"));
        Activity screen = open(MisleadingnessActivity.class, new Intent(Intent.ACTION_MAIN));
        show(screen);
        // Unset or empty: only the launcher screen is shown.
        String url = System.getProperty("url", "");
        if (url.isEmpty()) {
            return;
        }
        System.out.println("Sending " + url);
        SchemeDispatcher.sendScheme(screen, url);
        Intent next;
        // Follows only the latest screen's first started intent, so any later intents from earlier
        // screens are dropped. Stops after 10 screens in all, counting the launcher, so a cycle of
        // screens ends.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && shown < 10) {
            // A copy, so filling in the component leaves the recorded intent unchanged.
            Intent intent = new Intent(next);
            if (intent.getComponent() == null) {
                // Resolved against this module's manifest. MATCH_DEFAULT_ONLY keeps only filters
                // with the DEFAULT category, the same ones startActivity matches.
                ResolveInfo info = screen.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info == null) {
                    System.out.println("No screen of this module opens " + intent);
                    return;
                }
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            show(screen);
        }
    }

    private void show(Activity screen) throws IOException {
        // Lets the screen's requests answer before its texts and picture are taken.
        settle();
        View decor = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        // The two-digit prefix, such as "03-", makes the files sort in the order they were shown.
        String name = String.format("%02d-%s", ++shown, screen.getClass().getSimpleName());
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        // A decor not yet laid out has size 0, and createBitmap would throw. Then no file is
        // written, though the path is still printed.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("== " + name + (screen.isFinishing() ? " (closing)" : "") + " -> " + png.getPath());
        System.out.print(texts);
    }

    /** The texts the user sees: visible text views, and the hints of empty fields in brackets. */
    private static void collect(View v, StringBuilder sb) {
        // A GONE or INVISIBLE view is skipped along with everything under it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                sb.append("  ").append(t.getText()).append('\n');
            } else if (t instanceof EditText && t.getHint() != null) {
                sb.append("  [").append(t.getHint()).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
