// Stand-in for the vendor UI library's app helper (com.ui.base); see README "Stand-ins".
package com.ui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class APP {
    private static Application sApp;
    private static Activity sCurrent;

    /** Called once by the Application: keeps it, and follows which activity is in front. */
    public static void Init(Application app) {
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { sCurrent = a; }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { if (sCurrent == a) sCurrent = null; }
        });
    }

    public static Context Context() {
        return sApp;
    }

    public static Activity CurActive() {
        return sCurrent;
    }

    public static void ShowToast(String text) {
        Toast.makeText(sCurrent != null ? sCurrent : sApp, text, Toast.LENGTH_SHORT).show();
    }
}
