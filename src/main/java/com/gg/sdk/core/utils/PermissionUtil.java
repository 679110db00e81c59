/*
 * Answers whether runtime permissions are currently granted to this app, either one at a time or
 * all together.
 */
package com.gg.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionUtil {

    public static boolean checkPermission(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so a denied or unknown permission name gives false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Stops at the first permission that is not granted. An empty array gives true, because
        // nothing fails.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
