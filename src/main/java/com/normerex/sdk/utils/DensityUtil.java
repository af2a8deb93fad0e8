/*
 * Returns the display density scale factor, such as 2.0 on a screen where 1dp is 2 pixels.
 */
package com.normerex.sdk.utils;

import android.content.Context;

public final class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
