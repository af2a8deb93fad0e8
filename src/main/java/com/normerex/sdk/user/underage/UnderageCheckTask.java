/*
 * Runs the periodic anti-addiction check on the controller's Timer thread. While control is
 * enabled and the age is 1 to 17, it posts usage to the server, or in debug with canned JSON set,
 * reads that JSON instead. It then copies the total, used and remaining minutes into the
 * controller and decides whether to warn or close the game, sending text through
 * controller.showMessage.
 */
package com.normerex.sdk.user.underage;

import android.text.TextUtils;

import com.normerex.sdk.Constant;
import com.normerex.sdk.TestConfig;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.RequestBuilder;

import java.util.TimerTask;

import org.json.JSONObject;

final class UnderageCheckTask extends TimerTask {
    private final UnderageController controller;

    UnderageCheckTask(UnderageController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            // An age of 0 or below is treated as unknown, so no request is sent; adults are
            // skipped too.
            if (controller.enabled && controller.age < 18 && controller.age > 0) {
                String jsonResult = null;
                if(!SdkConfig.debug || TextUtils.isEmpty(TestConfig.sUnderageJson)) {//正式
                    jsonResult = HttpClient.post(
                            "UnderageController",
                            Constant.URL_UPLOAD_USER_USED_TIME,
                            RequestBuilder.forUnderage(controller).build());
                } else {//测试
                    jsonResult = TestConfig.sUnderageJson;
                }

                // Any parse or network failure lands in the catch below and only prints the trace,
                // so the timer keeps running later checks.
                JSONObject jresp = new JSONObject(jsonResult);
                if (jresp.optBoolean("success")) {
                    JSONObject data = jresp.optJSONObject("data");
                    if (data != null) {
                        JSONObject fcm = data.optJSONObject("fcm");
                        if (fcm != null) {
                            boolean ignore = fcm.optBoolean("ignore");
                            int totalMinute = fcm.optInt("user_total_time");
                            int usedMinute = fcm.optInt("user_userd_time");
                            boolean forbid = fcm.optBoolean("underage_prohibition");
                            int age = fcm.optInt("user_age");
                            String alertMessage = fcm.optString("prohibition_tip");
                            controller.totalTime = String.valueOf(totalMinute);
                            controller.usedTime = String.valueOf(usedMinute);
                            // Stored as strings for the getters; with a total of 120 and 90 used,
                            // remaining becomes "30".
                            controller.remainingTime = String.valueOf(totalMinute - usedMinute);

                            // When the server sets ignore, the times are still updated but no
                            // warning or closing happens.
                            if (!ignore) {
                                if (forbid && age > 0 && age < 18) {// 不可玩游戏
                                    controller.showMessage(alertMessage + "，10秒后游戏将自动关闭");
                                    // Blocks this timer thread for the 10 seconds announced in the
                                    // message before the process exits.
                                    Thread.sleep(10 * 1000);
                                    System.exit(0);
                                    controller.stop();
                                } else {
                                    int remainingMinute = totalMinute - usedMinute;
                                    // Warnings fire only when the remaining minutes are exactly
                                    // 30, 5 or 1 at a check. For example, a total of 120 with 115
                                    // used gives 5 and shows RN_TIP_4 with 115 and 5.
                                    if (usedMinute > 0 && totalMinute > 0
                                            && (remainingMinute == 30 || remainingMinute == 5 || remainingMinute == 1)
                                            && age > 0 && age < 18) {
                                        controller.showMessage(
                                                String.format(Constant.RN_TIP_4,
                                                        usedMinute, remainingMinute));
                                    } else if (usedMinute > 0 && totalMinute > 0
                                                && usedMinute >= totalMinute
                                                && age > 0 && age < 18) {
                                        controller.showMessage(Constant.RN_TIP_3);
                                        Thread.sleep(10 * 1000);
                                        System.exit(0);
                                        controller.stop();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
