/*
 * Manages a floating menu button over a game activity. getInstance keeps one instance and replaces
 * it when a different activity is passed. init adds a hidden button to the content view, show and
 * hide toggle it, and destroy removes it and clears the instance. A click opens a list built from
 * SdkConfig.floatConfig, fetching that config from the server first when it is empty. Each item
 * opens the web center with that item's type.
 */
package com.normerex.sdk.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.login.W_WebCenterActivity;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.LoginConfigParamsBuilder;
import com.normerex.sdk.utils.DensityUtil;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏界面上的悬浮按钮，点击打开由SdkConfig.floatConfig生成的菜单(未加载时先向服务器请求)
 */
public final class FloatManager implements View.OnClickListener {

    /**
     * The single shared instance, tied to one activity; it holds that activity until destroy runs
     * or another activity is passed in.
     */
    private static FloatManager instance;

    private final Activity activity;
    private ImageView floatButton;

    private FloatManager(Activity activity) {
        this.activity = activity;
    }

    public static FloatManager getInstance(Activity activity) {
        // The check compares by identity, so a recreated activity gets a fresh manager with no
        // button until init is called again.
        if (instance == null || instance.activity != activity) {
            instance = new FloatManager(activity);
        }
        return instance;
    }

    /**
     * 把隐藏的悬浮按钮加到游戏界面左上角
     */
    public void init() {
        if (floatButton != null) {
            return;
        }
        // Converts 48 density-independent pixels to pixels, for example 144 at a density of 3.0.
        int size = (int) (48 * DensityUtil.getDensity(activity));
        floatButton = new ImageView(activity);
        floatButton.setImageResource(ResourceUtil.getDrawableId(activity, "vxinyou_float_button"));
        floatButton.setContentDescription("菜单");
        floatButton.setVisibility(View.GONE);
        floatButton.setOnClickListener(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floatButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
    }

    public void show() {
        if (floatButton != null) {
            floatButton.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (floatButton != null) {
            floatButton.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (floatButton != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            floatButton = null;
        }
        // Clearing the shared instance makes the next getInstance build a new manager, even for
        // the same activity.
        instance = null;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(SdkConfig.floatConfig)) {
            showMenu();
            return;
        }
        // 未经登录界面(一键注册、令牌登录、微信登录)时还没有悬浮配置：与GetLoginConfigTask同样向服务器请求
        new BaseTask(activity, null) {
            @Override
            protected Object doInBackground(Object[] params) {
                // Runs off the main thread; on network failure the result is null, and
                // handleResult deals with that.
                return HttpClient.post("FloatManager", Constant.URL_LOGIN_CONFIG, LoginConfigParamsBuilder.create(mTaskContext).build());
            }

            @Override
            protected void handleResult(Object result) {
                try {
                    // Any parse failure, including a null result, leaves floatConfig unchanged,
                    // and showMenu then reports the menu as unavailable.
                    SdkConfig.floatConfig = new JSONObject((String) result).getJSONObject("user_config").getJSONArray("float_config").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showMenu();
            }
        }.execute();
    }

    private void showMenu() {
        try {
            JSONArray config = new JSONArray(SdkConfig.floatConfig);
            final String[] names = new String[config.length()];
            final int[] types = new int[config.length()];
            // A missing name or type falls back to an empty name or type 0 through optString and
            // optInt.
            for (int i = 0; i < config.length(); i++) {
                JSONObject item = config.getJSONObject(i);
                names[i] = item.optString("name");
                types[i] = item.optInt("type");
            }
            new AlertDialog.Builder(activity)
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row, the same index used to fill names and
                            // types.
                            W_WebCenterActivity.startWebCenter(activity, types[which]);
                        }
                    })
                    .show();
        } catch (Exception e) {
            ToastUtil.def("菜单暂不可用", activity);
        }
    }
}
