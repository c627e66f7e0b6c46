/*
 * Robolectric tests of MainActivity's personal tab. Each test gets a MainActivity from MainFlow
 * and switches to the tab, then reads the user label or clicks an item and checks which activity
 * the shadow recorded as started. The helpers rely on an order: personal clears the queue of
 * started activities before the tab opens, so opened reports only what the clicked item started.
 * The tests cover logout, the binding row, the mall's network check, and the label shown after
 * visitor and WeChat logins.
 */
package com.sydevia.fragment;

import static com.sydevia.MainFlow.idle;
import static com.sydevia.MainFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.MainFlow;
import com.sydevia.activity.AboutAppActivity;
import com.sydevia.activity.BindngPhoneActivity;
import com.sydevia.activity.FeedbackActivity;
import com.sydevia.activity.LoginPageActivity;
import com.sydevia.activity.PersonalSettingActivity;
import com.sydevia.activity.WebMallActivity;
import com.sydevia.service.AlarmPushService;
import com.xm.csee.R;
import com.xm.csee.wxapi.WXAuthorizationCode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingFragmentTest {

    @Before
    public void setUp() throws Exception {
        MainFlow.reset();
    }

    @After
    public void tearDown() {
        MainFlow.done();
    }

    /**
     * Clearing first drops the activities queued during login, which opened would otherwise take
     * for the clicked item's screen. idle then runs the work that the tab click posted to the main
     * looper.
     */
    private static MainActivity personal(MainActivity m) {
        shadowOf(m).clearNextStartedActivities();
        m.findViewById(R.id.main_tab_personal).performClick();
        idle();
        return m;
    }

    private static String name(MainActivity m) {
        return ((TextView) m.findViewById(R.id.local_user)).getText().toString();
    }

    /**
     * Returns the class name of the activity the click started, or null if it started none, as the
     * mall does when there is no network.
     */
    private static String opened(MainActivity m, int item) {
        m.findViewById(item).performClick();
        Intent i = next(m);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void personalCenterOpensItsScreensAndLogsOut() {
        // carol's account is expected to hide the binding row; dave's, in the next test, shows it.
        MainActivity m = personal(MainFlow.login("carol", "carol123"));
        assertTrue(m.findViewById(R.id.local_user).isShown());
        assertEquals("carol", name(m));
        assertEquals(View.GONE, m.findViewById(R.id.binding_mobile).getVisibility());
        assertEquals(WebMallActivity.class.getName(), opened(m, R.id.local_xm_mall));
        assertEquals(PersonalSettingActivity.class.getName(), opened(m, R.id.personal_set));
        assertEquals(FeedbackActivity.class.getName(), opened(m, R.id.personal_feedback));
        assertEquals(AboutAppActivity.class.getName(), opened(m, R.id.personal_about));

        // On this tab the login button logs out: it must stop AlarmPushService, clear the SDK's
        // login and open the login page in a fresh task.
        m.findViewById(R.id.login_page_btn_login).performClick();
        assertEquals(AlarmPushService.class.getName(),
                shadowOf(m).getNextStoppedService().getComponent().getClassName());
        // In the FunSDK shown, only SysLogout sets the remembered account back to null, so this
        // expects the logout to have reached it.
        assertNull(FunSDK.LoginUser());
        Intent login = next(m);
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals compares the whole flag value, so any flag added beyond these two fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("MainActivity", login.getStringExtra("fromActivity"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void bindingShowsWithoutValidPhoneOrMailAndMallNeedsNetwork() {
        MainActivity m = personal(MainFlow.login("dave", "dave123"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.binding_mobile).getVisibility());
        assertEquals(BindngPhoneActivity.class.getName(), opened(m, R.id.binding_mobile));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ConnectivityManager report no connection, so the mall
        // item must start nothing and show a toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(opened(m, R.id.local_xm_mall));
        assertEquals("No network is available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameFollowsTheLoginType() {
        assertEquals("Visitor", name(personal(MainFlow.main(MainFlow.loginPage(), R.id.login_page_btn_visit))));

        LoginPageActivity a = MainFlow.loginPage();
        a.findViewById(R.id.wechat_login).performClick();
        EventBus.getDefault().post(new WXAuthorizationCode("wx-code-carol"));
        // The WeChat login is expected to show "Carol", not the account name "carol" that a
        // password login shows. SysGetDevListEx puts the account's nick in its reply str, next to
        // user and pwd.
        assertEquals("Carol", name(personal(MainFlow.main(a, 0))));
    }
}
