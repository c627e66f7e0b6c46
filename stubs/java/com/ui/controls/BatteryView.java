// Stand-in for the vendor UI library's battery gauge (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the battery level (bars) and a mark while charging. */
public class BatteryView extends TextView {
    private boolean mCharging;
    private int mLevel;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCharging(boolean charging) {
        mCharging = charging;
        show();
    }

    public void setLevel(int level) {
        mLevel = level;
        show();
    }

    private void show() {
        setText((mCharging ? "+" : "") + mLevel);
        setBackgroundColor(mLevel <= 1 && !mCharging ? 0xFFE53935 : 0xFF43A047);
    }
}
