/*
 * Checks the live view's controls on MonitorActivity, which the base class starts with the CAM
 * device, or with BELL for the doorbell test. Each test taps or touches a control, runs the
 * looper, and then reads the Camera session kept for the device, the files saved under the photo
 * and video paths, or the visibility of views. The stream session records the stream number, the
 * sound and the recording path, and the talk session records upload and sound. The inherited
 * controller drives lifecycle and configuration changes.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.main.MyApplication;
import com.sydevia.widget.RingProgressView;
import com.ui.controls.RippleButton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.ui.controls.ButtonCheck;
import com.xm.csee.R;

import org.junit.Test;

/** The live view's controls, one test each. */
public class MonitorActivityTest extends MonitorTestBase {

    @Test
    public void liveViewStartsMutedOnTheLanStreamAndSoundSwitches() {
        // A new live view opens stream 0 with sound off. The voice button mirrors sound as 0 or 1,
        // and each tap flips both.
        MonitorActivity a = start(CAM);
        assertEquals(0, stream(CAM).stream);
        assertFalse(stream(CAM).sound);
        ButtonCheck voice = a.findViewById(R.id.monitor_voice);
        assertEquals(0, voice.getBtnValue());
        tap(voice);
        assertTrue(stream(CAM).sound);
        assertEquals(1, voice.getBtnValue());
        tap(voice);
        assertFalse(stream(CAM).sound);
    }

    @Test
    public void streamSwitchesMainAndSubWithIconsFromTheAbilityBits() {
        MonitorActivity a = start(CAM);
        ButtonCheck type = a.findViewById(R.id.monitor_type);
        // The stream button shows hd when selected and sd when normal, and it starts at value 1
        // while stream 0 plays.
        assertEquals(R.drawable.hd, type.getSelectedBg());
        assertEquals(R.drawable.sd, type.getNormalBg());
        assertEquals(1, type.getBtnValue());
        tap(type);
        // The switch is only checked after a second of looper time: value 0 goes with stream 1,
        // and a second tap goes back to stream 0.
        idle(1000);
        assertEquals(1, stream(CAM).stream);
        assertEquals(0, type.getBtnValue());
        tap(type);
        idle(1000);
        assertEquals(0, stream(CAM).stream);
    }

