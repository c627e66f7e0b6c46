/*
 * Walks the app's screens in a Robolectric run. It resolves the launcher activity, then for each
 * screen builds the activity from the intent that started it, idles the main looper and, once,
 * logs in. It draws the window into a PNG numbered by step and moves on to the next started
 * activity, stopping when an activity starts nothing or after ten screens. Native graphics mode
 * makes the draw produce real pixels.
 */
package com.xm.csee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host (README): launches the manifest's launcher activity as Android
 * does, follows each activity started, prints its name and saves its screen to target/screens.
 * -Dlogin=user:password types an account into the login screen and logs in. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; if no launcher activity resolves, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent next = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        String login = System.getProperty("login");
        // The user says yes to the permission the login asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of ten ends a chain of activities that keeps starting another.
        for (int n = 1; next != null && n <= 10; n++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View loginButton = a.findViewById(R.id.login_page_btn_login);
            // Login runs only on a screen that has both the login button and a password field, and
            // login is cleared afterwards so it is typed only once. The limit 2 keeps colons in
            // the password: "bob:a:b" gives user "bob" and password "a:b", and a value with no
            // colon throws.
            if (login != null && loginButton != null && a.findViewById(R.id.password) != null) {
                ((EditText) a.findViewById(R.id.login_page_username)).setText(login.split(":")[0]);
                ((EditText) a.findViewById(R.id.password)).setText(login.split(":", 2)[1]);
                loginButton.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                login = null;
            }
            View root = a.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a window not yet laid out is drawn
            // into 1 by 1 pixels.
            Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + n + ": " + cls.getName() + " -> " + png);
            // Both the screenshot and this intent come after the login click, so on the login
            // screen they reflect the result of logging in.
            next = shadowOf(a).getNextStartedActivity();
        }
    }
}
