/*
 * Checks the server for a newer package of the host app during SDK init, then prompts for an
 * update or reports init success. doInBackground posts the signed app id, ad id and version code
 * (or uses a debug JSON), parses the reply into fields and fetches the apk size. onPostExecute
 * applies the update mode and keeps per-version prompt state in shared preferences. The dialog
 * listener classes receive this task. When no prompt is shown, old apk files are removed and
 * notifyInitSuccess marks NGSdkManager inited and calls its init listener.
 */
package com.normerex.sdk.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.TestConfig;
import com.normerex.sdk.ad.AdInfoProvider;
import com.normerex.sdk.ad.RequestSigner;
import com.normerex.sdk.download.ApkDirHelper;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.utils.Logger;
import com.normerex.sdk.utils.SharedPrefUtil;
import com.normerex.sdk.utils.VersionUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 检查版本更新任务
 */
public class CheckVersionTask extends BaseTask {

    /**
     * 当前安装的apk的versionCode
     */
    private int currentVersionCode;
    /**
     * 服务器当前最新版的versionCode
     */
    private int latestVersionCode;
    /**
     * 是否需要更新
     */
    private boolean updateAvailable;
    /**
     * 更新提示文字
     */
    private String updateText;
    /**
     * 更新方式: 1:每个版本只提示一次 2:每24小时提示一次 3:每次都提示 4:强制更新(不可取消)
     */
    private int updateMode;

    /**
     * 更新包下载地址
     */
    private String downloadUrl;

    /**
     * 存储上一次检查更新的状态，key值为: "kof" + currentVersionCode(方式1是否已提示) 或 "ked" + currentVersionCode(方式2上次提示时间)
     */
    private String prefName;

    /**
     * apk总大小
     */
    int apkSize;

    public CheckVersionTask(Context context) {
        super(context, null);
        // The installed version code is read once here and later compared with the server's
        // latest.
        currentVersionCode = VersionUtil.getVersionCode(context);
        prefName = Constant.PRE_FILE_CHECK_VER;
    }

