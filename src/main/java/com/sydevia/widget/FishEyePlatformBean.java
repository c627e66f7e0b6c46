package com.sydevia.widget;

/** The device's answer to "FishEyePlatform": LedAbility 1 when it has a fisheye light. */
public class FishEyePlatformBean {
    public int LedAbility;
}
