/*
 * Holds app values for uploads in the tagent_prefs preferences. The setters write with apply(),
 * and update() copies all five values into static fields that the getters return. A value set now
 * is seen by the getters only after the next update(), and every getter returns null until
 * update() first runs. init must run before any setter or update, since they use the stored prefs
 * object.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsavia.tool.PrefsUtil;

/**
 * App values sent with every upload. The setters store them; update() loads the stored values
 * that the next request uses.
 */
public class TagentSettings {
    private static SharedPreferences prefs;
    private static String appKey;
    private static String appVersion;
    private static String channel;
    private static String userId;
    private static String sdkVersion;

    public static synchronized void init(Context context) {
        prefs = PrefsUtil.getPrefs(context);
    }

    public static void setAppKey(String value) {
        prefs.edit().putString("app_key", value).apply();
    }

    public static void setAppVersion(String value) {
        prefs.edit().putString("app_version", value).apply();
    }

    public static void setChannel(String value) {
        prefs.edit().putString("channel", value).apply();
    }

    public static void setUserId(String value) {
        prefs.edit().putString("user_id", value).apply();
    }

    public static void setSdkVersion(String value) {
        prefs.edit().putString("sdk_version", value).apply();
    }

    public static synchronized void update() {
        // Missing keys load as empty strings, so after update() no getter returns null.
        appKey = prefs.getString("app_key", "");
        appVersion = prefs.getString("app_version", "");
        channel = prefs.getString("channel", "");
        userId = prefs.getString("user_id", "");
        sdkVersion = prefs.getString("sdk_version", "");
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }
}
