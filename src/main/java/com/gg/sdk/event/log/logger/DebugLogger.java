/*
 * Writes messages to the Android log under tag GGEventLog at ERROR priority, but only after debug
 * mode has been switched on.
 */
package com.gg.sdk.event.log.logger;

import android.util.Log;

public class DebugLogger {
    private boolean debugMode = false;

    public void setDebugMode(boolean debug) {
        debugMode = debug;
        if (debugMode)
            Log.println(Log.DEBUG, "GGEventLog", "调试模式已开启，请在发布是关闭！！！");

    }

    public void logDebug(String message) {
        if (debugMode) {
            Log.println(Log.ERROR, "GGEventLog", message);
        }
    }
}
