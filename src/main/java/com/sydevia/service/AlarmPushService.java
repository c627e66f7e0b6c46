/*
 * Registers a FunSDK receiver when created and links it to the logged-in user on each start
 * command. When message 6000 arrives, it plays the alarm ring. onDestroy unlinks, unregisters and
 * stops the ring.
 */
package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.manager.AlarmRingManager;

/** Runs while an account is logged in: each alarm of the account's devices rings. */
public class AlarmPushService extends Service implements IFunSDKResult {
    private int mUserId;

    @Override
    public void onCreate() {
        super.onCreate();
        mUserId = FunSDK.RegUser(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FunSDK.MpsLinkUser(mUserId, DataCenter.Instance().getCurrentLoginUser());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 6000) {
            AlarmRingManager.getInstance(this).play();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.MpsUnLinkUser(mUserId);
        FunSDK.UnRegUser(mUserId);
        AlarmRingManager.getInstance(this).stopPlay();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding gives no interface.
        return null;
    }
}
