// Stand-in for the vendor doorbell library's battery reports (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.model;

public class DevBatteryManager {
    public interface OnBatteryLevelListener {
        /** state: 0 on battery, 1 charging, 3 unknown; level: bars, 0-4. */
        void onBatteryLevel(int powerId, int state, int level);
    }
}
