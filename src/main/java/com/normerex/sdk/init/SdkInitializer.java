/*
 * Holds the application context, so the caller's activity is not retained; init loads the device
 * ID into AdInfoProvider. Each getInstance call builds a new object.
 */
package com.normerex.sdk.init;

import android.content.Context;

import com.normerex.sdk.ad.AdInfoProvider;

/**
 * init时准备设备信息
 */
public final class SdkInitializer {

    private final Context context;

    private SdkInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SdkInitializer getInstance(Context context) {
        return new SdkInitializer(context);
    }

    public void init() {
        AdInfoProvider.getInstance().load(context);
    }
}
