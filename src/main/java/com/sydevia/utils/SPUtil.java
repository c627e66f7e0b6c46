/*
 * Wraps one private preferences file named settings behind a singleton, with typed getters and
 * setters and two named settings. getInstance keeps the instance tied to the current application
 * context.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, in one preferences file. */
public class SPUtil {
    private static SPUtil sInstance;
    private final SharedPreferences mSp;
    private final Context mApp;

    private SPUtil(Context context) {
        mApp = context.getApplicationContext();
        mSp = mApp.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        // A new instance is made when the application context differs, so an instance from another
        // one is not reused.
        if (sInstance == null || sInstance.mApp != context.getApplicationContext()) {
            sInstance = new SPUtil(context);
        }
        return sInstance;
    }

    public boolean getSettingParam(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public String getSettingParam(String key, String def) {
        return mSp.getString(key, def);
    }

    public int getSettingParam(String key, int def) {
        return mSp.getInt(key, def);
    }

    public void setSettingParam(String key, boolean value) {
        // apply changes the in-memory values at once and writes to disk in the background.
        mSp.edit().putBoolean(key, value).apply();
    }

    public void setSettingParam(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void setSettingParam(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public boolean getDeviceListDisplayAsSimple() {
        return getSettingParam("device_list_simple", false);
    }

    public void setDeviceListDisplayAsSimple(boolean simple) {
        setSettingParam("device_list_simple", simple);
    }

    /** True only the first time it is asked. */
    public boolean isFirstTimeUseXWorld() {
        // The flag is true when absent and is written false before returning, so every later call,
        // even in the same run, gets false.
        boolean first = getSettingParam("first_time_use", true);
        if (first) {
            setSettingParam("first_time_use", false);
        }
        return first;
    }
}
