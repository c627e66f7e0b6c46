// Stand-in for the vendor UI library's number picker (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
