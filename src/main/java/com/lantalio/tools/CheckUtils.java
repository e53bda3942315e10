/*
 * Emptiness checks for text and collections. Null and length 0 count as empty, but text made only
 * of spaces does not.
 */
package com.lantalio.tools;

import java.util.Collection;

/**
 * 判空；null 算空。
 */
public class CheckUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
