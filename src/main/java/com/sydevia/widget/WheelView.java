/*
 * Rows are TextViews in one vertical LinearLayout: offset blank rows, one row per item, then
 * offset blank rows, so a child index is the item index plus offset, and selectedIndex holds that
 * child index. Scrolling to item position times the row height puts that item in the middle of a
 * view exactly 2 x offset + 1 rows tall. setOffset must come before setItems, which builds the
 * rows; a touch release starts the settle polling, and select colors the row and reports it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of items with offset blank rows above and below, so the selected item sits
 * in the middle. A scroll settles on the nearest row; a tap on a row selects it. The listener's
 * index counts the blank rows: with offset 1 the first item is index 1.
 */
public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout views;
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    private int lastScrollY;
    private OnWheelViewListener listener;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // Checks every 50 ms until the scroll position stops changing, so a fling ends before
            // a row is chosen.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            } else if (!items.isEmpty()) {
                // Rounds to the nearest row and clamps to the last item: with 80 pixel rows a stop
                // at 130 gives 1.625, so item 2.
                select(Math.min(items.size() - 1, Math.round(getScrollY() / (float) itemHeight)));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        views.removeAllViews();
        // With offset 1 and three items the children are blank, item 0, item 1, item 2, blank:
        // five rows.
        for (int i = -offset; i < items.size() + offset; i++) {
            views.addView(row(i));
        }
        refresh();
    }

    private TextView row(final int index) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        // Blank rows get no text and no click listener.
        if (index >= 0 && index < items.size()) {
            tv.setText(items.get(index));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls and selects at once, without waiting for the settle check.
                    smoothScrollTo(0, index * itemHeight);
                    select(index);
                }
            });
        }
        return tv;
    }

    /**
     * Shows the item at position and reports it to the listener, posted, so that a listener set
     * right after this call hears it.
     */
    public void setSeletion(final int position) {
        selectedIndex = position + offset;
        refresh();
        // Before the rows are laid out ScrollView clamps this scroll to 0; onLayout repeats it
        // from selectedIndex once the size changes.
        scrollTo(0, position * itemHeight);
        post(new Runnable() {
            @Override
            public void run() {
                select(position);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selectedIndex = position + offset;
        refresh();
        if (listener != null) {
            listener.onSelected(selectedIndex, items.get(position));
        }
    }

    private void refresh() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#2E8BE6") : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to whole rows: with offset 1 and 40 dp rows, 120 dp showing three rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Puts the selected item back in the middle row after a size change, such as the first
            // layout.
            scrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // -1 matches no scroll position, so the first settle check always waits one more
            // round.
            lastScrollY = -1;
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }
}
