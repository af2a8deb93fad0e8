/*
 * Posts the login dialog's username and password to the login endpoint on a background thread,
 * then handles the JSON reply when the task completes. On success it saves the account with its
 * access token and the SDK's own platform tag, clears the session, and reports a login-success
 * result to the SDK manager. Otherwise it shows the server message followed by the error code.
 */
package com.normerex.sdk.login;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.session.SessionManager;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.RequestParamsBuilder;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.utils.MessageToast;

import org.json.JSONObject;

final class LoginTask extends BaseTask {

    final LoginDialog dialog;

    public LoginTask(LoginDialog dialog) {
        super(dialog.context, null);
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // Reads username and password from the dialog fields, so the login click must assign them
        // before this task starts.
        return HttpClient.post("LoginTask", Constant.URL_LOGIN, RequestParamsBuilder.of(this.dialog.username, this.dialog.password).build());
    }

    @Override
    protected final void handleResult(Object result) {
        String jsonString = (String) result;
        try {
            JSONObject json = new JSONObject(jsonString);
            boolean success = json.optBoolean("success");
            String message = json.optString("message");
            // optInt returns 0 when error_code is absent, so the reply
            // {"success":false,"message":"bad"} is shown as bad(0).
            int errorCode = json.optInt("error_code");
            if (success) {
                String accessToken = json.optString("access_token");
                UserInfo userInfo = new UserInfo();
                userInfo.setUsername(this.dialog.username);
                userInfo.setPassword(this.dialog.password);
                userInfo.setAccessToken(accessToken);
                userInfo.setLastLoginTime(System.currentTimeMillis());
                userInfo.setPlatform(Constant.PLATFORM_VXINYOU); // 平台标示
                UserManager.saveUser(this.dialog.context, userInfo);
                SignInResult signInResult = new SignInResult();
                signInResult.setAccessToken(accessToken);
                signInResult.setStateCode(Constant.CODE_LOGIN_SUCCESS);
                signInResult.setMsg(Constant.MSG_LOGIN_SUCCESS);
                // The session is cleared before onPreSignInSuccess, so the callback runs with the
                // session already reset.
                SessionManager.getInstance().clear();
                NGSdkManager.getInstance().onPreSignInSuccess(signInResult);
            } else {
                MessageToast.show(this.dialog.context, message + "(" + errorCode + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageToast.show(this.dialog.context, "网络超时(LD)");
        }
    }

}
