/*
 * Acts as the SDK's single entry point: init stores app credentials in SdkConfig, then requests
 * permissions, and the success callback starts the float view, the underage controller and a
 * version check. signIn picks a route from stored user data or cached one-key credentials, and may
 * create a one-key account. The direct Weixin route hands its result to onPreSignInSuccess, which
 * keeps it and runs a real-name check. pay, signIn and signOut throw unless setInited(true) has
 * been called, while the lifecycle hooks silently do nothing until then. mCurrActivity, the
 * sign-in result and the one-key fields are shared state read by later steps.
 */
package com.normerex.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.domain.VerifyRequest;
import com.normerex.sdk.floatview.FloatManager;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.http.SignatureBuilder;
import com.normerex.sdk.init.SdkInitializer;
import com.normerex.sdk.login.OneKeyFlagStore;
import com.normerex.sdk.login.OneKeyRegisterDialog;
import com.normerex.sdk.permission.PermissionManager;
import com.normerex.sdk.service.ULDI_Service;
import com.normerex.sdk.task.CheckRealTask;
import com.normerex.sdk.task.CheckTokenTask;
import com.normerex.sdk.task.CheckVersionTask;
import com.normerex.sdk.task.GetLoginConfigTask;
import com.normerex.sdk.task.GetPayConfigTask;
import com.normerex.sdk.task.RefreshTokenTask;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.user.underage.UnderageController;
import com.normerex.sdk.utils.Logger;
import com.normerex.sdk.utils.ManifestMetaReader;
import com.normerex.sdk.utils.SharedPrefUtil;
import com.normerex.sdk.utils.ToastUtil;

import java.util.List;

public class NGSdkManager {
    /**
     * Stays false until setInited(true) is called; it gates pay, signIn, signOut and the lifecycle
     * hooks.
     */
    private boolean isInited = false;

    /**
     * Set by onPreSignInSuccess and read by pay and onSignInSuccess, so onSignInSuccess needs it
     * non-null because it reads the age from it.
     */
    private SignInResult mSignInResult;

    private NGInitListener mInitListener;

    private FloatManager mFloatManager;

    private Order mOrder;

    private String mTradeNo;

    private int mOnlinePostMinute;

    /**
     * The three one-key fields are filled by recoverOneKeyFromCache and nulled by
     * onPreSignInSuccess, so the getters return values only between those two steps.
     */
    String mOnekeyUsername;

    String mOnekeyPassword;

    String mOnekeyToken;

    /**
     * Replaced on every successful checkActivity; onPreSignInSuccess and onSignInSuccess use it as
     * their Context, so it is the activity from the most recent checked call.
     */
    Activity mCurrActivity;

    private PermissionManager mPermissionHandler;

    NGSdkManager() {

    }

    public static NGSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the JVM runs this class's static initialiser once, on the first getInstance
     * call, so the instance is created lazily and only once.
     */
    private static class SingletonHolder {
        private static final NGSdkManager instance = new NGSdkManager();
    }

    public Activity getCurrActivity() {
        return mCurrActivity;
    }

    /**
     * Order matters: the activity is validated and stored first, then config is set, which throws
     * on missing ids, before SdkInitializer runs, and the permission request comes last. A failed
     * request leads to no further setup. The host must forward onRequestPermissionsResult, which
     * uses the handler created here.
     */
    public void init(Activity activity, InitParams params, NGInitListener listener) {
        checkActivity(activity);
        mInitListener = listener;
        //params
        checkAndSetupBaseParams(activity, params);
        SdkInitializer.getInstance(activity).init();
        //permission
        mPermissionHandler = PermissionManager.create(activity, new PermissionCallback() {

            @Override
            public void onRequestSuccess() {
                onRequestPermissionsSuccess(activity);
            }

            @Override
            public void onRequestFailed(List<String> failedPermissions) {
            }
        });
        mPermissionHandler.requestPermissions();
    }

