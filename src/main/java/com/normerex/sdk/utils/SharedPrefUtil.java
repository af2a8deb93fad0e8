package com.normerex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives simple get and put access to a named private SharedPreferences file, one key at a time,
 * and can clear a whole file.
 */
public final class SharedPrefUtil {

    private static SharedPreferences prefs(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app; the same file name always maps to
        // the same preferences.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        // commit writes to disk synchronously before returning, so a read right after sees the new
        // value; every put in this class uses commit.
        prefs(context, fileName).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        // A missing key reads as false.
        return prefs(context, fileName).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String fileName, String key) {
        // A missing key reads as 0.
        return prefs(context, fileName).getLong(key, 0L);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).commit();
    }

    /**
     * 清空整个文件
     */
    public static void remove(Context context, String fileName) {
        // Clearing removes every key in the file, not just one, in a single synchronous commit.
        prefs(context, fileName).edit().clear().commit();
    }
}
