/*
 * Tests SDK initialization. The first test checks that init reports success only after the user
 * has granted both SDK permissions, and that it then reaches the package check and device report
 * on the server. The second checks that an empty appId is rejected at once with an exception.
 */
package com.normerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.service.ULDI_Service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsSuccessOnceTheUserGrantsThePermissions() {
        // The base class grants both permissions, so they are denied here first to force the SDK
        // to ask.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.init(activity, params(), this);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both denied permissions must be requested together in one request.
        assertEquals(2, request.requestedPermissions.length);

        // One permission is still denied, so no init success may be reported even after the looper
        // is idled.
        sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(events.contains("init"));

        // Replaying the same request code with both granted must now complete init.
        sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> events.contains("init"));
        assertTrue(server.paths.contains("/game/package/check"));
        // the system runs the device report service that init started
        Robolectric.buildService(ULDI_Service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> server.paths.contains("/user/device/android"));
    }

    @Test
    public void initRefusesAnEmptyAppId() {
        InitParams params = params();
        params.setAppId("");
        try {
            sdk.init(activity, params, this);
            fail("init accepted an empty appId");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("appId"));
        }
    }
}
