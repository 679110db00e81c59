// Stand-in for the Unity player (com.unity3d.player): the activity the game runs in and the
// Java -> C# message call. Messages are logged and printed to System.out as
// "<gameObject>.<method>: <message>", so runs and tests can read what the game receives.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    /** The game's activity; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + ": " + message;
        Log.i(TAG, line);
        System.out.println(line);
    }
}
