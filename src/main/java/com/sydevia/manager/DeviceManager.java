/*
 * Keeps the device list's online and alarm states current and runs list, delete and time-sync
 * requests through FunSDK, registered as a result receiver. A list reply (5000) updates
 * DataCenter, sorts, notifies the UI and starts a state query per device. Each state reply (5009)
 * updates its device. Once every pending query has answered, it closes the loading dialog and
 * sorts again. A delete reply (5005) drops the device from both lists and the alarm map.
 * mDeviceList and both listeners must be set before requests are made.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.xinterface.DeviceRefreshListener;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.device.idr.presenter.IDRDevListPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The device list's states and actions on the cloud; the list screen hears of them through its listeners. */
public class DeviceManager implements IFunSDKResult {

    public interface OnUpdateUIListener {
        /** id 0: the list changed, 1: the whole list's states came, 2: a refresh is done, 3: one device's state came. */
        void onUpdate(int id, int msgId, Object object);

        void onResetRefreshLayout(boolean show);
    }

    public List<SDBDeviceInfo> mDeviceList;
    private final Activity mActivity;
    /**
     * The id from FunSDK.RegUser. Every request passes it, so the replies arrive in
     * OnFunSDKResult.
     */
    private final int mUserId;
    private OnUpdateUIListener mUpdateListener;
    private DeviceRefreshListener mRefreshListener;
    /**
     * Last alarm flag per serial. A serial with no report yet reads as off.
     */
    private final Map<String, Boolean> mAlarmStates = new HashMap<>();
    // Devices whose state the whole-list query still waits for.
    private final Set<String> mPending = new HashSet<>();

    public DeviceManager(Activity activity) {
        mActivity = activity;
        mUserId = FunSDK.RegUser(this);
    }

    public void setOnUpdateUIListener(OnUpdateUIListener listener) {
        mUpdateListener = listener;
    }

    public void setDeviceListRefreshListener(DeviceRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Asks every device's state; the loading dialog closes when all have come. */
    public void initDevState() {
        // All serials go into mPending before any request is sent, so an early reply cannot find
        // the set empty and end the batch too soon.
        for (SDBDeviceInfo info : mDeviceList) {
            mPending.add(info.getSN());
        }
        for (SDBDeviceInfo info : mDeviceList) {
            FunSDK.SysGetDevState(mUserId, info.getSN(), 0);
        }
    }

    /**
     * A single query adds nothing to mPending, so its reply is reported alone as update id 3.
     */
    public void initDevState(String sn) {
        FunSDK.SysGetDevState(mUserId, sn, 0);
    }

    public void refreshState(String sn) {
        initDevState(sn);
    }

    /** Loads the account's device list again. */
    public void refreshList() {
        String[] account = account();
        // The result comes back as message 5000.
        FunSDK.SysGetDevList(mUserId, account[0], account[1], 0);
    }

    public void removeDev(int position) {
        String[] account = account();
        // Only sends the request; the removal happens when the 5005 reply arrives.
        FunSDK.SysDeleteDev(mUserId, mDeviceList.get(position).getSN(), account[0], account[1], 0);
    }

    /** Whether the device has alarms on, as its last state told. */
    public boolean getCurrentAlarmState(int position) {
        // An out-of-range position throws; a device with no report reads false.
        return Boolean.TRUE.equals(mAlarmStates.get(mDeviceList.get(position).getSN()));
    }

    public void onTimeSyn(String devId) {
        // The phone's current time, formatted with Locale.US so the digits are always ASCII.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FunSDK.DevSetSystemTime(mUserId, devId, now, 0);
    }

    // A visitor's devices are the local ones, asked for with an empty account.
    private String[] account() {
        DataCenter dc = DataCenter.Instance();
        if (dc.getLoginSType() == 2) {
            return new String[]{"", ""};
        }
        // Index 0 is the user name, index 1 the password.
        return new String[]{dc.getCurrentLoginUser(), dc.getCurrentUserPassword()};
    }

    private SDBDeviceInfo find(String sn) {
        for (SDBDeviceInfo info : mDeviceList) {
            // Compares against st_0_Devmac and returns null when no listed device has that serial.
            if (G.ToString(info.st_0_Devmac).equals(sn)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5000:
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    // A failed list load resets the refresh layout with true, as an empty list
                    // does.
                    mUpdateListener.onResetRefreshLayout(true);
                    break;
                }
                // DataCenter is updated first, so the sort and the UI update work on the new list.
                DataCenter.Instance().UpdateData(msgContent.pData);
                mRefreshListener.sortDeviceList();
                mUpdateListener.onUpdate(1, msg.what, null);
                // With no devices, no state query is sent and only the refresh layout is reset.
                // Otherwise id 2 follows the queries.
                if (mDeviceList.isEmpty()) {
                    mUpdateListener.onResetRefreshLayout(true);
                } else {
                    initDevState();
                    mUpdateListener.onUpdate(2, msg.what, null);
                }
                break;
            case 5009:
                onDevState(msg, msgContent);
                break;
            case 5005:
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                }
                // The reply's str is the deleted serial. If no device matches, both removes get
                // null and change nothing, but the UI is still told with id 0.
                SDBDeviceInfo info = find(msgContent.str);
                DataCenter.Instance().GetDevList().remove(info);
                mDeviceList.remove(info);
                mAlarmStates.remove(msgContent.str);
                mUpdateListener.onUpdate(0, msg.what, msgContent.str);
                break;
            default:
                break;
        }
        return 0;
    }

    private void onDevState(Message msg, MsgContent msgContent) {
        String sn = msgContent.str;
        SDBDeviceInfo info = find(sn);
        if (info != null) {
            // An arg1 above 0 means online; 0 or below means offline.
            info.isOnline = msg.arg1 > 0;
            JSONObject state = null;
            try {
                state = msgContent.pData == null ? null : new JSONObject(G.ToString(msgContent.pData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Missing data or bad JSON counts as no alarm.
            boolean alarm = state != null && state.optBoolean("alarm");
            // Map.put returns the previous value, which is null on a serial's first report, and
            // equals(null) is false. So the first report always triggers the listener, and later
            // reports trigger it only on a change. Example: null then false calls it once; false
            // then false does not.
            if (!Boolean.valueOf(alarm).equals(mAlarmStates.put(sn, alarm))) {
                mRefreshListener.UpdateDeviceAlarmState();
            }
            // Type 21 devices also report sleep: true maps to STATE_SLEEP, anything else to
            // STATE_AWAKE.
            if (info.st_7_nType == 21 && state != null) {
                mRefreshListener.idrStateChange(sn, state.optBoolean("sleep")
                        ? IDRDevListPresenter.STATE_SLEEP : IDRDevListPresenter.STATE_AWAKE);
            }
        }
        // A serial not in mPending came from a single query or a repeated reply and is reported
        // alone as id 3. In a batch, nothing is reported until the last reply, which closes the
        // loading dialog, sorts and sends id 1. Serials that find no device still leave mPending,
        // so the batch can finish.
        if (!mPending.remove(sn)) {
            mUpdateListener.onUpdate(3, msg.what, sn);
        } else if (mPending.isEmpty()) {
            LoadingDialog.getInstance(mActivity).dismiss();
            mRefreshListener.sortDeviceList();
            mUpdateListener.onUpdate(1, msg.what, null);
        }
    }
}
