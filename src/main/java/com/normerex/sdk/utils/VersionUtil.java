/*
 * Returns the installed versionCode of the host app, or 0 if the package lookup fails.
 */
package com.normerex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionUtil {

    /**
     * 当前安装的apk的versionCode
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
