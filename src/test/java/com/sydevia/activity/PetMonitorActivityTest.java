/*
 * Tests the pet monitor screen, which combines the feeding schedule and history totals with
 * feeding and pet tabs, a manual feeding panel with a food animation, an auto-feeding list with
 * add, delete and switch, and an overlay fed by EventBus strings. It reuses the feeder helpers and
 * SN from PetFeedingSettingActivityTest, and each test starts from Cloud's reset data for that
 * device. The screen is opened with a four-slot device array in which only the first slot is set.
 * Results are read from text views, fragment visibility, started intents and the feeder JSON.
 */
package com.sydevia.activity;

import static com.sydevia.activity.PetFeedingSettingActivityTest.SN;
import static com.sydevia.activity.PetFeedingSettingActivityTest.feeder;
import static com.sydevia.activity.PetFeedingSettingActivityTest.idle;
import static com.sydevia.activity.PetFeedingSettingActivityTest.pickOnWheel;
import static com.sydevia.activity.PetFeedingSettingActivityTest.times;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.cloud.Cloud;
import com.mobile.main.DataCenter;
import com.sydevia.devset.FeedingRecordActivity;
import com.ui.controls.ButtonCheck;
import com.ui.controls.NumberPicker;
import com.xm.csee.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The pet monitor screen: schedule and history, tabs, manual feeding, the auto list and the overlay message. */
@RunWith(RobolectricTestRunner.class)
public class PetMonitorActivityTest {
    /**
     * Four window slots with only the feeder set; the monitor intent later forwards this same
     * array, nulls included.
     */
    private static final String[] IDS = {SN, null, null, null};
    /**
     * Kept so a test can drive the screen's lifecycle to destroy.
     */
    private org.robolectric.android.controller.ActivityController<PetMonitorActivity> screen;

    @Before
    public void setUp() {
        Cloud.reset();
        DataCenter.Instance().strOptDevID = SN;
    }

    private PetMonitorActivity start() {
        // devTypes has one entry per devIds slot, all 0.
        Intent i = new Intent().putExtra("devIds", IDS).putExtra("devTypes", new int[4]);
        screen = Robolectric.buildActivity(PetMonitorActivity.class, i).setup();
        idle();
        return screen.get();
    }

    private static String text(PetMonitorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scheduleSortedThenHistoryTotals() {
        PetMonitorActivity a = start();
        assertEquals(Arrays.asList("07:00:00", "12:15:00", "18:30:00"), times(a.getWindow().getDecorView()));
        a.findViewById(R.id.pet_monitor).performClick();
        // The three starting history entries split into 2 automatic feedings of 5 servings in
        // total and 1 manual feeding of 1 serving; the combined row shows 2+1 = 3 feedings and 5+1
        // = 6 servings.
        assertEquals("2", text(a, R.id.auto_feeding));
        assertEquals("5", text(a, R.id.auto_feeding_num));
        assertEquals("1", text(a, R.id.manual_feeding));
        assertEquals("1", text(a, R.id.manual_feeding_num));
        assertEquals("3", text(a, R.id.add_feeding));
        assertEquals("6", text(a, R.id.add_feeding_num));
    }

    @Test
    public void tabsStayExclusiveAndVideoOpensMonitor() {
        PetMonitorActivity a = start();
        ButtonCheck feeding = a.findViewById(R.id.pet_monitor_feeding);
        ButtonCheck pet = a.findViewById(R.id.pet_monitor);
        pet.performClick();
        // A second tap on the selected tab keeps it selected, so the two tabs stay exclusive and
        // one is always on.
        pet.performClick();
        assertEquals(0, feeding.getBtnValue());
        assertEquals(1, pet.getBtnValue());
        assertEquals(View.GONE, a.findViewById(R.id.fragment_monitor_feeding).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_monitor_pet).getVisibility());
        feeding.performClick();
        assertEquals(1, feeding.getBtnValue());
        assertEquals(0, pet.getBtnValue());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_monitor_feeding).getVisibility());
        a.findViewById(R.id.pet_monitor_video).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(IDS, next.getStringArrayExtra("devIds"));
    }

    @Test
    public void manualFeedingShowsFedAndPendingOrZeroOnFailure() throws Exception {
        PetMonitorActivity a = start();
        // Only 1 portion of food is available, less than the 3 that will be asked for.
        feeder().put("Food", 1);
        a.findViewById(R.id.manual_textview).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.manual_rl).getVisibility());
        pickOnWheel(a.findViewById(R.id.wheelview), "3");
        a.findViewById(R.id.confirm).performClick();
        // The animation runs while the request is pending, before the idle.
        assertTrue(((AnimationDrawable) a.findViewById(R.id.relativeLayout_anim).getBackground()).isRunning());
        idle();
        // Asking for 3 with 1 available reports 1 fed and 2 still pending, and the animation is
        // swapped out when the request ends.
        assertEquals("1", text(a, R.id.feeding_finish));
        assertEquals("2", text(a, R.id.feeding_start));
        assertFalse(a.findViewById(R.id.relativeLayout_anim).getBackground() instanceof AnimationDrawable);

        // When the device is offline, the feeding fails and both counts drop to 0.
        Cloud.get().device(SN).put("online", false);
        a.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("0", text(a, R.id.feeding_finish));
        assertEquals("0", text(a, R.id.feeding_start));
        assertFalse(a.findViewById(R.id.relativeLayout_anim).getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void autoListRowActionsAndAddKeepOrder() throws Exception {
        PetMonitorActivity a = start();
        ListView lv = a.findViewById(R.id.auto_listview);
        // Both row actions go to adapter row 0 before one idle; the book ends with 2 entries, the
        // second of them enabled.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_delete).performClick();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_switch).performClick();
        idle();
        assertEquals(2, feeder().getJSONArray("FeedBook").length());
        assertEquals(1, feeder().getJSONArray("FeedBook").getJSONObject(1).getInt("Enable"));

        a.findViewById(R.id.image_add_auto_feeding).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        PetAddFeedingActivity add = Robolectric.buildActivity(PetAddFeedingActivity.class, req.intent).setup().get();
        add.findViewById(R.id.time_rl).performClick();
        ((NumberPicker) add.findViewById(R.id.numpicker_hour)).setValue(9);
        add.findViewById(R.id.confirm_time).performClick();
        ((ViewGroup) add.findViewById(R.id.add_feeding_title)).getChildAt(4).performClick();
        idle();
        // The add screen's result is handed back by hand so the monitor reloads its list.
        shadowOf(a).receiveResult(req.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(Arrays.asList("09:00:00", "12:15:00", "18:30:00"), times(a.getWindow().getDecorView()));
    }

    @Test
    public void recordButtonOpensHistoryAndBackCloses() {
        PetMonitorActivity a = start();
        a.findViewById(R.id.button_feeding_record).performClick();
        assertEquals(FeedingRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) a.findViewById(R.id.pet_feeding_title)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void postedTextShowsInOverlayUntilConfirmed() {
        PetMonitorActivity a = start();
        // The overlay is checked with no idle, so the string is delivered inside post on this
        // thread.
        EventBus.getDefault().post("Food is low");
        assertEquals("Food is low", text(a, R.id.toastText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.toastMsg).getVisibility());
        a.findViewById(R.id.toastConfirm).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.toastMsg).getVisibility());
        // Destroying the screen unregisters it from EventBus.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }
}
