package com.sydevia.data;

/** A device's record changed (its name): live views rename its windows. */
public class MessageEvent {
    public String devId;

    public MessageEvent(String devId) {
        this.devId = devId;
    }
}
