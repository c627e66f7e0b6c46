/*
 * Static string checks plus screen and storage helpers.
 */
package com.mobile.utils;

import android.content.Context;

import java.io.File;

public class XUtils {
    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /** The app's media folder, without a trailing '/'. */
    public static String getMediaPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A device serial: 16 to 32 letters and digits. */
    public static boolean isSn(String s) {
        return s != null && s.matches("[0-9A-Za-z]{16,32}");
    }

    public static boolean isMobileNO(String s) {
        // Eleven digits, starting with 1 and then 3-9: 13812345678 passes, 12812345678 does not.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightNoStateBar(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Subtracts the system's status bar height, or nothing if that resource is missing: 2340 -
        // 84 = 2256.
        int bar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        return context.getResources().getDisplayMetrics().heightPixels - bar;
    }
}
