/*
 * Follows each gesture from its down event: it finds the row under the finger with its front and
 * action width, takes the gesture over once it turns horizontal, moves the front with the finger
 * and snaps it open or shut on release. At most one row is open, held in opened, and a touch on
 * another row closes it first.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show their actions. A row is a layout whose first child
 * holds the actions at its right and whose last child is the front that slides over them.
 */
public class SideslipListView extends ListView {
    private final int touchSlop;
    private float downX;
    private float downY;
    private View front;
    private View opened;
    private int maxSlide;
    private boolean sliding;

    public SideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            sliding = false;
            front = null;
            // pointToPosition gives an adapter position; minus the first visible one it is a child
            // index, and a miss yields null, leaving front null so no slide can start.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
                ViewGroup g = (ViewGroup) row;
                front = g.getChildAt(g.getChildCount() - 1);
                // The slide distance is the width of the actions child.
                maxSlide = g.getChildAt(0).getWidth();
            }
            if (opened != null && opened != front) {
                turnNormal();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && front != null) {
            float dx = Math.abs(ev.getX() - downX);
            // A drag becomes a slide once it passes touch slop and is more horizontal than
            // vertical; the list then intercepts it and the row is sent a cancel.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                sliding = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // An open row is dragged from its open offset, and the result stays between fully open
            // and shut: with 200 pixel actions, an open row dragged 50 right sits at -150.
            float base = front == opened ? -maxSlide : 0;
            front.setTranslationX(Math.max(-maxSlide, Math.min(0, base + ev.getX() - downX)));
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Past half the action width the row snaps open: -150 is below -100, so it stays open.
            boolean open = front.getTranslationX() < -maxSlide / 2f;
            front.setTranslationX(open ? -maxSlide : 0);
            opened = open ? front : null;
            sliding = false;
        }
        return true;
    }

    /** Closes the row that is slid open. */
    public void turnNormal() {
        if (opened != null) {
            opened.setTranslationX(0);
            opened = null;
        }
    }
}
