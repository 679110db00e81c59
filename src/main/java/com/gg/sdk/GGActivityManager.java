/*
 * Forwards application and activity life cycle events from one source to many listeners, and
 * tracks the activity most recently created or resumed. Platform callbacks and the host's direct
 * calls both end in the public on* methods. These update the current activity where needed, then
 * pass the event through dispatch to every listener still registered. onApplicationCreate must run
 * before create, start, resume, pause, stop or destroy events can arrive by themselves; until then
 * only the host's direct calls reach the listeners.
 */
package com.gg.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.gg.sdk.api.ActivityLifeListener;
import com.gg.sdk.api.IGGActivityManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each activity event on to the listeners. Create, start, resume, pause, stop and destroy
 * come from the Application's life cycle callbacks, registered in onApplicationCreate; the other
 * events come from the host's calls. A listener is kept once however often it is added, and may be
 * removed while an event is handed on: it then gets no more events.
 */
class GGActivityManager implements IGGActivityManager {

    /**
     * Copy-on-write list: each iteration walks a snapshot, so a listener callback or another
     * thread can add or remove listeners without a ConcurrentModificationException. Each add or
     * remove copies the whole array.
     */
    private final CopyOnWriteArrayList<ActivityLifeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Weak, so holding the current activity never keeps a finished activity alive. It starts as an
     * empty reference, so currentActivity() returns null before any create or resume.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * The Application whose callbacks are registered. It is compared by identity, so the same
     * object reported again does not register a second set of callbacks.
     */
    private Application application;

    @Override
    public void addActivityLifeListener(ActivityLifeListener listener) {
        // Null is ignored. addIfAbsent compares with equals, so a listener added twice still hears
        // each event once.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeActivityListener(ActivityLifeListener listener) {
        // Removing a listener that was never added changes nothing.
        listeners.remove(listener);
    }

    @Override
    public Activity currentActivity() {
        // Null before the first create or resume, after the current activity is destroyed, or once
        // that activity has been garbage collected.
        return currentActivity.get();
    }

    /**
     * One event already bound to its arguments; each on* method passes a lambda, so a single loop
     * in dispatch serves every event type.
     */
    private interface Event {
        void send(ActivityLifeListener listener);
    }

    private void dispatch(Event event) {
        // The loop walks the snapshot taken when it starts, so a listener removed by an earlier
        // listener during this event is still in it. The contains check skips that listener. A
        // listener added during the event is not in the snapshot and first hears the next event.
        for (ActivityLifeListener listener : listeners) {
            if (listeners.contains(listener)) {
                event.send(listener);
            }
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Registered once per Application, however often the host reports it.
        if (this.application != application) {
            this.application = application;
            // The callbacks below only map platform event names onto this manager's methods, so
            // listeners see one stream whether an event comes from the platform or from the host.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    onCreate(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    onStart(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    onPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    onStop(activity);
                }

                // Saving instance state is not forwarded; ActivityLifeListener has no such event.
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    onDestroy(activity);
                }
            });
        }
        // Runs on every call, including when this Application is already registered, so listeners
        // hear each report.
        dispatch(listener -> listener.onApplicationCreate(application));
    }

    @Override
    public void onCreate(Activity activity) {
        // The activity becomes current before listeners run, so a listener calling
        // currentActivity() from onCreate gets this activity.
        currentActivity = new WeakReference<>(activity);
        dispatch(listener -> listener.onCreate(activity));
    }

    @Override
    public void onStart(Activity activity) {
        dispatch(listener -> listener.onStart(activity));
    }

    @Override
    public void onResume(Activity activity) {
        // Set again on resume, so returning to an earlier activity makes it current once more. For
        // example, A created, B created, then A resumed leaves A current.
        currentActivity = new WeakReference<>(activity);
        dispatch(listener -> listener.onResume(activity));
    }

    @Override
    public void onPause(Activity activity) {
        dispatch(listener -> listener.onPause(activity));
    }

    @Override
    public void onStop(Activity activity) {
        dispatch(listener -> listener.onStop(activity));
    }

    @Override
    public void onRestart(Activity activity) {
        // The Application callbacks have no restart event, so listeners hear this only when the
        // host calls it.
        dispatch(listener -> listener.onRestart(activity));
    }

    @Override
    public void onDestroy(Activity activity) {
        // Cleared only when the destroyed activity is the current one; destroying any other
        // activity leaves the reference alone. If B is current and B is destroyed,
        // currentActivity() returns null until some activity is created or resumed.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        dispatch(listener -> listener.onDestroy(activity));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The same array objects are passed to every listener in turn.
        dispatch(listener -> listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        dispatch(listener -> listener.onNewIntent(activity, intent));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        dispatch(listener -> listener.onActivityResult(activity, requestCode, resultCode, data));
    }
}
