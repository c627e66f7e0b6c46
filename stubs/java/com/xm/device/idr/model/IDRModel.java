// Stand-in for the vendor doorbell library's device model (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.model;

import com.lib.cloud.Cloud;

import org.json.JSONObject;

public class IDRModel {
    /** Whether the doorbell sleeps now, as the device itself tells. */
    public static boolean isSleep(String sn) {
        JSONObject d = Cloud.get().device(sn);
        return d != null && d.optInt("type") == 21 && !d.optBoolean("awake");
    }
}
