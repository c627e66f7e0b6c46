// Stand-in for the vendor SDK's device record (com.lib.sdk.struct); see README "Stand-ins".
package com.lib.sdk.struct;

import com.basic.G;

import java.io.Serializable;

public class SDBDeviceInfo implements Serializable {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public int st_7_nType;
    public boolean isOnline;

    public String getSN() {
        return G.ToString(st_0_Devmac);
    }
}
