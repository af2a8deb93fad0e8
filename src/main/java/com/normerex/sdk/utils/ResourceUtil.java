/*
 * Looks up resource ids by type and name in the host app's package through
 * Resources.getIdentifier, and reads string resources by name.
 */
package com.normerex.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源id，资源随游戏合并打包，不能直接引用R
 */
public final class ResourceUtil {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // A name that is not found gives id 0, and Context.getString then throws
        // Resources.NotFoundException.
        return context.getString(getId(context, name, "string"));
    }
}
