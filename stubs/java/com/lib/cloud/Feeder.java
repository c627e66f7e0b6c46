// Stand-in for the pet feeder's side of the device commands (README "Stand-ins"). Its schedule,
// history, records and food come from the device's "feeder" object in the data file and change
// in memory only.
package com.lib.cloud;

import com.lib.FunSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Feeder {
    public static final int BOOK_SET = 2300;
    public static final int BOOK_GET = 2302;
    public static final int MANUAL = 2304;
    public static final int HISTORY = 2306;
    public static final int RECORDS = 2308;

    public static final int EE_OFFLINE = -10005;
    public static final int EE_BAD_REQUEST = -11402;
    public static final int EE_EXISTS = -11403;
    public static final int EE_NOT_FOUND = -11404;

    /** A command that the feeder refused, with its error code. */
    public static class DevError extends Exception {
        public final int code;

        public DevError(int code) {
            super("device error " + code);
            this.code = code;
        }
    }

    /** Runs one command on the feeder sn; returns the reply's JSON text. */
    public static String command(String sn, int cmd, String request) throws DevError {
        JSONObject dev = Cloud.get().device(sn);
        if (dev == null || !dev.optBoolean("online")) {
            throw new DevError(EE_OFFLINE);
        }
        JSONObject f = dev.optJSONObject("feeder");
        if (f == null) {
            throw new DevError(FunSDK.EE_CMD_NOT_SUPPORTED);
        }
        try {
            switch (cmd) {
                case BOOK_GET:
                    return wrap("OPFeedBook", "FeedBook", f.getJSONArray("FeedBook"));
                case BOOK_SET:
                    setBook(f.getJSONArray("FeedBook"), new JSONObject(request).getJSONObject("OPFeedBook"));
                    return new JSONObject().put("Name", "OPFeedBook").toString();
                case MANUAL:
                    return feed(f, new JSONObject(request).getJSONObject("OPFeedManual").getInt("Servings"));
                case HISTORY:
                    return wrap("OPFeedHistory", "FeedHistory", f.getJSONArray("FeedHistory"));
                case RECORDS:
                    return wrap("OPRecordList", "Record", f.getJSONArray("Records"));
                default:
                    throw new DevError(FunSDK.EE_CMD_NOT_SUPPORTED);
            }
        } catch (JSONException | NullPointerException e) {
            throw new DevError(EE_BAD_REQUEST);
        }
    }

    private static String wrap(String name, String key, JSONArray a) throws JSONException {
        return new JSONObject().put(name, new JSONObject().put(key, a)).toString();
    }

    private static void setBook(JSONArray book, JSONObject req) throws JSONException, DevError {
        String action = req.getString("Action");
        JSONObject entry = req.getJSONArray("FeedBook").getJSONObject(0);
        int at = -1;
        for (int i = 0; i < book.length(); i++) {
            if (book.getJSONObject(i).getString("Time").equals(entry.getString("Time"))) {
                at = i;
            }
        }
        if ("Add".equals(action)) {
            if (at >= 0) {
                throw new DevError(EE_EXISTS);
            }
            book.put(entry);
        } else if (at < 0) {
            throw new DevError(EE_NOT_FOUND);
        } else if ("Edit".equals(action)) {
            book.put(at, entry);
        } else if ("Delete".equals(action)) {
            book.remove(at);
        } else {
            throw new DevError(EE_BAD_REQUEST);
        }
    }

    /** Dispenses what the food left allows ("Food" absent: no limit) and logs a manual feeding. */
    private static String feed(JSONObject f, int servings) throws JSONException, DevError {
        if (servings <= 0) {
            throw new DevError(EE_BAD_REQUEST);
        }
        int food = f.optInt("Food", Integer.MAX_VALUE);
        int fed = Math.min(servings, food);
        if (f.has("Food")) {
            f.put("Food", food - fed);
        }
        if (fed > 0) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            f.getJSONArray("FeedHistory").put(new JSONObject().put("Type", 2).put("Servings", fed).put("Date", now));
        }
        return new JSONObject().put("OPFeedManual",
                new JSONObject().put("NotFeeding", servings - fed).put("Feeded", fed)).toString();
    }
}
