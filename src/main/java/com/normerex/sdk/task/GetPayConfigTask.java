/*
 * Fetches payment configuration for an order and opens PayActivity. The request is built from the
 * signed-in user and the order's role level. On success the reply's platform string is set on the
 * order before PayActivity.start; on failure the server message and error code are toasted.
 */
package com.normerex.sdk.task;

import android.content.Context;

import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.PayParamsBuilder;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.pay.PayActivity;
import com.normerex.sdk.utils.MessageToast;

import org.json.JSONObject;

public class GetPayConfigTask extends BaseTask {
    private SignInResult signInResult;
    private Order order;

    public GetPayConfigTask(Context taskContext, SignInResult signInResult, Order order) {
        super(taskContext, null);
        this.signInResult = signInResult;
        this.order = order;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The order must be given at construction, since its role level goes into the request
        // alongside the user data.
        return HttpClient.post("GetPayConfigTask", "https://api.sdk-host.example/pay/api/sdk_config", PayParamsBuilder.create(mTaskContext, signInResult, order.getRoleLevel()).build());
    }

    @Override
    protected void handleResult(Object result) {
        String response = (String) result;
        try {
            JSONObject json = new JSONObject(response);
            boolean success = json.optBoolean("success");
            String message = json.optString("message");
            int errorCode = json.optInt("error_code");
            if (success) {
                // If a success reply has no pay_config, optJSONObject returns null and the next
                // line throws into the catch, so PayActivity is not started.
                JSONObject pay_config = json.optJSONObject("pay_config");
                String platform = pay_config.optString("platform");
                // The platform string is stored on the order as received, before start, so
                // PayActivity gets it with the order.
                this.order.setPlatforms(platform);
                PayActivity.start(mTaskContext, this.order);
            } else {
                MessageToast.show(mTaskContext, message + "(" + errorCode + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception shows a timeout toast, and the payment screen does not open.
            MessageToast.show(mTaskContext, "网络超时(GPCT)");
        }
    }
}
