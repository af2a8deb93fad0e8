/*
 * Opens the private tagent_prefs preferences, where DeviceInfo and TagentSettings keep their
 * values.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("tagent_prefs", Context.MODE_PRIVATE);
    }
}
