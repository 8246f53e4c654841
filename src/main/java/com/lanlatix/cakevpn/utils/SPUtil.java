/*
 * Reads and writes typed values in one private SharedPreferences file, fetched by name on every
 * call, so callers holding any Context share the same store. Writes use apply, which changes the
 * in-memory copy at once and saves to disk in the background, so a read right after a write
 * already returns the new value. Reading a key with a getter of another type than the one it was
 * saved with throws ClassCastException.
 */
package com.lanlatix.cakevpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in one SharedPreferences file.
 */
public class SPUtil {
    private static final String NAME = "cakevpn";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveData(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
