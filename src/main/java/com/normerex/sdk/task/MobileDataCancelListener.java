/*
 * Click handler for declining a download over mobile data: the update is skipped and init success
 * is reported.
 */
package com.normerex.sdk.task;

import android.content.DialogInterface;

/**
 * 不使用移动数据下载：进入游戏
 */
final class MobileDataCancelListener implements DialogInterface.OnClickListener {

    MobileDataCancelListener(CheckVersionTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckVersionTask.notifyInitSuccess();
    }
}
