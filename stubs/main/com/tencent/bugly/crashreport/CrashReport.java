// Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport): keeps the app id, debug
// flag and user id it is given (logged); sends nothing. testJavaCrash throws, as the test crash
// it stands for.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private static String appId;
    private static boolean debug;
    private static String userId;

    private CrashReport() {
    }

    /**
     * Unlike Bugly, nothing is caught or uploaded: the id and flag are only kept and logged.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        Log.d(TAG, "crash reports for " + appId + (isDebug ? " (debug)" : ""));
    }

    public static synchronized void setUserId(Context context, String userId) {
        CrashReport.userId = userId;
        Log.d(TAG, "user " + userId + " (app " + appId + ")");
    }

    public static void testJavaCrash() {
        throw new RuntimeException("Bugly test Java crash (app " + appId + ", user " + userId + ", debug " + debug + ")");
    }
}
