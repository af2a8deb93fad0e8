/*
 * Holds SDK-wide settings as static fields, so any class reads and writes them directly without an
 * instance; unset fields are null, or false for debug. floatConfig is also written by FloatManager
 * after it fetches the menu.
 */
package com.normerex.sdk.base;

import android.text.TextUtils;

/**
 * SDK的全局配置，init时由InitParams与manifest的meta-data填入
 */
public class SdkConfig {
    public static boolean debug;
    public static String appId;
    public static String appClientSecret;
    public static String wxAppId;
    public static String wxAppSecret;
    public static String partnerMark;
    public static String channelMark;
    /**
     * 浮窗菜单配置，JSON数组文本：[{"type":W_TYPE,"name":菜单名}]
     */
    public static String floatConfig;

    @Override
    public String toString() {
        // Although toString is an instance method, it prints the static fields; each secret shows
        // as *** when non-empty and as an empty string otherwise.
        return "SdkConfig{" +
                "debug=" + debug +
                ", appId='" + appId + '\'' +
                ", appClientSecret='" + mask(appClientSecret) + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                ", wxAppSecret='" + mask(wxAppSecret) + '\'' +
                ", partnerMark='" + partnerMark + '\'' +
                ", channelMark='" + channelMark + '\'' +
                ", floatConfig='" + floatConfig + '\'' +
                '}';
    }

    private static String mask(String value) {
        return TextUtils.isEmpty(value) ? "" : "***";
    }
}
