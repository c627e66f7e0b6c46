// Stand-in for the vendor doorbell library's wake-up result (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.entity;

public class WeakUp {
    private final String mSn;
    private final int mState;

    public WeakUp(String sn, int state) {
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
