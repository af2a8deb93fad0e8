/*
 * Builds the device report parameters (ad ID, device model, OS release, and partner and channel
 * marks) and returns the map produced by SignedRequest.build.
 */
package com.normerex.sdk.net;

import android.content.Context;
import android.os.Build;

import com.normerex.sdk.ad.AdInfoProvider;
import com.normerex.sdk.base.SdkConfig;

import java.util.Map;

/**
 * 设备信息上报参数
 */
public final class DeviceInfoParams {

    public static Map<String, String> create(Context context) {
        return new SignedRequest()
                .put("adid", AdInfoProvider.getInstance().getAdId())
                .put("model", Build.MODEL)
                .put("os_version", Build.VERSION.RELEASE)
                .put("partner_mark", SdkConfig.partnerMark)
                .put("channel_mark", SdkConfig.channelMark)
                .build();
    }
}
