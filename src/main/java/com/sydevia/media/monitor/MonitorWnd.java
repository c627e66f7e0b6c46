/*
 * Stacks a VRSoftGLView renderer under two overlays in a black FrameLayout: the channel name at
 * top left, and a wifi icon at top right that stays hidden until an icon is set. MonitorPlayer
 * sizes the renderer through setRenderSize and attaches touch and rotation to the view that
 * GetView returns.
 */
package com.sydevia.media.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xmgl.vrsoft.VRSoftGLView;

/** One player's window: the renderer, the channel name and the wifi icon. */
public class MonitorWnd extends FrameLayout {
    private final VRSoftGLView mRender;
    private final TextView mChnName;
    private final ImageView mWifi;
    private final MonitorPlayerAttribute mAttribute;

    public MonitorWnd(Context context, MonitorPlayerAttribute attribute) {
        super(context);
        mAttribute = attribute;
        setBackgroundColor(Color.BLACK);
        mRender = new VRSoftGLView(context);
        // The renderer fills the window until setRenderSize gives it a fixed, centred size; the
        // black background then shows around it.
        addView(mRender, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mChnName = new TextView(context);
        mChnName.setTextColor(Color.WHITE);
        addView(mChnName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
        mWifi = new ImageView(context);
        mWifi.setVisibility(GONE);
        addView(mWifi, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /**
     * One renderer per window: channel is ignored here and in GetObject.
     */
    public View GetView(int channel) {
        return mRender;
    }

    public Object GetObject(int channel) {
        return mAttribute;
    }

    public void setChnName(int channel, String name) {
        mChnName.setText(name);
    }

    public void setWifi(Drawable icon) {
        mWifi.setImageDrawable(icon);
        // A null icon hides the view again.
        mWifi.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public ImageView getWifi() {
        return mWifi;
    }

    /** Sizes the renderer to w x h, centred. */
    public void setRenderSize(int w, int h) {
        mRender.setLayoutParams(new LayoutParams(w, h, Gravity.CENTER));
    }
}
