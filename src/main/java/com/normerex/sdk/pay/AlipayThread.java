/*
 * Runs the blocking Alipay PayTask off the main thread and posts the raw result string to
 * PayActivity's handler as message ALIPAY, where AlipayResultHandler parses it.
 */
package com.normerex.sdk.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.normerex.sdk.utils.Logger;

final class AlipayThread extends Thread {

    private final String orderInfo;

    final PayActivity activity;

    AlipayThread(final PayActivity activity, final String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        final PayTask alipay = new PayTask(activity);
        // Blocks until the Alipay payment finishes
        final String result = alipay.pay(orderInfo, true);

        Logger.log("alipay result:" + result);

        final Message msg = new Message();
        msg.what = AlipayThread.ALIPAY;
        msg.obj = result;
        // The result goes through the handler so that it is processed on the main thread rather
        // than on this worker thread.
        activity.handler.sendMessage(msg);
    }

    static final int ALIPAY = 9001;
}
