// Stand-in for the vendor UI library's coloured button (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BtnColorBK extends Button {
    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
