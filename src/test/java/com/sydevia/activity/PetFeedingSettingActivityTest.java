/*
 * Tests the feeding settings screen and its add-feeding screen against the feeder record that
 * Cloud keeps for one device SN. Each test starts from Cloud's reset data: three scheduled times,
 * 07:00, 12:15 and 18:30, and three history entries. Tests act through clicks, wheel rows and
 * result intents, which are passed between the screens by hand. They then check both the on-screen
 * list and the JSON stored under the device's feeder object. The static helpers and SN are also
 * imported by PetMonitorActivityTest, so changes to them affect both classes.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.cloud.Cloud;
import com.mobile.main.DataCenter;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.devset.PetRecordManagerActivity;
import com.ui.controls.NumberPicker;
import com.xm.csee.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PetFeedingSettingActivityTest {
    static final String SN = "FEED00000001";

    @Before
    public void setUp() {
        // Restores Cloud's starting data so that counts such as three FeedBook entries hold in
        // every test, and points DataCenter at this feeder.
        Cloud.reset();
        DataCenter.Instance().strOptDevID = SN;
        DataCenter.Instance().setList(null);
    }

    static void idle() {
        // Runs every queued main-looper task; the screens load and save through posted work, so
        // asserts come after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject feeder() {
        // Reads the live feeder JSON for SN; optJSONObject yields null if the device has no feeder
        // object.
        return Cloud.get().device(SN).optJSONObject("feeder");
    }

    /** Taps the row of the wheel that shows item. */
    static void pickOnWheel(View wheel, String item) {
        // Expects the wheel's first child to hold one TextView per row, and clicks the first row
        // whose text equals item; if none matches, an AssertionError names the missing item.
        ViewGroup rows = (ViewGroup) ((ViewGroup) wheel).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /**
     * Clicks the fifth child of a title bar; the same child saves on the add screen and opens the
     * history on the settings screen.
     */
    static void titleRight(View title) {
        ((ViewGroup) title).getChildAt(4).performClick();
    }

    static List<String> times(View root) {
        // Collects each adapter item's autoFeedingTime in adapter order, so list comparisons check
        // sorting as well as content.
        ListView lv = root.findViewById(R.id.auto_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((FeedingAutoBean) lv.getAdapter().getItem(i)).autoFeedingTime);
        }
        return out;
    }

    private PetFeedingSettingActivity start() {
        // Setup runs create, start and resume; the idle then lets the posted schedule load fill
        // the list.
        PetFeedingSettingActivity a = Robolectric.buildActivity(PetFeedingSettingActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * out is a one-slot holder that passes the started request back, so the caller can later hand
     * the add screen's result to the settings screen.
     */
    private PetAddFeedingActivity openAdd(PetFeedingSettingActivity a, ShadowActivity.IntentForResult[] out) {
        a.findViewById(R.id.add_image).performClick();
        out[0] = shadowOf(a).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PetAddFeedingActivity.class, out[0].intent).setup().get();
    }

    private void setTime(PetAddFeedingActivity add, int hour, int minute) {
        // The time row opens the pickers, and confirm_time copies their values into the feeding
        // time.
        add.findViewById(R.id.time_rl).performClick();
        ((NumberPicker) add.findViewById(R.id.numpicker_hour)).setValue(hour);
        ((NumberPicker) add.findViewById(R.id.numpicker_min)).setValue(minute);
        add.findViewById(R.id.confirm_time).performClick();
    }

    @Test
    public void scheduleLoadsSortedAndTabsSwitch() {
        PetFeedingSettingActivity a = start();
        assertEquals(Arrays.asList("07:00:00", "12:15:00", "18:30:00"), times(a.getWindow().getDecorView()));
        a.findViewById(R.id.checkText_manual).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.fragment_feeding_auto).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_feeding_manual).getVisibility());
        // The add button is hidden while the manual tab is shown.
        assertEquals(View.GONE, a.findViewById(R.id.add_image).getVisibility());
        a.findViewById(R.id.checkText_auto).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_feeding_auto).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fragment_feeding_manual).getVisibility());
    }

    @Test
    public void manualFeedingDispensesPickedServings() throws Exception {
        PetFeedingSettingActivity a = start();
        a.findViewById(R.id.checkText_manual).performClick();
        View manual = a.findViewById(R.id.fragment_feeding_manual);
        // Confirming without touching the wheel dispenses 6 servings.
        manual.findViewById(R.id.confirm).performClick();
        idle();
        // history is fetched once and read again after the second feeding, so this relies on the
        // feeder's FeedHistory being appended in place.
        JSONArray history = feeder().getJSONArray("FeedHistory");
        assertEquals(6, history.getJSONObject(history.length() - 1).getInt("Servings"));
        pickOnWheel(manual.findViewById(R.id.wheelview), "3");
        manual.findViewById(R.id.confirm).performClick();
        idle();
        JSONObject last = history.getJSONObject(history.length() - 1);
        // Three starting entries plus two manual feedings gives 5; a manual feeding is stored as
        // Type 2.
        assertEquals(5, history.length());
        assertEquals(2, last.getInt("Type"));
        assertEquals(3, last.getInt("Servings"));
    }

    @Test
    public void addFeedingStoresItAndShowsItInOrder() throws Exception {
        PetFeedingSettingActivity a = start();
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        PetAddFeedingActivity add = openAdd(a, req);
        setTime(add, 9, 5);
        // Hour 9 and minute 5 display zero-padded as 09:05 and are stored with seconds as
        // 09:05:00.
        assertEquals("09:05", ((TextView) add.findViewById(R.id.feeding_time)).getText().toString());
        add.findViewById(R.id.copies_rl).performClick();
        pickOnWheel(add.findViewById(R.id.wheelview), "4");
        add.findViewById(R.id.confirm).performClick();
        assertEquals("4", ((TextView) add.findViewById(R.id.feeding_copies)).getText().toString());

        add.findViewById(R.id.record_rl).performClick();
        ShadowActivity.IntentForResult recReq = shadowOf(add).getNextStartedActivityForResult();
        // The record picker is opened in add mode; tapping a row finishes it with a result, which
        // is handed back to the add screen by hand.
        assertTrue(recReq.intent.getBooleanExtra("isAdd", false));
        PetRecordManagerActivity rec = Robolectric.buildActivity(PetRecordManagerActivity.class, recReq.intent).setup().get();
        idle();
        ListView lv = rec.findViewById(R.id.list_view);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(rec.isFinishing());
        shadowOf(add).receiveResult(recReq.intent, shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());
        assertEquals("Dinner call", ((TextView) add.findViewById(R.id.record_text)).getText().toString());

        titleRight(add.findViewById(R.id.add_feeding_title));
        idle();
        assertTrue(add.isFinishing());
        // The new feeding is appended after the three starting entries at index 3, with the chosen
        // time, servings and record date.
        JSONObject stored = feeder().getJSONArray("FeedBook").getJSONObject(3);
        assertEquals("09:05:00", stored.getString("Time"));
        assertEquals(4, stored.getInt("Servings"));
        assertEquals("2018-05-02", stored.getString("RecDate"));
        // Passing the add screen's result back makes the settings screen reload, and 09:05 sorts
        // between 07:00 and 12:15.
        shadowOf(a).receiveResult(req[0].intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(Arrays.asList("07:00:00", "09:05:00", "12:15:00", "18:30:00"), times(a.getWindow().getDecorView()));
    }

    @Test
    public void addFeedingRefusalsKeepTheScreen() throws Exception {
        PetFeedingSettingActivity a = start();
        PetAddFeedingActivity add = openAdd(a, new ShadowActivity.IntentForResult[1]);
        View title = add.findViewById(R.id.add_feeding_title);
        // 07:00 collides with a starting entry, so saving is refused with a toast.
        setTime(add, 7, 0);
        titleRight(title);
        assertEquals("A feeding at this time exists already", ShadowToast.getTextOfLatestToast());

        setTime(add, 10, 0);
        ((TextView) add.findViewById(R.id.feeding_copies)).setText("21");
        titleRight(title);
        assertEquals("At most 20 servings per feeding", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.feeding_copies)).setText("2");
        // With valid input but the device offline, the save fails after the idle, the screen stays
        // open and FeedBook keeps its three entries.
        Cloud.get().device(SN).put("online", false);
        titleRight(title);
        idle();
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(3, feeder().getJSONArray("FeedBook").length());
    }

    @Test
    public void rowActionsSwitchAndDeleteOnTheFeeder() throws Exception {
        PetFeedingSettingActivity a = start();
        ListView lv = a.findViewById(R.id.auto_listview);
        // Both clicks are queued before one idle: switch on the second row (12:15), then delete
        // the first (07:00).
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_switch).performClick();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_delete).performClick();
        idle();
        assertEquals(Arrays.asList("12:15:00", "18:30:00"), times(a.getWindow().getDecorView()));
        JSONArray book = feeder().getJSONArray("FeedBook");
        assertEquals(2, book.length());
        // The stored order differs from the shown order: after the delete, 12:15 sits at index 1
        // of FeedBook yet heads the list, and it is now enabled.
        assertEquals("12:15:00", book.getJSONObject(1).getString("Time"));
        assertEquals(1, book.getJSONObject(1).getInt("Enable"));
    }

    @Test
    public void titleOpensFeedingHistory() {
        PetFeedingSettingActivity a = start();
        titleRight(a.findViewById(R.id.add_feeding_title));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedingRecordActivity.class.getName(), next.getComponent().getClassName());
        FeedingRecordActivity rec = Robolectric.buildActivity(FeedingRecordActivity.class, next).setup().get();
        idle();
        ListView lv = rec.findViewById(R.id.list_view);
        // Each history row is a map whose "a" key holds the shown text; the third row is the
        // starting manual feeding of 1 serving.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Manual feeding  Servings: 1", ((Map<?, ?>) lv.getAdapter().getItem(2)).get("a"));
    }
}
