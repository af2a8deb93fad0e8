package com.elsavia.tagent;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.elsavia.tool.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device id and time stamps of the events.
 */
public class DeviceInfo {
    private static String deviceId;

    /**
     * Returns the stored device id; the first time, ANDROID_ID or else a generated id, which is
     * then stored.
     */
    public static synchronized String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            refresh(context);
        }
        return deviceId;
    }

    /**
     * Reloads the device id from the preferences, making and storing one if there is none.
     */
    public static synchronized void refresh(Context context) {
        deviceId = PrefsUtil.getPrefs(context).getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            PrefsUtil.getPrefs(context).edit().putString("device_id", deviceId).apply();
        }
    }

    /**
     * Returns the current minute, so repeats of an event within it are counted together.
     */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
