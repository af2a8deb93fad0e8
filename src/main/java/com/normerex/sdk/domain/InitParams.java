/*
 * Plain holder for the values a game passes at initialization: a debug flag, the app ID and client
 * secret, and the wx app ID and secret. No setter checks its input, so null or empty values pass
 * through unchanged.
 */
package com.normerex.sdk.domain;

/**
 * 游戏初始化SDK时传入的参数
 */
public class InitParams {
    private boolean debug;
    private String appId;
    private String appClientSecret;
    private String wxAppId;
    private String wxAppSecret;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppClientSecret() {
        return appClientSecret;
    }

    public void setAppClientSecret(String appClientSecret) {
        this.appClientSecret = appClientSecret;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }
}
