/*
 * Runs on the Timer's own thread and only posts WX_PAY to the activity's handler, so that the
 * browser is opened on the main thread.
 */
package com.normerex.sdk.pay;

import java.util.TimerTask;

final class WxH5RedirectTimerTask extends TimerTask {

    final WX_H5_PayActivity activity;

    WxH5RedirectTimerTask(final WX_H5_PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(WX_PAY);
    }

    static final int WX_PAY = 12238;

}
