/*
 * Validates a saved access token with the server before a stored login is reused. On success it
 * builds a SignInResult from the stored user and hands it to NGSdkManager.onPreSignInSuccess. On
 * refusal it blanks and saves the user's token and starts GetLoginConfigTask to show the login
 * screen again.
 */
package com.normerex.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.TokenCheckParamsBuilder;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.utils.MessageToast;

import org.json.JSONObject;

/**
 * @Description: token校验任务
 */
public class CheckTokenTask extends BaseTask {
    private UserInfo user;

    public CheckTokenTask(Context context, UserInfo user) {
        super(context, null);
        this.user = user;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return HttpClient.post("CheckTokenTask", "https://api.sdk-host.example/user/api/check_token", TokenCheckParamsBuilder.create(user.getAccessToken()).build());
    }


    @Override
    protected void handleResult(Object result) {
        String response = (String) result;
        try {
            JSONObject object = new JSONObject(response);
            boolean success = object.optBoolean("success");
            // Only the success flag is read. The SignInResult takes its token, openId and platform
            // from the stored user, not from the reply.
            if (success) {
                SignInResult signInResult = new SignInResult();
                signInResult.setAccessToken(user.getAccessToken());
                signInResult.setOpenId(user.getOpenId());
                signInResult.setPlatform(user.getPlatform());
                signInResult.setStateCode(Constant.CODE_LOGIN_SUCCESS);
                signInResult.setMsg(Constant.MSG_LOGIN_SUCCESS);
                NGSdkManager.getInstance().onPreSignInSuccess(signInResult);
            } else {
                //如果验证失败,则token失效
                user.setAccessToken("");
                // The blank token is saved before login restarts, so the stored user no longer
                // carries the refused token.
                UserManager.saveUser(mTaskContext, user);
                //token失效后重启登录
                new GetLoginConfigTask(mTaskContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including an unparsable reply, show a timeout toast and start no login
            // screen.
            MessageToast.show(mTaskContext, "网络超时(CTT)");
        }
    }
}
