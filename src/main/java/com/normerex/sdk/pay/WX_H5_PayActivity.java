/*
 * Runs the WeChat H5 payment. One second after creation a timer fires WxH5RedirectTimerTask, and
 * its message makes WxH5ResultHandler set paid and open pay_url outside the app. When the user
 * comes back, onResume sees paid and starts QueryOrderTask, which fills resultCode and resultMsg
 * and reports the outcome.
 */
package com.normerex.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.normerex.sdk.base.BaseActivity;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.utils.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WX_H5_PayActivity extends BaseActivity {

    Order order;
    String tradeNo;
    String payUrl;
    int resultCode;
    String resultMsg;

    Context context;
    private TextView tipView;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Stays false through the first onResume after creation, so no status query runs before the
     * pay page has been opened. Each later resume while it is true starts another query.
     */
    boolean paid = false;

    Handler handler = new WxH5ResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "vxinyou_activity_wx_h5"));

        tipView = (TextView) findView("vxinyou_tip_tv");

        order = (Order) getIntent().getSerializableExtra("order");
        tradeNo = getIntent().getStringExtra("trade_no");
        payUrl = getIntent().getStringExtra("pay_url");

        timer = new Timer();
        timerTask = new WxH5RedirectTimerTask(this);

        // Schedules a single run after 1000 ms, not a repeating one.
        timer.schedule(timerTask, 1000L);
    }

    public static void start(Context context, Order order, String tradeNo, String payUrl) {
        Intent intent = new Intent(context, WX_H5_PayActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("trade_no", tradeNo);
        intent.putExtra("pay_url", payUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the browser after the pay page was opened: query the order status
        if (paid) {
            tipView.setText("充值完成");
            QueryOrderTask task = new QueryOrderTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending redirect if the screen is destroyed within its first
        // second.
        timer.cancel();
        super.onDestroy();
    }

}
