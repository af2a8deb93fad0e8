/*
 * Receives WeChat sign-in callbacks. It hands the launching intent to the WeChat API. On a
 * successful authorization response it stores the code and starts WXAccessTokenTask, which
 * finishes this activity when it completes. Requests, and responses that failed or are not
 * authorizations, close it at once.
 */
package com.normerex.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.utils.ToastUtil;
import com.normerex.sdk.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
	String authCode;
	
	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		Logger.debug("onCreate...");
		
		api = ThirdOperation.getInstance().getWXApi();
		// Without a shared API instance nothing can be handled, so the activity closes before
		// handleIntent is reached.
		if (api == null){
			ToastUtil.def("微信初始化失败", activity);
			activity.finish();
			return;
		}
        
		if (!api.handleIntent(getIntent(), this)) {
			finish();
        }
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
 
        // The new intent replaces the stored one, so getIntent() matches what was just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.debug("errCode=" + resp.errCode + ", errStr=" + resp.errStr);
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	// A successful response that is not an authorization falls through to default and
        	// closes the activity. An authorization with an empty code only logs.
        	if (resp instanceof SendAuth.Resp) {
        		this.authCode = ((SendAuth.Resp) resp).code;
    			Logger.info("wxAuthCode received");
    			
    			if (!TextUtils.isEmpty(this.authCode)) {
    				WXAccessTokenTask task = new WXAccessTokenTask(this, activity);
        	 		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	 	} else {
            		Logger.error("wxAuthCode is null");
            	}
        		break;
        	}
        	// 非授权响应直接关闭
        default:
        	activity.finish();
        	break;
		}
	}

}
