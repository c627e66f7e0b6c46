/*
 * Reads build switches from bool resources, so each build's resource values decide how records and
 * network speed are shown.
 */
package com.sydevia.utils;

import android.content.Context;

import com.xm.csee.R;

/** The app's build switches, kept as bool resources. */
public class MacroUtils {
    public static boolean recordDisplayAsWord(Context context) {
        return context.getResources().getBoolean(R.bool.record_display_as_word);
    }

    public static boolean networkSpeedRateDisplay(Context context) {
        return context.getResources().getBoolean(R.bool.network_speed_rate_display);
    }
}
