/*
 * Receives a permission request's outcome: success, or the permissions that failed.
 */
package com.normerex.sdk;

import java.util.List;

/**
 * 权限申请结果
 */
public interface PermissionCallback {

    void onRequestSuccess();

    void onRequestFailed(List<String> failedPermissions);
}
