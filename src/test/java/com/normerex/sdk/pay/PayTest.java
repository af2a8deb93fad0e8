/*
 * Exercises payment. Each test signs in with a one-key account if needed, orders through sdk.pay,
 * and builds PayActivity from the intent the SDK started. The method is chosen by clicking radio
 * buttons by resource name, and the outcome arrives in payResult: 2000 for paid and 2002 for
 * unpaid, as the WeChat callback loop maps ERR_OK and a cancel. Alipay answers come from PayTask,
 * set per call with setTestResult. WeChat H5 pay opens a browser and queries the order when its
 * screen resumes. The WeChat app callback goes through WXPayEntryActivity.
 */
package com.normerex.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.sdk.app.PayTask;
import com.normerex.sdk.SdkTestBase;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.pay.alipay.AlipayResult;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class PayTest extends SdkTestBase {

    /** Signs in, orders, and returns the pay screen the SDK opens. */
    private PayActivity openPay() {
        // The sign-in is kept across calls, so openPay can be called again for a second order in
        // the same test.
        if (signInResult == null) {
            signInOneKey();
        }
        Order order = new Order();
        order.setOrderName("60钻石");
        order.setOrderMoney("6.00");
        order.setRoleLevel("10");
        // Cleared so that the next wait sees only this order's result.
        payResult = null;
        sdk.pay(activity, order);
        // startedActivity gives the intent the SDK launched for the pay screen.
        return Robolectric.buildActivity(PayActivity.class, startedActivity()).setup().get();
    }

    private void click(Activity screen, String name) {
        screen.findViewById(ResourceUtil.getViewId(app, name)).performClick();
    }

    private int payWith(PayActivity pay, String platform) {
        click(pay, platform);
        click(pay, "vxinyou_pay_btn");
        waitFor(() -> payResult != null);
        return payResult.getStatusCode();
    }

    @Test
    public void alipayReportsUnpaidThenPaid() {
        PayActivity pay = openPay();
        // The role level set on the order is sent with the pay config request.
        assertEquals("10", server.lastParams("/pay/api/sdk_config").get("role_level"));
        // With no answer set, PayTask reports a 6001 status, which the SDK turns into 2002, and
        // the pay screen closes.
        assertEquals(2002, payWith(pay, "vxinyou_alipay_rb"));
        assertTrue(pay.isFinishing());
        assertEquals("60钻石", server.lastParams("/pay/api/order").get("order_name"));

        // The next pay call gets a 9000 status, which is reported as paid.
        PayTask.setTestResult("resultStatus={9000};memo={};result={success=true}");
        assertEquals(2000, payWith(openPay(), "vxinyou_alipay_rb"));
        // After a pause and resume of the game activity, the server's SDK logs must contain
        // pay_success.
        sdk.onPause(activity);
        sdk.onResume(activity);
        waitFor(() -> String.join("", server.sdkLogs).contains("pay_success"));

        // Pressing back on a fresh pay screen reports unpaid.
        openPay().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2002, payResult.getStatusCode());
    }

    @Test
    public void wechatH5PayQueriesTheOrderOnReturn() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        PayActivity pay = openPay();
        click(pay, "vxinyou_weixin_rb");
        click(pay, "vxinyou_pay_btn");
        // The pay button starts WX_H5_PayActivity, which starts a browser view of the order's H5
        // page under the server origin.
        ActivityController<WX_H5_PayActivity> h5 = Robolectric.buildActivity(WX_H5_PayActivity.class, startedActivity()).setup();
        String tradeNo = h5.get().tradeNo;
        Intent browser = startedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.origin() + "/pay/h5/" + tradeNo, browser.getDataString());

        // Coming back to the H5 screen queries the order: unpaid until markPaid, then paid with
        // the same trade number.
        h5.pause().resume();
        waitFor(() -> payResult != null);
        assertEquals(2002, payResult.getStatusCode());
        assertTrue(pay.isFinishing() && h5.get().isFinishing());
        server.markPaid(tradeNo);
        payResult = null;
        h5.pause().resume();
        waitFor(() -> payResult != null);
        assertEquals(2000, payResult.getStatusCode());
        assertEquals(tradeNo, payResult.getTradeNo());
    }

    @Test
    public void wechatPayCallbackReportsTheResultAndClosesThePayScreens() {
        PayActivity pay = openPay();
        // Cancel first, then success; each callback must set the mapped status and finish the pay
        // screen.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(bundle)).setup();
            assertEquals(errCode == 0 ? 2000 : 2002, payResult.getStatusCode());
            assertTrue(pay.isFinishing());
        }
        // With wxApi cleared by reflection, the entry activity must still finish on an empty
        // intent.
        ReflectionHelpers.setField(ThirdOperation.getInstance(), "wxApi", null); // not initialized yet
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void alipayResultReadsTheStatus() {
        // The status is read from the braces after resultStatus wherever that key sits; a missing
        // key or a null string gives null.
        assertEquals("9000", new AlipayResult("resultStatus={9000};memo={};result={success=true}").getResultStatus());
        assertEquals("8000", new AlipayResult("memo={处理中};resultStatus={8000};result={}").getResultStatus());
        assertEquals("6001", new AlipayResult("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
        assertNull(new AlipayResult("memo={};result={}").getResultStatus());
        assertNull(new AlipayResult(null).getResultStatus());
    }
}
