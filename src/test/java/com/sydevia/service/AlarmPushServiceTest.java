/*
 * Robolectric tests of the alarm ring that AlarmPushService plays. Each test logs in as alice,
 * runs the push service that the login started, and raises alarms through FunSDK.DevRaiseAlarm.
 * That call posts its reply to the main looper, so each check idles the looper first. setUp resets
 * the cloud data, ring volume, media info and the AlarmRingManager singleton before every test.
 */
package com.sydevia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.cloud.Cloud;
import com.sydevia.activity.LoginPageActivity;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.utils.SPUtil;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Cloud.reset();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every media source reports 60000 ms with no prepare delay, so a ring plays without real
        // data. Because that is longer than 45 seconds, an early stop can only come from the
        // manager's own timer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Clearing the private singleton makes the next getInstance build a new manager;
        // savedRingOrThePackagedOne calls setUp again for this reason.
        Field f = AlarmRingManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in as alice and starts the push service the login asked for. */
    private ServiceController<AlarmPushService> loginAndStartPush() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginPageActivity a = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.login_page_username)).setText("alice");
        ((android.widget.EditText) a.findViewById(R.id.password)).setText("alice123");
        a.findViewById(R.id.login_page_btn_login).performClick();
        // The SDK posts the login's reply to the main looper, so the push service is only started
        // once this idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(AlarmPushService.class.getName(), push.getComponent().getClassName());
        // create followed by startCommand with flags 0 and startId 1 runs onCreate and
        // onStartCommand with the intent the login sent.
        return Robolectric.buildService(AlarmPushService.class, push).create().startCommand(0, 1);
    }

    private boolean ringing() {
        return AlarmRingManager.getInstance(app).isPlaying();
    }

    @Test
    public void alarmOfAnOwnDeviceRingsUntilLogout() {
        ServiceController<AlarmPushService> push = loginAndStartPush();
        // DevRaiseAlarm only posts to push links whose account lists the quoted serial, so this
        // first alarm is expected to stay silent.
        FunSDK.DevRaiseAlarm("CAM000000099", "MotionDetect");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ringing());
        FunSDK.DevRaiseAlarm("FEED00000001", "MotionDetect");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing());
        // Destroying the service is expected to stop the ring and end its push link, so the third
        // alarm stays silent.
        push.destroy();
        assertFalse(ringing());
        FunSDK.DevRaiseAlarm("FEED00000001", "MotionDetect");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ringing());
    }

    private String ring() throws Exception {
        Field f = AlarmRingManager.class.getDeclaredField("mRingtone");
        f.setAccessible(true);
        return ((android.media.Ringtone) f.get(AlarmRingManager.getInstance(app))).getUri().toString();
    }

    @Test
    public void savedRingOrThePackagedOne() throws Exception {
        // With no saved ring, the URI names the package and a raw resource id; the next assertion
        // ties that id to R.raw.alarm_ring.
        assertEquals("android.resource://com.xm.csee/2131492864", ring());
        assertEquals(R.raw.alarm_ring, 2131492864);
        setUp();
        // The URI is saved after setUp, so the fresh manager that the next ring call builds is
        // expected to pick it up.
        SPUtil.getInstance(app).setSettingParam("RingTongUri", "content://media/internal/audio/media/7");
        assertEquals("content://media/internal/audio/media/7", ring());
    }

    @Test
    public void ringStopsByItselfAfter45Seconds() {
        // The first ring plays for 20 seconds and then its service is destroyed. If that ring's
        // timer survived, it would fire 25 seconds into the second ring, and the check at 44
        // seconds would fail.
        ServiceController<AlarmPushService> push = loginAndStartPush();
        FunSDK.DevRaiseAlarm("FEED00000001", "MotionDetect");
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        push.destroy();
        loginAndStartPush();
        FunSDK.DevRaiseAlarm("FEED00000001", "MotionDetect");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing());
        shadowOf(Looper.getMainLooper()).idleFor(44, TimeUnit.SECONDS);
        assertTrue(ringing());
        // 44 plus 1 makes 45 seconds since the second alarm, the point at which the ring must have
        // stopped by itself.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(ringing());
    }
}
