// Stand-in for the vendor doorbell library's wake-state event (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.entity;

public class IDRStateResult {
    public final String devId;
    public final int state;

    public IDRStateResult(String devId, int state) {
        this.devId = devId;
        this.state = state;
    }

    public String getSN() {
        return devId;
    }

    public int getState() {
        return state;
    }
}
