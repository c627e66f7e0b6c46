// Stand-in for the vendor doorbell library's device model (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.Cloud;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One device of a live view. A doorbell (type 21) sleeps: onCreate/onRestart wake it and report
 * through the CallBack (a wrong device password as arg1 -11301); it is put to sleep SLEEP_DELAY
 * after onStop unless a live view shows it again. Other devices answer at once.
 */
public class IDRModel implements IFunSDKResult {
    public static final int STATE_WAKE_UP = 10000;
    public static final int STATE_WAKING = 10001;
    public static final int STATE_WAKE_FAILED = 10002;
    public static final int STATE_SLEEP = 10003;
    public static final int SLEEP_DELAY = 10000;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private final int mDevType;
    private final String mSn;
    private int mUser;
    private CallBack mCallBack;
    private boolean mRestart;
    private int mState;
    private int mStorage;
    private boolean mResumed;
    private ProgressDialog mWait;
    private DevBatteryManager.OnBatteryLevelListener mBatteryListener;
    private final Runnable mSleep = new Runnable() {
        @Override
        public void run() {
            if (!Define.playDevicesContains(mSn)) {
                FunSDK.DevLogout(mUser, mSn, 0);
                mState = STATE_SLEEP;
            }
        }
    };

    public IDRModel(Context context, int devType, String devId) {
        mDevType = devType;
        mSn = devId;
        mUser = FunSDK.RegUser(this);
    }

    /** Wakes the device; true while the caller should wait (a doorbell). */
    @SuppressWarnings("rawtypes")
    public boolean onCreate(CallBack callBack) {
        mRestart = false;
        return wake(callBack);
    }

    @SuppressWarnings("rawtypes")
    public boolean onRestart(CallBack callBack) {
        mRestart = true;
        return wake(callBack);
    }

    @SuppressWarnings("rawtypes")
    private boolean wake(CallBack callBack) {
        mCallBack = callBack;
        boolean waiting = mDevType == 21 && mState != STATE_WAKE_UP;
        mState = STATE_WAKING;
        FunSDK.DevWakeUp(mUser, mSn, 0);
        return waiting;
    }

    /** The device is known to be awake already (its stream was handed over). */
    public void initWeakUp() {
        mState = STATE_WAKE_UP;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == EUIMSG.DEV_WAKE_UP && mCallBack != null) {
            if (msg.arg1 < 0) {
                mState = STATE_WAKE_FAILED;
                mCallBack.onError(msg, ex);
            } else {
                mState = STATE_WAKE_UP;
                mStorage = ex.arg3;
                mCallBack.onSuccess(mRestart ? Boolean.TRUE : null);
            }
        } else if (msg.what == 5128 && "BatteryInfo".equals(ex.str) && msg.arg1 >= 0 && mBatteryListener != null) {
            try {
                JSONObject b = new JSONObject(new String(ex.pData, StandardCharsets.UTF_8)).getJSONObject("BatteryInfo");
                mBatteryListener.onBatteryLevel(0, b.optInt("State"), b.optInt("Level"));
            } catch (JSONException e) {
                mBatteryListener.onBatteryLevel(0, 3, 0);
            }
        }
        return 0;
    }

    /** A doorbell reports its battery to the listener. */
    public void receiveBatteryInfo(DevBatteryManager.OnBatteryLevelListener listener) {
        mBatteryListener = listener;
        if (mDevType == 21) {
            FunSDK.DevGetConfigByJson(mUser, mSn, "BatteryInfo", 1024, -1, 5000, 0);
        }
    }

    public void reReceiveBatteryInfo(DevBatteryManager.OnBatteryLevelListener listener) {
        receiveBatteryInfo(listener);
    }

    public void showWait(Context context) {
        dismissWait();
        mWait = new ProgressDialog(context);
        mWait.setMessage(FunSDK.TS("Wake_Up_DoorBell"));
        mWait.setCanceledOnTouchOutside(false);
        mWait.show();
    }

    public void dismissWait() {
        if (mWait != null) {
            mWait.dismiss();
            mWait = null;
        }
    }

    /** 1 SD card ready; 2 or -2 loading; other values: no card. */
    public int getLastStorageStatus() {
        return mStorage;
    }

    public int getWeakUpState() {
        return mState;
    }

    public String getSN() {
        return mSn;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onStop() {
        mResumed = false;
        if (mDevType == 21) {
            Define.removeFromPlayDevices(mSn);
            sHandler.postDelayed(mSleep, SLEEP_DELAY);
        }
    }

    public void removeSleepDelay() {
        sHandler.removeCallbacks(mSleep);
    }

    /** Drops the callbacks; the device stays as it is for the next model. */
    public void clear() {
        mCallBack = null;
        mBatteryListener = null;
        dismissWait();
        FunSDK.UnRegUser(mUser);
    }

    public void onDestroy() {
        clear();
        if (mDevType == 21) {
            Define.removeFromPlayDevices(mSn);
            sHandler.postDelayed(mSleep, SLEEP_DELAY);
        }
    }

    /** Whether the doorbell sleeps now, as the device itself tells. */
    public static boolean isSleep(String sn) {
        JSONObject d = Cloud.get().device(sn);
        return d != null && d.optInt("type") == 21 && !d.optBoolean("awake");
    }
}
