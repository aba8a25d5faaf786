/*
 * Thin wrappers that read or write one value in a private SharedPreferences file, chosen on each
 * call by storageName. Every call fetches the file through the application context, and writes are
 * committed with apply.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by storage name.
 */
public class SpUtils {

    private static SharedPreferences getSp(Context context, String storageName) {
        // The application context lets any Activity or Service be passed without the preferences
        // keeping a reference to it; the same storageName always opens the same file.
        return context.getApplicationContext().getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String storageName, String key, String defValue) {
        return getSp(context, storageName).getString(key, defValue);
    }

    public static int getInt(Context context, String storageName, String key, int defValue) {
        return getSp(context, storageName).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String storageName, String key, boolean defValue) {
        return getSp(context, storageName).getBoolean(key, defValue);
    }

    public static void putString(Context context, String storageName, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get on the same file already sees the value.
        getSp(context, storageName).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String storageName, String key, int value) {
        getSp(context, storageName).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String storageName, String key, boolean value) {
        getSp(context, storageName).edit().putBoolean(key, value).apply();
    }
}
