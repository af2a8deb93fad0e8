/*
 * Shows the text of each 1810 message with ToastUtil.centerL over the SDK's current activity,
 * running on the thread whose Looper the handler is bound to.
 */
package com.normerex.sdk.user.underage;

import android.os.Handler;
import android.os.Message;

import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.utils.ToastUtil;

final class UnderageHandler extends Handler {
    private final UnderageController controller;

    UnderageHandler(UnderageController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1810: 显示提示消息
        if (1810 == msg.what) {
            // obj holds the String set by showMessage.
            ToastUtil.centerL((String) msg.obj, NGSdkManager.getInstance().getCurrActivity());
        }
    }
}
