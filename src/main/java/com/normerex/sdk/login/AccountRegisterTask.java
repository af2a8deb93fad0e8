/*
 * Sends the account registration together with the identity data, then handles the JSON reply on
 * behalf of AccountRegisterDialog. The request is built from the dialog's fields at the time
 * doInBackground runs. On success the new account is saved locally, third-party registration is
 * reported, the session is cleared, and pre-sign-in success is reported with the returned token.
 */
package com.normerex.sdk.login;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.session.SessionManager;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.http.AccountRegisterRequest;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.utils.MessageToast;

import org.json.JSONObject;

final class AccountRegisterTask extends BaseTask {

    /**
     * Source of the context and of every value posted; its fields must already be filled by the
     * dialog's register tap.
     */
    final AccountRegisterDialog dialog;

    public AccountRegisterTask(AccountRegisterDialog dialog) {
        super(dialog.context, null);
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String url = "https://api.sdk.example/user/api/reg";
        String tag = "RegisterTask";
        return HttpClient.post(tag, url,
                AccountRegisterRequest.create(dialog.context, dialog.realName, dialog.idCard, dialog.telNum,
                        dialog.username, dialog.password).build());
    }

    @Override
    protected void handleResult(Object obj) {
        // A reply that is not JSON text throws and reaches the catch toast. optBoolean, optInt and
        // optString fall back to false, 0 and an empty string, so a reply without "success" is
        // treated as failure and, lacking the other two keys, shows "(0)".
        String result = (String) obj;
        try {
            JSONObject json = new JSONObject(result);

            boolean isSuccess = json.optBoolean("success");
            String message = json.optString("message");
            int error_code = json.optInt("error_code");
            if (isSuccess) {
                String access_token = json.optString("access_token");

                // 保存用户
                UserInfo userInfo = new UserInfo();
                userInfo.setUsername(dialog.username);
                userInfo.setPassword(dialog.password);
                userInfo.setAccessToken(access_token);
                // The stored record keeps the typed password along with the token, the current
                // time in milliseconds and the platform constant.
                userInfo.setLastLoginTime(System.currentTimeMillis());
                userInfo.setPlatform(Constant.PLATFORM_VXINYOU);

                UserManager.saveUser(dialog.context, userInfo);

                // 回调预登录成功
                SignInResult signInResult = new SignInResult();
                signInResult.setAccessToken(access_token);
                signInResult.setStateCode(Constant.CODE_REGISTER_SUCCESS);
                signInResult.setMsg(Constant.MSG_REGISTER_SUCCESS);
                ThirdParam thirdParam = ThirdParam.newInstance();
                thirdParam.setType("normal");
                thirdParam.setUsername(dialog.username);
                ThirdOperation.getInstance().onRegister(dialog.context, thirdParam);
                // The pre-sign-in callback comes last, after the user is saved, third-party
                // registration is reported and the session is cleared.
                SessionManager.getInstance().clear();

                NGSdkManager.getInstance().onPreSignInSuccess(signInResult);
            } else {
                MessageToast.show(dialog.context, message + "(" + error_code + ")");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageToast.show(dialog.context, "网络超时(RD_70th_2)");
        }
    }
}
