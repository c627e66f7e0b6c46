// Stand-in for the vendor UI library's talk button (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/** A button that shows it is held down; with the up gesture off it stays down until clearState. */
public class RippleButton extends TextView {
    private boolean mUpGestureEnable = true;
    private boolean mDown;

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean r = super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDown();
        } else if (mUpGestureEnable && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            clearState();
        }
        return r;
    }

    public void actionDown() {
        mDown = true;
        show();
    }

    public void clearState() {
        mDown = false;
        mUpGestureEnable = true;
        show();
    }

    public boolean isDown() {
        return mDown;
    }

    public void setTabText(String text) {
        setText(text);
    }

    public void setUpGestureEnable(boolean enable) {
        mUpGestureEnable = enable;
    }

    private void show() {
        setBackgroundColor(mDown ? 0xFFE53935 : 0xFF2E8BE6);
    }
}
