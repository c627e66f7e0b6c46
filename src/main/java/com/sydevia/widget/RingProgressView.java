/*
 * Counts seconds with a main-thread Handler that reposts mTick every 1000 ms from onStart until
 * onStop, and draws the count as a red arc over the image. onStart and onStop also set and clear
 * the selected state.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The record button: while recording it counts the seconds and draws them as a ring (a minute a turn). */
public class RingProgressView extends ImageView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCutTimes;
    private boolean mRunning;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCutTimes++;
            invalidate();
            mHandler.postDelayed(this, 1000);
        }
    };

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(0xFFE53935);
    }

    public void onStart() {
        // Drops a tick still queued from an earlier start, so two ticks never run and count twice
        // a second.
        mHandler.removeCallbacks(mTick);
        mCutTimes = 0;
        mRunning = true;
        setSelected(true);
        mHandler.postDelayed(mTick, 1000);
    }

    public void onStop() {
        mHandler.removeCallbacks(mTick);
        // The count is cleared here, so getCutTimes after onStop gives 0; read it before stopping.
        mCutTimes = 0;
        mRunning = false;
        setSelected(false);
        invalidate();
    }

    /** Seconds recorded so far. */
    public int getCutTimes() {
        return mCutTimes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRunning) {
            // The 4 pixel inset keeps the 6 pixel stroke, centered on the oval's edge, inside the
            // view.
            mRect.set(4, 4, getWidth() - 4, getHeight() - 4);
            // Starts at 12 o'clock and sweeps 6 degrees a second, starting over each minute: at 75
            // seconds it draws 90 degrees.
            canvas.drawArc(mRect, -90, (mCutTimes % 60) * 6, false, mPaint);
        }
    }
}
