/*
 * Click handler for the "later" choice: it skips the update and reports init success so the game
 * can start.
 */
package com.normerex.sdk.task;

import android.content.DialogInterface;

/**
 * 下次再说：进入游戏
 */
final class LaterUpdateListener implements DialogInterface.OnClickListener {

    LaterUpdateListener(CheckVersionTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckVersionTask.notifyInitSuccess();
    }
}
