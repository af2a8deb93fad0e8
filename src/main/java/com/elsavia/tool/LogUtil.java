package com.elsavia.tool;

import android.util.Log;

import com.elsavia.tagent.DebugConfig;

public class LogUtil {
    /**
     * Logs only when DebugConfig.enabled is set.
     */
    public static void log(String tag, String msg) {
        if (DebugConfig.enabled) {
            Log.d(tag, msg);
        }
    }
}
