/*
 * The refresh token arrives through the constructor and goes out as a GET with the WeChat app id.
 * handleResult treats a reply without access_token as refused and restarts login with
 * GetLoginConfigTask. Otherwise it saves a new weixin UserInfo and passes a SignInResult to
 * NGSdkManager.onPreSignInSuccess.
 */
package com.normerex.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.utils.MessageToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Refreshes a WeChat OAuth access token through WeChat's refresh endpoint, saves the new tokens
 * and reports sign-in with them. A refused refresh asks for login again.
 */
public class RefreshTokenTask extends BaseTask {
    private String refreshToken;

    public RefreshTokenTask(Context taskContext, String refreshToken) {
        super(taskContext, null);
        this.refreshToken = refreshToken;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConfig.wxAppId);
        params.put("grant_type", "refresh_token");
        // grant_type refresh_token marks the request as a refresh of the token given to the
        // constructor.
        params.put("refresh_token", refreshToken);

        return HttpClient.get("RefreshTokenTask", Constant.URL_WX_REFRESH_TOKEN, params);
    }

    @Override
    protected void handleResult(Object result) {
        String response = (String) result;

        try {
            JSONObject json = new JSONObject(response);
            // optString gives an empty string for a missing key, so an error reply without
            // access_token takes the refused branch.
            String accessToken = json.optString("access_token");
            // This local shadows the field. The new refresh token from the reply, not the one
            // sent, is what gets saved.
            String refreshToken = json.optString("refresh_token");
            String openId = json.optString("openid");
            if (TextUtils.isEmpty(accessToken)) {
                // 刷新被拒则token失效: the stored token is blanked and login is requested again, as
                // CheckTokenTask does for a rejected token.
                UserInfo storedUser = UserDao.create(mTaskContext).loadUser();
                storedUser.setAccessToken("");
                UserManager.saveUser(mTaskContext, storedUser);
                // The return stops here so that no sign-in is reported with a blank token.
                new GetLoginConfigTask(mTaskContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }

            // 保存微信登录信息
            UserInfo weixinUser = new UserInfo();
            // The new UserInfo holds only these five values, with the login time set to now.
            weixinUser.setAccessToken(accessToken);
            weixinUser.setRefreshToken(refreshToken);
            weixinUser.setOpenId(openId);
            weixinUser.setPlatform(Constant.PLATFORM_WEIXIN);
            weixinUser.setLastLoginTime(System.currentTimeMillis());
            UserManager.saveUser(mTaskContext, weixinUser);

            // 登录完成
            SignInResult signInResult = new SignInResult();
            signInResult.setAccessToken(accessToken);
            signInResult.setOpenId(openId);
            signInResult.setPlatform(Constant.PLATFORM_WEIXIN);
            // The WeChat state code and message set this result apart from the general login
            // success that CheckTokenTask reports.
            signInResult.setStateCode(Constant.CODE_WEIXIN_LOGIN_SUCCESS);
            signInResult.setMsg(Constant.MSG_WEIXIN_LOGIN_SUCCESS);
            NGSdkManager.getInstance().onPreSignInSuccess(signInResult);
        } catch (Exception e) {
            e.printStackTrace();
            // Unparsable replies and any failure while loading or saving the user show a timeout
            // toast, and no login screen is started.
            MessageToast.show(mTaskContext, "网络超时(RTT)");
        }
    }
}
