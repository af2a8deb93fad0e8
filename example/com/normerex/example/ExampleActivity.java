/*
 * Runs a sample game screen that drives the SDK: onCreate builds four buttons for pay, login
 * report, level report and sign-out, then calls init with the activity itself as the listener.
 * When init succeeds the activity starts sign-in. The sign-in result it stores decides the
 * platform that both report buttons send. Lifecycle and permission callbacks are passed on to the
 * SDK manager, and each SDK callback is printed to standard output.
 */
package com.normerex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGInitListener;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.SignInResult;

/**
 * The example game: does the host's part of the SDK and prints each callback it receives.
 */
public class ExampleActivity extends Activity implements NGInitListener {
    /**
     * These two values go into InitParams, and the launcher starts its backend server with the
     * same APP_CLIENT_SECRET.
     */
    public static final String APP_ID = "10001";
    public static final String APP_CLIENT_SECRET = "example-client-secret";
    /** The game's manifest meta-data, as its merged AndroidManifest carries it. */
    public static final String PARTNER_MARK = "example_partner";
    /**
     * The launcher writes PARTNER_MARK and CHANNEL_MARK into the app's meta-data under
     * vxinyou_partner_mark and vxinyou_channel_mark.
     */
    public static final String CHANNEL_MARK = "example_channel";

    /**
     * Last sign-in result. It is null until onSignInSuccess runs and is not cleared on sign-out,
     * so reports sent after a sign-out still use the previous platform.
     */
    private SignInResult signInResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed sample order whose money is the decimal string "6.00" rather than a
                // number.
                Order order = new Order();
                order.setOrderName("60钻石");
                order.setOrderMoney("6.00");
                order.setRoleLevel("10");
                NGSdkManager.getInstance().pay(ExampleActivity.this, order);
            }
        });
        addButton(layout, "上报登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // platform() is read at click time, so the report follows the latest sign-in.
                NGSdkManager.getInstance().uploadLoginLog(ExampleActivity.this, "player1", "1", "r1", "勇者", platform());
            }
        });
        addButton(layout, "上报等级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NGSdkManager.getInstance().uploadRoleLevelLog(ExampleActivity.this, "player1", "1", "11", "r1", platform());
            }
        });
        addButton(layout, "退出登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NGSdkManager.getInstance().signOut(ExampleActivity.this);
            }
        });
        setContentView(layout);

        InitParams params = new InitParams();
        params.setDebug(true);
        params.setAppId(APP_ID);
        params.setAppClientSecret(APP_CLIENT_SECRET);
        params.setWxAppId("wx_example_app");
        params.setWxAppSecret("example-wx-secret");
        // Passing this as the listener routes init, sign-in, sign-out and pay results to the
        // callbacks below.
        NGSdkManager.getInstance().init(this, params, this);
    }

    /** Account sign-ins leave the platform unset, and before a sign-in there is no result: the SDK's own accounts. */
    private String platform() {
        return signInResult != null && signInResult.getPlatform() != null ? signInResult.getPlatform() : Constant.PLATFORM_VXINYOU;
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passed on so the SDK sees the outcome of permission requests; the launcher calls this
        // directly with every result granted.
        NGSdkManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NGSdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NGSdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is called before super.onDestroy(), the reverse of onPause and onResume, where
        // super comes first.
        NGSdkManager.getInstance().onDestory(this);
        super.onDestroy();
    }

    @Override
    public void onInitSuccess() {
        System.out.println("[game] onInitSuccess");
        // Sign-in starts only from here, so if init never succeeds no sign-in is tried and
        // signInResult stays null.
        NGSdkManager.getInstance().signIn(this);
    }

    @Override
    public void onSignInSuccess(SignInResult result) {
        // Stored before printing so that platform() uses it for the next login or level report.
        signInResult = result;
        System.out.println("[game] onSignInSuccess: " + result.getMsg() + " (" + result.getStateCode() + ")");
    }

    @Override
    public void onSignOutSuccess() {
        System.out.println("[game] onSignOutSuccess");
    }

    @Override
    public void onPayFinish(PayResult result) {
        System.out.println("[game] onPayFinish: " + result.getStatusCode() + " " + result.getStatusMsg());
    }
}
