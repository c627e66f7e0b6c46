/*
 * Adds five function buttons to the shared row binding; each reports its index and the row's
 * position to the listener. It also keeps doorbell rows current: refreshIDRItem rewrites the state
 * of the visible row with a given serial, and idrWeakAnim blinks a row's icon until such a refresh
 * stops it.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.widget.MyListView;
import com.xm.csee.R;
import com.xm.device.idr.presenter.IDRDevListPresenter;

import java.util.List;

/** The detailed device list: each row with its function buttons. */
public class DeviceListAdapter extends DeviceListAdapterBase {

    /** A doorbell's state, by serial. */
    public interface IDRListener {
        int getState(String sn);
    }

    /**
     * The index in this array is the funType reported: 0 share, 1 look, 2 alarm, 3 set, 4 pet.
     */
    private static final int[] FUNCTIONS = {R.id.dev_fun_share, R.id.dev_fun_look, R.id.dev_fun_alarm,
            R.id.dev_fun_set, R.id.dev_fun_pet};

    public DeviceListAdapter(Activity activity, MyListView listView, List<SDBDeviceInfo> list) {
        super(activity, listView, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = bindRow(R.layout.item_device_list, position, convertView, parent);
        for (int i = 0; i < FUNCTIONS.length; i++) {
            final int funType = i;
            // Listeners are set again on each bind, so a recycled row reports its current
            // position.
            view.findViewById(FUNCTIONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFunClickListener != null) {
                        mFunClickListener.onFunClick(funType, position);
                    }
                }
            });
        }
        return view;
    }

    /** Shows a doorbell's new state on its row; the wake animation stops unless it is still waking. */
    public void refreshIDRItem(MyListView listView, String sn, int state) {
        // Only rows on screen exist as children. A device scrolled out of view is skipped here and
        // gets its state on its next bind.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            if (sn.equals(row.getTag())) {
                // The child index plus the first visible position gives the item: with first
                // visible 5, child 2 is item 7.
                SDBDeviceInfo info = (SDBDeviceInfo) getItem(listView.getFirstVisiblePosition() + i);
                showState(row.findViewById(R.id.device_state), info.isOnline, state);
                if (state != IDRDevListPresenter.STATE_WAKING) {
                    row.findViewById(R.id.device_icon).clearAnimation();
                }
            }
        }
    }

    /** Blinks the row's icon while the doorbell wakes. */
    public void idrWeakAnim(int position) {
        // A position off screen has no child, so nothing blinks.
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if (row != null) {
            // Fades from full to 20% over 500 ms and back, repeating until clearAnimation.
            Animation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            row.findViewById(R.id.device_icon).startAnimation(blink);
        }
    }
}
