// Stand-in for the vendor UI library's list row (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A tappable row showing its title. */
public class ListSelectItem extends TextView {
    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }
}
