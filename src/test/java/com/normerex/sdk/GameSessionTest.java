/*
 * Drives a signed-in game session through the SDK: the floating menu, role and online reports,
 * server-side token checks and the host application's lifecycle forwarding. Each test starts from
 * SdkTestBase's freshly hosted game and backend, and most begin with a one-key sign-in. Results
 * are read from the recorded request paths, parameters and SDK logs on that server, and from
 * Robolectric's shadows of dialogs, started activities and logs.
 */
package com.normerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrinex.nanobox.xinyou.NaNoApplication;
import com.normerex.example.ExampleActivity;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.VerifyRequest;
import com.normerex.sdk.login.W_WebCenterActivity;
import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.utils.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class GameSessionTest extends SdkTestBase {

    @Test
    public void floatMenuOpensTheGiftPage() {
        signInOneKey();
        // The floating button is found as the first child of the activity's content view, where
        // the test expects the SDK to add it after sign-in.
        View button = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        SdkConfig.floatConfig = null; // no login screen has loaded it, as in a fresh process
        button.performClick();
        // The menu may appear only after the SDK loads its configuration, so the test waits
        // instead of asserting at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("个人中心", "礼包", "论坛", "客服"), Arrays.asList(menu.getItems()));
        // The item is clicked by its label rather than a fixed index, so the order assertion above
        // is the only place that depends on position.
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf("礼包"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(W_WebCenterActivity.class.getName(), intent.getComponent().getClassName());
        // key_type 3 is the value this test expects for the gift page; the URL check below
        // confirms which page it opens.
        assertEquals(3, intent.getIntExtra("key_type", 0));
        // Building and setting up the activity from the captured intent runs its normal creation,
        // which loads the page into the WebView.
        WebView web = Robolectric.buildActivity(W_WebCenterActivity.class, intent).setup().get()
                .findViewById(ResourceUtil.getViewId(app, "vxinyou_web_wv"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/game_id/" + ExampleActivity.APP_ID + "/type/gift"));

        sdk.onPause(activity);
        // Pausing the SDK hides the floating button entirely (GONE), not just makes it invisible.
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void roleReportsAndEventsReachTheServer() {
        signInOneKey();
        sdk.uploadLoginLog(activity, "player1", "1", "r1", "勇者", "vxinyou");
        waitFor(() -> server.lastParams("/fcm/api/login") != null); // the stand-in lists the path before its params
        Map<String, String> login = server.lastParams("/fcm/api/login");
        // All five login fields are joined with "|" so one assertion reports every mismatch
        // together.
        assertEquals("player1|1|r1|勇者|vxinyou", String.join("|", login.get("username"), login.get("server_id"),
                login.get("role_id"), login.get("role_name"), login.get("login_platform")));
        // No online report may be sent before one reporting period has passed.
        assertFalse(server.paths.contains("/fcm/api/online"));
        Duration period = Duration.ofMinutes(sdk.getOnlinePostMinute());
        // Advancing the main looper by getOnlinePostMinute minutes fires the first scheduled
        // online report.
        shadowOf(Looper.getMainLooper()).idleFor(period);
        waitFor(() -> server.paths.contains("/fcm/api/online"));

        sdk.uploadRoleLevelLog(activity, "player1", "1", "11", "r1", "vxinyou");
        sdk.signOut(activity);
        // The online report count is taken right after sign-out, then time is advanced by two
        // periods.
        int online = Collections.frequency(server.paths, "/fcm/api/online");
        shadowOf(Looper.getMainLooper()).idleFor(period.multipliedBy(2));
        sdk.onPause(activity);
        // Pausing and resuming gives the SDK a chance to send its pending logs, which must include
        // the role level and register entries.
        sdk.onResume(activity);
        waitFor(() -> String.join("", server.sdkLogs).contains("role_level"));
        assertTrue(String.join("", server.sdkLogs).contains("register"));
        // An unchanged count shows that no online reports were sent after sign-out, even across
        // two periods.
        assertEquals(online, Collections.frequency(server.paths, "/fcm/api/online"));
    }

    @Test
    public void fakeSignVerifyAnswersForIssuedTokensOnly() throws Exception {
        signInOneKey();
        VerifyRequest request = new VerifyRequest();
        request.setAppId(ExampleActivity.APP_ID);
        request.setAccessToken(signInResult.getAccessToken());
        request.setAppServerSecret(SERVER_SECRET);
        // For a token the server issued, the verify result's data holds the username of the user
        // saved on the device by UserDao.
        JSONObject user = new JSONObject(sdk.fakeSignVerify(request)).getJSONObject("data");
        assertEquals(UserDao.create(app).loadUser().getUsername(), user.getString("username"));
        request.setAccessToken("unknown");
        // Changing only the token to an unknown value makes the same request fail with success
        // false.
        assertFalse(new JSONObject(sdk.fakeSignVerify(request)).getBoolean("success"));
    }

    @Test
    public void boxApplicationForwardsItsLifecycle() {
        // The Robolectric application is the box's NaNoApplication, so lifecycle calls on it
        // exercise its forwarding.
        assertTrue(app instanceof NaNoApplication);
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NaNoSDK")) {
            // Only the first word of each NaNoSDK log line, the callback name, is kept, so the
            // check covers call order and not message text.
            calls.append(item.msg.split(" ")[0]).append(' ');
        }
        assertEquals("onAppAttachBaseContext onAppCreate onAppConfigurationChanged onAppTerminate ", calls.toString());
    }
}
