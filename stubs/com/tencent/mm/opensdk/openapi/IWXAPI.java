// Stand-in for the WeChat Open SDK client (the WeChat app cannot be had here).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class IWXAPI {

    private final Context context;

    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Always true; nothing is registered with WeChat.
     */
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Nothing is sent to WeChat: the request is only logged, and the result is whether the WeChat
     * package is installed, unlike the SDK, which opens WeChat.
     */
    public boolean sendReq(BaseReq req) {
        Log.i("IWXAPI", "sendReq appId=" + appId + " type=" + req.getType());
        return isWXAppInstalled();
    }

    /** Reads the response the WeChat app put into the intent's extras (see BaseResp.toBundle). */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        int type = extras == null ? 0 : extras.getInt(BaseResp.KEY_TYPE);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            resp = new SendAuth.Resp();
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            resp = new PayResp();
        } else {
            return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
