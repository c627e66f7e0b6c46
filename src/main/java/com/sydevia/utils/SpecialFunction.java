/*
 * Keeps, in one shared instance, the serial numbers of devices whose hardware name has a GV part;
 * checkDontDewarpDevice records them and isDontDewarp answers from that set, which only grows.
 */
package com.sydevia.utils;

import java.util.HashSet;
import java.util.Set;

/** Devices whose picture must not be dewarped: their hardware has a "GV" (general video) part. */
public class SpecialFunction {
    private static SpecialFunction sInstance;
    private final Set<String> mDontDewarp = new HashSet<>();

    public static synchronized SpecialFunction getInstance() {
        if (sInstance == null) {
            sInstance = new SpecialFunction();
        }
        return sInstance;
    }

    public void checkDontDewarpDevice(String hardware, String buildTime, String serialNo) {
        // Wrapping the name in underscores makes GV match only as a whole underscore-separated
        // part: "X_GV" and "GV" match, "XGV_1" does not.
        if (hardware != null && serialNo != null && ("_" + hardware + "_").contains("_GV_")) {
            mDontDewarp.add(serialNo);
        }
    }

    public boolean isDontDewarp(String serialNo) {
        return mDontDewarp.contains(serialNo);
    }
}
