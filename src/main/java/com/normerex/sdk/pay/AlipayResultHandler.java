/*
 * Turns the raw result string that AlipayThread posts into a PayResult for the SDK's init
 * listener, then closes PayActivity. The handler is built as a PayActivity field initializer, so
 * it is bound to the main thread's looper, and the listener callback and finish() run there. It
 * reads order and tradeNo from the activity. PayActivity sets order in onCreate, and
 * CreateOrderTask sets tradeNo before the payment starts.
 */
package com.normerex.sdk.pay;

import android.os.Handler;
import android.os.Message;

import com.normerex.sdk.Constant;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.pay.alipay.AlipayResult;

final class AlipayResultHandler extends Handler {

    final PayActivity activity;

    AlipayResultHandler(final PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Other message ids are ignored; only AlipayThread.ALIPAY carries a result string in obj.
        if (AlipayThread.ALIPAY == msg.what) {
            final AlipayResult result = new AlipayResult((String) msg.obj);
            final String status = result.getResultStatus();
            final int code;
            final String message;
            // Only status 9000 also reports the payment to ThirdOperation with platform "alipay".
            // Status 8000 is reported as still processing, and any other status, including null,
            // is reported as failed.
            if ("9000".equals(status)) {
                code = Constant.CODE_PAY_SUCCESS;
                message = Constant.MSG_PAY_SUCCESS;

                final ThirdParam param = ThirdParam.newInstance();
                param.setOrderName(activity.order.getOrderName());
                param.setOrderMoney(activity.order.getOrderMoney());
                param.setPayPlatform("alipay");
                param.setTradeNo(activity.tradeNo);
                ThirdOperation.getInstance().onPaySuc(activity.context, param);
            } else if ("8000".equals(status)) {
                code = Constant.CODE_PAY_ON_PROCESS;
                message = Constant.MSG_PAY_ON_PROCESS;
            } else {
                code = Constant.CODE_PAY_FAILED;
                message = Constant.MSG_PAY_FAILED;
            }

            final PayResult payResult = new PayResult();
            payResult.setTradeNo(activity.tradeNo);
            payResult.setStatusCode(code);
            payResult.setStatusMsg(message);
            activity.sdkManager.getInitListener().onPayFinish(payResult);

            // The activity closes after every Alipay result, whether it succeeded, is processing
            // or failed.
            activity.finish();
        }
    }
}
