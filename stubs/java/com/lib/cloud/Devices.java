// Stand-in for the devices behind the cloud (README "Stand-ins"): their states, their place on an
// account and their clock, kept in the data file's "devices" entries (wake-up: Camera).
package com.lib.cloud;

import com.lib.FunSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Devices {
    public static final int EE_DEV_NOT_EXIST = -99992;

    /** What the device tells besides being online: {"alarm","sleep"} (a doorbell not awake sleeps). */
    public static String state(JSONObject device) {
        try {
            return new JSONObject().put("alarm", device.optBoolean("alarm"))
                    .put("sleep", device.optInt("type") == 21 && !device.optBoolean("awake")).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Takes the device off the account's list (user "": off the local list); 0 or an error code. */
    public static int remove(String user, String pwd, String sn) {
        JSONArray list;
        if ("".equals(user)) {
            list = Cloud.get().localDevices();
        } else {
            JSONObject a = Cloud.get().account(user);
            if (a == null || !a.optString("pwd").equals(pwd)) {
                return a == null ? FunSDK.EE_USER_NOT_EXIST : FunSDK.EE_PASSWORD_NOT_VALID;
            }
            list = a.optJSONArray("devices");
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(sn)) {
                list.remove(i);
                return 0;
            }
        }
        return EE_DEV_NOT_EXIST;
    }

    /** The device's login for a share link, in a form the link can carry. */
    public static String encode(String devId, String user, String pwd, int devType) {
        String info = devId + "," + user + "," + pwd + "," + devType;
        return Base64.getUrlEncoder().withoutPadding().encodeToString(info.getBytes(StandardCharsets.UTF_8));
    }

    public static void setTime(String sn, String time) {
        JSONObject d = Cloud.get().device(sn);
        if (d != null) {
            try {
                d.put("time", time);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
