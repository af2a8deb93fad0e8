/*
 * Returns absolute directory paths on external storage: a vxinyou/apk folder and the public
 * Pictures folder. Neither method creates the directory.
 */
package com.normerex.sdk.download;

import android.os.Environment;

import java.io.File;

/**
 * 更新包与截图的保存目录(绝对路径)
 */
public final class ApkDirHelper {

    public static String getApkDir() {
        return new File(Environment.getExternalStorageDirectory(), "vxinyou/apk").getAbsolutePath();
    }

    public static String getScreenshotDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
