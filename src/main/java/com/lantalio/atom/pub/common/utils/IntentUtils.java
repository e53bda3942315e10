package com.lantalio.atom.pub.common.utils;

import android.net.Uri;

import java.util.HashMap;

/**
 * Intent and uri helpers.
 */
public class IntentUtils {

    /**
     * The query parameters of uri with URL-decoded names and values; an empty map when there is
     * no query. A name without "=" maps to "".
     */
    public static HashMap<String, String> splitParams1(Uri uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        // getEncodedQuery keeps the %-escapes, so an escaped "&" or "=" inside a name or value
        // cannot split a pair; decoding happens only after splitting.
        String query = uri == null ? null : uri.getEncodedQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first "=" splits, so "a=b=c" maps a to "b=c". When a name repeats, the
            // later value wins.
            int index = pair.indexOf('=');
            if (index < 0) {
                params.put(Uri.decode(pair), "");
            } else {
                params.put(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
            }
        }
        return params;
    }
}
