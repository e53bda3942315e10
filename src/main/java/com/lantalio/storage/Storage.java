/*
 * Wraps one SharedPreferences. Every write uses its own editor and a synchronous commit, and
 * returns commit's success flag. Typed getters catch the ClassCastException that SharedPreferences
 * throws when the key holds another type. putSerializable and getSerializable are a pair: object
 * to ObjectOutputStream bytes to a Base64 NO_WRAP string stored with putString, then reversed and
 * class-checked on read.
 */
package com.lantalio.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A named persistent key-value store: one SharedPreferences file per name. Getters return the
 * default for a missing key and for a key stored with another type. Serializable values are kept
 * as Base64 of their Java serialization.
 */
public class Storage {

    private final SharedPreferences preferences;

    private Storage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Storage newStorage(Context ctx, String name) {
        // Any Context asking for the same name gets the same stored data.
        return new Storage(ctx.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean remove(String key) {
        // commit writes on the calling thread and reports success, so a failed write returns false
        // here.
        return preferences.edit().remove(key).commit();
    }

    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean putFloat(String key, float value) {
        return preferences.edit().putFloat(key, value).commit();
    }

    public boolean putSerializable(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes into the byte array before
            // toByteArray reads it.
            out.close();
            return putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    public String getString(String key, String def) {
        try {
            return preferences.getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public int getInt(String key, int def) {
        try {
            return preferences.getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            return preferences.getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public float getFloat(String key, float def) {
        try {
            return preferences.getFloat(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * Unreadable data, or an object that is not a clazz, gives def.
     */
    public <T extends Serializable> T getSerializable(String key, Class<T> clazz, T def) {
        // Going through getString means a key holding another type gives null here and so def.
        String text = getString(key, null);
        if (text == null) {
            return def;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            // Example: a stored Integer read with String.class gives def. A stored null also gives
            // def, since isInstance(null) is false.
            return clazz.isInstance(value) ? clazz.cast(value) : def;
        } catch (Exception e) {
            return def;
        }
    }
}
