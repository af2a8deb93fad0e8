/*
 * Click handler for accepting a download over mobile data: it calls startDownload on the task
 * right away, with no further network check.
 */
package com.normerex.sdk.task;

import android.content.DialogInterface;

/**
 * 确认使用移动数据下载
 */
final class MobileDataConfirmListener implements DialogInterface.OnClickListener {

    private final CheckVersionTask task;

    MobileDataConfirmListener(CheckVersionTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.startDownload();
    }
}
