/*
 * Drives the app screen by screen under Robolectric: each step clicks a view, and follow checks
 * which activity was started next and launches it with that very intent. It finds the feeder's row
 * in the device list, then opens the pet monitor, live view and feeding schedule, checking that
 * each list has rows and that the live view opened a camera session for the feeder.
 */
package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.cloud.Camera;
import com.lib.cloud.Cloud;
import com.sydevia.activity.LoginPageActivity;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.PetFeedingSettingActivity;
import com.sydevia.activity.PetMonitorActivity;
import com.sydevia.activity.WelcomePageActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** From the launcher through login and the device list to the pet monitor, live view and schedule. */
@RunWith(RobolectricTestRunner.class)
public class AppJourneyTest {

    /**
     * Fails unless the last started activity is the expected class; setup brings it to resumed,
     * and idling the main looper for 2 simulated seconds runs its delayed posts before the next
     * step.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    @Test
    public void launcherToFeedingSchedule() throws Exception {
        // Both are reset first so sessions or devices from another test don't carry over.
        Cloud.reset();
        Camera.reset();
        // Granted before the welcome screen starts, so it finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        LoginPageActivity login = follow(welcome, LoginPageActivity.class);
        ((EditText) login.findViewById(R.id.login_page_username)).setText("alice");
        ((EditText) login.findViewById(R.id.password)).setText("alice123");
        login.findViewById(R.id.login_page_btn_login).performClick();
        // Runs the posted login work so the next activity has been started before follow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = follow(login, MainActivity.class);

        ListView devices = main.findViewById(R.id.main_lv);
        int feeder = 0;
        // Steps through rows until one has the feeder's serial; the loop only ends on such a row.
        while (!"FEED00000001".equals(((com.lib.sdk.struct.SDBDeviceInfo) devices.getItemAtPosition(feeder)).getSN())) {
            feeder++;
        }
        // The row's position is passed as its id as well.
        devices.performItemClick(devices.getChildAt(feeder), feeder, feeder);
        PetMonitorActivity pet = follow(main, PetMonitorActivity.class);
        assertTrue(((ListView) pet.findViewById(R.id.auto_listview)).getAdapter().getCount() > 0);

        pet.findViewById(R.id.pet_monitor_video).performClick();
        MonitorActivity live = follow(pet, MonitorActivity.class);
        // A session for the feeder shows the live view opened a stream for it.
        assertNotNull(Camera.sessionOf("FEED00000001", false));

        live.findViewById(R.id.monitor_pet_feeding).performClick();
        PetFeedingSettingActivity schedule = follow(live, PetFeedingSettingActivity.class);
        assertTrue(((ListView) schedule.findViewById(R.id.auto_listview)).getAdapter().getCount() > 0);
    }
}
