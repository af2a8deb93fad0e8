/*
 * Asks the server to create an order from the choices PayActivity stored and then starts the
 * matching payment channel. doInBackground posts the JSON request on a worker thread. handleResult
 * parses the response, stores trade_no on the activity and the SDK manager, and branches on
 * payRequestCode. Alipay starts an AlipayThread, 9003 launches UnionPay and 9002 opens
 * WX_H5_PayActivity. A false success flag or any parse error only shows a toast.
 */
package com.normerex.sdk.pay;

import android.content.Context;

import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.OrderRequest;
import com.normerex.sdk.utils.MessageToast;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

final class CreateOrderTask extends BaseTask {

    final PayActivity activity;

    public CreateOrderTask(final PayActivity activity, final Context context) {
        super(context, null);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        final String url = "https://api.gamepay.example/pay/api/order";

        // PayActivity.onClick sets these request fields before it starts this task.
        final OrderRequest request = OrderRequest.create(activity.order, activity.payType, activity.productCode,
                activity.payMode);
        return HttpClient.post("CreateOrderTask", url, request.toJson());
    }

    @Override
    protected final void handleResult(final Object object) {
        final String response = (String) object;
        try {
            final JSONObject resultJson = new JSONObject(response);
            final boolean success = resultJson.optBoolean("success");
            final int errorCode = resultJson.optInt("error_code");
            final String message = resultJson.optString("message");
            if (success) {
                // tradeNo is stored before any channel starts. The Alipay and UnionPay result
                // paths read it from the activity, and the WeChat path passes it on as an
                // argument.
                activity.tradeNo = resultJson.optString("trade_no");
                activity.sdkManager.setTradeNo(activity.tradeNo);
                ThirdOperation.getInstance().onCreateOrder(activity.context);
                // A payRequestCode matching no case starts no channel, even though the order was
                // created.
                switch (activity.payRequestCode) {
                    case AlipayThread.ALIPAY:
                        String payString = resultJson.optString("pay_params_str");
                        AlipayThread aliPaythread = new AlipayThread(activity, payString);
                        aliPaythread.start();
                        break;
                    // If pay_params is absent, payJson is null and the exception that follows is
                    // caught below, which shows the order error toast.
                    case 9003:
                        JSONObject payJson = resultJson.optJSONObject("pay_params");
                        String tn = payJson.optString("tn");
                        UPPayAssistEx.startPay(activity.context, null, null, tn, "00");
                        break;
                    case 9002:
                        String payUrl = resultJson.optString("pay_url");
                        WX_H5_PayActivity.start(activity.context, activity.order, activity.tradeNo, payUrl);
                        break;
                }
            } else {
                MessageToast.show(activity.context, message + "(" + errorCode + ")");
            }
        } catch (final Exception e) {
            e.printStackTrace();
            MessageToast.show(activity.context, "请求订单出错(PA)");
        }
    }
}
