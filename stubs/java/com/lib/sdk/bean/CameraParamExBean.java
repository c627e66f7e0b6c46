// Stand-in for the vendor SDK's "Camera.ParamEx" config bean (com.lib.sdk.bean).
package com.lib.sdk.bean;

public class CameraParamExBean {
    /** 1: the low-lux (starlight) mode is on. */
    public int LowLuxMode;
}
