/*
 * Tests the device list on the main screen after login through MainFlow. It covers online, offline
 * and asleep states, opening the pet monitor with the next online devices, a default device, pull
 * to reload, switching between the detailed list and the draggable simple list, saving the drag
 * order, long-press delete, the function dialog's items, visitor limits, waking a doorbell, and
 * the update-device broadcast. Rows are found by matching serials against DataCenter's device
 * list, and each action is followed by settling the main looper. The started activity is read
 * through MainFlow.next. MainFlow is reset before each test and closed after it.
 */
package com.sydevia.fragment;

import static com.sydevia.MainFlow.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.lib.cloud.Cloud;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.MainFlow;
import com.sydevia.activity.AddDeviceActivity;
import com.sydevia.activity.PetMonitorActivity;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.widget.DragListView;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DeviceFragmentTest {
    private static final String KITCHEN = "PET0000000000001";
    private static final String GARDEN = "PET0000000000002";
    private static final String HALL = "PET0000000000003";
    private static final String BEDROOM = "PET0000000000004";
    private static final String DOOR = "ZBELL00000000001";
    private MainActivity m;

    @Before
    public void setUp() throws Exception {
        MainFlow.reset();
    }

    @After
    public void tearDown() {
        MainFlow.done();
    }

    private void login() {
        m = MainFlow.login("carol", "carol123");
        settle();
    }

    /** Runs what is due, animations and layout included. */
    private static void settle() {
        // Advances the main looper by one second of time, so delayed posts and short animations
        // also finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView list() {
        ListView detailed = m.findViewById(R.id.main_lv);
        // Uses the detailed list while it is visible; after the view-mode flip it is invisible or
        // gone, and the simple list is used.
        return detailed.getVisibility() == View.VISIBLE ? detailed : m.findViewById(R.id.main_lv_simple);
    }

    private int position(String sn) {
        // Positions come from DataCenter's device list, bounded by the shown count, so this
        // assumes the list shows devices in DataCenter's order; -1 means absent.
        for (int i = 0; i < list().getCount(); i++) {
            if (DataCenter.Instance().GetDevList().get(i).getSN().equals(sn)) {
                return i;
            }
        }
        return -1;
    }

    private View row(String sn) {
        ListView lv = list();
        // Turns an adapter position into a child index by subtracting the first visible position;
        // this is null for a row that is off screen.
        return lv.getChildAt(position(sn) - lv.getFirstVisiblePosition());
    }

    private String state(String sn) {
        return ((TextView) row(sn).findViewById(R.id.device_state)).getText().toString();
    }

    private void tap(String sn) {
        list().performItemClick(row(sn), position(sn), position(sn));
    }

    private void longPress(String sn) {
        // Calls the long-click listener directly instead of simulating a held touch.
        list().getOnItemLongClickListener().onItemLongClick(list(), row(sn), position(sn), position(sn));
        settle();
    }

    private String opened() {
        Intent i = next(m);
        return i == null ? null : i.getComponent().getClassName();
    }

    private XTitleBar title() {
        return m.findViewById(R.id.device_title);
    }

    private void pull(ListView lv) {
        // Down at y 10, move to y 300, up at y 300, all at x 20 and time 0: a 290 px downward drag
        // that starts a reload.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 20, e[1], 0));
        }
        settle();
    }

    private void flipViewMode() {
        // The title's first child switches between the two list modes.
        title().getChildAt(0).performClick();
        settle();
    }

    private void tapDialogItem(int id) {
        // The function dialog is looked up by tag each time, because each long press shows it
        // again.
        DialogFragment d = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("mListFunctionDialog");
        d.getView().findViewById(id).performClick();
        settle();
    }

    @Test
    public void listShowsStatesAndAsksOfflineDevicesAgain() throws Exception {
        login();
        assertEquals(5, list().getCount());
        assertEquals("Kitchen feeder", ((TextView) row(KITCHEN).findViewById(R.id.device_name)).getText().toString());
        assertEquals("Online", state(KITCHEN));
        assertEquals("Offline", state(GARDEN));

        // The device is online in Cloud, but the list still marks it offline; tapping it shows the
        // offline toast, opens nothing and starts a recheck whose result shows after settling.
        Cloud.get().device(GARDEN).put("online", true);
        tap(GARDEN);
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        settle();
        assertEquals("Online", state(GARDEN));

        // The title's right button opens the add-device screen.
        title().getRightBtn().performClick();
        assertEquals(AddDeviceActivity.class.getName(), opened());
    }

    @Test
    public void emptyListSendsToAddDevice() {
        // Logs in to an account with no devices, which gets a toast and goes straight to adding
        // one.
        m = MainFlow.login("dave", "dave123");
        assertEquals("There is no device yet: add one", ShadowToast.getTextOfLatestToast());
        assertEquals(AddDeviceActivity.class.getName(), opened());
    }

    @Test
    public void tapOpensMonitorWithNextOnlineDevicesAndDefaultOpensAtStart() {
        login();
        tap(KITCHEN);
        Intent i = next(m);
        assertEquals(PetMonitorActivity.class.getName(), i.getComponent().getClassName());
        // GARDEN is offline and DOOR is asleep, so the tapped device is followed by the next
        // online ones, and the fourth slot is null; with no doorbell there are no review handles.
        assertArrayEquals(new String[]{KITCHEN, HALL, BEDROOM, null}, i.getStringArrayExtra("devIds"));
        assertNull(i.getIntArrayExtra("reviewHandles"));
        assertEquals(KITCHEN, DataCenter.Instance().strOptDevID);
        // Opening a device writes a non-empty time field to that device in Cloud.
        assertFalse(Cloud.get().device(KITCHEN).optString("time").isEmpty());

        longPress(HALL);
        // The first item of the long-press menu makes HALL the default, so the next login opens
        // the monitor straight away with HALL first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dazzling_text1).performClick();
        login();
        i = next(m);
        assertEquals(PetMonitorActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(HALL, i.getStringArrayExtra("devIds")[0]);
    }

    @Test
    public void pullReloadsBothLists() throws Exception {
        login();
        // Removing a device from the account in Cloud only shows after a pull reloads the list.
        Cloud.get().account("carol").getJSONArray("devices").remove(0);
        pull(list());
        assertEquals(4, list().getCount());
        // With no default yet, the first device is kept as default and opened.
        assertEquals(PetMonitorActivity.class.getName(), opened());

        flipViewMode();
        assertTrue(list() instanceof DragListView);
        // The simple list reloads from the same pull gesture and shows the restored device.
        Cloud.get().account("carol").getJSONArray("devices").put(KITCHEN);
        pull(list());
        assertEquals(5, list().getCount());
    }

    @Test
    public void viewModeAndDragOrderHoldOnNextStart() {
        login();
        flipViewMode();
        // After a flip the detailed list is invisible, and after the next login it is gone: both
        // leave list() on the simple list.
        assertEquals(View.INVISIBLE, m.findViewById(R.id.main_lv).getVisibility());
        ArrayList<View> found = new ArrayList<>();
        title().findViewsWithText(found, "Edit", View.FIND_VIEWS_WITH_TEXT);
        View edit = found.get(0);
        // The Edit button is toggled on around moveItem and off again, which saves the new order.
        edit.performClick();
        ((DragListView) list()).moveItem(position(KITCHEN), position(BEDROOM));
        edit.performClick();

        login();
        assertTrue(list() instanceof DragListView);
        assertEquals(View.GONE, m.findViewById(R.id.main_lv).getVisibility());
        // KITCHEN now sits right after BEDROOM, and the order survives logging in again.
        assertEquals(position(BEDROOM) + 1, position(KITCHEN));
        assertEquals(0, position(HALL));
    }

    @Test
    public void longPressDeletesAfterConfirming() {
        login();
        longPress(HALL);
        // The second menu item only asks for confirmation; the row stays until the positive button
        // is clicked, and the device is then dropped from the account too.
        ShadowDialog.getLatestDialog().findViewById(R.id.dazzling_text2).performClick();
        assertEquals(5, list().getCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(4, list().getCount());
        assertEquals(-1, position(HALL));
        assertFalse(Cloud.get().account("carol").optJSONArray("devices").toString().contains(HALL));
    }

    @Test
    public void functionDialogOpensEachFunction() {
        login();
        flipViewMode();
        longPress(KITCHEN);
        DialogFragment d = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("mListFunctionDialog");
        // A feeder's dialog shows its alarm state; for the doorbell later, the same line is gone.
        assertEquals("Alarm: on", ((TextView) d.getView().findViewById(R.id.func_alarm_state)).getText().toString());
        tapDialogItem(R.id.func_share);
        Intent share = next(m).getParcelableExtra(Intent.EXTRA_INTENT);
        String url = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url.startsWith("http://share.devshare.example/share/index.html?"));
        // The share link's key comes from FunSDK.EncDevInfo with user admin and an empty password,
        // and the link has no trailing separator.
        assertTrue(url.contains("key=" + FunSDK.EncDevInfo(KITCHEN, "admin", "", 0)));
        assertTrue(url.contains("appName=Pet+Feeder+Camera") && !url.endsWith("&"));

        // items and screens are paired by index; each item closes the dialog, so every pass
        // long-presses again.
        int[] items = {R.id.func_look_home, R.id.func_alarm_msg, R.id.func_set};
        Class<?>[] screens = {DevDyncAlarmActivity.class, AlarmMessActivity.class, DevSettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            longPress(KITCHEN);
            tapDialogItem(items[i]);
            assertEquals(screens[i].getName(), opened());
        }
        longPress(DOOR);
        // d is the fragment found before, so this relies on the same dialog instance being shown
        // again for DOOR.
        assertEquals(View.GONE, d.getView().findViewById(R.id.func_alarm_state).getVisibility());
        tapDialogItem(R.id.func_set);
        Intent i = next(m);
        assertEquals(DoorBellSettingActivity.class.getName(), i.getComponent().getClassName());
        // Doorbell settings are opened with idrStartPlay 1.
        assertEquals(1, i.getIntExtra("idrStartPlay", 0));

        longPress(HALL);
        // The dialog's delete item removes the device with no confirmation step checked.
        tapDialogItem(R.id.func_delete);
        assertEquals(-1, position(HALL));
    }

    @Test
    public void visitorGetsNoLookHomeOrAlarmMessages() {
        // Entering through the login page's visit button gives a visitor session, in which both
        // items only toast and open nothing.
        m = MainFlow.main(MainFlow.loginPage(), R.id.login_page_btn_visit);
        settle();
        flipViewMode();
        for (int item : new int[]{R.id.func_look_home, R.id.func_alarm_msg}) {
            longPress(KITCHEN);
            tapDialogItem(item);
            assertEquals("Not available for a visitor", ShadowToast.getTextOfLatestToast());
            assertNull(opened());
        }
    }

    @Test
    public void sleepingDoorbellWakesAfterThePasswordIsGiven() {
        login();
        assertEquals("Asleep: tap to wake", state(DOOR));
        tap(DOOR);
        // Tapping an asleep doorbell starts waking it, with an animated icon, and opens nothing
        // yet.
        assertEquals("Waking up…", state(DOOR));
        assertTrue(row(DOOR).findViewById(R.id.device_icon).getAnimation() != null);
        assertNull(opened());
        settle();

        // Once awake, the doorbell asks for its password, and a valid one brings it online.
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pwd).getView()).setText("1234");
        pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Online", state(DOOR));

        tap(DOOR);
        Intent i = next(m);
        assertEquals(PetMonitorActivity.class.getName(), i.getComponent().getClassName());
        // Opening an awake doorbell passes a positive review handle in the first slot.
        assertTrue(i.getIntArrayExtra("reviewHandles")[0] > 0);
    }

    @Test
    public void updateBroadcastAddsRemovesAndRefreshesDoorbells() throws Exception {
        login();
        // Flag 1 marks the doorbell awake so it opens, flag 0 puts it back to sleep so a tap
        // starts waking it, and flag 2 refreshes a device's state from Cloud.
        broadcast(1, DOOR);
        tap(DOOR);
        assertEquals(PetMonitorActivity.class.getName(), opened());

        broadcast(0, DOOR);
        tap(DOOR);
        assertNull(opened());
        assertEquals("Waking up…", state(DOOR));

        Cloud.get().device(GARDEN).put("online", true);
        broadcast(2, GARDEN);
        assertEquals("Online", state(GARDEN));

        // Leaving the main screen lets go of the receiver.
        MainFlow.controller.pause().stop().destroy();
        assertTrue(shadowOf(m.getApplication()).getReceiversForIntent(new Intent("com.sydevia.update_device")).isEmpty());
    }

    private void broadcast(int flag, String sn) {
        // The package is set so the intent reaches the app's own dynamically registered receiver,
        // and idling delivers it before the asserts.
        m.sendBroadcast(new Intent("com.sydevia.update_device").setPackage(m.getPackageName())
                .putExtra("device_update_flag", flag).putExtra("device_sn", sn));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
