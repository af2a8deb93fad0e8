/*
 * Downloads an update APK in the background while a non-cancelable progress dialog shows the
 * percentage, then opens the system installer on the saved file. onPreExecute builds the dialog,
 * doInBackground streams the URL into a file named after the version code, onProgressUpdate moves
 * the bar and onPostExecute closes the dialog. A null file returned from the background step means
 * failure and shows a toast instead of starting the installer.
 */
package com.normerex.sdk.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.normerex.sdk.download.ApkDirHelper;
import com.normerex.sdk.net.HttpClient;
import com.normerex.sdk.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包(显示进度)，完成后打开安装界面
 */
final class UpdateDownloadTask extends AsyncTask<Void, Integer, File> {

    private final Context context;
    private final String downloadUrl;
    private final int versionCode;
    /**
     * The expected size in bytes, used only as the divisor for the progress percentage.
     */
    private final int apkSize;
    private ProgressDialog progressDialog;

    UpdateDownloadTask(Context context, String downloadUrl, int versionCode, int apkSize) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.versionCode = versionCode;
        this.apkSize = apkSize;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载更新");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is 100 because the published progress values are percentages, not byte
        // counts.
        progressDialog.setMax(100);
        // The dialog cannot be dismissed by the user, so it stays up until onPostExecute closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected File doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            File apkDir = new File(ApkDirHelper.getApkDir());
            // mkdirs creates any missing parent directories and does nothing if the directory
            // already exists.
            apkDir.mkdirs();
            // The name depends only on the version code, so downloading the same version again
            // overwrites the earlier file.
            File apkFile = new File(apkDir, "update_" + versionCode + ".apk");
            // The download URL is passed through HttpClient.route before the connection is opened.
            conn = (HttpURLConnection) new URL(HttpClient.route(downloadUrl)).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                // The count is kept as a long so the multiplication cannot overflow; for example,
                // 500000 bytes of a 2000000-byte APK gives 500000*100/2000000 = 25.
                publishProgress((int) (downloaded * 100 / apkSize));
            }
            out.close();
            in.close();
            return apkFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on both success and failure, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // AsyncTask delivers this on the UI thread, so the dialog can be updated directly.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File apkFile) {
        progressDialog.dismiss();
        if (apkFile == null) {
            ToastUtil.def("更新包下载失败", context);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK is set because the stored Context may not be an Activity, and starting an
        // activity from a non-activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
