/*
 * Static wrappers around one private preferences file named "efs_preferences", which each call
 * fetches anew. Writes use apply, so they return before the disk write and report no failure,
 * while a read right afterwards already sees the new value in memory.
 */
package com.nortevio.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's default preferences file.
 */
public class SharedPreferenceUtil {
    private static final String NAME = "efs_preferences";

    private static SharedPreferences preferences(Context context) {
        // Going through the application context lets any context be passed; Android returns the
        // same preferences object for the same name.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Removing a key that is not there changes nothing.
     */
    public static void removeKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
