package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.lib.cloud.Cloud;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    @Before
    public void setUp() {
        Cloud.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private LoginPageActivity start() {
        return Robolectric.buildActivity(LoginPageActivity.class).setup().get();
    }

    private void login(LoginPageActivity a, String user, String pwd) {
        ((AutoCompleteTextView) a.findViewById(R.id.login_page_username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(pwd);
        a.findViewById(R.id.login_page_btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountLoginLoadsDevicesAndOpensMain() {
        LoginPageActivity a = start();
        login(a, "alice", "alice123");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, DataCenter.Instance().GetDevList().size());
        assertEquals("FEED00000001", DataCenter.Instance().GetDevList().get(0).getSN());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordStaysWithMessage() {
        LoginPageActivity a = start();
        login(a, "alice", "nope");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
    }
}
