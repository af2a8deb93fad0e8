/*
 * Builds signed parameters that carry only the access token to be checked.
 */
package com.normerex.sdk.net;

/**
 * token校验参数
 */
public final class TokenCheckParamsBuilder {

    public static SignedRequest create(String accessToken) {
        return new SignedRequest().put("access_token", accessToken);
    }
}
