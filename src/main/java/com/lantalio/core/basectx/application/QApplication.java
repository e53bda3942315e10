package com.lantalio.core.basectx.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (named in the manifest). Keeps the application context for code that
 * has none at hand, such as static initialisers.
 */
public class QApplication extends Application {

    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate and before any content provider starts, so code
        // that runs during startup already sees the context.
        context = this;
    }

    /**
     * The running application; null only before the application is attached.
     */
    public static Context getContext() {
        return context;
    }
}
