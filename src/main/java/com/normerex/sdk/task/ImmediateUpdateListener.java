/*
 * Click handler for the "update now" choice: it hands the task to
 * CheckVersionTask.checkNetworkAndDownload, which checks the network before any download starts.
 */
package com.normerex.sdk.task;

import android.content.DialogInterface;

/**
 * 立即更新
 */
final class ImmediateUpdateListener implements DialogInterface.OnClickListener {

    private final CheckVersionTask task;

    ImmediateUpdateListener(CheckVersionTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckVersionTask.checkNetworkAndDownload(task);
    }
}
