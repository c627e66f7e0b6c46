/*
 * Shows a hint popup below an anchor view, as wide as the device list. The popup is built anew on
 * each showHover call, and a tap on its text dismisses it.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.FunSDK;

/** The first-use hint under the add button, as wide as the list; a tap closes it. */
public class DeviceMainGuideHover {
    private final Activity mActivity;
    private final View mAnchor;
    private final MyListView mListView;

    public DeviceMainGuideHover(Activity activity, View anchor, MyListView listView) {
        mActivity = activity;
        mAnchor = anchor;
        mListView = listView;
    }

    public void showHover() {
        TextView hint = new TextView(mActivity);
        hint.setText(FunSDK.TS("add_device_guide"));
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xCC000000);
        hint.setPadding(24, 24, 24, 24);
        // Before the list is laid out its width is 0, so the popup wraps its text rather than
        // getting zero width.
        int width = mListView.getWidth() > 0 ? mListView.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        final PopupWindow window = new PopupWindow(hint, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        // The listener closes the very popup built above, which is why the window is final and
        // created before it.
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.showAsDropDown(mAnchor);
    }
}
