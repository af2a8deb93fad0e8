/*
 * Handles WX_PAY on the main thread by marking the activity paid and opening the pay URL with an
 * ACTION_VIEW intent.
 */
package com.normerex.sdk.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class WxH5ResultHandler extends Handler {

    final WX_H5_PayActivity activity;

    WxH5ResultHandler(final WX_H5_PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (WxH5RedirectTimerTask.WX_PAY == msg.what) {
            // paid is set before the app is left, so that onResume on return starts the status
            // query.
            activity.paid = true;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.payUrl)));
        }
    }

}
