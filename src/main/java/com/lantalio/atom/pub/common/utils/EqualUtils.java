/*
 * Enum with no constants, used only as a holder of static equality helpers. equals and
 * equalsIgnoreCase wrap a comparison in a Comparator returning 0 on match and -1 otherwise. Both
 * funnel into equalsWith, which checks each adjacent pair.
 */
package com.lantalio.atom.pub.common.utils;

import android.os.Bundle;

import java.util.Comparator;

/**
 * 相等判断实用函数
 */
public enum EqualUtils{
    ;

    /**
     * 任何一个相等均返回已相等  通过equals方法判断
     * @param one
     * @param values 支持空
     * @return
     */
    public static <T> boolean equalsAnyOf(T one, T... values){
        // True at once only when both one and the array are null; an empty array gives false. Each
        // value is checked through equals(one, value), so a null one matches only a null value.
        // Example: ("a", "b", "a") stops true at the third element.
        boolean isEquals = one == null && values == null;
        if(!isEquals && values != null && values.length != 0){
            for(T value : values){
                if(equals(one, value)){
                    isEquals = true;
                    break;
                }
            }
        }
        return isEquals;
    }

    /**
     * 多个相等均返回相等  通过equals方法判断
     * @param values ，支持: null
     * @return
     */
    public static <T> boolean equals(T... values){
        return equalsWith(new Comparator<T>(){
            @Override
            public int compare(T lhs, T rhs){
                // lhs is never null here because equalsWith handles a null left item before
                // calling compare.
                if(lhs.equals(rhs)){
                    return 0;
                }
                return -1;
            }
        }, values);
    }

    /**
     * 多个相等 均返回相等
     * @param values 字符串
     * @return
     */
    public static boolean equalsIgnoreCase(String... values){
        return equalsWith(new Comparator<String>(){
            @Override
            public int compare(String lhs, String rhs){
                // Example: "Ab", "aB", "AB" compare equal pair by pair, giving true.
                if(lhs.equalsIgnoreCase(rhs)){
                    return 0;
                }
                return -1;
            }
        }, values);
    }

    /**
     * 通过comparator判断  多个相等均返回相等
     * @param comparator
     * @param values  ，支持: null
     * @return
     */

    public static <T> boolean equalsWith(Comparator<T> comparator, T... values){
        // Fewer than two values gives false, so equals("a") is false. There is no early exit: a
        // failing pair sets false and the loop continues. Example: ("a", "a", "b") passes the
        // first pair, fails the second and returns false.
        boolean isEquals = (values != null) && (values.length >= 2);
        if(isEquals){
            for(int i = 0; i < values.length - 1; i++){
                T item01 = values[i];
                T item02 = values[i + 1];
                if(item01 == null){
                    if(item02 != null){
                        isEquals = false;
                    }
                }else if(comparator.compare(item01, item02) != 0){
                    isEquals = false;
                }
            }
        }
        return isEquals;
    }

    /**
     * 判断bundle中name对应的字符串是否等于expectValue
     * @param bundle
     * @param name
     * @param expectValue
     * @return
     */

    public static boolean isEqualsValue(Bundle bundle, String name, String expectValue){
        // Each step short-circuits, so containsKey and getString run only after every null check
        // passes; a missing key gives false.
        boolean isValue = bundle != null;
        isValue = isValue && name != null;
        isValue = isValue && expectValue != null;
        isValue = isValue && bundle.containsKey(name);
        isValue = isValue && expectValue.equals(bundle.getString(name));
        return isValue;

    }
}
