/*
 * Builds the signed parameters for a real-name status query from the sign-in result's access
 * token, platform and open id.
 */
package com.normerex.sdk.net;

import com.normerex.sdk.domain.SignInResult;

/**
 * 实名状态查询参数
 */
public final class RealNameParamsBuilder {

    public static SignedRequest create(SignInResult signInResult) {
        return new SignedRequest()
                .put("access_token", signInResult.getAccessToken())
                .put("platform", signInResult.getPlatform())
                .put("open_id", signInResult.getOpenId());
    }
}
