/*
 * Static wrapper over one Storage instance named "pub_uc" for reading and writing simple values
 * and Serializable objects by key. Booleans are not stored natively: they are written as int 1 or
 * 0 and decoded on read, so a boolean key shares its slot with the int accessors. Only remove and
 * the String put check for a null key; the other methods pass keys straight to Storage.
 */
package com.lantalio.atom.pub.uc.patch.utils;

import com.lantalio.atom.pub.common.global.Globals;
import com.lantalio.storage.Storage;

import java.io.Serializable;

/**
 * 可传String/Boolean/Serializable类型的参数
 */
public class DataUtils {

    /**
     * Created once, when the class is first loaded, from whatever Globals.getContext() returns at
     * that moment; every method below reads and writes this one instance.
     */
    private static Storage storage = Storage.newStorage(Globals.getContext(), "pub_uc");

    /**
     * Returns false for a null key without calling storage; otherwise it returns whatever
     * storage.remove reports.
     */
    public static boolean removePreferences(String key) {
        if (key == null) {
            return false;
        }

        return storage.remove(key);
    }


    /**
     * A null key or a null value returns false before storage is touched, so this method never
     * writes a null string.
     */
    public static boolean putPreferences(String key, String str) {
        if (key == null || str == null) {
            return false;
        }

        return storage.putString(key, str);
    }

    /**
     * Stores true as 1 and false as 0, so getPreferences(key, int) on the same key reads back 1 or
     * 0.
     */
    public static boolean putPreferences(String key, boolean b) {
        return b ? storage.putInt(key, 1) : storage.putInt(key, 0);
    }

    public static boolean putPreferences(String key, int i) {
        return storage.putInt(key, i);
    }


    public static boolean putPreferences(String key, long l) {
        return storage.putLong(key, l);
    }


    public static boolean putPreferences(String key, float f) {
        return storage.putFloat(key, f);
    }


    public static boolean putPreferences(String key, Serializable obj) {
        return storage.putSerializable(key, obj);
    }

    public static boolean putPreferences(String key, Serializable obj, boolean isImportant) {
        return storage.putSerializable(key, obj);
    }

    /**
     * Reads the key with -1 as the missing marker: 0 gives false, 1 gives true, and anything else
     * returns b. For example, after putPreferences(k, 5), a call to getPreferences(k, false)
     * returns false because 5 is neither 0 nor 1.
     */
    public static boolean getPreferences(String key, boolean b) {
        int tmpBoolean = storage.getInt(key, -1);
        if (tmpBoolean == 0) {
            return false;
        } else if (tmpBoolean == 1) {
            return true;
        }

        return b;//是否是缺省值
    }


    public static int getPreferences(String key, int def) {
        return storage.getInt(key, def);
    }


    public static String getPreferences(String key, String def) {
        return storage.getString(key, def);
    }


    public static long getPreferences(String key, long def) {
        return storage.getLong(key, def);
    }


    public static float getPreferences(String key, float def) {
        return storage.getFloat(key, def);
    }


    /**
     * Passes clazz to storage as the expected type and casts the result to T without a check.
     */
    public static <T extends Serializable> T getPreferences(String key, Class<T> clazz, T def) {
        return (T) storage.getSerializable(key, clazz, def);
    }

    public static <T extends Serializable> T getPreferencesD(String key, Class<T> clazz, T def) {
        return (T) storage.getSerializable(key, clazz, def);
    }

}
