/*
 * Tests the light panels of MonitorActivity against the config JSON that Cloud keeps for each
 * device. Taps, time picks, spinner choices and slider releases go through small helpers, and
 * config then reads back the stored values. The asked helper counts entries in Camera.LOG, so the
 * fisheye and low-lux tests can show that a capability is requested once, even when the screen is
 * started twice in one test. The last test takes the device offline to check the failure toast.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.cloud.Cloud;
import com.ui.controls.NumberPicker;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.xm.csee.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live view's lights: the fisheye light, the white light and the low-lux mode. */
public class MonitorLightsTest extends MonitorTestBase {

    private static String text(MonitorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the time dialog of a row, picks h:m and confirms. */
    private static void pickTime(MonitorActivity a, int row, int h, int m) {
        // Tapping the row opens the time dialog, taken as the latest dialog shown. The pickers are
        // set directly, and only tv_sure hands the time to the screen.
        tap(a.findViewById(row));
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.numpicker_hour)).setValue(h);
        ((NumberPicker) d.findViewById(R.id.numpicker_min)).setValue(m);
        tap(d.findViewById(R.id.tv_sure));
    }

    private static void choose(Spinner s, int position) {
        // A touch down reaches the spinner before the selection changes, as a finger would give
        // it. Then 100 ms of looper time passes so the selection callback can run.
        touch(s, MotionEvent.ACTION_DOWN);
        s.setSelection(position);
        idle(100);
    }

    /** Drags a brightness bar to the value and lets go. */
    private static void slide(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // by hand, and the stored value is only checked after that.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void fisheyeLightIsAskedOnceThenItsPanelSetsTheLight() throws Exception {
        MonitorActivity first = start(FISH);
        // The first start asks cmd:FishEyePlatform once, and a slider release at 25 stores Duty
        // 25.
        assertEquals(1, asked("cmd:FishEyePlatform"));
        tap(first.findViewById(R.id.light_switch));
        slide(first.findViewById(R.id.change_light), 25);
        assertEquals(25, config(FISH, "Camera.FishEye").getInt("Duty"));
        // The first screen is destroyed before the second start replaces the controller. The count
        // must still be 1 afterwards.
        controller.pause().stop().destroy();
        MonitorActivity a = start(FISH);
        assertEquals(1, asked("cmd:FishEyePlatform"));
        // The talk button is invisible for the fisheye device.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.monitor_talk).getVisibility());
        tap(a.findViewById(R.id.light_switch));
        assertEquals(View.VISIBLE, a.findViewById(R.id.control_light).getVisibility());
        assertEquals(R.id.switch_timing, ((RadioGroup) a.findViewById(R.id.switch_radiogroup)).getCheckedRadioButtonId());
        // The panel opens in timing mode from 19:05 to 07:00.
        assertEquals("19:05", text(a, R.id.open_setting_text));
        assertEquals("07:00", text(a, R.id.close_setting_text));
        tap(a.findViewById(R.id.switch_open));
        // switch_open stores WorkMode 1, switch_close stores 2, and timing stores 0.
        assertEquals(1, config(FISH, "Camera.FishEye").getInt("WorkMode"));
        slide(a.findViewById(R.id.change_light), 70);
        assertEquals(70, config(FISH, "Camera.FishEye").getInt("Duty"));
        tap(a.findViewById(R.id.switch_close));
        assertEquals(2, config(FISH, "Camera.FishEye").getInt("WorkMode"));
        tap(a.findViewById(R.id.switch_timing));
        // An open time of 07:00 equals the close time 07:00, so it is refused with a toast and
        // 19:05 stays.
        pickTime(a, R.id.setting_open_time_rl, 7, 0);
        assertEquals("The open time must differ from the close time", ShadowToast.getTextOfLatestToast());
        assertEquals("19:05", text(a, R.id.open_setting_text));
        // An open time of 08:15 is stored as SHour 8 and SMinute 15.
        pickTime(a, R.id.setting_open_time_rl, 8, 15);
        assertEquals("08:15", text(a, R.id.open_setting_text));
        JSONObject fish = config(FISH, "Camera.FishEye");
        assertEquals(0, fish.getInt("WorkMode"));
        assertEquals(8, fish.getJSONObject("LightOnSec").getInt("SHour"));
        assertEquals(15, fish.getJSONObject("LightOnSec").getInt("SMinute"));
        // timing_switch then stores Enable 0 in LightOnSec.
        tap(a.findViewById(R.id.timing_switch));
        assertEquals(0, config(FISH, "Camera.FishEye").getJSONObject("LightOnSec").getInt("Enable"));
    }

    @Test
    public void whiteLightModesIntelligentSettingsTimesAndColour() throws Exception {
        MonitorActivity a = start(CAM);
        assertEquals(View.VISIBLE, a.findViewById(R.id.switch_intelligent_white_light).getVisibility());
        tap(a.findViewById(R.id.light_switch));
        assertEquals(View.VISIBLE, a.findViewById(R.id.white_light).getVisibility());
        RadioGroup modes = a.findViewById(R.id.switch_white_light_radio_group);
        // The white light panel opens in auto mode, and the open button stores KeepOpen.
        assertEquals(R.id.switch_auto_white_light, modes.getCheckedRadioButtonId());
        tap(a.findViewById(R.id.switch_open_white_light));
        assertEquals("KeepOpen", config(CAM, "Camera.WhiteLight").getString("WorkMode"));
        tap(a.findViewById(R.id.switch_intelligent_white_light));
        // Intelligent mode is only read back after 100 ms of looper time.
        idle(100);
        assertEquals("Intelligent", config(CAM, "Camera.WhiteLight").getString("WorkMode"));
        Spinner level = a.findViewById(R.id.setting_intelligent_sensitivity);
        Spinner duration = a.findViewById(R.id.setting_Intelligent_duration);
        // The sensitivity spinner starts at position 1 and the duration spinner at position 2.
        // Position 2 of sensitivity stores Level 5, and position 4 of duration stores Duration 90.
        assertEquals(1, level.getSelectedItemPosition());
        assertEquals(2, duration.getSelectedItemPosition());
        choose(level, 2);
        assertEquals(5, config(CAM, "Camera.WhiteLight").getJSONObject("MoveTrigLight").getInt("Level"));
        choose(duration, 4);
        assertEquals(90, config(CAM, "Camera.WhiteLight").getJSONObject("MoveTrigLight").getInt("Duration"));
        tap(a.findViewById(R.id.switch_timing_white_light));
        // Timing mode shows 18:00 to 06:30. A close time of 05:45 is stored as EHour 5 and EMinute
        // 45, with WorkMode Timing.
        assertEquals("18:00", text(a, R.id.open_setting_text_white_light));
        assertEquals("06:30", text(a, R.id.close_setting_text_white_light));
        pickTime(a, R.id.setting_close_time_rl_white_light, 5, 45);
        JSONObject light = config(CAM, "Camera.WhiteLight");
        assertEquals("Timing", light.getString("WorkMode"));
        assertEquals(5, light.getJSONObject("WorkPeriod").getInt("EHour"));
        assertEquals(45, light.getJSONObject("WorkPeriod").getInt("EMinute"));
        // Colour position 2 is stored as the string 0x2 in DayNightColor of Camera.Param, not in
        // the white light config.
        choose(a.findViewById(R.id.setting_expert_color_white_light), 2);
        assertEquals("0x2", config(CAM, "Camera.Param").getString("DayNightColor"));
    }

    @Test
    public void musicLightDeviceChoosesItsModeOnTheRoller() throws Exception {
        MonitorActivity a = start(PTZ);
        // On PTZ the roller replaces the radio group. Its fifth child, at index 4, stores Glint.
        RollerRadioGroup roller = a.findViewById(R.id.switch_white_light_music_radio_group);
        assertEquals(View.VISIBLE, roller.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.switch_white_light_radio_group).getVisibility());
        tap(a.findViewById(R.id.light_switch));
        tap(roller.getChildAt(4));
        assertEquals("Glint", config(PTZ, "Camera.WhiteLight").getString("WorkMode"));
    }

    @Test
    public void lowLuxIsAskedOnceThenTheStarlightSwitchSetsIt() throws Exception {
        MonitorActivity a = start(CAM);
        // Low lux is asked for once, and the starlight button is shown. The first tap stores
        // LowLuxMode 1.
        assertEquals(1, asked("cmd:SystemFunction"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.low_lux).getVisibility());
        tap(a.findViewById(R.id.low_lux));
        assertEquals(1, config(CAM, "Camera.ParamEx").getInt("LowLuxMode"));
        controller.pause().stop().destroy();
        // After a restart there is still only one request, and the tap turns the stored mode back
        // to 0.
        a = start(CAM);
        assertEquals(1, asked("cmd:SystemFunction"));
        tap(a.findViewById(R.id.low_lux));
        assertEquals(0, config(CAM, "Camera.ParamEx").getInt("LowLuxMode"));
        controller.pause().stop().destroy();
        // The fisheye device hides the starlight button.
        assertEquals(View.GONE, start(FISH).findViewById(R.id.low_lux).getVisibility());
    }

    @Test
    public void aSettingTheDeviceRefusesShowsSaveFailed() throws Exception {
        MonitorActivity a = start(CAM);
        // Marking the device offline in the cloud makes the save fail, so the toast shows and
        // LowLuxMode stays 0.
        Cloud.get().device(CAM).put("online", false);
        tap(a.findViewById(R.id.low_lux));
        assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
        assertTrue(config(CAM, "Camera.ParamEx").getInt("LowLuxMode") == 0);
    }
}
