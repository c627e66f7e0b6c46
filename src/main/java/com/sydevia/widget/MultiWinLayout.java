/*
 * Lays out its child views either as a 2 x 2 grid or with the selected one filling the whole area,
 * and turns taps into window selection. Every touch goes through a GestureDetector before the
 * children see it; taps pick the window under the finger, and a double tap in four-window mode
 * toggles mEnlarged and lays out again. mViewCount, mSelected and mEnlarged drive measuring,
 * layout and hit testing alike, so setViewCount comes before bindingPlayer, which adds one child
 * per counted window.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydevia.media.monitor.MonitorPlayer;

/**
 * Holds 1 or 4 player windows (2 x 2). A tap selects a window; a double tap on one of four
 * enlarges it, and another double tap brings the four back.
 */
public class MultiWinLayout extends ViewGroup {
    public interface OnMultiWndListener {
        boolean onSingleTapConfirmed(View v, MotionEvent event);

        void onSingleWnd(int selectedId, boolean isSingle);

        boolean onDoubleTap(View v, MotionEvent e);

        /** isMaxWnd: the selection moved to this window. */
        boolean onSelectedWnd(int selectedId, boolean isMaxWnd);
    }

    private static final int SELECTED_COLOR = 0xFFFFC107;
    private int mViewCount = 1;
    private int mSelected;
    private boolean mEnlarged;
    private OnMultiWndListener mListener;
    private final GestureDetector mGesture;

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int i = windowAt(e);
                select(i);
                return mListener != null && mListener.onSingleTapConfirmed(getChildAt(i), e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int i = windowAt(e);
                select(i);
                // Only four-window mode can enlarge; with one window a double tap just selects and
                // reports.
                if (mViewCount == 4) {
                    mEnlarged = !mEnlarged;
                    requestLayout();
                    if (mListener != null) {
                        mListener.onSingleWnd(mSelected, mEnlarged);
                    }
                }
                return mListener != null && mListener.onDoubleTap(getChildAt(i), e);
            }
        });
    }

    /**
     * A new count undoes any enlargement, and a selection past it falls back to window 0, e.g.
     * window 3 when switching to 1 window.
     */
    public void setViewCount(int count) {
        mViewCount = count;
        mEnlarged = false;
        if (mSelected >= count) {
            mSelected = 0;
        }
        requestLayout();
    }

    public int getSelectedId() {
        return mSelected;
    }

    /** True while one window fills the layout. */
    public boolean isSingleWnd() {
        return mViewCount == 1 || mEnlarged;
    }

    public void setOnMultiWndListener(OnMultiWndListener l) {
        mListener = l;
    }

    /** Shows the players' windows, an empty one for a missing player. */
    public void bindingPlayer(MonitorPlayer[] players) {
        removeAllViews();
        for (int i = 0; i < mViewCount; i++) {
            // A slot past the array or with a null player gets an empty FrameLayout, so child
            // indices still match window positions.
            View v = i < players.length && players[i] != null ? players[i].getVideo() : new FrameLayout(getContext());
            // addView throws if the view still has a parent, e.g. a player's video left in another
            // layout, so it is detached first.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            addView(v);
        }
        mark();
    }

    /** Selects window i; tells the listener when the selection moved. */
    public void select(int i) {
        boolean moved = i != mSelected;
        mSelected = i;
        mark();
        // onSelectedWnd always gets true here; selecting the window already selected sends
        // nothing.
        if (moved && mListener != null) {
            mListener.onSelectedWnd(i, true);
        }
    }

    private void mark() {
        setBackgroundColor(SELECTED_COLOR);
        for (int i = 0; i < getChildCount(); i++) {
            // Only the selected window of a grid gets a 3 pixel padding; with one window no child
            // is padded.
            int pad = mViewCount > 1 && i == mSelected ? 3 : 0;
            getChildAt(i).setPadding(pad, pad, pad, pad);
        }
    }

    private int windowAt(MotionEvent e) {
        // With one window showing, every tap belongs to the selected window wherever it lands.
        if (isSingleWnd()) {
            return mSelected;
        }
        int col = e.getX() < getWidth() / 2f ? 0 : 1;
        int row = e.getY() < getHeight() / 2f ? 0 : 1;
        // Quadrants number 0 1 over 2 3: a tap at bottom right gives 3, cut to the last child when
        // fewer are bound, e.g. 1 with two children.
        return Math.min(row * 2 + col, getChildCount() - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always returns true so the layout keeps getting the rest of a gesture even when no child
        // takes the down event.
        mGesture.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            // In single mode every child is measured full size, hidden ones too; otherwise each
            // gets half the width and half the height.
            boolean full = isSingleWnd();
            int cw = full ? w : w / 2;
            int ch = full ? h : h / 2;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // The other children are GONE, so only the selected window shows across the full area.
            if (isSingleWnd()) {
                v.setVisibility(i == mSelected ? VISIBLE : GONE);
                v.layout(0, 0, w, h);
            } else {
                v.setVisibility(VISIBLE);
                // Index i sits at column i % 2 and row i / 2, e.g. index 3 at (w/2, h/2).
                int x = (i % 2) * w / 2;
                int y = (i / 2) * h / 2;
                v.layout(x, y, x + w / 2, y + h / 2);
            }
        }
    }
}
