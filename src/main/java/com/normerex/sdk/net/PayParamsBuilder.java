/*
 * Builds the signed parameter set for a payment-configuration request from the signed-in user's
 * access token, the role level and the partner and channel marks read from SdkConfig; the caller
 * turns it into signed parameters with build or toJson.
 */
package com.normerex.sdk.net;

import android.content.Context;

import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.SignInResult;

/**
 * 支付配置请求参数
 */
public final class PayParamsBuilder {

    public static SignedRequest create(Context context, SignInResult signInResult, String roleLevel) {
        return new SignedRequest()
                .put("access_token", signInResult.getAccessToken())
                .put("role_level", roleLevel)
                .put("partner_mark", SdkConfig.partnerMark)
                .put("channel_mark", SdkConfig.channelMark);
    }
}
