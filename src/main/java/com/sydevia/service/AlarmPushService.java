package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Runs while an account is logged in. */
public class AlarmPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
