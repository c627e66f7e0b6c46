// Stand-in for the vendor SDK's "SystemInfo" config bean (com.lib.sdk.bean).
package com.lib.sdk.bean;

public class SystemInfoBean {
    private String HardWare;
    private String BuildTime;
    private String SerialNo;

    public String getHardWare() { return HardWare; }
    public String getBuildTime() { return BuildTime; }
    public String getSerialNo() { return SerialNo; }
}