    /**
     * appId, client secret and both manifest marks are required; a missing meta-data entry falls
     * back to the empty default, which triggers the exception. Missing Weixin id or secret only
     * logs a warning.
     */
    private void checkAndSetupBaseParams(Activity activity, InitParams params) {
        SdkConfig.debug = params.isDebug();
        SdkConfig.appId = params.getAppId();
        SdkConfig.appClientSecret = params.getAppClientSecret();
        SdkConfig.wxAppId = params.getWxAppId();
        SdkConfig.wxAppSecret = params.getWxAppSecret();
        SdkConfig.partnerMark = ManifestMetaReader.getString(activity, "vxinyou_partner_mark", "");
        SdkConfig.channelMark = ManifestMetaReader.getString(activity, "vxinyou_channel_mark", "");
        Logger.debug(new SdkConfig().toString());
        if (TextUtils.isEmpty(SdkConfig.appId)
                || TextUtils.isEmpty(SdkConfig.appClientSecret)
                || TextUtils.isEmpty(SdkConfig.partnerMark)
                || TextUtils.isEmpty(SdkConfig.channelMark)) {
            Logger.error("appId and appClientSecret and partner_mark and channel_mark can not be null");
            throw new RuntimeException("appId and appClientSecret and partner_mark and channel_mark can not be null");
        }

        if (TextUtils.isEmpty(SdkConfig.wxAppId) || TextUtils.isEmpty(SdkConfig.wxAppSecret)) {
            Logger.warn("weixin_app_id or weixin_app_secret is null");
        }
    }

    /**
     * Throws on a null or finishing activity and records the activity as current only after both
     * checks pass.
     */
    private void checkActivity(Activity activity) {
        if (activity == null) {
            Logger.error("activity is null");
            throw new RuntimeException("activity is null");
        }

        if (activity.isFinishing()) {
            Logger.error("activity is finishing");
            throw new RuntimeException("activity is finishing");
        }

        mCurrActivity = activity;
    }

    private void checkInited() {
        if (!isInited) {
            throw new RuntimeException("the sdk doesn't inited");
        }
    }

