/*
 * Writes SDK log lines under a single tag. The debug and log levels print only when
 * SdkConfig.debug is true, and log simply forwards to debug.
 */
package com.normerex.sdk.utils;

import android.util.Log;

import com.normerex.sdk.base.SdkConfig;

/**
 * SDK日志，debug与log级别只在调试模式下输出
 */
public final class Logger {
    private static final String TAG = "NormerexSDK";

    public static void debug(String msg) {
        if (SdkConfig.debug) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        // Info, warn and error ignore the debug flag and always print.
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
