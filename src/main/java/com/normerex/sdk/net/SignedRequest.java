/*
 * Collects string request parameters, starting with app_id, and passes them through RequestSigner
 * when they are built or serialized.
 */
package com.normerex.sdk.net;

import com.normerex.sdk.ad.RequestSigner;
import com.normerex.sdk.base.SdkConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 请求参数：带app_id，取出时按RequestSigner签名
 */
public final class SignedRequest {

    private final HashMap<String, String> params = new HashMap<>();

    public SignedRequest() {
        // app_id is read from SdkConfig when the request is created, so the value in use at that
        // moment is the one sent.
        params.put("app_id", SdkConfig.appId);
    }

    /**
     * Returns this so calls can be chained; a later put with the same key, app_id included,
     * replaces the earlier value.
     */
    public SignedRequest put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HashMap<String, String> build() {
        return RequestSigner.sign(params);
    }

    public String toJson() {
        return new JSONObject(build()).toString();
    }
}
