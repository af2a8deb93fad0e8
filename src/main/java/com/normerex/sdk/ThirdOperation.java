/*
 * Single holder of the third-party hooks. onAppInit makes the TagentManager, onActivityInit builds
 * the WX API when an app id is set and configures the agent, and the event methods pass their
 * events to tagentManager.onEvent. The order matters, because every event and lifecycle method
 * uses tagentManager, which is null before onAppInit. reportLogin also posts the login to the
 * server and starts a repeating online report on the main-thread handler, which stopReportTask and
 * onDestroy cancel.
 */
package com.normerex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elsavia.tagent.TagentConfig;
import com.elsavia.tagent.TagentManager;
import com.elsavia.tagent.TagentOptions;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.SignedRequest;
import com.normerex.sdk.utils.VersionUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台：微信API、统计事件(Tagent)与防沉迷登录、在线时长上报
 */
public final class ThirdOperation {

    private TagentManager tagentManager;
    private IWXAPI wxApi;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable onlineReportTask;

    private ThirdOperation() {
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * loading makes that safe across threads.
     */
    private static class ThirdOperationHolder {
        static final ThirdOperation INSTANCE = new ThirdOperation();
    }

    public static ThirdOperation getInstance() {
        return ThirdOperationHolder.INSTANCE;
    }

    /**
     * Null unless onActivityInit ran with a non-empty SdkConfig.wxAppId.
     */
    public IWXAPI getWXApi() {
        return wxApi;
    }

    public void onAppInit(Application application) {
        tagentManager = new TagentManager(application, new TagentOptions());
    }

    public void onActivityInit(Activity activity) {
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
            wxApi = WXAPIFactory.createWXAPI(activity, SdkConfig.wxAppId);
            wxApi.registerApp(SdkConfig.wxAppId);
        }
        TagentConfig config = new TagentConfig();
        config.storeName = "ng_tagent";
        config.uploadUrl = HttpClient.route(Constant.URL_SDK_LOG);
        config.appKey = SdkConfig.appId;
        // The version code is sent as a decimal string.
        config.appVersion = String.valueOf(VersionUtil.getVersionCode(activity));
        config.channel = SdkConfig.channelMark;
        config.userId = "";
        config.sdkVersion = "1.0.0";
        // Following TagentConfig, 20 cached events queue a flush; uploadPeriod is 60 * 1000 =
        // 60000.
        config.cacheLimit = 20;
        config.uploadPeriod = 60 * 1000L;
        tagentManager.applyConfig(activity.getApplicationContext(), config);
    }

    public void onRegister(Context context, ThirdParam param) {
        tagentManager.onEvent("register", param.toMap());
    }

    public void onCreateOrder(Context context) {
        // Reads the manager's current order and trade number, so it must run after both are set
        // for this payment.
        Order order = NGSdkManager.getInstance().getOrder();
        ThirdParam param = ThirdParam.newInstance();
        param.setOrderName(order.getOrderName());
        param.setOrderMoney(order.getOrderMoney());
        param.setTradeNo(NGSdkManager.getInstance().getTradeNo());
        tagentManager.onEvent("create_order", param.toMap());
    }

    public void onPaySuc(Context context, ThirdParam param) {
        tagentManager.onEvent("pay_success", param.toMap());
    }

    public void reportRoleLevel(Context context, ThirdParam param) {
        tagentManager.onEvent("role_level", param.toMap());
    }

    /**
     * 上报登录，并开始每getOnlinePostMinute()分钟上报一次在线
     */
    public void reportLogin(Context context, ThirdParam param) {
        tagentManager.onEvent("login", param.toMap());
        SignedRequest request = new SignedRequest();
        // Every param is copied into the signed request, so the server gets the same fields as the
        // login event.
        for (Map.Entry<String, String> entry : param.toMap().entrySet()) {
            request.put(entry.getKey(), entry.getValue());
        }
        // Built once and captured by the runnable, so each online report resends the login's
        // params, signature included.
        final HashMap<String, String> params = request.build();
        post(Constant.URL_FCM_LOGIN, params);

        // Cancelling first keeps a single report chain even when login is reported again.
        stopReportTask();
        // Minutes to milliseconds: 5 gives 5 * 60 * 1000 = 300000. A zero or negative value starts
        // no online report.
        final long period = NGSdkManager.getInstance().getOnlinePostMinute() * 60 * 1000L;
        if (period > 0) {
            onlineReportTask = new Runnable() {
                @Override
                public void run() {
                    post(Constant.URL_FCM_ONLINE, params);
                    // The runnable posts itself again, repeating every period until it is removed.
                    handler.postDelayed(this, period);
                }
            };
            handler.postDelayed(onlineReportTask, period);
        }
    }

    public void stopReportTask() {
        if (onlineReportTask != null) {
            handler.removeCallbacks(onlineReportTask);
            onlineReportTask = null;
        }
    }

    public void onPause(Activity activity) {
        // onPause and onDestroy pass the same action code, and onResume passes another.
        tagentManager.scheduleAction(1);
    }

    public void onResume(Activity activity) {
        tagentManager.scheduleAction(2);
    }

    public void onDestroy(Activity activity) {
        tagentManager.scheduleAction(1);
        // Destroy also cancels the online report chain, which would otherwise stay queued on the
        // main looper.
        stopReportTask();
    }

    private static void post(final String url, final Map<String, String> params) {
        // Runs on AsyncTask's shared pool so the network call stays off the calling thread; the
        // reply is not used.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient.post("ThirdOperation", url, params);
            }
        });
    }
}
