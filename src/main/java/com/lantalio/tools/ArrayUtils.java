/*
 * Emptiness checks for collections and object arrays that treat null the same as zero elements.
 */
package com.lantalio.tools;

import java.util.Collection;

/**
 * 判空；null 算空。
 */
public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
