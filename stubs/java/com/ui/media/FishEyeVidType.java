// Stand-in for the vendor media library's fisheye video kinds (com.ui.media).
package com.ui.media;

public enum FishEyeVidType {
    /** Plain video: no dewarping. */
    GENERAL_VIDEO
}
