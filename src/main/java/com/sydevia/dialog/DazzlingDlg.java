/*
 * Two-option dialog. The constructor loads the layout and makes the dialog itself the click
 * handler of both text views. onClick routes a tap to the listener set for that text, and
 * setSelectDlg chooses the pair of labels. Tapping does not dismiss the dialog here, so closing it
 * is left to the listeners or the caller.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xm.csee.R;

/** A small menu of two options. */
public class DazzlingDlg extends Dialog implements View.OnClickListener {

    public interface OnSetText1Listener {
        void onText1();
    }

    public interface OnSetText2Listener {
        void onText2();
    }

    private final TextView mText1;
    private final TextView mText2;
    private OnSetText1Listener mText1Listener;
    private OnSetText2Listener mText2Listener;

    public DazzlingDlg(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_dazzling);
        mText1 = findViewById(R.id.dazzling_text1);
        mText2 = findViewById(R.id.dazzling_text2);
        mText1.setOnClickListener(this);
        mText2.setOnClickListener(this);
    }

    public void setText1Listener(OnSetText1Listener listener) {
        mText1Listener = listener;
    }

    public void setText2Listener(OnSetText2Listener listener) {
        mText2Listener = listener;
    }

    /** The options' texts: type 4 is the device menu (make default, delete). */
    public void setSelectDlg(int type) {
        // Any type other than 4 gives the OK / Cancel pair.
        mText1.setText(FunSDK.TS(type == 4 ? "set_default_device" : "OK"));
        mText2.setText(FunSDK.TS(type == 4 ? "delete_device" : "Cancel"));
    }

    @Override
    public void onClick(View v) {
        // A tap on a text with no listener set is ignored.
        if (v == mText1 && mText1Listener != null) {
            mText1Listener.onText1();
        } else if (v == mText2 && mText2Listener != null) {
            mText2Listener.onText2();
        }
    }
}
