/*
 * Shows toasts: short, long, or long and centered on the screen.
 */
package com.normerex.sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {

    public static void def(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void defL(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 屏幕中间显示的长提示
     */
    public static void centerL(String msg, Context context) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // The zero x and y offsets put the toast exactly at the center of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