    private static Intent shared(MonitorActivity a) {
        // Takes the next started intent, requires it to be a chooser, and returns the share intent
        // wrapped inside it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void snapshotSavesAPictureShowsTheNoticeAndSharesIt() {
        MonitorActivity a = start(CAM);
        // One tap must leave exactly one non-empty file in the photo folder, plus a visible notice
        // that offers to share it.
        tap(a.findViewById(R.id.monitor_snapshot));
        File[] photos = new File(MyApplication.PATH_PHOTO).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        TextView notice = a.findViewById(R.id.show_notice_message);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("Snapshot saved: tap to share", notice.getText().toString());
        tap(notice);
        Intent send = shared(a);
        assertEquals("image/*", send.getType());
        // The shared stream must be the file URI of that same photo.
        assertEquals(Uri.fromFile(photos[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void recordRefusesToStopUnderFourSecondsThenSavesAnMp4() {
        MonitorActivity a = start(CAM);
        RingProgressView ring = a.findViewById(R.id.monitor_montage);
        // Starting a recording sets the session's record path and shows record_show.
        tap(ring);
        assertNotNull(stream(CAM).recordPath);
        assertEquals(View.VISIBLE, a.findViewById(R.id.record_show).getVisibility());
        // At 2 seconds a tap to stop is refused with a toast, and recording goes on.
        idle(2000);
        tap(ring);
        assertEquals("Record at least 4 seconds", ShadowToast.getTextOfLatestToast());
        assertNotNull(stream(CAM).recordPath);
        idle(2000);
        // By 4 seconds of looper time the ring counts 4, and a tap then stops the recording: the
        // path clears and one .mp4 file is saved.
        assertEquals(4, ring.getCutTimes());
        tap(ring);
        assertNull(stream(CAM).recordPath);
        File[] videos = new File(MyApplication.PATH_VIDEO).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        assertEquals(View.GONE, a.findViewById(R.id.record_show).getVisibility());
        TextView notice = a.findViewById(R.id.show_notice_message);
        assertEquals("Record saved: tap to share", notice.getText().toString());
        tap(notice);
        assertEquals("video/*", shared(a).getType());
        // A new recording is started and the screen is then paused and stopped. After 2 more
        // seconds, no message with what 1000 or 1001 may still be queued on the handler.
        tap(ring);
        controller.pause().stop();
        idle(2000);
        assertFalse(a.handler.hasMessages(1000) || a.handler.hasMessages(1001));
    }

    @Test
    public void pushToTalkSendsTheVoiceWhileHeldThenTheDeviceIsHeard() {
        MonitorActivity a = start(CAM);
        View talkBtn = a.findViewById(R.id.monitor_talk);
        // Holding the talk button opens a talk session that uploads and mutes the live sound.
        touch(talkBtn, MotionEvent.ACTION_DOWN);
        assertTrue(talk(CAM).upload);
        assertFalse(stream(CAM).sound);
        // Releasing it closes the talk session, turns the live sound on and sets the voice button
        // to 1.
        touch(talkBtn, MotionEvent.ACTION_UP);
        assertNull(talk(CAM));
        assertTrue(stream(CAM).sound);
        assertEquals(1, ((ButtonCheck) a.findViewById(R.id.monitor_voice)).getBtnValue());
    }

    @Test
    public void talkWithoutTheMicrophoneGrantAsksForIt() {
        // The denial must come before start, because setUpCloud has already granted RECORD_AUDIO.
        // Pressing talk then asks for the permission and opens no session.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MonitorActivity a = start(CAM);
        touch(a.findViewById(R.id.monitor_talk), MotionEvent.ACTION_DOWN);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(talk(CAM));
    }

    @Test
    public void doorbellTalksBothWaysUntilTheNextPress() {
        MonitorActivity a = start(BELL);
        RippleButton talkBtn = a.findViewById(R.id.monitor_talk);
        assertEquals("Two-way talk", talkBtn.getText().toString());
        // On the doorbell, a full press and release leaves a session that both uploads and plays
        // sound. The next press stops the upload but keeps the sound.
        touch(talkBtn, MotionEvent.ACTION_DOWN);
        touch(talkBtn, MotionEvent.ACTION_UP);
        assertTrue(talk(BELL).upload);
        assertTrue(talk(BELL).sound);
        assertEquals(1, ((ButtonCheck) a.findViewById(R.id.monitor_voice)).getBtnValue());
        touch(talkBtn, MotionEvent.ACTION_DOWN);
        assertFalse(talk(BELL).upload);
        assertTrue(talk(BELL).sound);
    }

    private void rotate(MonitorActivity a, int orientation) {
        // Copies the current configuration and changes only its orientation, then pushes it
        // through the controller as a rotation would.
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = orientation;
        controller.configurationChange(c);
    }

    @Test
    public void fullScreenFollowsTheOrientationAndBackLeavesItFirst() throws Exception {
        MonitorActivity a = start(CAM);
        // Thread.sleep waits in real time, apart from the looper clock that idle moves.
        Thread.sleep(3000);
        // The full-screen button asks for landscape. Once the rotation arrives, the bottom bar and
        // title hide and the full-screen controls show.
        tap(a.findViewById(R.id.monitor_scr));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        rotate(a, Configuration.ORIENTATION_LANDSCAPE);
        Thread.sleep(2500);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.bottom_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.monitor_title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitor_controls_layout_scr).getVisibility());
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so that the gravity-sensor button has a sensor to register
        // with. Two taps register one listener and then remove it.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        tap(a.findViewById(R.id.monitor_gsensor_scr));
        assertEquals(1, shadowOf(sm).getListeners().size());
        tap(a.findViewById(R.id.monitor_gsensor_scr));
        assertEquals(0, shadowOf(sm).getListeners().size());
        // The first back press only leaves full screen by asking for portrait. After rotating back
        // the bottom bar shows again, and a second back press finishes the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        rotate(a, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_ll).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