    /**
     * Wifi下直接下载，否则先提示将消耗的流量
     */
    static void checkNetworkAndDownload(CheckVersionTask task) {
        // getActiveNetworkInfo returns null when there is no network, and the check below treats
        // that like mobile data.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) task.mTaskContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            task.startDownload();
        } else {
            String message = String.format("本次更新需要消耗流量%dM，是否更新？\n(建议连接Wifi)",
                    task.apkSize / 1048576);
            new AlertDialog.Builder(task.mTaskContext)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("是", new MobileDataConfirmListener(task))
                    .setNegativeButton("否", new MobileDataCancelListener(task))
                    .create()
                    .show();
        }
    }

    /**
     * 解析服务器返回的json: 判断app是否需要更新
     *
     * @return
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        // This fresh read is only sent to the server; the comparison below uses currentVersionCode
        // from the constructor.
        int versionCode = VersionUtil.getVersionCode(mTaskContext);
        String adId = AdInfoProvider.getInstance().getAdId();

        HashMap<String, String> params = new HashMap<>();
        params.put("gid", SdkConfig.appId);
        params.put("adid", adId);
        params.put("code_var", String.valueOf(versionCode));
        // The signed map, not params, is what gets posted.
        HashMap<String, String> signedParams = RequestSigner.sign(params);

         String response;
         // In debug builds a non-empty TestConfig.sUpdateJson skips the network and is parsed as
         // the reply.
         if(SdkConfig.debug && !TextUtils.isEmpty(TestConfig.sUpdateJson)) {
             response = TestConfig.sUpdateJson;
         } else {
            response = HttpClient.post("CheckVersionTask", "https://adapi.sdk-host.example/game/package/check", signedParams);
         }

        try {
            JSONObject json = new JSONObject(response);
            boolean success = json.optBoolean("success");
            if (success) {
                // getJSONObject, getInt and getString throw on a missing key, so any absent field
                // jumps to the catch and turns updating off.
                JSONObject data = json.getJSONObject("data");
                latestVersionCode = data.getInt("latest_version_code");
                updateText = data.getString("update_text");
                updateMode = data.getInt("update_mode");
                downloadUrl = data.getString("download_url");
                // An update exists only when the server's code is strictly higher: installed 12
                // against latest 13 updates, 13 against 13 does not.
                updateAvailable = currentVersionCode < latestVersionCode;
            } else {
                updateAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateAvailable = false;
        }

        // 获取apk的大小
        if (updateAvailable && !TextUtils.isEmpty(downloadUrl)) {
            // The size is fetched only when an update is pending; otherwise apkSize stays 0.
            apkSize = HttpClient.getContentLength(downloadUrl);
            Logger.info("the apk total size is : " + apkSize + "(Byte)");
        }
        // The raw reply is returned so onPostExecute can check whether any text came back.
        return response;
    }

    /**
     * Left empty because all result handling happens in the onPostExecute override.
     */
    @Override
    protected void handleResult(Object result) {
        // 不需要做任何事
    }

    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        // An update whose size is unknown (0 or less) is treated like no update and goes to the
        // cleanup branch.
        if (updateAvailable && apkSize > 0) {
            switch (updateMode) {
                case 1:
                    // 每个版本只提示一次
                    String promptedKey = Constant.KEY_ONLY_FIRST + currentVersionCode;
                    // The key joins KEY_ONLY_FIRST with the installed version, so each newly
                    // installed version gets its own one-time prompt.
                    boolean prompted = SharedPrefUtil.getBoolean(mTaskContext, prefName, promptedKey);
                    if (!prompted) {
                        // The flag is stored before the dialog shows, so a dismissed dialog still
                        // counts as prompted.
                        SharedPrefUtil.putBoolean(mTaskContext, prefName, promptedKey, true);
                        showUpdateDialog();
                    } else {
                        // 进入游戏
                        notifyInitSuccess();
                    }
                    break;
                case 2:
                    String updateDateKey = Constant.KEY_EVERY_DAY + currentVersionCode;
                    long lastUpdateTime = SharedPrefUtil.getLong(mTaskContext, prefName, updateDateKey);
                    long currentTime = System.currentTimeMillis();
                    // 86400000 ms is 24 hours. With the last prompt at t, now t+23h skips to init
                    // success, while t+25h stores now and prompts again.
                    if (currentTime - lastUpdateTime < 86400000L) {
                        notifyInitSuccess();
                    } else {
                        SharedPrefUtil.putLong(mTaskContext, prefName, updateDateKey, currentTime);
                        // 距上次提示超过24小时，记录本次时间并再次提示
                        showUpdateDialog();
                    }
                    break;
                case 3:
                    showUpdateDialog();
                    break;
                case 4:
                    // The positive handler is null here. ForceUpdateListener is attached to the
                    // button after show(), because getButton returns the button only once the
                    // dialog is shown, and a listener set this way does not dismiss the dialog on
                    // click.
                    AlertDialog dialog = new AlertDialog.Builder(mTaskContext)
                            .setTitle("更新提示")
                            .setMessage(updateText)
                            .setCancelable(false)
                            .setPositiveButton("立即更新", null)
                            .create();
                    dialog.show();
                    final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new ForceUpdateListener(this));
                    break;
            }
        } else {
            //不需要更新时,删除旧的安装包文件
            if (!TextUtils.isEmpty(response)) {
                // Old packages are deleted only when the reply is non-empty.
                File apkDir = new File(ApkDirHelper.getApkDir());
                if (apkDir.exists()) {
                    File[] files = apkDir.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
            // Init success is reported whether or not the cleanup ran.
            notifyInitSuccess();
        }
    }

    /**
     * 通知初始化成功
     */
    static void notifyInitSuccess() {
        // The inited flag is set before the listener is called, so the listener already sees the
        // SDK as inited.
        NGSdkManager.getInstance().setInited(true);
        NGSdkManager.getInstance().getInitListener().onInitSuccess();
    }

    private void showUpdateDialog() {
        // Cancel, "later" and "update now" each get a listener holding this task, and through it
        // the parsed update fields.
        new AlertDialog.Builder(mTaskContext)
                .setTitle("更新提示")
                .setMessage(updateText)
                .setOnCancelListener(new CancelUpdateListener(this))
                .setNegativeButton("下次再说", new LaterUpdateListener(this))
                .setPositiveButton("立即更新", new ImmediateUpdateListener(this))
                .create()
                .show();
    }

    /**
     * 开始下载apk包
     */
    final void startDownload() {
        // downloadUrl, latestVersionCode and apkSize come from doInBackground, so this relies on
        // the check having finished.
        new UpdateDownloadTask(mTaskContext, downloadUrl, latestVersionCode, apkSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
