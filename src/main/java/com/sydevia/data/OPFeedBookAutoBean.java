/*
 * Builds the JSON body for a feed-schedule change. It has a top-level Name of OPFeedBook and an
 * OPFeedBook object that holds the action and a FeedBook array of exactly one entry.
 */
package com.sydevia.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The "OPFeedBook" write (cmd 2300): one schedule entry and what to do with it. */
public class OPFeedBookAutoBean {
    public static final String ADD = "Add";
    public static final String EDIT = "Edit";
    public static final String DELETE = "Delete";

    /**
     * The action string is copied as is, and the constants above give its values. The entry always
     * carries all five fields, whatever the action.
     */
    public static JSONObject setObject(String action, String time, String recDate, String recTime, int servings, int enable) {
        JSONObject json = new JSONObject();
        try {
            JSONObject entry = new JSONObject().put("Time", time).put("Servings", servings)
                    .put("Enable", enable).put("RecDate", recDate).put("RecTime", recTime);
            json.put("Name", "OPFeedBook");
            json.put("OPFeedBook", new JSONObject().put("Action", action).put("FeedBook", new JSONArray().put(entry)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
