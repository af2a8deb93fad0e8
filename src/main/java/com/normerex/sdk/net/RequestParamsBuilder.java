/*
 * Builds signed parameters for an account login from a username and a password.
 */
package com.normerex.sdk.net;

/**
 * 账号登录参数
 */
public final class RequestParamsBuilder {

    public static SignedRequest of(String username, String password) {
        return new SignedRequest().put("username", username).put("password", password);
    }
}
