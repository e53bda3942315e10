package com.lantalio.core.basectx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a url as a VIEW intent, limited to this package so the scheme never resolves to another
 * app. A url that nothing here handles is dropped.
 */
public class SchemeDispatcher {

    /**
     * Nothing is returned, so the caller cannot tell whether a page was opened.
     */
    public static void sendScheme(Context ctx, String url) {
        try {
            ctx.startActivity(newIntent(ctx, url));
        } catch (ActivityNotFoundException e) {
            // 本应用内没有页面处理这个 url
        }
    }

    /**
     * When no page matches, nothing starts, so onActivityResult never sees this requestCode.
     */
    public static void sendSchemeForResult(Activity act, String url, int requestCode) {
        try {
            act.startActivityForResult(newIntent(act, url), requestCode);
        } catch (ActivityNotFoundException e) {
            // 本应用内没有页面处理这个 url
        }
    }

    private static Intent newIntent(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without setPackage, an activity in another app could match the url, or a chooser could
        // be shown.
        intent.setPackage(ctx.getPackageName());
        return intent;
    }
}
