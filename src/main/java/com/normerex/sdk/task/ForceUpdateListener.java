/*
 * Click handler for the force-update button: it starts the network check and download for the
 * task, and it does not dismiss the dialog.
 */
package com.normerex.sdk.task;

import android.view.View;

/**
 * 强制更新：点击后下载，对话框不关闭
 */
final class ForceUpdateListener implements View.OnClickListener {

    private final CheckVersionTask task;

    ForceUpdateListener(CheckVersionTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CheckVersionTask.checkNetworkAndDownload(task);
    }
}
