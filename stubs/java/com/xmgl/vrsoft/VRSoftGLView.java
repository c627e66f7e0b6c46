// Stand-in for the vendor's video renderer view (com.xmgl.vrsoft): a plain view, no real video.
package com.xmgl.vrsoft;

import android.content.Context;
import android.view.View;

public class VRSoftGLView extends View {
    private boolean mDoubleTap = true;

    public VRSoftGLView(Context context) {
        super(context);
        setBackgroundColor(0xFF202020);
    }

    public void setDoubleTap(boolean enable) {
        mDoubleTap = enable;
    }

    public boolean isDoubleTap() {
        return mDoubleTap;
    }
}
