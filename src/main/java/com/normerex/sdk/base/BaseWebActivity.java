/*
 * Base for web screens: onCreate inflates the shared web layout, finds the title and WebView by
 * resource name, and makes the back icon finish the screen. These fields are set only once
 * onCreate has run, so subclasses use them after calling super.onCreate.
 */
package com.normerex.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.normerex.sdk.utils.ResourceUtil;

/**
 * 网页界面基类：标题栏(返回键关闭界面)与WebView
 */
public class BaseWebActivity extends Activity {

    protected Context context;
    protected TextView titleView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceUtil.getLayoutId(this, "vxinyou_activity_web"));
        titleView = findViewById(ResourceUtil.getViewId(this, "vxinyou_title_tv"));
        webView = findViewById(ResourceUtil.getViewId(this, "vxinyou_web_wv"));
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        findViewById(ResourceUtil.getViewId(this, "vxinyou_back_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
