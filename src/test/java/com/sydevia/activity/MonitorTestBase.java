/*
 * Builds MonitorActivity the way the pet monitor starts it, with up to four devices in fixed
 * slots. Before each test it resets Cloud and Camera, sets PTZ's local password, grants the
 * microphone, and loads all four devices into DataCenter from the cloud's device list. open gives
 * only the created and resumed screen, and start also runs two seconds of looper time for the
 * device replies. The static helpers and the session and config readers are what the subclasses
 * assert with.
 */
package com.sydevia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lib.FunSDK;
import com.lib.cloud.Camera;
import com.lib.cloud.Cloud;
import com.mobile.main.DataCenter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Starts MonitorActivity as the pet monitor does: the devices in four slots, types alike. */
@RunWith(RobolectricTestRunner.class)
public abstract class MonitorTestBase {
    static final String CAM = "CAM000000002";
    static final String FISH = "FISH00000003";
    static final String BELL = "BELL00000004";
    static final String PTZ = "PTZ000000005";
    /**
     * Holds the screen built last. Each open replaces it, so a test destroys the old screen before
     * starting another.
     */
    ActivityController<MonitorActivity> controller;

    @Before
    public void setUpCloud() throws Exception {
        Cloud.reset();
        Camera.reset();
        FunSDK.DevSetLocalPwd(PTZ, "admin", "ptz123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The cloud's list for the four serials is passed to DataCenter as UTF-8 bytes.
        DataCenter.Instance().UpdateData(Cloud.get().deviceList(new JSONArray(new String[]{CAM, FISH, BELL, PTZ}))
                .getBytes(StandardCharsets.UTF_8));
    }

    MonitorActivity start(String... sns) {
        MonitorActivity a = open(sns);
        idle(2000);
        return a;
    }

    /** Created and resumed, before any reply of the devices. */
    MonitorActivity open(String... sns) {
        // There are always four slots. Unused slots keep a null id and type 0, and at most four
        // serials fit in them.
        String[] ids = new String[4];
        int[] types = new int[4];
        for (int i = 0; i < sns.length; i++) {
            ids[i] = sns[i];
            types[i] = DataCenter.Instance().GetDBDeviceInfo(sns[i]).st_7_nType;
        }
        // The first slot's serial becomes DataCenter's selected device.
        DataCenter.Instance().strOptDevID = ids[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", ids).putExtra("devTypes", types);
        controller = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        return controller.get();
    }

    static void idle(long ms) {
        // idleFor moves the looper clock forward by ms and runs every message that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a finger gives it (pressed while clicked). */
    static void tap(View v) {
        // The view is pressed while it is clicked, as it would be under a finger.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        idle();
    }

    /** Taps (or double taps) at x, y as a finger does, then lets the tap be confirmed. */
    static void tapAt(View v, float x, float y, int times) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            // Each tap is 100 ms after the previous one, with the up 20 ms after its down. The 500
            // ms idle that follows lets a pending single-tap confirmation run.
            v.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(500);
    }

    static int asked(String request) {
        // Counts only exact matches of the request in Camera.LOG.
        int n = 0;
        for (String r : Camera.LOG) {
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends the action at point 1,1 with the current uptime as its time, then idles.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        idle();
    }

    static Camera.Session stream(String sn) {
        // The false flag selects the video session and true selects the talk session. When no
        // session exists the result is null, as the talk tests assert.
        return Camera.sessionOf(sn, false);
    }

    static Camera.Session talk(String sn) {
        return Camera.sessionOf(sn, true);
    }

    static org.json.JSONObject config(String sn, String name) {
        // Reads the named object from the device's configs, which is where the screen's saves end
        // up.
        return Cloud.get().device(sn).optJSONObject("configs").optJSONObject(name);
    }
}
