package com.sydevia.utils;

import java.util.HashMap;
import java.util.Map;

/** The fisheye frame (the circle of the picture) each fisheye device was seen with. */
public class FishEyeParamsCache {
    private static FishEyeParamsCache sInstance;
    private final Map<String, Object> mFrames = new HashMap<>();

    public static synchronized FishEyeParamsCache getInstance() {
        if (sInstance == null) {
            sInstance = new FishEyeParamsCache();
        }
        return sInstance;
    }

    public Object getFishFrame(String devId) {
        return mFrames.get(devId);
    }

    public void putFishFrame(String devId, Object frame) {
        mFrames.put(devId, frame);
    }
}
