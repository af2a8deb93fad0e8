/*
 * Checks which of the SDK's listed dangerous permissions are not yet granted and asks the system
 * for only those. The callback reports success at once if none are missing. Otherwise the host
 * activity must pass the system result to onRequestPermissionsResult. That method matches each
 * result to the stored array and reports every permission that was refused.
 */
package com.normerex.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.normerex.sdk.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请SDK需要的危险权限中尚未授予的部分
 */
public final class PermissionManager {

    private static final int REQUEST_CODE = 1911;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final Activity activity;
    private final PermissionCallback callback;
    /**
     * Holds the permissions in the order of the last request, so each result index maps to a name;
     * it stays empty until a request is made.
     */
    private String[] requested = new String[0];

    private PermissionManager(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static PermissionManager create(Activity activity, PermissionCallback callback) {
        return new PermissionManager(activity, callback);
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onRequestSuccess();
        } else {
            // The array is saved before the request goes out, because the result callback has only
            // grant codes, in this same order.
            requested = missing.toArray(new String[0]);
            activity.requestPermissions(requested, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        // Results for request codes from other parts of the game are ignored and produce no
        // callback.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            // If the result array is shorter than the request, for example empty, the missing
            // entries count as refused; with two requested and {GRANTED}, the second one is
            // reported.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(requested[i]);
            }
        }
        if (refused.isEmpty()) {
            callback.onRequestSuccess();
        } else {
            callback.onRequestFailed(refused);
        }
    }
}
