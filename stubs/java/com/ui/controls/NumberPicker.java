// Stand-in for the vendor UI library's number picker (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A column: up arrow, the shown value, down arrow. The value is the index of the shown text. */
public class NumberPicker extends LinearLayout {
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;

        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    private final TextView mText;
    private int mMin;
    private int mMax;
    private int mValue;
    private String[] mDisplayed;
    private OnScrollListener mListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mText = new TextView(context);
        mText.setTextSize(22);
        addView(arrow(context, "\u25B2", -1));
        addView(mText);
        addView(arrow(context, "\u25BC", 1));
    }

    private TextView arrow(Context context, String text, final int step) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setPadding(24, 12, 24, 12);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int span = mMax - mMin + 1;
                setValue(mMin + ((mValue - mMin + step) % span + span) % span);
                if (mListener != null) {
                    mListener.onScrollStateChange(NumberPicker.this, OnScrollListener.SCROLL_STATE_IDLE);
                }
            }
        });
        return v;
    }

    public void setMinValue(int min) {
        mMin = min;
    }

    public void setMaxValue(int max) {
        mMax = max;
    }

    public void setDisplayedValues(String[] values) {
        mDisplayed = values;
        show();
    }

    public void setValue(int value) {
        mValue = Math.max(mMin, Math.min(mMax, value));
        show();
    }

    public int getValue() {
        return mValue;
    }

    public void setOnScrollListener(OnScrollListener l) {
        mListener = l;
    }

    private void show() {
        int i = mValue - mMin;
        mText.setText(mDisplayed != null && i < mDisplayed.length ? mDisplayed[i] : String.valueOf(mValue));
    }
}
