// Stand-in for the vendor UI library's loading dialog (com.ui.controls.dialog); see README "Stand-ins".
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** One loading dialog at a time, kept for the context that asked last. */
public class LoadingDialog extends Dialog {
    private static LoadingDialog sInstance;
    private final TextView mText;
    private final Context mOwner;

    private LoadingDialog(Context context) {
        super(context);
        mOwner = context;
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.addView(new ProgressBar(context));
        mText = new TextView(context);
        root.addView(mText);
        setContentView(root);
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        if (!IsSameDialog(context)) {
            sInstance = new LoadingDialog(context);
        }
        return sInstance;
    }

    public static synchronized boolean IsSameDialog(Context context) {
        return sInstance != null && sInstance.mOwner == context;
    }

    public void show(String message) {
        mText.setText(message);
        show();
    }
}
