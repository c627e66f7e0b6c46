package com.sydevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.widget.DragListView;
import com.xm.csee.R;

import java.util.List;

/** The simple device list: one line a device, with a drag handle while it is being ordered. */
public class DeviceListAdapterSimple extends DeviceListAdapterBase {
    private boolean mDragEnable;

    public DeviceListAdapterSimple(Activity activity, DragListView listView, List<SDBDeviceInfo> list) {
        super(activity, listView, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = bindRow(R.layout.item_device_list_simple, position, convertView, parent);
        view.findViewById(R.id.show_drag_view).setVisibility(mDragEnable ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setDragEnable(boolean enable) {
        mDragEnable = enable;
    }

    /** Takes the device out of the shared list. */
    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /** Puts the device into the shared list at this place. */
    public void insert(int position, SDBDeviceInfo info) {
        mList.add(position, info);
        notifyDataSetChanged();
    }

    public void refreshIDRItem(String sn) {
        notifyDataSetChanged();
    }
}
