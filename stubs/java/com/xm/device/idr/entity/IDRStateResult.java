// Stand-in for the vendor doorbell library's state event (com.xm.device.idr), posted on EventBus
// when a doorbell's state changes; see README "Stand-ins".
package com.xm.device.idr.entity;

public class IDRStateResult {
    private final String mSn;
    private final int mState;

    public IDRStateResult(String sn, int state) {
        mSn = sn;
        mState = state;
    }

    public String getSN() {
        return mSn;
    }

    public int getState() {
        return mState;
    }
}
