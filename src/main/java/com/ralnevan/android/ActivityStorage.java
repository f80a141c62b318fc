/*
 * Keeps one process-wide record of activities, fed by Ralnevan's lifecycle hooks and guarded by
 * the instance lock. Each change updates the fields inside the lock, then tells a copy of the
 * listener list outside it. This way a listener can call back in or add listeners without deadlock
 * or concurrent modification. onPause and onDestroy clear a field only when the given activity is
 * the one held, so a late call from an older activity leaves a newer one in place.
 */
package com.ralnevan.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities through the lifecycle calls made on Ralnevan: the current activity
 * (the last one created or resumed, until it is destroyed) and the foreground activity (resumed and
 * not yet paused). Listeners hear when the current activity changes, stops or is destroyed.
 */
public class ActivityStorage {

    /** Overridden by the SDK parts that follow the current activity. */
    public static class ActivityListener {
        public void onActivityChanged(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static final ActivityStorage instance = new ActivityStorage();

    private final List<ActivityListener> listeners = new ArrayList<ActivityListener>();
    private Activity currentActivity;
    private Activity foregroundActivity;

    public static ActivityStorage getInstance() {
        return instance;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public synchronized Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public synchronized void addListener(ActivityListener listener) {
        // A listener equal to one already added is ignored, so each listener hears an event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private synchronized List<ActivityListener> copyListeners() {
        return new ArrayList<ActivityListener>(listeners);
    }

    void setCurrentActivity(Activity activity) {
        synchronized (this) {
            // The same activity again, as when resume follows create, sends no onActivityChanged.
            if (activity == currentActivity) {
                return;
            }
            currentActivity = activity;
        }
        // Listeners run on the caller's thread, with the lock released.
        for (ActivityListener l : copyListeners()) {
            l.onActivityChanged(activity);
        }
    }

    void onResume(Activity activity) {
        synchronized (this) {
            foregroundActivity = activity;
        }
        // This call comes after the lock is released, and setCurrentActivity takes the lock again
        // itself.
        setCurrentActivity(activity);
    }

    synchronized void onPause(Activity activity) {
        if (foregroundActivity == activity) {
            foregroundActivity = null;
        }
    }

    /**
     * Stop changes neither field and only notifies listeners.
     */
    void onStop(Activity activity) {
        for (ActivityListener l : copyListeners()) {
            l.onActivityStopped(activity);
        }
    }

    void onDestroy(Activity activity) {
        synchronized (this) {
            if (foregroundActivity == activity) {
                foregroundActivity = null;
            }
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
        // Listeners hear of every destroyed activity, even one that was neither current nor
        // foreground.
        for (ActivityListener l : copyListeners()) {
            l.onActivityDestroyed(activity);
        }
    }
}
