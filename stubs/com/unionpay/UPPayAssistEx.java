// Stand-in for the UnionPay payment plugin (the UnionPay app and service cannot be had here); it only logs the call.
package com.unionpay;

import android.content.Context;
import android.util.Log;

public final class UPPayAssistEx {

    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.i("UPPayAssistEx", "startPay tn=" + tn + " mode=" + mode);
    }
}
