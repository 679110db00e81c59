// Stand-in for the AppsFlyer SDK 6.x (com.appsflyer): keeps the dev key and the Android id, and
// logs the events it is given; sends nothing. logEvent answers onSuccess once started,
// onError(-1, ...) before. The AppsFlyer UID ("<millis>-<random digits>") is made at its first
// read and kept in the app's shared preferences "appsflyer_stand_in".
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.security.SecureRandom;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;

    private String devKey;
    private String androidId;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public synchronized void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    /** The conversion listener is not used by the stand-in (the project passes null). */
    public synchronized AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public synchronized void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.w(TAG, "start before init ignored");
            return;
        }
        started = true;
        Log.d(TAG, "started " + devKey + ", android id " + androidId + ", uid " + getAppsFlyerUID(context));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        boolean taken;
        synchronized (this) {
            taken = started;
        }
        if (taken) {
            Log.d(TAG, "event " + eventName + " " + values);
        }
        // The listener is answered at once on the calling thread and nothing is sent, whereas the
        // AppsFlyer SDK answers after its request to its servers completes.
        if (listener != null) {
            if (taken) {
                listener.onSuccess();
            } else {
                listener.onError(-1, "AppsFlyer was not started");
            }
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong() % 10000000000000000L);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
