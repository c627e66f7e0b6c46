package com.sydevia.media.monitor;

/** What a player window shows: its device and the device's name. */
public class MonitorPlayerAttribute {
    public String devId;
    public String devName;

    public MonitorPlayerAttribute(String devId) {
        this.devId = devId;
    }
}
