/*
 * Starts a signed request with the partner and channel marks and the ad ID; callers call build on
 * the result, as FloatManager does before posting.
 */
package com.normerex.sdk.net;

import android.content.Context;

import com.normerex.sdk.ad.AdInfoProvider;
import com.normerex.sdk.base.SdkConfig;

/**
 * 登录配置请求参数
 */
public final class LoginConfigParamsBuilder {

    public static SignedRequest create(Context context) {
        return new SignedRequest()
                .put("partner_mark", SdkConfig.partnerMark)
                .put("channel_mark", SdkConfig.channelMark)
                .put("adid", AdInfoProvider.getInstance().getAdId());
    }
}
