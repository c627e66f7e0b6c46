package com.sydevia.data;

/**
 * The "Camera.WhiteLight" config. WorkMode: Auto, KeepOpen, Timing, Close, Intelligent,
 * Atmosphere, Glint. MoveTrigLight is null where the light has no Intelligent (motion) mode.
 */
public class WhiteLight {
    private String WorkMode;
    private WorkPeriod WorkPeriod;
    private MoveTrigLight MoveTrigLight;

    public String getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(String workMode) {
        WorkMode = workMode;
    }

    public WorkPeriod getWorkPeriod() {
        return WorkPeriod;
    }

    public MoveTrigLight getMoveTrigLight() {
        return MoveTrigLight;
    }

    /** The times of the Timing mode. */
    public static class WorkPeriod {
        private int SHour;
        private int SMinute;
        private int EHour;
        private int EMinute;

        public int getSHour() {
            return SHour;
        }

        public void setSHour(int h) {
            SHour = h;
        }

        public int getSMinute() {
            return SMinute;
        }

        public void setSMinute(int m) {
            SMinute = m;
        }

        public int getEHour() {
            return EHour;
        }

        public void setEHour(int h) {
            EHour = h;
        }

        public int getEMinute() {
            return EMinute;
        }

        public void setEMinute(int m) {
            EMinute = m;
        }
    }

    /** Intelligent mode: sensitivity 1, 3 or 5, and how long the light stays on (seconds). */
    public static class MoveTrigLight {
        private int Level;
        private int Duration;

        public int getLevel() {
            return Level;
        }

        public void setLevel(int level) {
            Level = level;
        }

        public int getDuration() {
            return Duration;
        }

        public void setDuration(int duration) {
            Duration = duration;
        }
    }
}
