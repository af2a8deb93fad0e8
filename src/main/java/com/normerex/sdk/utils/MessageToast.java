/*
 * Shows a message from the server as a short toast.
 */
package com.normerex.sdk.utils;

import android.content.Context;

/**
 * 显示服务器返回的消息
 */
public final class MessageToast {

    public static void show(Context context, String msg) {
        ToastUtil.def(msg, context);
    }
}
