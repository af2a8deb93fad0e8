/*
 * Plain holder for the sign-in outcome: access token, open ID, platform, state code, message, age,
 * and a real-name verification flag kept as an int. Later requests such as OrderRequest and
 * BindIdCardRequest read the access token from it.
 */
package com.normerex.sdk.domain;

/**
 * 登录结果，登录成功后回调给游戏
 */
public class SignInResult {
    private String accessToken;
    private String openId;
    private String platform;
    private int stateCode;
    private String msg;
    private int age;
    /**
     * Kept as an int rather than a boolean, with no meaning given to particular values here; it
     * defaults to 0.
     */
    private int turnOnRealNameVerify;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getTurnOnRealNameVerify() {
        return turnOnRealNameVerify;
    }

    public void setTurnOnRealNameVerify(int turnOnRealNameVerify) {
        this.turnOnRealNameVerify = turnOnRealNameVerify;
    }
}
