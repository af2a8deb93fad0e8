/*
 * Asks the server for a one-key account for this device in the background and shows it on success.
 * doInBackground posts the ad id as a signed request. handleResult parses the reply; on success it
 * stores the username, password and token on the manager, saves them to the cache and opens the
 * one-key dialog.
 */
package com.normerex.sdk;

import android.app.Activity;

import com.normerex.sdk.ad.AdInfoProvider;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.login.OneKeyRegisterDialog;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.SignedRequest;

import org.json.JSONObject;

/**
 * 设备首次登录：向服务器申请一个一键注册账号并展示，失败时转到登录界面
 */
final class OnekeyRegisterTask extends BaseTask {

    private final NGSdkManager sdkManager;
    private final Activity activity;

    OnekeyRegisterTask(NGSdkManager sdkManager, Activity activity) {
        super(activity, null);
        this.sdkManager = sdkManager;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return HttpClient.post("OnekeyRegisterTask", Constant.URL_VISITOR_LOGIN,
                new SignedRequest().put("adid", AdInfoProvider.getInstance().getAdId()).build());
    }

    @Override
    protected void handleResult(Object result) {
        try {
            JSONObject json = new JSONObject((String) result);
            if (json.optBoolean("success")) {
                sdkManager.mOnekeyUsername = json.optString("username");
                sdkManager.mOnekeyPassword = json.optString("password");
                sdkManager.mOnekeyToken = json.optString("access_token");
                sdkManager.saveOneKeyToCache(activity, sdkManager.mOnekeyUsername,
                        sdkManager.mOnekeyPassword, sdkManager.mOnekeyToken);
                OneKeyRegisterDialog.showOneKeyRegisterDialog(activity);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other outcome, a reply without success set to true or one that fails to parse, falls
        // through to checkAccessToken.
        sdkManager.checkAccessToken(activity);
    }
}
