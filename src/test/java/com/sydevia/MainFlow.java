package com.sydevia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.lib.cloud.Cloud;
import com.sydevia.activity.LoginPageActivity;
import com.xm.csee.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The way in for the main screen's tests: their data file, then the login screen. */
public final class MainFlow {
    /** The main screen started last. */
    public static ActivityController<MainActivity> controller;

    /** Points the stand-in cloud at the data file. */
    public static void reset() throws Exception {
        System.setProperty(Cloud.DATA_SETTING, "src/test/resources/cloud-devices.json");
        Cloud.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public static void done() {
        System.clearProperty(Cloud.DATA_SETTING);
        Cloud.reset();
    }

    public static LoginPageActivity loginPage() {
        return Robolectric.buildActivity(LoginPageActivity.class).setup().get();
    }

    /** Logs in with an account and starts the main screen the login opens. */
    public static MainActivity login(String user, String pwd) {
        LoginPageActivity a = loginPage();
        ((AutoCompleteTextView) a.findViewById(R.id.login_page_username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(pwd);
        return main(a, R.id.login_page_btn_login);
    }

    /** Taps a login button (0: none) on the login screen and starts the main screen it opens. */
    public static MainActivity main(LoginPageActivity a, int button) {
        if (button != 0) {
            a.findViewById(button).performClick();
        }
        idle();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that a started last, or null. */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
