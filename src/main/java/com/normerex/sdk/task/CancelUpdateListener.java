/*
 * When the update dialog is cancelled, skips the update and lets the game go on through
 * CheckVersionTask.notifyInitSuccess.
 */
package com.normerex.sdk.task;

import android.content.DialogInterface;

/**
 * 取消更新提示：进入游戏
 */
final class CancelUpdateListener implements DialogInterface.OnCancelListener {

    CancelUpdateListener(CheckVersionTask task) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CheckVersionTask.notifyInitSuccess();
    }
}
