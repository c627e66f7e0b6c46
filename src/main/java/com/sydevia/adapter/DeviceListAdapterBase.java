/*
 * Shared row binding for device lists: bindRow fills a row's name and state text and tags the row
 * with its serial, and showState picks the state text. Subclasses supply getView and their own
 * layout. The function-click and doorbell-state listeners are stored here for them and for
 * bindRow.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.xinterface.DevFunClickListener;
import com.xm.csee.R;
import com.xm.device.idr.presenter.IDRDevListPresenter;

import java.util.List;

/** A device list's rows: name and state of each device of the shared list. */
public abstract class DeviceListAdapterBase extends BaseAdapter {
    /**
     * Public, and used by DeviceListAdapter to map positions to on-screen rows.
     */
    public ListView mListView;
    protected final Activity mActivity;
    protected List<SDBDeviceInfo> mList;
    protected DevFunClickListener mFunClickListener;
    protected DeviceListAdapter.IDRListener mIDRListener;

    public DeviceListAdapterBase(Activity activity, ListView listView, List<SDBDeviceInfo> list) {
        mActivity = activity;
        mListView = listView;
        mList = list;
    }

    /** Shows this list; it is kept, not copied, so that positions match the manager's. */
    public void updateData(List<SDBDeviceInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setDevFunClickListener(DevFunClickListener listener) {
        mFunClickListener = listener;
    }

    public void setIDRListener(DeviceListAdapter.IDRListener listener) {
        mIDRListener = listener;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A row of the layout with the device's name and state; the row's tag is the serial. */
    protected View bindRow(int layout, int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(layout, parent, false);
        }
        SDBDeviceInfo info = mList.get(position);
        // The tag lets DeviceListAdapter.refreshIDRItem find this row by serial later.
        String sn = G.ToString(info.st_0_Devmac);
        view.setTag(sn);
        ((TextView) view.findViewById(R.id.device_name)).setText(G.ToString(info.st_1_Devname));
        // Only type 21 asks the listener for a doorbell state; other types, or no listener, pass
        // 0.
        int idrState = info.st_7_nType == 21 && mIDRListener != null ? mIDRListener.getState(sn) : 0;
        showState(view.findViewById(R.id.device_state), info.isOnline, idrState);
        return view;
    }

    /** Offline, online, or a doorbell's sleep state. */
    protected static void showState(TextView view, boolean online, int idrState) {
        String key = "device_online";
        // Offline wins over any doorbell state. A doorbell that failed to wake reads as asleep,
        // and any other state reads as online.
        if (!online) {
            key = "device_offline";
        } else if (idrState == IDRDevListPresenter.STATE_WAKING) {
            key = "idr_waking";
        } else if (idrState == IDRDevListPresenter.STATE_SLEEP || idrState == IDRDevListPresenter.STATE_WAKE_FAILED) {
            key = "idr_sleep";
        }
        view.setText(FunSDK.TS(key));
        // The colour depends only on online, so an asleep doorbell keeps the online colour.
        view.setTextColor(online ? 0xFF2E7D32 : 0xFF9E9E9E);
    }
}
