package com.sydevia.xinterface;

import org.json.JSONObject;

/** Sends a feeder command (the host screen owns the SDK handle). */
public interface OPFeedBookListener {
    void sendData(JSONObject data, int msgId, String jsonName);
}
