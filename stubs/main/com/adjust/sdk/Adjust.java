// Stand-in for the Adjust SDK 4.x (com.adjust.sdk): keeps the config and the session state, and
// logs the events it is given; sends nothing. The adid (32 hex digits from a
// random UUID) is made at the first onCreate and kept in the app's shared preferences
// "adjust_stand_in"; getAdid() is null until then.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static String adid;
    private static boolean resumed;
    private static int sessionCount;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (config.context != null) {
            SharedPreferences prefs = config.context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
            adid = prefs.getString("adid", null);
            if (adid == null) {
                // The adid is generated locally here, whereas in the Adjust SDK it comes from
                // Adjust's servers after the first session is tracked.
                adid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("adid", adid).apply();
            }
        }
        Log.d(TAG, "started " + config.appToken + " (" + config.environment + "), adid " + adid);
    }

    public static synchronized void onResume() {
        if (!resumed) {
            resumed = true;
            sessionCount++;
        }
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized String getAdid() {
        return adid;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "event before onCreate dropped: " + event);
            return;
        }
        Log.d(TAG, "tracked (session " + sessionCount + ") " + event);
    }
}
