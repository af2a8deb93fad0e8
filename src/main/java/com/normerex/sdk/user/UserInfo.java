/*
 * Holds one saved login account, either a username/password pair or a third-party identity with
 * its tokens, plus the platform and last login time. Every string field starts as "", so a fresh
 * instance counts as empty, and toString hides the secret fields so the object can be logged.
 */
package com.normerex.sdk.user;

import android.text.TextUtils;

public final class UserInfo {
	/** 用户名 */
	private String  mUsername			= "";
	/** 用户密码 */
    private String  mPassword			= "";
    /** 第三方用户id，如微信openid，QQ openid，facebook id */
    private String  mOpenId				= "";
    /** 令牌 如微信accesstoken，QQ accesstoken，facebook accesstoken */
    private String  mAccessToken		= "";
    /** 刷新凭证，如微信refreshtoken */
    private String  mRefreshToken		= "";
    /** 最近登录时间 */
    private long 	mLastLoginTime		= 0L;
    /** 平台，如wechat、qq、facebook等 */
    private String  mPlatform			= "";

	/**
     * 判断用户id等信息是否全为空
     * 
     * @return
     */
    public boolean isEmpty() {
        // Concatenates the six string fields and tests the result, so one non-empty field such as
        // platform "qq" makes this false. A null field adds the text "null" and also gives false.
        // The login time is not checked.
        return TextUtils.isEmpty(mUsername + mPassword + mOpenId + mAccessToken + mRefreshToken + mPlatform);
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String mPlatform) {
        this.mPlatform = mPlatform;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(long mLastLoginTime) {
        this.mLastLoginTime = mLastLoginTime;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "mUsername='" + mUsername + '\'' +
                ", mPassword='" + mask(mPassword) + '\'' +
                ", mOpenId='" + mOpenId + '\'' +
                ", mAccessToken='" + mask(mAccessToken) + '\'' +
                ", mRefreshToken='" + mask(mRefreshToken) + '\'' +
                ", mLastLoginTime=" + mLastLoginTime +
                ", mPlatform='" + mPlatform + '\'' +
                '}';
    }

    /**
     * Returns "***" for any non-empty value and "" for null or empty, so logs show whether a
     * secret is set but never its content or length.
     */
    private static String mask(String value) {
        return TextUtils.isEmpty(value) ? "" : "***";
    }
}
