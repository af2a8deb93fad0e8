/*
 * Runs the example game end to end inside a Robolectric test. A local backend is started and its
 * origin set as the normerex.server system property, the app's meta-data is filled in, and the
 * activity is created and resumed. The last permission request the game made is granted by hand.
 * Then the main looper is pumped in short slices until a one-key register dialog shows, which is
 * accepted by ticking the protocol box and pressing its button. watch() does the pumping and
 * printing, and its two counters are kept across calls so each new dialog and toast is reported
 * once.
 */
package com.normerex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.normerex.backend.BackendStandIn;
import com.normerex.sdk.login.OneKeyRegisterDialog;
import com.normerex.sdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Hosts the example game under Robolectric: starts the backend stand-in, points the SDK at it,
 * starts the game, grants the permissions as a user would and prints each SDK screen as it opens.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    /**
     * Number of shown dialogs already printed. watch() starts from this index, so a dialog is
     * never printed twice across calls.
     */
    private int dialogsSeen;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        // The server gets the same client secret as the game's InitParams.
        BackendStandIn server = new BackendStandIn(ExampleActivity.APP_CLIENT_SECRET, "example-server-secret").start();
        System.setProperty("normerex.server", server.origin());
        System.out.println("[host] backend stand-in at " + server.origin());
        Application app = RuntimeEnvironment.getApplication();
        // Meta-data is written before the activity is built, so it is already set when the game's
        // onCreate starts the SDK.
        hostGame(app);

        // setup() takes the activity through create, start and resume, so onCreate's init call has
        // run when this returns.
        ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        System.out.println("[host] user grants " + Arrays.toString(request.requestedPermissions));
        // Granting through the application shadow makes later permission checks pass, and the
        // result call then tells the game.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        OneKeyRegisterDialog oneKey = null;
        // Waits up to 20 seconds in 100 ms slices and stops as soon as a slice's last new dialog
        // is the one-key dialog.
        for (long end = System.currentTimeMillis() + 20000; oneKey == null && System.currentTimeMillis() < end; ) {
            Dialog dialog = watch(app, 100);
            if (dialog instanceof OneKeyRegisterDialog) {
                oneKey = (OneKeyRegisterDialog) dialog;
            }
        }
        if (oneKey != null) {
            System.out.println("[host] user accepts the one-key account");
            // The protocol check box is clicked before the register button, as a user would do it.
            oneKey.findViewById(ResourceUtil.getViewId(app, "vxinyou_protocol_cb")).performClick();
            oneKey.findViewById(ResourceUtil.getViewId(app, "vxinyou_onekey_btn")).performClick();
            // Gives the SDK 3 seconds to react to the click, printing whatever it opens.
            watch(app, 3000);
        }
        server.stop();
    }

    /**
     * Runs the game's main thread for a while, printing each dialog, screen and toast the SDK
     * opens; returns the last new dialog.
     */
    private Dialog watch(Application app, long millis) throws InterruptedException {
        Dialog last = null;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // idle() runs the tasks queued on the main looper, including results posted back from
            // background threads, so SDK callbacks get their turn.
            shadowOf(Looper.getMainLooper()).idle();
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
                last = dialogs.get(dialogsSeen);
                // Only an AlertDialog has a title to print; any other dialog prints just its class
                // name.
                String title = last instanceof AlertDialog ? " " + ((ShadowAlertDialog) shadowOf(last)).getTitle() : "";
                System.out.println("[sdk] dialog " + last.getClass().getSimpleName() + title);
            }
            // getNextStartedActivity removes each intent as it returns it, so each started screen
            // is printed once; intents without a component are skipped.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) {
                    System.out.println("[sdk] screen " + intent.getComponent().getShortClassName());
                }
            }
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                System.out.println("[sdk] toast " + ShadowToast.getTextOfLatestToast());
            }
            // The 20 ms sleep between passes lets background work such as network calls make
            // progress while polling continues.
            Thread.sleep(20);
        }
        return last;
    }

    /**
     * The game's manifest meta-data, which its merged AndroidManifest gives the SDK.
     */
    public static void hostGame(Application app) throws Exception {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none, so a Bundle is made before the keys
        // are put.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("vxinyou_partner_mark", ExampleActivity.PARTNER_MARK);
        info.metaData.putString("vxinyou_channel_mark", ExampleActivity.CHANNEL_MARK);
    }
}
