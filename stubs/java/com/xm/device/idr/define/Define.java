// Stand-in for the vendor doorbell library's definitions (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.define;

import android.content.Context;

public class Define {
    private static final String NAMES = "idr_login_names";

    public static boolean isFirstLogin(Context context, String userName) {
        return !context.getSharedPreferences(NAMES, Context.MODE_PRIVATE).contains(userName);
    }

    public static void putName(Context context, String userName, String value) {
        context.getSharedPreferences(NAMES, Context.MODE_PRIVATE).edit().putString(userName, value).apply();
    }
}
