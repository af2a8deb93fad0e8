/*
 * Exchanges the WeChat authorization code held by WXEntryActivity for an access token over HTTP.
 * It then saves the resulting user, clears the session and reports a WeChat sign-in to
 * NGSdkManager. doInBackground builds and sends the request, and handleResult parses the JSON
 * reply. The entry activity is finished on both success and failure.
 */
package com.normerex.sdk.wxapi;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.base.session.SessionManager;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WXAccessTokenTask extends BaseTask {
	
	final WXEntryActivity activity;
	
	public WXAccessTokenTask(final WXEntryActivity activity, final Context context) {
		super(context, null);
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", SdkConfig.wxAppId);
		paramsMap.put("secret", SdkConfig.wxAppSecret);
		// authCode must already be set on the activity; WXEntryActivity assigns it just before
		// starting this task.
		paramsMap.put("code", activity.authCode);
		paramsMap.put("grant_type", "authorization_code");
 	    return HttpClient.post("GetAccessTokenTask", Constant.URL_WX_ACCESS_TOKEN, paramsMap);
	}

	@Override
	protected final void handleResult(final Object result) {
		String json = (String) result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getString throws when access_token is absent, so an error reply from the server ends
			// in the catch block. The refresh token and openid fall back to empty strings.
			String accessToken = jsonObject.getString("access_token");
			String refreshToken = jsonObject.optString("refresh_token");
			String openId = jsonObject.optString("openid");

			UserInfo userInfo = new UserInfo();
			userInfo.setAccessToken(accessToken);
			userInfo.setRefreshToken(refreshToken);
			userInfo.setOpenId(openId);
			userInfo.setPlatform(Constant.PLATFORM_WEIXIN);
			userInfo.setLastLoginTime(System.currentTimeMillis());

			/* 保存用户信息 */
			UserManager.saveUser(activity.activity, userInfo);

			/* 通知用户微信登录成功 */
			SignInResult signInResult = new SignInResult();
			signInResult.setAccessToken(accessToken);
			signInResult.setOpenId(openId);
			signInResult.setPlatform(Constant.PLATFORM_WEIXIN);
			signInResult.setStateCode(Constant.CODE_WEIXIN_LOGIN_SUCCESS);
			signInResult.setMsg(Constant.MSG_WEIXIN_LOGIN_SUCCESS);

			SessionManager.getInstance().clear();

			/* 完成第三方平台登录 */
			NGSdkManager.getInstance().onPreSignInSuccess(signInResult);

			activity.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null or non-JSON reply, shows the same toast and closes the
			// activity.
			ToastUtil.def("网络超时(WXEA)", activity.activity);
			activity.activity.finish();
		}
	}
	
}
