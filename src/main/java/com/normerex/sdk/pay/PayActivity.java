/*
 * Shows the payment screen for an Order passed as an intent extra and lets the user pick Alipay or
 * WeChat. On the pay button it stores the channel settings in package-private fields and runs
 * CreateOrderTask. Those fields, together with tradeNo, context and handler, are the state it
 * shares with CreateOrderTask, AlipayThread and AlipayResultHandler. UnionPay results come back
 * through onActivityResult, while the back button and the back key report a failed payment.
 * Outcomes are delivered as a PayResult through sdkManager.getInitListener().onPayFinish.
 */
package com.normerex.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseActivity;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.utils.AppUtil;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.utils.ToastUtil;

public class PayActivity extends BaseActivity {

    private ImageView backButton;
    private TextView amountView;

    private RadioGroup platformGroup;
    private RadioButton alipayButton;
    private RadioButton weixinButton;

    private Button payButton;
    /**
     * The order's allowed platforms. They are matched only by substring with contains().
     */
    private String platforms;

    Order order;
    NGSdkManager sdkManager;
    /**
     * Chooses the channel in CreateOrderTask: AlipayThread.ALIPAY for Alipay, 9002 for WeChat H5
     * and 9003 for UnionPay.
     */
    int payRequestCode;
    String payType;
    String productCode;
    String payMode;
    Context context;
    /**
     * Null until CreateOrderTask stores the server's trade_no.
     */
    String tradeNo;
    /**
     * Created during construction, so it is bound to the main thread's looper, and AlipayThread
     * can post results to it.
     */
    Handler handler = new AlipayResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // A missing "order" extra leaves order null and the next line throws, so the activity
        // relies on start() to supply it.
        order = (Order) getIntent().getSerializableExtra("order");
        platforms = order.getPlatforms();
        sdkManager = NGSdkManager.getInstance();
        setContentView(ResourceUtil.getLayoutId(context, "vxinyou_activity_pay"));

        backButton = (ImageView) findView("vxinyou_back_iv");

        amountView = (TextView) findView("vxinyou_amount_tv");
        platformGroup = (RadioGroup) findView("vxinyou_pay_platform_rg");
        alipayButton = (RadioButton) findView("vxinyou_alipay_rb");
        weixinButton = (RadioButton) findView("vxinyou_weixin_rb");
        payButton = (Button) findView("vxinyou_pay_btn");

        amountView.setText(order.getOrderMoney());
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Empty platforms means no restriction: both buttons show and Alipay is preselected. A
        // non-empty value that names neither platform matches no branch. Visibility then stays as
        // the layout defines it and no button is checked, so the pay button answers with the
        // choose-a-method toast.
        if (TextUtils.isEmpty(platforms)) {
            alipayButton.setVisibility(View.VISIBLE);
            weixinButton.setVisibility(View.VISIBLE);
            alipayButton.setChecked(true);
        } else if (platforms.contains("alipay") && platforms.contains("weixin")) {
            alipayButton.setVisibility(View.VISIBLE);
            weixinButton.setVisibility(View.VISIBLE);
            alipayButton.setChecked(true);
        } else if (platforms.contains("weixin")) {
            weixinButton.setVisibility(View.VISIBLE);
            alipayButton.setVisibility(View.GONE);
            weixinButton.setChecked(true);
        }  else if (platforms.contains("alipay")) {
            alipayButton.setVisibility(View.VISIBLE);
            weixinButton.setVisibility(View.GONE);
            alipayButton.setChecked(true);
        }
    }

    public static void start(Context context, Order order) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Reports a failed payment with no trade number and does not finish the activity itself; each
     * caller decides that.
     */
    private void cancelPay() {
        PayResult result = new PayResult();
        result.setStatusCode(Constant.CODE_PAY_FAILED);
        result.setStatusMsg(Constant.MSG_PAY_FAILED);
        sdkManager.getInitListener().onPayFinish(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without a data intent nothing is reported and the screen stays open.
        if (data != null) {
            boolean complete = false;
            int statusCode = Constant.CODE_PAY_FAILED;
            String statusMsg = null;

            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");
            // UnionPay result: "success", "fail" or "cancel"; anything else is ignored
            if ("success".equals(result)) {
                complete = true;
                statusCode = Constant.CODE_PAY_SUCCESS;
                statusMsg = Constant.MSG_PAY_SUCCESS;

                ThirdParam thirdParam = ThirdParam.newInstance();
                thirdParam.setOrderName(order.getOrderName());
                thirdParam.setOrderMoney(order.getOrderMoney());
                thirdParam.setPayPlatform("unionpay");
                thirdParam.setTradeNo(tradeNo);
                ThirdOperation.getInstance().onPaySuc(context, thirdParam);
            } else if ("fail".equals(result)) {
                complete = true;
                statusCode = Constant.CODE_PAY_FAILED;
                statusMsg = Constant.MSG_PAY_FAILED;
            } else if ("cancel".equals(result)) {
                complete = true;
                statusCode = Constant.CODE_PAY_FAILED;
                statusMsg = Constant.MSG_PAY_FAILED;
            }

            // Only the three known strings report a result and finish. Any other value leaves the
            // screen open and sends nothing to the listener.
            if (complete) {
                PayResult payResult = new PayResult();
                payResult.setTradeNo(tradeNo);
                payResult.setStatusCode(statusCode);
                payResult.setStatusMsg(statusMsg);
                sdkManager.getInitListener().onPayFinish(payResult);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            cancelPay();
            finish();
        } else if (v.getId() == payButton.getId()) {

            // When SdkConfig.debug is set, the Order object itself is changed to "0.1" before the
            // order request reads it.
            if (SdkConfig.debug) {
                order.setOrderMoney("0.1");
            }

            int checkedId = platformGroup.getCheckedRadioButtonId();
            if (checkedId == alipayButton.getId()) {
                // The button is disabled before the request so that repeated taps do not start
                // several orders.
                payButton.setEnabled(false);
                payRequestCode = AlipayThread.ALIPAY;
                payType = "alipay";
                productCode = "directPay";
                payMode = "app";
            } else if (checkedId == weixinButton.getId()) {
                // WeChat H5 requires the WeChat app. Without it a toast is shown and no order
                // request is made.
                if (AppUtil.isInstalled(context, "com.tencent.mm")) {
                    payButton.setEnabled(false);
                    payRequestCode = 9002;
                    payType = "weixin";
                    productCode = "";
                    payMode = "wap";
                } else {
                    ToastUtil.def("未安装微信，无法使用微信支付", context);
                    return;
                }
            } else {
                ToastUtil.def("请选择支付方式", context);
                return;
            }

            CreateOrderTask task = new CreateOrderTask(this, context);
            // Running on the thread pool keeps this request from waiting behind other AsyncTasks
            // on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Failure is reported on key down, and the key event is still passed to super
            // afterwards.
            cancelPay();
        }
        return super.onKeyDown(keyCode, event);
    }

}
