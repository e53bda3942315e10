/*
 * Chooses one contact-lookup strategy when the class loads, based on the platform API level, and
 * sends both static calls to it. From API 5 it uses the ContactsContract helper, from API 3 the
 * People-table helper, and below that a stub. Callers first start the pick intent, then pass the
 * cursor for the picked contact to getContactInfo.
 */
package com.lantalio.atom.pub.uc.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

public class ContactHelper {
    static IHelper IMPL;

    static{
        if (Build.VERSION.SDK_INT >= 5) {
            IMPL = new ContactHelperSdk5();
        } else if (Build.VERSION.SDK_INT >= 3) {
            IMPL = new ContactHelperSdk3();
        } else {
            // Below API 3 both calls return null, so callers get a null array and a null intent.
            IMPL = new IHelper() {

                @Override
                public String[] getContactInfo(Context context, Cursor c) {
                    return null;
                }

                @Override
                public Intent getIntent() {
                    return null;
                }

            };
        }
    }
    public static String[] getContactInfo(Context context, Cursor c) {

        return IMPL.getContactInfo(context, c);

    }

    public static Intent getIntent()
    {
        return IMPL.getIntent();
    }

    public interface IHelper {
        String[] getContactInfo(Context context, Cursor c);
        Intent getIntent();
    }
}
