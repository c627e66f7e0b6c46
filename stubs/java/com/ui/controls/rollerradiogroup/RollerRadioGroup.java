// Stand-in for the vendor UI library's roller radio group (com.ui.controls); see README "Stand-ins".
package com.ui.controls.rollerradiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/** A row of text items, one selected; only a tap tells the listener. */
public class RollerRadioGroup extends RadioGroup {
    public interface OnRollerListener {
        void onItemSelected(RollerRadioGroup group, int position, int id);
    }

    private List<String> mData = new ArrayList<>();
    private OnRollerListener mListener;

    public RollerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setData(List<String> data, int selected) {
        mData = new ArrayList<>(data);
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            RadioButton b = new RadioButton(getContext());
            b.setId(View.generateViewId());
            b.setText(mData.get(i));
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            addView(b);
        }
        if (selected >= 0 && selected < mData.size()) {
            check(getChildAt(selected).getId());
        }
    }

    public List<String> getData() {
        return mData;
    }

    public void setOnRollerListener(OnRollerListener listener) {
        mListener = listener;
    }

    /** Scrolls to and selects the item with this text, without telling the listener; nothing when there is none. */
    public void setSelectedId(String itemText, boolean smooth) {
        int position = mData.indexOf(itemText);
        if (position >= 0) {
            select(position, false);
        }
    }

    private void select(int position, boolean notify) {
        check(getChildAt(position).getId());
        if (notify && mListener != null) {
            mListener.onItemSelected(this, position, getChildAt(position).getId());
        }
    }
}
