/*
 * Gives every ActivityLifeListener callback an empty body. A subclass therefore need not call
 * super, and any event it does not override passes through it with no effect.
 */
package com.gg.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Listener that ignores every event; subclasses override the ones they need.
 */
public class BaseActivityLifeListener implements ActivityLifeListener {

    /**
     * Empty on purpose: the manager calls every method on every listener, so each default has to
     * do nothing harmful.
     */
    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
