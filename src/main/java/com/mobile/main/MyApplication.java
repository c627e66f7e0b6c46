/*
 * Application set-up: stores the instance, initialises APP and creates the photo and video
 * folders. It also tracks each activity from its creation to its destruction, so that exit() can
 * finish them all.
 */
package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ui.base.APP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication sInstance;
    /** True while the pet monitor's feeding tab shows. */
    public static boolean isPetMonistor;
    public static String PATH_PHOTO;
    public static String PATH_VIDEO;
    /**
     * Filled and emptied only by the lifecycle callbacks registered in onCreate.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        APP.Init(this);
        PATH_PHOTO = folder("photo");
        PATH_VIDEO = folder("video");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { mActivities.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { mActivities.remove(a); }
        });
    }

    private String folder(String name) {
        // Falls back to internal storage when external storage is unavailable (null). The folder
        // is created if missing, and its path is returned either way.
        File dir = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    /** Closes every screen of the app. */
    public void exit() {
        // Iterates a copy, so removals by onActivityDestroyed cannot disturb the loop.
        for (Activity a : new ArrayList<>(mActivities)) {
            a.finish();
        }
    }
}
