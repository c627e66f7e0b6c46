/*
 * Menu dialog for one device row. The host sets the position, the listener and the alarm state.
 * onCreateView attaches this fragment's onClick to the six option views. Each tap closes the
 * dialog, then calls the matching listener method with the stored position. The alarm label can be
 * set before or after the view exists, because showAlarmState reapplies the stored fields once the
 * view is created.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.xm.csee.R;

/** The simple list's menu for one device, with the device's alarm state. */
public class ListFunctionDialog extends DialogFragment implements View.OnClickListener {

    public interface ItemOnClickListener {
        void setDefault(int position);

        void shareWithFamily(int position);

        void notifactionMessage(int position);

        void set(int position);

        void delete(int position);

        void lookHome(int position);
    }

    /**
     * Every id here gets the click handler. func_default has no branch of its own and is reached
     * through onClick's final else, as is any id added here without a branch.
     */
    private static final int[] ITEMS = {R.id.func_share, R.id.func_look_home, R.id.func_alarm_msg,
            R.id.func_set, R.id.func_delete, R.id.func_default};
    private ItemOnClickListener mListener;
    private int mPosition;
    /**
     * Defaults to false, so the label reads alarm_off until setAlarmState is called.
     */
    private boolean mAlarmState;
    /**
     * The label is shown unless setShowAlarmState(false) is called.
     */
    private boolean mShowAlarmState = true;
    private TextView mAlarmStateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list_function, container, false);
        for (int id : ITEMS) {
            view.findViewById(id).setOnClickListener(this);
        }
        mAlarmStateView = view.findViewById(R.id.func_alarm_state);
        showAlarmState();
        return view;
    }

    public void setOnItemOnClickListener(ItemOnClickListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setAlarmState(boolean alarmOn) {
        mAlarmState = alarmOn;
        showAlarmState();
    }

    public void setShowAlarmState(boolean show) {
        mShowAlarmState = show;
        showAlarmState();
    }

    private void showAlarmState() {
        // Null until onCreateView runs. Until then the state lives only in the fields and is
        // applied from onCreateView.
        if (mAlarmStateView != null) {
            mAlarmStateView.setText(FunSDK.TS(mAlarmState ? "alarm_on" : "alarm_off"));
            mAlarmStateView.setVisibility(mShowAlarmState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs.
        dismiss();
        int id = v.getId();
        // mListener must be set before any tap, because it is called without a null check.
        if (id == R.id.func_share) {
            mListener.shareWithFamily(mPosition);
        } else if (id == R.id.func_look_home) {
            mListener.lookHome(mPosition);
        } else if (id == R.id.func_alarm_msg) {
            mListener.notifactionMessage(mPosition);
        } else if (id == R.id.func_set) {
            mListener.set(mPosition);
        } else if (id == R.id.func_delete) {
            mListener.delete(mPosition);
        } else {
            mListener.setDefault(mPosition);
        }
    }
}
