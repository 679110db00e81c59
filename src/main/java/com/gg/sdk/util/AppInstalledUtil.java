/*
 * Answers by asking PackageManager for the package's info. A found package means installed, and
 * NameNotFoundException means not. isQQAvailable accepts either of two QQ package names.
 */
package com.gg.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed.
 */
public class AppInstalledUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra detail, because only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * QQ or QQ Lite.
     */
    public static boolean isQQAvailable(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq") || isAppInstalled(context, "com.tencent.qqlite");
    }
}
