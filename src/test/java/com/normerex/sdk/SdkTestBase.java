/*
 * Shared setup for SDK tests. Before each test it starts a BackendStandIn with the example's
 * client secret and a fixed server secret, points the SDK at it through the normerex.server system
 * property, hosts the example game and grants the SDK's permissions. It also registers itself as
 * the init listener, recording each callback name in events and keeping the latest sign-in and pay
 * results. After each test it stops the underage controller and the report task, marks the
 * singleton SDK as not inited, and stops the server, so no state leaks into the next test. Helpers
 * wait, while pumping the main looper, for conditions, started activities and dialogs, and find
 * views in dialogs by resource name.
 */
package com.normerex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.normerex.backend.BackendStandIn;
import com.normerex.example.ExampleActivity;
import com.normerex.example.ExampleLauncher;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.login.OneKeyRegisterDialog;
import com.normerex.sdk.user.underage.UnderageController;
import com.normerex.sdk.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hosts a game activity against the backend stand-in, as the example does, with a listener that records the
 * SDK's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements NGInitListener {
    /**
     * The server secret is shared with the server so tests can call verification endpoints that
     * need it.
     */
    protected static final String SERVER_SECRET = "server-secret";

    /**
     * NGSdkManager is a singleton shared by every test, which is why stopGame resets its inited
     * flag.
     */
    protected final NGSdkManager sdk = NGSdkManager.getInstance();
    protected final List<String> events = new ArrayList<>();
    protected SignInResult signInResult;
    protected PayResult payResult;
    protected BackendStandIn server;
    protected Application app;
    protected Activity activity;

    @Before
    public void hostGame() throws Exception {
        server = new BackendStandIn(ExampleActivity.APP_CLIENT_SECRET, SERVER_SECRET).start();
        // The property is set before the game is hosted, with the server's origin, so the server
        // is already running when the hosted game starts.
        System.setProperty("normerex.server", server.origin());
        app = RuntimeEnvironment.getApplication();
        ExampleLauncher.hostGame(app);
        // Both SDK permissions are granted by default; tests that need a permission prompt deny
        // them again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGame() {
        // Background reporting is stopped explicitly, because these singletons outlive the test's
        // activity.
        UnderageController.getInstance().stop();
        ThirdOperation.getInstance().stopReportTask();
        sdk.setInited(false);
        server.stop();
    }

    /**
     * Each call returns a new InitParams with the example's app id and client secret and fixed
     * WeChat values, so a test can change it freely.
     */
    protected InitParams params() {
        InitParams params = new InitParams();
        params.setAppId(ExampleActivity.APP_ID);
        params.setAppClientSecret(ExampleActivity.APP_CLIENT_SECRET);
        params.setWxAppId("wx_test_app");
        params.setWxAppSecret("wx-secret");
        return params;
    }

    /**
     * Init is asynchronous, so this blocks until the listener has recorded "init".
     */
    protected void init() {
        sdk.init(activity, params(), this);
        waitFor(() -> events.contains("init"));
    }

    /**
     * Init, then a first sign-in on this device with a one-key account, accepted by the user.
     */
    protected void signInOneKey() {
        // Real-name checks are turned off on the server so the one-key flow ends at sign-in, with
        // no identity dialog.
        server.requireRealName = false;
        init();
        sdk.signIn(activity);
        OneKeyRegisterDialog dialog = dialog(OneKeyRegisterDialog.class);
        // The protocol checkbox is ticked before the one-key button is clicked.
        click(dialog, "vxinyou_protocol_cb");
        click(dialog, "vxinyou_onekey_btn");
        waitFor(() -> signInResult != null);
    }

    protected static void waitFor(Callable<Boolean> condition) {
        // The deadline is 10 seconds of wall-clock time, because background threads doing real
        // network calls to the server need real time to finish.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // fail throws an AssertionError, which is not an Exception, so it passes through
                // the catch below unchanged.
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // Each pass runs any queued main-looper work, then sleeps 10 ms so other threads
                // can make progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition itself are wrapped so they fail the test with
            // their original cause.
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the next activity the SDK starts.
     */
    protected Intent startedActivity() {
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits until the newest dialog shown is of this type.
     */
    protected static <T extends Dialog> T dialog(Class<T> type) {
        // Only the newest dialog is checked, and it must be showing, so a dialog that was opened
        // and then closed does not count.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected View view(Dialog dialog, String name) {
        // Views are found by resource name through ResourceUtil, matching how the SDK looks up its
        // own ids.
        return dialog.findViewById(ResourceUtil.getViewId(app, name));
    }

    protected void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
    }

    protected void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    @Override
    public void onInitSuccess() {
        events.add("init");
    }

    @Override
    public void onSignInSuccess(SignInResult result) {
        events.add("signIn");
        // Only the latest sign-in result is kept; signInOneKey waits for this field to become
        // non-null.
        signInResult = result;
    }

    @Override
    public void onSignOutSuccess() {
        events.add("signOut");
    }

    @Override
    public void onPayFinish(PayResult result) {
        events.add("pay");
        // Pay results are recorded the same way, with the latest one overwriting any earlier one.
        payResult = result;
    }
}
