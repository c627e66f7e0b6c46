// Stand-in for the vendor UI library's password field (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class UserPassEditText extends EditText {
    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
