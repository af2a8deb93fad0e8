/*
 * Tests the update flow, in which the server's latestVersionCode and updateMode decide whether
 * CheckVersionTask shows an update prompt or goes on to init. Forced update (mode 4) cannot be
 * dismissed, asks before downloading on mobile data, skips that question on Wi-Fi, and hands the
 * apk to the package installer without reporting init. Modes 2 and 3 differ in how often the
 * prompt returns, which for mode 2 hangs on a timestamp kept through SharedPrefUtil.
 */
package com.normerex.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.normerex.sdk.SdkTestBase;
import com.normerex.sdk.download.ApkDirHelper;
import com.normerex.sdk.utils.SharedPrefUtil;
import com.normerex.sdk.utils.VersionUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class UpdateTest extends SdkTestBase {

    /**
     * Checks that the last started intent is an install view of a non-empty apk in the apk
     * directory, and returns that file.
     */
    private File installed() {
        Intent installer = startedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(ApkDirHelper.getApkDir(), apk.getParent());
        assertTrue(apk.length() > 0);
        return apk;
    }

    /** Runs a version check: the prompt it shows, or null when it entered the game. */
    private AlertDialog check() {
        // The dialog count and a cleared events list are taken first, so that either a new dialog
        // or a fresh init event ends the wait.
        int shown = ShadowDialog.getShownDialogs().size();
        events.clear();
        new CheckVersionTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> events.contains("init") || ShadowDialog.getShownDialogs().size() > shown);
        return events.contains("init") ? null : (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndDownloadsTheApk() {
        server.latestVersionCode = 2;
        server.updateMode = 4;
        sdk.init(activity, params(), this);
        AlertDialog update = dialog(AlertDialog.class);
        assertFalse(shadowOf(update).isCancelable());

        update.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AlertDialog ask = dialog(AlertDialog.class);
        // On mobile data, the first confirm asks a question that mentions data usage (流量) before
        // downloading.
        assertTrue(((ShadowAlertDialog) shadowOf(ask)).getMessage().toString().contains("流量"));
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        installed().delete();

        // With the active network switched to Wi-Fi, the download starts at once and no question
        // is asked.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int shown = ShadowDialog.getShownDialogs().size();
        update.getButton(Dialog.BUTTON_POSITIVE).performClick();
        installed();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // the progress only, no question
        // The forced prompt stays up after the download, and init never fires.
        assertTrue(update.isShowing());
        assertFalse(events.contains("init"));
    }

    @Test
    public void promptsFollowTheUpdateMode() throws Exception {
        // An apk left from an earlier update must be deleted by init.
        File old = new File(ApkDirHelper.getApkDir(), "update_1.apk");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        init();
        assertFalse(old.exists());

        server.latestVersionCode = 2;
        // Declining enters the game, and the next check shows no prompt.
        check().getButton(Dialog.BUTTON_NEGATIVE).performClick(); // 下次再说
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("init"));
        assertNull(check());

        server.updateMode = 2;
        // Cancelling the mode 2 prompt also enters the game. The next check stays silent until the
        // time stored under P_F_C_V is set one day plus one millisecond back.
        check().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("init"));
        assertNull(check());
        SharedPrefUtil.putLong(app, "P_F_C_V", "ked" + VersionUtil.getVersionCode(app), System.currentTimeMillis() - 86400001L);
        assertNotNull(check());

        // Mode 3 prompts on every check, even twice in a row.
        server.updateMode = 3;
        assertNotNull(check());
        assertNotNull(check());
    }
}
