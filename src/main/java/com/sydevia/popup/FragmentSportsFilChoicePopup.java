/*
 * Shows a full-width popup at the bottom with four choices and sends every tap to one listener,
 * which tells the choices apart by view id: album, record, cloud and cancel. setOnClickListener
 * must be called for taps to do anything; onShowPopup and onDissmiss open and close the popup.
 */
package com.sydevia.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xm.csee.R;

/** The bottom choice of what to play back: album, device records, cloud, or cancel. */
public class FragmentSportsFilChoicePopup {
    private final Activity mActivity;
    private final View mView;
    private final PopupWindow mPopup;

    public FragmentSportsFilChoicePopup(Activity activity) {
        mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(R.layout.popup_sports_fil_choice, null);
        // The last argument makes the popup focusable, so it takes key input such as back while
        // shown.
        mPopup = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnClickListener(View.OnClickListener l) {
        for (int id : new int[]{R.id.popup_album, R.id.popup_record, R.id.popup_cloud, R.id.popup_cancel}) {
            mView.findViewById(id).setOnClickListener(l);
        }
    }

    public void onShowPopup() {
        mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void onDissmiss() {
        mPopup.dismiss();
    }
}
