/*
 * Exercises the live-view screen: splitting into four windows, selecting and zooming one, the
 * popup and title buttons that start playback, album, settings and pet screens, the Wi-Fi icon and
 * speed text, the tour panel, swipe arrows, doorbell waking and battery, password retry, and a
 * failed talk link. Every test builds the screen with the base class's start or open for some
 * device IDs. It then acts through taps, raw touch events, lifecycle calls and looper idling.
 * Finally it checks views, started intents, dialogs and toasts, plus the per-device stream and
 * talk records that the base class exposes.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.cloud.Cloud;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.devset.PetRecordManagerActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.media.monitor.MonitorWnd;
import com.sydevia.widget.MultiWinLayout;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live view's windows, the screens it opens, and what a window shows. */
public class MonitorWindowsTest extends MonitorTestBase {

    /**
     * Returns the class name of the next activity the screen started; callers use it only right
     * after an action that must start one, since a null intent would throw here.
     */
    private static String started(MonitorActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fourWindowsPlayTheNextDevicesAndTheSelectionFollowsAWindow() {
        MonitorActivity a = start(CAM, FISH, PTZ);
        // With three devices, splitting gives four windows, and the fourth has no device.
        tap(a.findViewById(R.id.monitor_split_scr));
        // Idling lets the extra windows open their streams before the per-device stream values are
        // read.
        idle(1000);
        MultiWinLayout wnds = a.findViewById(R.id.mywndviews);
        assertEquals(4, wnds.getChildCount());
        assertEquals(1, stream(FISH).stream);
        assertEquals(0, stream(PTZ).stream);
        float w = wnds.getWidth();
        float h = wnds.getHeight();
        // A point three quarters across and a quarter down falls in the top-right cell of the 2x2
        // grid, which the layout numbers 1 and which plays FISH, so the operated device ID moves
        // with it.
        tapAt(wnds, w * 3 / 4, h / 4, 1);
        assertEquals(1, wnds.getSelectedId());
        assertEquals(FISH, DataCenter.Instance().strOptDevID);
        // The quality button is redrawn from the newly selected window's state, not left as it was
        // for the first window.
        ButtonCheck type = a.findViewById(R.id.monitor_type);
        assertEquals(0, type.getBtnValue());
        assertEquals(R.drawable.smooth, type.getSelectedBg());
        // A count of 2 on the same cell makes that window fill the layout, and windows no longer
        // shown pause their streams, as CAM's does.
        tapAt(wnds, w * 3 / 4, h / 4, 2);
        assertTrue(wnds.isSingleWnd());
        assertTrue(stream(CAM).paused);
        // The centre point lies inside the single full-size window, so the same gesture returns to
        // the grid and resumes CAM.
        tapAt(wnds, w / 2, h / 2, 2);
        assertFalse(wnds.isSingleWnd());
        assertFalse(stream(CAM).paused);
        // The empty fourth window still gets a sized render view: height = width / (426/320 * 2),
        // that is, half the width at a 426:320 ratio; for a 320 px wide display, 320 / 2.6625 =
        // 120.19, cast to 120.
        View empty = ((MonitorWnd) wnds.getChildAt(3)).GetView(0);
        int width = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (width / (426f / 320 * 2)), empty.getLayoutParams().height);
        tap(a.findViewById(R.id.monitor_split_scr));
        assertEquals(1, wnds.getChildCount());
        // The first screen is torn down before a second one is built, so the two instances never
        // run together.
        controller.pause().stop().destroy();
        a = Robolectric.buildActivity(MonitorActivity.class, new Intent(a, MonitorActivity.class)
                .putExtra("devIds", new String[]{CAM}).putExtra("devTypes", new int[1])).setup().get();
        idle(2000);
        // With a single device there is nothing to spread over more windows, so the split button
        // leaves one window.
        tap(a.findViewById(R.id.monitor_split_scr));
        assertEquals(1, ((MultiWinLayout) a.findViewById(R.id.mywndviews)).getChildCount());
    }

