// Stand-in for the vendor doorbell library's definitions (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.define;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Define {
    private static final String NAMES = "idr_login_names";
    private static final Set<String> sPlayDevices = new HashSet<>();

    public static boolean isFirstLogin(Context context, String userName) {
        return !context.getSharedPreferences(NAMES, Context.MODE_PRIVATE).contains(userName);
    }

    public static void putName(Context context, String userName, String value) {
        context.getSharedPreferences(NAMES, Context.MODE_PRIVATE).edit().putString(userName, value).apply();
    }

    /** The devices now shown in a live view: a doorbell among them is not put to sleep. */
    public static synchronized void addToPlayDevices(String[] devIds) {
        for (String id : devIds) {
            if (id != null) {
                sPlayDevices.add(id);
            }
        }
    }

    public static synchronized void removeFromPlayDevices(String devId) {
        sPlayDevices.remove(devId);
    }

    public static synchronized boolean playDevicesContains(String devId) {
        return sPlayDevices.contains(devId);
    }
}
