/*
 * Submits the real-name data entered in RealNameDialog for the sign-in described by the dialog's
 * SignInResult, then uses the reply's anti-addiction block to decide whether sign-in may finish. A
 * reply without data, or without its fcm object, completes sign-in directly. Otherwise the age is
 * stored on the dialog's SignInResult, and a minor may be stopped. When that happens a tip is
 * shown and GetLoginConfigTask is started instead of completing sign-in.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.os.AsyncTask;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.session.SessionManager;
import com.normerex.sdk.http.BindIdCardRequest;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.task.GetLoginConfigTask;
import com.normerex.sdk.utils.MessageToast;
import com.normerex.sdk.utils.ToastUtil;

import org.json.JSONObject;

final class BindIdCardTask extends BaseTask {

    /**
     * Supplies the SignInResult and the three identity fields posted by doInBackground.
     */
    final RealNameDialog dialog;

    public BindIdCardTask(RealNameDialog dialog, Context context) {
        super(context, null);
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String url = "https://api.sdk.example/user/api/bind_id_card";
        String tag = "BindIdCardTask";
        return HttpClient.post(tag, url,
                BindIdCardRequest.create(dialog.signInResult, dialog.realName, dialog.idCard, dialog.telNum).build());
    }

    @Override
    protected void handleResult(Object obj) {
        String result = (String) obj;
        try {
            JSONObject json = new JSONObject(result);

            boolean isSuccess = json.optBoolean("success");
            String message = json.optString("message");
            int error_code = json.optInt("error_code");
            if (isSuccess) {
                JSONObject datajson = json.optJSONObject("data");
                // Each completion path calls onSignInSuccess and then clears the session, in that
                // order.
                if (datajson == null) {
                    NGSdkManager.getInstance().onSignInSuccess();
                    SessionManager.getInstance().clear();
                } else {
                    // 防沉迷信息
                    JSONObject fcmJson = datajson.optJSONObject("fcm");
                    if (fcmJson == null) {
                        NGSdkManager.getInstance().onSignInSuccess();
                        SessionManager.getInstance().clear();
                    } else {
                        boolean ignore = fcmJson.optBoolean("ignore");
                        int user_total_time = fcmJson.optInt("user_total_time");
                        int user_userd_time = fcmJson.optInt("user_userd_time");
                        boolean underage_prohibition = fcmJson.optBoolean("underage_prohibition");
                        int user_age = fcmJson.optInt("user_age");
                        String prohibition_tip = fcmJson.optString("prohibition_tip");
                        // Age is recorded before the checks, so it stays on the SignInResult even
                        // when sign-in is blocked.
                        dialog.signInResult.setAge(user_age);
                        // Both checks need ignore to be false and an age from 1 to 17, so a
                        // missing user_age (0) lets sign-in finish. For example, ignore false,
                        // underage_prohibition true and age 15 block with the server's
                        // prohibition_tip. With prohibition false, used 90, total 90 and age 16,
                        // the second check blocks with RN_TIP_2, while used 89 would pass.
                        if (!ignore && underage_prohibition && user_age > 0 && user_age < 18) {
                            ToastUtil.centerL(prohibition_tip, mTaskContext);
                            (new GetLoginConfigTask(mTaskContext)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        }
                        if (!ignore && user_userd_time > 0 && user_total_time > 0 && user_userd_time >= user_total_time && user_age > 0 && user_age < 18) {
                            ToastUtil.centerL(Constant.RN_TIP_2, mTaskContext);
                            (new GetLoginConfigTask(mTaskContext)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        }
                        NGSdkManager.getInstance().onSignInSuccess();
                        SessionManager.getInstance().clear();
                    }

                }

            } else {
                MessageToast.show(dialog.context, message + "(" + error_code + ")");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageToast.show(dialog.context, "网路超时(RNRD)");
        }
    }
}
