/*
 * Drives WeChat sign-in end to end under Robolectric, using the helpers and the server object
 * inherited from SdkTestBase. The first test installs a package named com.tencent.mm so that the
 * login dialog shows its WeChat item. It then feeds a SendAuth.Resp bundle to WXEntryActivity, the
 * way WeChat returns, and checks the result and the real-name check request. The other two tests
 * seed a stored weixin UserInfo whose last login is three hours back, so sign-in starts with a
 * token refresh. One expects fresh tokens; the other expects a refused refresh that blanks the
 * access token and reopens login.
 */
package com.normerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.login.LoginDialog;
import com.normerex.sdk.login.OneKeyRegisterDialog;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class WeChatLoginTest extends SdkTestBase {

    /**
     * Builds WXEntryActivity and runs it through setup with the given intent. Callers pass either
     * extras from SendAuth.Resp.toBundle or an empty intent.
     */
    private WXEntryActivity wxEntry(Intent intent) {
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatAuthSignsInThroughOAuthAndTheRealNameCheck() {
        // The WeChat item is asserted visible only after a package under this name is installed,
        // so the install comes before init and signIn.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        server.requireRealName = false;
        init();
        sdk.signIn(activity);
        // Sign-in opens OneKeyRegisterDialog here, and its go-login link switches to LoginDialog,
        // where the WeChat item sits.
        click(dialog(OneKeyRegisterDialog.class), "vxinyou_go_login_tv");
        LoginDialog login = dialog(LoginDialog.class);
        assertEquals(View.VISIBLE, view(login, "vxinyou_weixin_login_item").getVisibility());
        click(login, "vxinyou_weixin_login_item");

        // The response is written into a Bundle as WeChat's SDK delivers it, so WXEntryActivity
        // reads it from its intent extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        WXEntryActivity entry = wxEntry(new Intent().putExtras(bundle));
        waitFor(() -> signInResult != null);
        assertEquals("weixin", signInResult.getPlatform());
        assertEquals(350, signInResult.getStateCode());
        // The open id returned by the sign-in must be the one sent to /user/api/check_real, which
        // ties the OAuth result to the real-name check.
        assertEquals(signInResult.getOpenId(), server.lastParams("/user/api/check_real").get("open_id"));
        assertTrue(entry.isFinishing());
        // An intent carrying no auth response must still finish the entry activity.
        assertTrue(wxEntry(new Intent()).isFinishing());

        // Replaying the same bundle must not sign in again: the SDK keeps the very same result
        // instance.
        SignInResult first = sdk.getSignInResult();
        WXEntryActivity reused = wxEntry(new Intent().putExtras(bundle));
        waitFor(reused::isFinishing);
        assertSame(first, sdk.getSignInResult());
    }

    @Test
    public void aWeChatSessionOlderThanTwoHoursIsRefreshedFirst() throws Exception {
        server.requireRealName = false;
        init();
        Map<String, String> auth = new HashMap<>();
        auth.put("code", "earlier-code");
        auth.put("appid", params().getWxAppId());
        auth.put("grant_type", "authorization_code");
        // Requests tokens for an earlier code through the SDK's HttpClient, so the stored user
        // holds an open id and refresh token that the later refresh call accepts.
        JSONObject tokens = new JSONObject(HttpClient.post("t", "https://api.weixin.qq.com/sns/oauth2/access_token", auth));
        UserInfo stored = new UserInfo();
        stored.setPlatform("weixin");
        stored.setOpenId(tokens.getString("openid"));
        stored.setAccessToken(tokens.getString("access_token"));
        stored.setRefreshToken(tokens.getString("refresh_token"));
        // Three hours ago is past the two-hour limit in the test's name, so sign-in must refresh
        // before using the stored token.
        stored.setLastLoginTime(System.currentTimeMillis() - 3 * 3600 * 1000);
        UserManager.saveUser(activity, stored);

        sdk.signIn(activity);
        waitFor(() -> signInResult != null);
        assertTrue(server.paths.contains("/sns/oauth2/refresh_token"));
        // The refreshed access token must differ from the stored one, while the open id stays the
        // same.
        assertNotEquals(stored.getAccessToken(), signInResult.getAccessToken());
        assertEquals(stored.getOpenId(), signInResult.getOpenId());
    }

    @Test
    public void aRefusedRefreshAsksForLoginAgain() {
        init();
        UserInfo stored = new UserInfo();
        stored.setPlatform("weixin");
        stored.setOpenId("o-expired");
        stored.setAccessToken("old-token");
        // The refresh call refuses this token, so sign-in falls back to LoginDialog instead of
        // producing a result.
        stored.setRefreshToken("expired-refresh-token");
        stored.setLastLoginTime(System.currentTimeMillis() - 3 * 3600 * 1000);
        UserManager.saveUser(activity, stored);

        sdk.signIn(activity);
        dialog(LoginDialog.class);
        // After the refusal, the stored row keeps its refresh token but its access token is
        // blanked.
        UserInfo kept = UserDao.create(activity).loadUser();
        assertEquals("", kept.getAccessToken());
        assertEquals("expired-refresh-token", kept.getRefreshToken());
    }
}
