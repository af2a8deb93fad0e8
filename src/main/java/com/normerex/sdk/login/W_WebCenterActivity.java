/*
 * Opens one of several SDK web pages chosen by an integer type. startWebCenter puts the type in
 * the intent, and onCreate maps it to a title and an address built from constants and the app id.
 * The user-center address also carries the stored access token, which is put in JSON with the app
 * id, Base64-encoded and then URL-encoded. Each page loaded here has JavaScript enabled and a
 * WebCenterHolder bridge exposed to scripts under the name java.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseWebActivity;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.utils.ToastUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * webview个人中心类
 */
public class W_WebCenterActivity extends BaseWebActivity {

    public static void startWebCenter(Context context, int webType) {
        Intent intent = new Intent(context, W_WebCenterActivity.class);
        intent.putExtra("key_type", webType);
        // The new-task flag lets this activity start from a context that is not an activity, such
        // as the SDK's dialogs.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns an empty string if building or encoding fails. Otherwise the JSON holding the
     * access_token and app_id is Base64-encoded with DEFAULT flags, which add a trailing newline,
     * and is then URL-encoded so that characters such as +, /, = and the newline survive in the
     * query string.
     */
    private static String encodeAccessToken(String accessToken) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", accessToken);
            json.put("app_id", SdkConfig.appId);
            byte[] bytes = json.toString().getBytes();
            result = URLEncoder.encode(Base64.encodeToString(bytes, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0.
        int key_type = getIntent().getIntExtra("key_type", 0);
        String loadUrl = "";
        switch (key_type) {
            case Constant.W_TYPE_FINDPASS: // 找回密码
                titleView.setText("找回密码");
                loadUrl = Constant.URL_HELP_FINDPASS;
                break;
            case Constant.W_TYPE_USERCENTER:
                titleView.setText("个人中心");
                String accessToken = UserDao.create(context).loadUser().getAccessToken();
                loadUrl = Constant.URL_HELP_USERCENTER + "?token=" + encodeAccessToken(accessToken) + "&system=android";
                break;
            case Constant.W_TYPE_GIFT:
                titleView.setText("礼包");
                loadUrl = Constant.URL_WEB_HELPER + "/" + SdkConfig.appId + "/type/gift";
                break;
            case Constant.W_TYPE_BBS:
                titleView.setText("游戏论坛");
                loadUrl = Constant.URL_WEB_HELPER + "/" + SdkConfig.appId + "/type/bbs";
                break;
            case Constant.W_TYPE_CUSTOMER_SERVICE:
                titleView.setText("游戏客服");
                loadUrl = Constant.URL_HELP_CUSTOM_SERVICE + "/" + SdkConfig.appId;
                break;
            default:
                ToastUtil.def("Web类型错误", context);
                // finish only schedules the close, so the lines after the switch still run, with
                // loadUrl left empty.
                finish();
                break;
        }
        // Scripts are enabled and the bridge added before the page loads, so the page's scripts
        // can reach the bridge as soon as it opens.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebCenterHolder(this), "java");
        webView.loadUrl(loadUrl);
    }

}
