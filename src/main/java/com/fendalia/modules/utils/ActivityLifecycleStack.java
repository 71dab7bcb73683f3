/*
 * Keeps the activities in one static list through a single shared callbacks instance. Creation and
 * resume move an activity to the end, destruction removes it, and getTopActivity reads the last
 * entry. Every read and write of the list is synchronized on the class object. Until register runs
 * the list stays empty, so getTopActivity returns null.
 */
package com.fendalia.modules.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, most recently created or resumed last; kept from the activity
 * lifecycle callbacks once register has run.
 */
public class ActivityLifecycleStack implements Application.ActivityLifecycleCallbacks {
    private static final List<Activity> sActivities = new ArrayList<>();
    private static final ActivityLifecycleStack sInstance = new ActivityLifecycleStack();
    private static Application sApplication;

    public static synchronized void register(Application application) {
        // Comparing with the stored application makes repeated register calls with the same
        // Application do nothing, so the callbacks are not registered twice.
        if (sApplication != application) {
            sApplication = application;
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public static synchronized Activity getTopActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    private static synchronized void moveToTop(Activity activity) {
        // Removing before adding keeps each activity in the list at most once. For example, with
        // [A, B], resuming A gives [B, A].
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Locks the same class monitor that the static synchronized methods use; a synchronized
        // instance method would lock the instance instead.
        synchronized (ActivityLifecycleStack.class) {
            sActivities.remove(activity);
        }
    }
}
