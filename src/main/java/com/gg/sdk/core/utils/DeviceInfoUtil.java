/*
 * Reads two device facts from the platform: the Android ID from secure settings and the model name
 * from Build.
 */
package com.gg.sdk.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    /**
     * May be null or empty.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        // A constant filled in by the platform, so no context is needed.
        return Build.MODEL;
    }
}
