/*
 * Opens a web page in the SDK's web activity. startProtocol packs the address and title into the
 * intent, and onCreate sets the title and loads that address into the inherited web view.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.normerex.sdk.base.BaseWebActivity;

/**
 * 各种协议类
 */
public class W_ProtocolActivity extends BaseWebActivity {

    public static void startProtocol(Context context, String url, String title) {
        Intent intent = new Intent(context, W_ProtocolActivity.class);
        intent.putExtra("protocol_url", url);
        intent.putExtra("web_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getIntent().getStringExtra("web_title"));
        webView.loadUrl(getIntent().getStringExtra("protocol_url"));
    }

}
