/*
 * Receives WeChat payment callbacks and maps each pay response to a success or failure code.
 * Successful payments are reported to ThirdOperation with the current order. Every pay result then
 * goes to the SDK's init listener, and the tracked activities are closed. Requests close the
 * activity; responses of other types are ignored.
 */
package com.normerex.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseActivity;
import com.normerex.sdk.base.activity.ActivityStack;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.utils.Logger;
import com.normerex.sdk.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = ThirdOperation.getInstance().getWXApi();
		if (api == null) {
			ToastUtil.def("微信初始化失败", this);
			finish();
			return;
		}
    	// Unlike the sign-in entry, this activity stays open if handleIntent returns false.
    	api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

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
		int stateCode = 0;
		String msg = "";
		if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
			switch (resp.errCode) {
			// A user cancel and a generic error get the same failure code and message as any
			// unlisted error code.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			case BaseResp.ErrCode.ERR_COMM:
				stateCode = Constant.CODE_PAY_FAILED;
				msg = Constant.MSG_PAY_FAILED;
				break;
			case BaseResp.ErrCode.ERR_OK:
				// Reads the order and trade number stored in NGSdkManager. The order is
				// dereferenced, so it must already be set when payment succeeds.
				Order order = NGSdkManager.getInstance().getOrder();
				String tradeNo = NGSdkManager.getInstance().getTradeNo();
				
				/* 通知三方平台支付完成 */
				ThirdParam param = ThirdParam.newInstance();
				param.setOrderName(order.getOrderName());
				param.setOrderMoney(order.getOrderMoney());
				param.setPayPlatform("weixinpay");
				param.setTradeNo(tradeNo);
				ThirdOperation.getInstance().onPaySuc(this, param);
				
				stateCode = Constant.CODE_PAY_SUCCESS;
				msg = Constant.MSG_PAY_SUCCESS;
				break;
			default:
				stateCode = Constant.CODE_PAY_FAILED;
				msg = Constant.MSG_PAY_FAILED;
				break;
			}
			PayResult payResult = new PayResult();
			payResult.setStatusCode(stateCode);
			payResult.setStatusMsg(msg);
			payResult.setTradeNo(NGSdkManager.getInstance().getTradeNo());
			// Called for failures too, so the listener receives exactly one result per pay
			// response.
			NGSdkManager.getInstance().getInitListener().onPayFinish(payResult);
			// Closes the activities tracked by ActivityStack only after the listener has been told
			// the result.
			ActivityStack.getInstance().finishAll();
		}
	}
	
}
