// Stand-in for the vendor SDK's "Camera.Param" config bean (com.lib.sdk.bean).
package com.lib.sdk.bean;

public class CameraParamBean {
    /** "0x0" auto colour, "0x1" colour, "0x2" black and white. */
    public String DayNightColor;
}
