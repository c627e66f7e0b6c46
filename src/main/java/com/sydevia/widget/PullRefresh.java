/*
 * Works by padding: setPull raises the list's top padding above the value read at construction by
 * the pull distance, moving the rows down and leaving room for the text draw paints. The owning
 * list feeds every touch to onTouch and withholds those it claims; the callback runs on release
 * past the trigger, and stopRefresh closes the gap.
 */
package com.sydevia.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lib.FunSDK;

/**
 * Pull to refresh for a list: pulling down at its top moves the rows down under a hint, and
 * letting go far enough down refreshes until stopRefresh.
 */
class PullRefresh {
    private final ListView mList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 60 dp in pixels, e.g. 120 at density 2.
     */
    private final int mTrigger;
    private final int mTop;
    private float mDownY = -1;
    private int mPull;
    private boolean mRefreshing;
    boolean mEnabled = true;
    Runnable mOnRefresh;

    PullRefresh(ListView list) {
        mList = list;
        mTop = list.getPaddingTop();
        float density = list.getResources().getDisplayMetrics().density;
        mTrigger = (int) (60 * density);
        mPaint.setTextSize(14 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF666666);
    }

    /** Follows a touch; true while it is a pull, which the list must not take as its own. */
    boolean onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once begun, a pull follows the finger even though the shifted rows no longer
                // pass the top test; mDownY below 0 means no down was seen.
                if (mEnabled && !mRefreshing && mDownY >= 0 && (mPull > 0 || atTop())) {
                    // Rows move half the finger distance, never below 0: a 260 pixel drag gives
                    // 130, past a 120 trigger; dragging back to 0 hands touches back to the list.
                    setPull(Math.max(0, (int) (ev.getY() - mDownY) / 2));
                    return mPull > 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // A touch that did not pull, or one during a refresh, is left to the list.
                if (mPull == 0 || mRefreshing) {
                    break;
                }
                // A cancel never refreshes, it only collapses; an up past the trigger holds the
                // gap at trigger height while refreshing.
                if (mPull >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setPull(mTrigger);
                    if (mOnRefresh != null) {
                        mOnRefresh.run();
                    }
                } else {
                    setPull(0);
                }
                // Returning true makes the list send itself a cancel, so the end of a pull is not
                // taken as a tap on a row.
                return true;
            default:
                break;
        }
        return false;
    }

    void stopRefresh() {
        mRefreshing = false;
        setPull(0);
    }

    void draw(Canvas canvas) {
        if (mPull > 0) {
            // Keys are looked up through FunSDK.TS; the text is centered horizontally with its
            // baseline half a text size below the middle of the gap.
            String key = mRefreshing ? "refreshing" : mPull >= mTrigger ? "release_to_refresh" : "pull_to_refresh";
            canvas.drawText(FunSDK.TS(key), mList.getWidth() / 2f, mPull / 2f + mPaint.getTextSize() / 2, mPaint);
        }
    }

    private boolean atTop() {
        // An empty list counts as at top; otherwise the first item must show with its row not
        // scrolled above the original top padding.
        return mList.getChildCount() == 0
                || (mList.getFirstVisiblePosition() == 0 && mList.getChildAt(0).getTop() >= mTop);
    }

    private void setPull(int pull) {
        mPull = pull;
        mList.setPadding(mList.getPaddingLeft(), mTop + pull, mList.getPaddingRight(), mList.getPaddingBottom());
        mList.invalidate();
    }
}
