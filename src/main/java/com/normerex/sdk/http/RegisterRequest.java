/*
 * Builds a signed registration request with username, password, the ad ID from AdInfoProvider, and
 * the partner and channel marks from SdkConfig. AdInfoProvider.load and SDK init must run first,
 * or those values are still null.
 */
package com.normerex.sdk.http;

import android.content.Context;

import com.normerex.sdk.ad.AdInfoProvider;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.net.SignedRequest;

/**
 * 账号注册请求
 */
public final class RegisterRequest {

    public static SignedRequest create(Context context, String username, String password) {
        return new SignedRequest()
                .put("username", username)
                .put("password", password)
                .put("adid", AdInfoProvider.getInstance().getAdId())
                .put("partner_mark", SdkConfig.partnerMark)
                .put("channel_mark", SdkConfig.channelMark);
    }
}
