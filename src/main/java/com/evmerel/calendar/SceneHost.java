/*
 * Keeps a running count of activities that have started but not yet stopped, and forwards each
 * start and stop to the activity itself when it implements the nested callback interface. It acts
 * only once registered as the application's lifecycle callbacks, and the other lifecycle hooks are
 * left empty.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities and tells a page that is a SceneHostCallback when it comes
 * into sight (started) and goes out of it (stopped).
 */
public class SceneHost implements Application.ActivityLifecycleCallbacks {
    /**
     * Goes up on each start and down on each stop, so it is the number of activities currently
     * started; 0 means none of them is in sight.
     */
    private int activityCount;

    public int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted before the page is told, so a callback that reads getActivityCount already
        // includes this activity.
        activityCount++;
        if (activity instanceof SceneHostCallback) {
            ((SceneHostCallback) activity).onSceneShow();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activity instanceof SceneHostCallback) {
            ((SceneHostCallback) activity).onSceneHide();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface SceneHostCallback {
        void onSceneShow();

        void onSceneHide();
    }
}
