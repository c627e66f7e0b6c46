/*
 * Builds the JSON body for a feeding right now: Name OPFeedManual and an inner object that holds
 * only the servings count.
 */
package com.sydevia.data;

import org.json.JSONException;
import org.json.JSONObject;

/** The "OPFeedManual" command (cmd 2304): feed this many servings now. */
public class OPFeedBookManualBean {
    public static JSONObject setObject(int servings) {
        // Returned even if a put fails, possibly without the inner object.
        JSONObject json = new JSONObject();
        try {
            json.put("Name", "OPFeedManual");
            json.put("OPFeedManual", new JSONObject().put("Servings", servings));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
