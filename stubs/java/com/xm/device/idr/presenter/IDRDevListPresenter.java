// Stand-in for the vendor doorbell library's list presenter (com.xm.device.idr); see README "Stand-ins".
// It keeps each doorbell's state, wakes sleeping ones (FunSDK.DevWakeUp) and keeps a preview
// handle for woken ones.
package com.xm.device.idr.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class IDRDevListPresenter implements IFunSDKResult {
    public static final int STATE_WAKING = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_WAKE_FAILED = 10002;
    /** Asleep as last known: the list asks the device itself (IDRModel.isSleep). */
    public static final int STATE_SLEEP = 10003;

    private final Map<String, Integer> mStates = new HashMap<>();
    private final Map<String, Integer> mPreloads = new HashMap<>();
    private final Map<String, WeakUpCallBack> mWaking = new HashMap<>();
    private final int mUserId = FunSDK.RegUser(this);
    private static int sNextHandle = 1;

    public IDRDevListPresenter(Context context, String[] sns) {
        for (String sn : sns) {
            mStates.put(sn, STATE_SLEEP);
        }
    }

    /** The doorbell's state, or 0 for a device that is not one of the list's doorbells. */
    public int getIDRState(String sn) {
        Integer state = mStates.get(sn);
        return state == null ? 0 : state;
    }

    public void addIDR(String sn) {
        setState(sn, STATE_SLEEP);
    }

    public void delIDR(String sn) {
        stopPreload(sn);
        mStates.remove(sn);
    }

    /** The state the cloud reports; a wake-up under way keeps its state. */
    public void refreshFromServerState(String sn, int state) {
        if (mStates.containsKey(sn) && getIDRState(sn) != STATE_WAKING) {
            setState(sn, state);
        }
    }

    public void weakUp(String sn, WeakUpCallBack callBack) {
        setState(sn, STATE_WAKING);
        mWaking.put(sn, callBack);
        FunSDK.DevWakeUp(mUserId, sn, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        String sn = msgContent.str;
        WeakUpCallBack callBack = msg.what == EUIMSG.DEV_WAKE_UP ? mWaking.remove(sn) : null;
        if (callBack == null) {
            return 0;
        }
        if (msg.arg1 >= 0) {
            setState(sn, STATE_AWAKE);
            callBack.onSuccess(new WeakUp(sn, STATE_AWAKE));
        } else if (msg.arg1 == FunSDK.EE_DVR_PASSWORD_NOT_VALID) {
            setState(sn, STATE_SLEEP);
            msg.obj = new WeakUp(sn, STATE_SLEEP);
            callBack.onError(msg, msgContent);
        } else {
            setState(sn, STATE_WAKE_FAILED);
            callBack.onFail(msg.what);
        }
        return 0;
    }

    /** Opens a preview of an awake doorbell, so that its live view starts at once. */
    public void preload(String sn) {
        if (getIDRState(sn) == STATE_AWAKE && !mPreloads.containsKey(sn)) {
            mPreloads.put(sn, sNextHandle++);
        }
    }

    public void stopPreload(String sn) {
        mPreloads.remove(sn);
    }

    /** The preview's handle, or -1 without one. */
    public int getPreloadReviewHandle(String sn) {
        Integer handle = mPreloads.get(sn);
        return handle == null ? -1 : handle;
    }

    public void destroy() {
        FunSDK.UnRegUser(mUserId);
        mWaking.clear();
        mPreloads.clear();
    }

    private void setState(String sn, int state) {
        Integer old = mStates.put(sn, state);
        if (old == null || old != state) {
            EventBus.getDefault().post(new IDRStateResult(sn, state));
        }
    }

    /** The result of a wake-up; by default a failure shows its message. */
    public static class WeakUpCallBack {
        private final Context mContext;

        public WeakUpCallBack(Context context) {
            mContext = context;
        }

        public void onError(Message msg, MsgContent msgContent) {
            Toast.makeText(mContext, FunSDK.TS("wake_up_failed"), Toast.LENGTH_SHORT).show();
        }

        public void onFail(int id) {
            Toast.makeText(mContext, FunSDK.TS("wake_up_failed"), Toast.LENGTH_SHORT).show();
        }

        public void onSuccess(WeakUp weakUp) {
        }
    }
}
