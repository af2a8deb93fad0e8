/*
 * Keeps one persistent boolean in shared preferences that marks a completed one-key registration.
 * OneKeyRegisterDialog sets it, and LoginDialog reads it to decide whether to offer one-key
 * registration again.
 */
package com.normerex.sdk.login;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.utils.SharedPrefUtil;

/**
 * 一键注册用户首次登录存储
 */
public final class OneKeyFlagStore {

    /**
     * SharedPreference文件
     */
    private static final String fileName = Constant.PRE_FILE_ONE_KEY;

    /**
     * 一键注册标识的key
     */
    private static final String key = Constant.KEY_HAS_ONE_KEY;

    /**
     * 获取一键注册用户首次登录标识
     *
     * @return 一键注册用户首次登录标识
     */
    public static boolean hasOneKeyFlag(Context context) {
        return SharedPrefUtil.getBoolean(context, fileName, key);
    }

    /**
     * 设置一键注册用户首次登录标识
     */
    public static void setOneKeyFlag(Context context) {
        // Only ever writes true; nothing in this class resets the flag.
        SharedPrefUtil.putBoolean(context, fileName, key, true);
    }

}
