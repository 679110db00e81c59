/*
 * Declares every callback a listener receives for application and activity events. An implementer
 * must supply all of them, or extend BaseActivityLifeListener and override only some.
 */
package com.gg.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Activity life cycle events handed on by the activity manager.
 */
public interface ActivityLifeListener {

    void onApplicationCreate(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Receives the request code, the requested permission names and the grant results that match
     * them index for index.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
