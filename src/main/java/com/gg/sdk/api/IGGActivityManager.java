/*
 * Joins the listener events with registration and a current-activity query, so one object both
 * receives events and forwards them.
 */
package com.gg.sdk.api;

import android.app.Activity;

/**
 * Activity管理器: hands each life cycle event on to the added listeners.
 */
public interface IGGActivityManager extends ActivityLifeListener {

    void addActivityLifeListener(ActivityLifeListener listener);

    void removeActivityListener(ActivityLifeListener listener);

    Activity currentActivity();
}
