/*
 * Reads a value from the host app's application meta-data and returns it as a string. It falls
 * back to the given default when there is no meta-data bundle, the key is absent, or the package
 * lookup fails.
 */
package com.normerex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取游戏AndroidManifest中application的meta-data
 */
public final class ManifestMetaReader {

    public static String getString(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A key that is present but whose value is null also falls back to the default.
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf keeps values that are not strings usable: an integer meta-data
                // value 123 comes back as "123".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }
}
