package com.sydevia.xinterface;

/** What the device manager asks of the list when states or the list change. */
public interface DeviceRefreshListener {
    void sortDeviceList();

    void UpdateDeviceAlarmState();

    void idrStateChange(String sn, int state);
}
