/*
 * Plain holder for the app ID, access token and server secret of a login check. SignatureBuilder
 * copies only the app ID and token into the signed parameters, and the secret goes to its sign
 * method separately.
 */
package com.normerex.sdk.domain;

/**
 * 游戏服务器校验登录用户时的请求
 */
public class VerifyRequest {
    private String appId;
    private String accessToken;
    private String appServerSecret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppServerSecret() {
        return appServerSecret;
    }

    public void setAppServerSecret(String appServerSecret) {
        this.appServerSecret = appServerSecret;
    }
}
