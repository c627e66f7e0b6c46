// Stand-in for the vendor media library's fisheye parameters (com.ui.media).
package com.ui.media;

public class FishEyeParams {
    public final FishEyeVidType type;

    public FishEyeParams(FishEyeVidType type) {
        this.type = type;
    }
}