    @Test
    public void playbackChoicesAndSettingsOpenTheirScreens() {
        MonitorActivity a = start(CAM);
        tap(a.findViewById(R.id.monitor_view));
        // The view button opens a popup, whose item listeners keep working after it closes; the
        // later taps rely on this.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.popup_record));
        Intent playBack = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), playBack.getComponent().getClassName());
        assertEquals(CAM, playBack.getStringExtra("devId"));
        // The local playback intent carries idrStartPlay 0; -1 as the fallback shows that the
        // extra is really present.
        assertEquals(0, playBack.getIntExtra("idrStartPlay", -1));
        assertFalse(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.popup_cloud));
        Intent cloud = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudPlayBackActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals(CAM, cloud.getStringExtra("devId"));
        tap(popup.getContentView().findViewById(R.id.popup_album));
        assertEquals(DeviceMediaActivity.class.getName(), started(a));
        // Cancel only closes the popup; no activity is queued.
        tap(popup.getContentView().findViewById(R.id.popup_cancel));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The title's right button both records CAM as the operated device and opens the generic
        // settings screen.
        tap(((XTitleBar) a.findViewById(R.id.monitor_title)).getRightBtn());
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(DevSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(CAM, DataCenter.Instance().strOptDevID);
        DevSettingActivity s = Robolectric.buildActivity(DevSettingActivity.class, settings).setup().get();
        // The settings title is read from the title bar's second child, which holds its text.
        XTitleBar title = s.findViewById(R.id.title_bar);
        assertEquals("Device settings", ((TextView) title.getChildAt(1)).getText().toString());
    }

    @Test
    public void recordManagerAndFeedingButtonsOpenTheirScreens() {
        MonitorActivity a = start(CAM);
        // Both feeding buttons lead to the same feeding settings screen.
        tap(a.findViewById(R.id.monitor_record));
        assertEquals(PetRecordManagerActivity.class.getName(), started(a));
        tap(a.findViewById(R.id.monitor_pet_feeding));
        assertEquals(PetFeedingSettingActivity.class.getName(), started(a));
        tap(a.findViewById(R.id.monitor_pet_feeding_btn));
        assertEquals(PetFeedingSettingActivity.class.getName(), started(a));
    }

    @Test
    public void wifiSignalIconAndNetworkSpeedShowOnTheWindow() {
        MonitorActivity a = start(CAM);
        MonitorWnd wnd = (MonitorWnd) ((MultiWinLayout) a.findViewById(R.id.mywndviews)).getChildAt(0);
        assertEquals(View.VISIBLE, wnd.getWifi().getVisibility());
        assertEquals(R.drawable.device_wifi_general, shadowOf(wnd.getWifi().getDrawable()).getCreatedFromResId());
        // The speed label shows two decimals and a KB/S suffix.
        assertEquals("256.00KB/S", ((TextView) a.findViewById(R.id.show_network_speed)).getText().toString());
    }

    @Test
    public void ptzTourPanelOpensForATourDevice() {
        MonitorActivity a = start(PTZ);
        // The tour entry is visible only because PTZ is a tour-capable device.
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitor_tour_ll).getVisibility());
        tap(a.findViewById(R.id.monitor_tour));
        // Fragment transactions commit asynchronously on the main looper, so each toggle is idled
        // before the fragment's hidden state is read.
        idle();
        TourFragment tour = (TourFragment) a.getSupportFragmentManager().findFragmentById(R.id.monitor_tour_content);
        assertFalse(tour.isHidden());
        tap(a.findViewById(R.id.monitor_tour));
        idle();
        assertTrue(tour.isHidden());
    }

    @Test
    public void aSwipeOnARotatingDeviceShowsItsDirectionArrow() {
        MonitorActivity a = start(CAM);
        View render = ((MonitorWnd) ((MultiWinLayout) a.findViewById(R.id.mywndviews)).getChildAt(0)).GetView(0);
        // Down at x 10, move to x 100, up at x 200, all at y 100: a 190 px rightward drag over 20
        // ms, which lights only the right arrow.
        long t = SystemClock.uptimeMillis();
        render.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        render.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        render.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ptz_right_arrow).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ptz_left_arrow).getVisibility());
    }

    @Test
    public void doorbellWakesBeforePlayingShowsItsBatteryAndWarnsOnce() {
        // The base class's open is used instead of start, so the wake wait is still pending and
        // its progress dialog can be seen.
        MonitorActivity a = open(BELL);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // No stream exists until the doorbell has woken.
        assertNull(stream(BELL));
        idle(2000);
        assertFalse(wait.isShowing());
        assertEquals(0, stream(BELL).stream);
        BatteryView battery = a.findViewById(R.id.batteryView);
        assertEquals(View.VISIBLE, battery.getVisibility());
        // The battery view shows the reported level as text, and a low level also raises a toast.
        assertEquals("1", battery.getText().toString());
        assertTrue(ShadowToast.showedToast("The doorbell's battery is low"));
        // A full stop-and-resume cycle plus another wait still leaves one toast in total, so the
        // low-battery warning is not repeated on resume.
        controller.pause().stop().restart().start().resume();
        idle(2000);
        assertEquals(1, ShadowToast.shownToastCount());
        tap(((XTitleBar) a.findViewById(R.id.monitor_title)).getRightBtn());
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(DoorBellSettingActivity.class.getName(), settings.getComponent().getClassName());
        // A doorbell's title button opens the doorbell settings instead, passing the storage value
        // 1.
        assertEquals(1, settings.getIntExtra("storage", -1));
    }

    @Test
    public void aDoorbellThatDoesNotWakeClosesTheScreen() throws Exception {
        // Marking the doorbell offline in Cloud before the screen starts makes the wake fail.
        Cloud.get().device(BELL).put("online", false);
        MonitorActivity a = start(BELL);
        assertEquals("The doorbell did not wake up", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWrongDevicePasswordAsksForItAndRetries() {
        // A wrong stored password blocks the stream until the dialog's new password is accepted.
        FunSDK.DevSetLocalPwd(PTZ, "admin", "wrong");
        start(PTZ);
        assertNull(stream(PTZ));
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dlg).getView()).setText("ptz123");
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the retry, the entered password replaces the stored one and the stream opens.
        idle(1000);
        assertNotNull(stream(PTZ));
        assertEquals("ptz123", FunSDK.DevGetLocalPwd(PTZ));
    }

    @Test
    public void aFailedTalkLinkClearsTheTalkButton() throws Exception {
        // The device refuses talk, so pressing the talk button shows the failure toast, releases
        // the button and leaves no talk session.
        Cloud.get().device(CAM).put("talk", false);
        MonitorActivity a = start(CAM);
        RippleButton talkBtn = a.findViewById(R.id.monitor_talk);
        touch(talkBtn, MotionEvent.ACTION_DOWN);
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
        assertFalse(talkBtn.isDown());
        assertNull(talk(CAM));
    }
}
