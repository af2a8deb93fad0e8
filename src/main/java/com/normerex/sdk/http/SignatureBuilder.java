/*
 * Wraps a VerifyRequest. sign signs its app ID and access token with the given secret through
 * RequestSigner and returns the signed map, including its sign entry, as JSON text.
 */
package com.normerex.sdk.http;

import com.normerex.sdk.ad.RequestSigner;
import com.normerex.sdk.domain.VerifyRequest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 游戏服务器校验登录用户的请求，以游戏服务器密钥签名
 */
public final class SignatureBuilder {

    private final VerifyRequest request;

    private SignatureBuilder(VerifyRequest request) {
        this.request = request;
    }

    public static SignatureBuilder create(VerifyRequest request) {
        return new SignatureBuilder(request);
    }

    /**
     * @return 带sign的请求JSON
     */
    public String sign(String secret) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", request.getAppId());
        params.put("access_token", request.getAccessToken());
        return new JSONObject(RequestSigner.sign(params, secret)).toString();
    }
}