    /**
     * Runs from the permission success callback; FloatManager is created and initialised here, so
     * the float view calls elsewhere need this step to have run first. The version check runs
     * last, on the thread pool.
     */
    final void onRequestPermissionsSuccess(Activity activity) {
        ThirdOperation.getInstance().onActivityInit(activity);
        ULDI_Service.start(activity);
        mFloatManager = FloatManager.getInstance(activity);
        mFloatManager.init();
        UserManager.resetKickFlag(activity);
        UnderageController.getInstance().start();
        new CheckVersionTask(activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The order is kept for getOrder; the pay config task receives the current sign-in result,
     * which is null if nobody has signed in yet.
     */
    public void pay(Activity activity, Order order) {
        checkInited();
        checkActivity(activity);
        mOrder = order;
        new GetPayConfigTask(activity, mSignInResult, order).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The permissions array is not forwarded, and mPermissionHandler exists only after init has
     * run.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mPermissionHandler.onRequestPermissionsResult(activity, requestCode, grantResults);
    }

    public void signIn(Activity activity) {
        checkInited();
        checkActivity(activity);
        checkHasOnekeyAndToken(activity);
    }

    /**
     * Any one-key flag, stored username or stored token leads to checkAccessToken. Otherwise
     * cached one-key credentials are loaded and the register dialog is shown, and with no cache a
     * new one-key account is registered. Example: a fresh install with an empty user record and no
     * cache starts OnekeyRegisterTask.
     */
    private void checkHasOnekeyAndToken(Activity activity) {
        boolean hasOneKeyFlag = OneKeyFlagStore.hasOneKeyFlag(activity);
        UserInfo info = UserDao.create(activity).loadUser();
        String username = info.getUsername();
        String token = info.getAccessToken();
        if (hasOneKeyFlag || !TextUtils.isEmpty(username) || !TextUtils.isEmpty(token)) {
            checkAccessToken(activity);
        } else {
            if (recoverOneKeyFromCache(activity)) {
                OneKeyRegisterDialog.showOneKeyRegisterDialog(activity);
            } else {
                new OnekeyRegisterTask(this, activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * No token starts the login config task. With a token, a Weixin user whose last login is more
     * than 7,200,000 ms old and who has an openid and a refresh token gets RefreshTokenTask. For
     * example, 3 h gives 10,800,000 > 7,200,000, so the token is refreshed. Other Weixin users
     * sign in directly from stored data, and other platforms are checked by CheckTokenTask.
     */
    final void checkAccessToken(Activity activity) {
        UserInfo info = UserDao.create(activity).loadUser();
        String token = info.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            new GetLoginConfigTask(activity).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            long currTime = System.currentTimeMillis();
            long lastTime = info.getLastLoginTime();
            String openid = info.getOpenId();
            String plat = info.getPlatform();
            String refreshtoken = info.getRefreshToken();
            // 微信登录已超过两小时，则先刷新一下token
            if (currTime - lastTime > 2 * 60 * 60 * 1000
                    && !TextUtils.isEmpty(openid) && !TextUtils.isEmpty(refreshtoken) && Constant.PLATFORM_WEIXIN.equals(plat)) {
                new RefreshTokenTask(activity, refreshtoken).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (Constant.PLATFORM_WEIXIN.equals(plat)) {
                SignInResult result = new SignInResult();
                result.setAccessToken(token);
                result.setOpenId(openid);
                result.setPlatform(plat);
                result.setStateCode(Constant.CODE_WEIXIN_LOGIN_SUCCESS);
                result.setMsg(Constant.MSG_WEIXIN_LOGIN_SUCCESS);
                NGSdkManager.getInstance().onPreSignInSuccess(result);
            } else {
                new CheckTokenTask(activity, info).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * The in-memory one-key credentials are dropped once a sign-in result exists; CheckRealTask
     * gets this result and the current activity.
     */
    public void onPreSignInSuccess(SignInResult result) {
        mSignInResult = result;
        clearOnekeyData();
        new CheckRealTask(mCurrActivity, mSignInResult).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing unless all three values are non-empty. recoverOneKeyFromCache splits the stored
     * string on '|' and reads three parts, so the values are expected to contain no '|'.
     */
    final void saveOneKeyToCache(final Context context, String onekeyUsername, String onekeyPassword, String onekeyToken) {
        if (TextUtils.isEmpty(onekeyUsername)
                || TextUtils.isEmpty(onekeyPassword)
                || TextUtils.isEmpty(onekeyToken)) return;
        SharedPrefUtil.putString(context, Constant.PRE_FILE_ONE_KEY_ACCOUNT, Constant.KEY_ONE_KEY_ACCOUNT,
                onekeyUsername + "|" + onekeyPassword + "|" + onekeyToken);
    }

    private boolean recoverOneKeyFromCache(Context context) {
        boolean flag = false;
        String json = SharedPrefUtil
                .getString(context, Constant.PRE_FILE_ONE_KEY_ACCOUNT, Constant.KEY_ONE_KEY_ACCOUNT, "");
        if (!TextUtils.isEmpty(json)) {
            // Example: a stored "u|p|t" yields username u, password p and token t.
            String[] entity = json.split("\\|");
            mOnekeyUsername = entity[0];
            mOnekeyPassword = entity[1];
            mOnekeyToken = entity[2];
            flag = true;
        }
        return flag;
    }

    /**
     * Clears only the persisted copy; the in-memory one-key fields stay until onPreSignInSuccess.
     */
    public void clearOneKeyCache(Context context) {
        SharedPrefUtil.remove(context, Constant.PRE_FILE_ONE_KEY_ACCOUNT);
    }

    private void clearOnekeyData() {
        mOnekeyUsername = null;
        mOnekeyPassword = null;
        mOnekeyToken = null;
    }

    /**
     * Needs the float manager from init and a non-null sign-in result. The logged-in flag written
     * here makes onResume show the float view again. The underage controller receives the stored
     * username and age before it is enabled, and the host listener is notified last.
     */
    public void onSignInSuccess() {
        mFloatManager.show();
        // 用户已登录的标志位
        SharedPrefUtil.putBoolean(mCurrActivity, Constant.PRE_FILE_USER, Constant.KEY_IS_LOGINED, true);
        //未成年控制器
        UnderageController controller = UnderageController.getInstance();
        controller.setUserId(UserDao.create(mCurrActivity).loadUser().getUsername());
        controller.setAge(mSignInResult.getAge());
        controller.setEnabled(true);
        ToastUtil.def("登录成功，欢迎您！", mCurrActivity);
        mInitListener.onSignInSuccess(mSignInResult);
    }

    /**
     * Signs out by blanking the stored access token rather than deleting the user. The next signIn
     * still finds the username and goes to checkAccessToken, which, with an empty token, starts
     * the login config task.
     */
    public void signOut(Activity activity) {
        checkInited();
        checkActivity(activity);
        UserInfo info = UserDao.create(activity).loadUser();
        info.setAccessToken("");
        UserManager.saveUser(activity, info);
        mFloatManager.hide();
        UserManager.resetKickFlag(activity);
        UnderageController controller = UnderageController.getInstance();
        controller.setEnabled(false);
        controller.setUserId(null);
        controller.setAge(0);
        ThirdOperation.getInstance().stopReportTask();
        mInitListener.onSignOutSuccess();
    }

    /**
     * The underage controller is disabled while paused, and onResume enables it again.
     */
    public void onPause(Activity activity) {
        if (isInited) {
            mFloatManager.hide();
            ThirdOperation.getInstance().onPause(activity);
            UnderageController.getInstance().setEnabled(false);
        }
    }

    public void onResume(Activity activity) {
        if (isInited) {
            // The float view reappears only when the persisted logged-in flag is true.
            if (SharedPrefUtil.getBoolean(activity, Constant.PRE_FILE_USER, Constant.KEY_IS_LOGINED)) {
                mFloatManager.show();
            }
            ThirdOperation.getInstance().onResume(activity);
            UnderageController.getInstance().setEnabled(true);
        }
    }

    /**
     * Tears down what onRequestPermissionsSuccess started: the kick flag, the float view,
     * third-party state and the underage controller.
     */
    public void onDestory(Activity activity) {
        if (isInited) {
            UserManager.resetKickFlag(activity);
            mFloatManager.destroy();
            ThirdOperation.getInstance().onDestroy(activity);
            UnderageController.getInstance().stop();
        }
    }

    /**
     * areaId is sent as the server ID; no init check is done before reporting.
     */
    public void uploadLoginLog(Context context,
                               String username, String areaId, String roleId, String roleName, String loginPlatform) {
        ThirdParam param = ThirdParam.newInstance();
        param.setUsername(username);
        param.setServerID(areaId);
        param.setRoleID(roleId);
        param.setRoleName(roleName);
        param.setLoginPlatform(loginPlatform);
        ThirdOperation.getInstance().reportLogin(context, param);
    }

    /**
     * Same mapping as uploadLoginLog, plus the role level, sent through the role-level report.
     */
    public void uploadRoleLevelLog(Context context,
                                   String username, String areaId, String level, String roleId, String loginPlatform) {
        ThirdParam param = ThirdParam.newInstance();
        param.setUsername(username);
        param.setServerID(areaId);
        param.setRoleLevel(level);
        param.setRoleID(roleId);
        param.setLoginPlatform(loginPlatform);
        ThirdOperation.getInstance().reportRoleLevel(context, param);
    }

    /**
     * Signs the request with the app server secret carried in the request itself and returns the
     * string that HttpClient.post returns.
     */
    public String fakeSignVerify(VerifyRequest request) {
        String action = "fakeSignVerify";
        String url = "https://api.platform.example/user/api/info";
        String json = SignatureBuilder.create(request).sign(request.getAppServerSecret());
        return HttpClient.post(action, url, json);
    }

    /**
     * Nothing in this class reads this value; it is only stored for callers.
     */
    public int getOnlinePostMinute() {
        return mOnlinePostMinute;
    }

    public void setOnlinePostMinute(int onlinePostMinute) {
        mOnlinePostMinute = onlinePostMinute;
    }

    public Order getOrder() {
        return mOrder;
    }

    public String getTradeNo() {
        return mTradeNo;
    }

    public void setTradeNo(String tradeNo) {
        mTradeNo = tradeNo;
    }

    public SignInResult getSignInResult() {
        return mSignInResult;
    }

    public String getOnekeyUsername() {
        return mOnekeyUsername;
    }

    public String getOnekeyPassword() {
        return mOnekeyPassword;
    }

    public String getOnekeyToken() {
        return mOnekeyToken;
    }

    public NGInitListener getInitListener() {
        return mInitListener;
    }

    /**
     * The only place in this class that changes the init flag.
     */
    public void setInited(boolean isInited) {
        this.isInited = isInited;
    }
}
