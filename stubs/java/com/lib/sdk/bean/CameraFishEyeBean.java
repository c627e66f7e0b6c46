// Stand-in for the vendor SDK's "Camera.FishEye" config bean (com.lib.sdk.bean).
package com.lib.sdk.bean;

/** The fisheye light: WorkMode 1 open, 2 close, 0 timing; Duty is the brightness. */
public class CameraFishEyeBean {
    private int WorkMode;
    private int Duty;
    public LightOnSec LightOnSec;

    public int getWorkMode() { return WorkMode; }
    public void setWorkMode(int workMode) { WorkMode = workMode; }
    public int getDuty() { return Duty; }
    public void setDuty(int duty) { Duty = duty; }

    public static class LightOnSec {
        private int Enable;
        private int SHour;
        private int SMinute;
        private int EHour;
        private int EMinute;

        public int getEnable() { return Enable; }
        public void setEnable(int enable) { Enable = enable; }
        public int getSHour() { return SHour; }
        public void setSHour(int h) { SHour = h; }
        public int getSMinute() { return SMinute; }
        public void setSMinute(int m) { SMinute = m; }
        public int getEHour() { return EHour; }
        public void setEHour(int h) { EHour = h; }
        public int getEMinute() { return EMinute; }
        public void setEMinute(int m) { EMinute = m; }
    }
}
