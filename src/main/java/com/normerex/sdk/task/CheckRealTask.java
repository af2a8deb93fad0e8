/*
 * Checks the signed-in user's real-name status after login and decides how sign-in ends.
 * doInBackground posts parameters built from the SignInResult. handleResult reads the reply's data
 * object and stores the online post interval on NGSdkManager. It may register a WeChat account,
 * then completes sign-in, shows RealNameDialog, or blocks a minor with a toast and restarts login
 * through GetLoginConfigTask. The same SignInResult gets the verify flag and the age before it is
 * passed on.
 */
package com.normerex.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.TestConfig;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.net.RealNameParamsBuilder;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.login.RealNameDialog;
import com.normerex.sdk.utils.Logger;
import com.normerex.sdk.utils.MessageToast;
import com.normerex.sdk.utils.ToastUtil;

import org.json.JSONObject;

public class CheckRealTask extends BaseTask{
    private SignInResult signInResult;

    public CheckRealTask(Context taskContext, SignInResult signInResult){
        super(taskContext, null);
        this.signInResult = signInResult;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return HttpClient.post("CheckRealTask", "https://api.sdk-host.example/user/api/check_real", RealNameParamsBuilder.create(signInResult).build());
    }

    @Override
    protected void handleResult(Object result) {
        String response = (String) result;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.optBoolean("success");
            String message = jsonObject.optString("message");
            int errorCode = jsonObject.optInt("error_code");
            if (success){
                JSONObject data = jsonObject.optJSONObject("data");
                // In debug builds a test fcm object overwrites the server's, so the minor-limit
                // branches below can be exercised without server data.
                if (SdkConfig.debug && TestConfig.sFcmObj != null) {
                    data.put("fcm", TestConfig.sFcmObj);
                }
                NGSdkManager.getInstance().setOnlinePostMinute(data.optInt("online_post_minute"));
                // optInt yields 0 for a missing key, so an absent set_id_card takes the plain
                // sign-in path below.
                int setIdCard = data.optInt("set_id_card");
                signInResult.setTurnOnRealNameVerify(setIdCard);
                int bindIdCard = data.optInt("bind_id_card");
                int wxRegister = data.optInt("wx_register");
                // A value of 1 registers the openId as a weixin third-party account; this happens
                // before any of the sign-in branches below run.
                if (wxRegister == 1) {
                    Logger.debug("wechat register");
                    ThirdParam thirdParam = ThirdParam.newInstance();
                    thirdParam.setType("weixin");
                    thirdParam.setUsername(signInResult.getOpenId());
                    ThirdOperation.getInstance().onRegister(mTaskContext, thirdParam);
                }
                if (setIdCard == 0) {
                    NGSdkManager.getInstance().onSignInSuccess();
                } else if (setIdCard == 1 && bindIdCard == 0) {
                    RealNameDialog.showDialog(mTaskContext, signInResult);
                } else {
                    JSONObject fcmObj = data.optJSONObject("fcm");
                    if(fcmObj == null) {
                        NGSdkManager.getInstance().onSignInSuccess();
                    } else {
                        boolean ignore = fcmObj.optBoolean("ignore");
                        int user_total_time = fcmObj.optInt("user_total_time");
                        int user_userd_time = fcmObj.optInt("user_userd_time");
                        boolean underage_prohibition = fcmObj.optBoolean("underage_prohibition");
                        int user_age = fcmObj.optInt("user_age");
                        String prohibition_tip = fcmObj.optString("prohibition_tip");
                        signInResult.setAge(user_age);
                        // A minor here is age 1 to 17, and age 0 (missing) never blocks. Example:
                        // ignore false, prohibition true, age 15 shows the server's tip and
                        // restarts login, while age 18 falls through to the time check.
                        if (!ignore && underage_prohibition && (user_age > 0 && user_age < 18)) {
                            ToastUtil.centerL(prohibition_tip, mTaskContext);
                            new GetLoginConfigTask(mTaskContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (!ignore && user_userd_time > 0 && user_total_time > 0 && user_userd_time >= user_total_time && (user_age > 0 && user_age < 18)) {
                            ToastUtil.centerL(Constant.RN_TIP_2, mTaskContext);
                            new GetLoginConfigTask(mTaskContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            NGSdkManager.getInstance().onSignInSuccess();
                        }

                    }

                }

            } else {
                // On failure the server message and error code are shown, and sign-in does not
                // complete.
                MessageToast.show(mTaskContext, message + "(" + errorCode + ")");
            }
        } catch (Exception e) {
            // Any exception lands here, including unparsable text or a success reply without a
            // data object, and is shown as a network-timeout toast.
            e.printStackTrace();
            MessageToast.show(mTaskContext, "网络超时(CRT)");
        }
    }
}
