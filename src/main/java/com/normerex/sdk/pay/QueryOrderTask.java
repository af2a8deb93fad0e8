/*
 * Asks the server for the payment status of WX_H5_PayActivity's tradeNo after the user returns
 * from the WeChat H5 page. handleResult maps pay_status to a result code and message and stores
 * them on the activity. It then reports them through the init listener and finishes the activities
 * ActivityStack tracks. If the server returns success false or the response cannot be parsed, only
 * a toast is shown and the activity stays open, so a later onResume runs the query again.
 */
package com.normerex.sdk.pay;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.activity.ActivityStack;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.PayStatusRequest;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.utils.MessageToast;

import org.json.JSONObject;

final class QueryOrderTask extends BaseTask {

    final WX_H5_PayActivity activity;

    public QueryOrderTask(final WX_H5_PayActivity activity) {
        super(activity.context, null);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        final String url = "https://api.gamepay.example/pay/api/pay_status";
        final PayStatusRequest request = PayStatusRequest.create(activity.tradeNo);
        return HttpClient.post("QueryOrderTask", url, request.toJson());
    }

    @Override
    protected final void handleResult(final Object object) {
        final String response = (String) object;
        try {
            final JSONObject resultJson = new JSONObject(response);
            final boolean success = resultJson.optBoolean("success");
            final String message = resultJson.optString("message");
            final int errorCode = resultJson.optInt("error_code");
            if (success) {
                // Only pay_status 1 counts as paid, and only that path notifies ThirdOperation
                // with platform "weixin(H5)". Any other value is reported as failed, including a
                // missing field, which optInt reads as 0.
                final int status = resultJson.optInt("pay_status");
                final PayResult payResult = new PayResult();
                switch (status) {
                    case 1:// 支付成功
                        activity.resultCode = Constant.CODE_PAY_SUCCESS;
                        activity.resultMsg = Constant.MSG_PAY_SUCCESS;

                        final ThirdParam thirdParam = ThirdParam.newInstance();
                        thirdParam.setOrderName(activity.order.getOrderName());
                        thirdParam.setOrderMoney(activity.order.getOrderMoney());
                        thirdParam.setPayPlatform("weixin(H5)");
                        thirdParam.setTradeNo(activity.tradeNo);
                        ThirdOperation.getInstance().onPaySuc(activity.context, thirdParam);

                        break;
                    default:// 支付失败
                        activity.resultCode = Constant.CODE_PAY_FAILED;
                        activity.resultMsg = Constant.MSG_PAY_FAILED;
                        break;
                }

                payResult.setTradeNo(activity.tradeNo);
                payResult.setStatusCode(activity.resultCode);
                payResult.setStatusMsg(activity.resultMsg);
                NGSdkManager.getInstance().getInitListener().onPayFinish(payResult);

                // Closes every activity ActivityStack tracks, not only this screen.
                ActivityStack.getInstance().finishAll();
            } else {
                MessageToast.show(mTaskContext, message + "(" + errorCode + ")");
            }
        } catch (final Exception e) {
            e.printStackTrace();
            MessageToast.show(mTaskContext, "网络超时(WHPA)");
        }
    }
}
