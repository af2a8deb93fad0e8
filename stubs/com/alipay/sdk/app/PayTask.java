// Stand-in for the Alipay client's PayTask (billing; the Alipay app and service cannot be had here).
// It answers unpaid unless a test's own call to setTestResult sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static final AtomicReference<String> testResult = new AtomicReference<String>();

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next pay call. */
    public static void setTestResult(String result) {
        testResult.set(result);
    }

    public String pay(String orderInfo, boolean showLoading) {
        String result = testResult.getAndSet(null);
        return result != null ? result : UNPAID;
    }
}
