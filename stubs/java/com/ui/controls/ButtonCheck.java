// Stand-in for the vendor UI library's check button (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A check box with its text on the right. The listener is asked before each toggle. */
public class ButtonCheck extends TextView implements View.OnClickListener {
    public interface OnButtonClickListener {
        /** isChecked is the state before the tap; true lets the button toggle. */
        boolean onButtonClick(ButtonCheck button, boolean isChecked);
    }

    private OnButtonClickListener mListener;
    private boolean mChecked;
    private int mNormalBg;
    private int mSelectedBg;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null || mListener.onButtonClick(this, mChecked)) {
            Checked(!mChecked);
        }
    }

    public void Checked(boolean checked) {
        mChecked = checked;
        showState();
    }

    public int getBtnValue() {
        return mChecked ? 1 : 0;
    }

    public void setBtnValue(int value) {
        Checked(value != 0);
    }

    public String getRightText() {
        return getText().toString();
    }

    /** The pictures shown unchecked and checked, in place of the box. */
    public void setNormalBg(int drawable) {
        mNormalBg = drawable;
        showState();
    }

    public void setSelectedBg(int drawable) {
        mSelectedBg = drawable;
        showState();
    }

    public int getNormalBg() {
        return mNormalBg;
    }

    public int getSelectedBg() {
        return mSelectedBg;
    }

    private void showState() {
        if (mNormalBg != 0 && mSelectedBg != 0) {
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(mChecked ? mSelectedBg : mNormalBg, null), null, null, null);
            return;
        }
        GradientDrawable box = new GradientDrawable();
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        box.setSize(size, size);
        box.setColor(mChecked ? 0xFF2E8BE6 : 0xFFDDDDDD);
        box.setStroke(2, 0xFF666666);
        setCompoundDrawablesWithIntrinsicBounds(box, null, null, null);
        setCompoundDrawablePadding(size / 3);
    }
}
