/*
 * Fetches the login configuration and opens the login dialog with it. Other tasks start it to
 * restart login, after a refused token or a blocked minor. handleResult stores float_config on
 * SdkConfig when present and passes the login platform list and register page to
 * LoginDialog.showLoginDialog.
 */
package com.normerex.sdk.task;

import android.content.Context;

import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.LoginConfigParamsBuilder;
import com.normerex.sdk.login.LoginDialog;
import com.normerex.sdk.utils.MessageToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLoginConfigTask extends BaseTask{

    public GetLoginConfigTask(Context taskContext) {
        super(taskContext, null);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return HttpClient.post("GetLoginConfigTask", "https://api.sdk-host.example/user/api/sdk_config", LoginConfigParamsBuilder.create(mTaskContext).build());
    }

    @Override
    protected void handleResult(Object result) {
        String response = (String) result;
        try {
            JSONObject responseJson = new JSONObject(response);
            boolean success = responseJson.optBoolean("success");
            String message = responseJson.optString("message");
            int errorCode = responseJson.optInt("error_code");
            if (success) {
                JSONObject userConfig = responseJson.optJSONObject("user_config");
                // optJSONObject and optJSONArray return null for a missing key. A missing
                // user_config or login_platform therefore ends in the catch with a timeout toast
                // and no dialog.
                JSONArray loginPlatform = userConfig.optJSONArray("login_platform");
                String registerPage = userConfig.optString("register_page");

                JSONArray floatConfig = userConfig.optJSONArray("float_config");

                // When float_config is absent, the earlier SdkConfig.floatConfig value is left as
                // it was.
                if (floatConfig != null) {
                    SdkConfig.floatConfig = floatConfig.toString();
                }

                // 查询完登录方式后，展示登录界面
                LoginDialog.showLoginDialog(mTaskContext, loginPlatform.toString(), registerPage);
            } else {
                // On failure the server message and error code are toasted and no login dialog
                // opens.
                MessageToast.show(mTaskContext, message + "(" + errorCode + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageToast.show(mTaskContext, "网络超时(GLCT)");
        }
    }
}
