// Stand-in for the vendor's cloud: accounts and devices read from one JSON data file
// (README "The stand-in cloud"). State lives in memory; nothing is written back.
package com.lib.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Cloud {
    /** The setting that points the stand-in at another data file. */
    public static final String DATA_SETTING = "funsdk.data";
    private static Cloud sCloud;
    private final JSONObject mData;

    private Cloud(JSONObject data) {
        mData = data;
    }

    public static synchronized Cloud get() {
        if (sCloud == null) {
            reset();
        }
        return sCloud;
    }

    /** Reads the data file again, dropping what changed in memory. */
    public static synchronized void reset() {
        String path = System.getProperty(DATA_SETTING, System.getenv("FUNSDK_DATA"));
        if (path == null) {
            path = "stubs/data/cloud.json";
        }
        try {
            sCloud = new Cloud(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cloud data file " + path, e);
        }
    }

    public JSONArray accounts() {
        return mData.optJSONArray("accounts");
    }

    public JSONObject account(String user) {
        JSONArray all = accounts();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("user").equals(user)) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    public JSONObject accountByWechat(String code) {
        JSONArray all = accounts();
        for (int i = 0; i < all.length(); i++) {
            JSONArray codes = all.optJSONObject(i).optJSONArray("wechat");
            for (int j = 0; codes != null && j < codes.length(); j++) {
                if (codes.optString(j).equals(code)) {
                    return all.optJSONObject(i);
                }
            }
        }
        return null;
    }

    public JSONObject addAccount(String user, String pwd, String nick) throws JSONException {
        JSONObject a = new JSONObject().put("user", user).put("pwd", pwd).put("nick", nick)
                .put("wechat", new JSONArray()).put("devices", new JSONArray());
        accounts().put(a);
        return a;
    }

    public JSONObject device(String sn) {
        return mData.optJSONObject("devices").optJSONObject(sn);
    }

    /** The device list as the SDK hands it over: [{"sn","name","type"}]. */
    public String deviceList(JSONArray serials) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; serials != null && i < serials.length(); i++) {
            JSONObject d = device(serials.optString(i));
            if (d != null) {
                list.put(new JSONObject().put("sn", serials.optString(i)).put("name", d.optString("name"))
                        .put("type", d.optInt("type")));
            }
        }
        return list.toString();
    }

    public JSONArray localDevices() {
        return mData.optJSONArray("local");
    }
}
