/*
 * Keeps one device identifier per process. load reads it from the ad-config preferences and, if it
 * is absent, derives one and saves it; getAdId then returns it, and returns null before load has
 * run.
 */
package com.normerex.sdk.ad;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.normerex.sdk.Constant;
import com.normerex.sdk.utils.SharedPrefUtil;

import java.util.UUID;

/**
 * 设备广告标识，保存在P_F_AD_C中，首次取ANDROID_ID
 */
public final class AdInfoProvider {

    private String adId;

    private AdInfoProvider() {
    }

    private static class AdInfoProviderHolder {
        static final AdInfoProvider INSTANCE = new AdInfoProvider();
    }

    public static AdInfoProvider getInstance() {
        return AdInfoProviderHolder.INSTANCE;
    }

    public void load(Context context) {
        adId = SharedPrefUtil.getString(context, Constant.PRE_FILE_AD_CONFIG, "adid", "");
        if (TextUtils.isEmpty(adId)) {
            adId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(adId)) {
                // Used only when ANDROID_ID is empty too; removing the four dashes turns the
                // 36-character UUID into 32 hex characters.
                adId = UUID.randomUUID().toString().replace("-", "");
            }
            SharedPrefUtil.putString(context, Constant.PRE_FILE_AD_CONFIG, "adid", adId);
        }
    }

    public String getAdId() {
        return adId;
    }
}
