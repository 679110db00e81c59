/*
 * Implements ILogger on android.util.Log. The debug flag belongs to each instance and starts
 * false, so logD prints nothing until setDebug(true) is called.
 */
package com.gg.sdk.utils;

import android.util.Log;

/**
 * Writes to LogCat under the tag "GGSDK". Debug lines only show in debug mode; warnings and errors
 * always do.
 */
public class Logger implements ILogger {

    private static final String TAG = "GGSDK";

    private boolean debug;

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void logD(String msg) {
        if (debug) {
            // String.valueOf turns a null msg into the text "null" instead of passing null to Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    @Override
    public void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    @Override
    public void logW(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
