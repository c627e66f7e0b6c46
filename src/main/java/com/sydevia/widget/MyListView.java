/*
 * Adds pull to refresh to a plain ListView: every touch goes to a PullRefresh first, and its hint
 * is drawn over the rows. The listener's onRefresh becomes the refresh callback, and stopRefresh
 * closes the gap once the host has reloaded.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A list with pull to refresh. */
public class MyListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final PullRefresh mPull;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPull = new PullRefresh(this);
    }

    public void setXListViewListener(final IXListViewListener listener) {
        mPull.mOnRefresh = new Runnable() {
            @Override
            public void run() {
                listener.onRefresh();
            }
        };
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.mEnabled = enable;
    }

    /** Loading more at the bottom is not offered: the whole list comes at once. */
    public void setPullLoadEnable(boolean enable) {
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the pull takes the touch, the list is sent a cancel copy so its own scroll or row
        // press ends; the pooled copy is then recycled.
        if (mPull.onTouch(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted after the rows, so the hint shows in the top padding the pull has opened.
        super.dispatchDraw(canvas);
        mPull.draw(canvas);
    }
}
