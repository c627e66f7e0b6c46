/*
 * Drives the login screen through Robolectric. Each test builds a fresh LoginPageActivity, fills
 * in or taps its views and runs the main looper. It then checks the activity that was started, the
 * latest toast, and the user and device list left in DataCenter. The static helpers start, login,
 * idle and next are shared by all tests, and login always idles after its click so that queued
 * replies are handled before anything is asserted. The WeChat tests first tap the WeChat button
 * and only then deliver a code through wechatAnswers, which hands it to WXEntryActivity.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.lib.cloud.Cloud;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.utils.SPUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.csee.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    /**
     * Runs before every test, so no test inherits cloud state or permissions from the one before
     * it.
     */
    @Before
    public void setUp() {
        Cloud.reset();
        // Grants READ_PHONE_STATE to the application itself, so permission checks for it pass on
        // every screen built afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Runs every task already queued on the main looper without moving its clock, so work posted
     * by a click has finished before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LoginPageActivity start() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their listeners are attached before the test touches them.
        return Robolectric.buildActivity(LoginPageActivity.class).setup().get();
    }

    /**
     * Empty strings are typed as they are, which is how the tests reach the empty-name and
     * empty-password toasts.
     */
    static void login(LoginPageActivity a, String user, String pwd) {
        ((AutoCompleteTextView) a.findViewById(R.id.login_page_username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(pwd);
        a.findViewById(R.id.login_page_btn_login).performClick();
        idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row see two
     * different starts; a screen that started nothing gives null here.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Delivers an auth code to WXEntryActivity the way the WeChat app does. */
    static void wechatAnswers(String code) {
        // Builds the auth response the way WeChat would send it, with only the code set, and packs
        // it into a bundle addressed to WXEntryActivity in this application's package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The message is sent through a context that reports the WeChat app's package name, so it
        // appears to come from that app and not from the test.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric records the start but never launches it, so the test takes the recorded
        // intent and builds WXEntryActivity from it by hand.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, sent).setup();
        // Lets the entry activity's handling, and any login that it triggers, finish before the
        // caller asserts.
        idle();
    }

    @Test
    public void accountLoginLoadsDevicesAndIsOfferedNextTime() {
        LoginPageActivity a = start();
        // Remember-password is ticked before logging in, and that is what makes the second screen
        // below come up prefilled.
        a.findViewById(R.id.login_page_rem_psd).performClick();
        login(a, "alice", "alice123");
        assertEquals(MainActivity.class.getName(), next(a));
        // The account alice is expected to bring exactly two devices, the first with serial
        // FEED00000001.
        assertEquals(2, DataCenter.Instance().GetDevList().size());
        assertEquals("FEED00000001", DataCenter.Instance().GetDevList().get(0).getSN());
        // A successful login finishes the login screen as well as starting MainActivity.
        assertTrue(a.isFinishing());

        // A second, fresh screen must offer the remembered user in the drop-down adapter and must
        // also fill in both fields.
        LoginPageActivity again = start();
        AutoCompleteTextView user = again.findViewById(R.id.login_page_username);
        assertEquals("alice", user.getAdapter().getItem(0));
        assertEquals("alice", user.getText().toString());
        assertEquals("alice123", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void loginErrorsKeepTheScreen() {
        // Three failed logins run on the same screen, each checked only through the latest toast:
        // empty user, then empty password, then a wrong password.
        LoginPageActivity a = start();
        login(a, "", "x");
        assertEquals("The user name must not be empty", ShadowToast.getTextOfLatestToast());
        login(a, "alice", "");
        assertEquals("The password must not be empty", ShadowToast.getTextOfLatestToast());
        login(a, "alice", "nope");
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
        // None of the failures may start another screen or close this one.
        assertNull(next(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void autoLoginSetsRememberAndWelcomeLogsInByItself() {
        LoginPageActivity a = start();
        com.ui.controls.ButtonCheck remember = a.findViewById(R.id.login_page_rem_psd);
        // Turning auto login on also sets remember to 1. A later tap on remember is refused with a
        // toast, and its value stays 1.
        a.findViewById(R.id.login_page_auto_login).performClick();
        assertEquals(1, remember.getBtnValue());
        remember.performClick();
        assertEquals(1, remember.getBtnValue());
        assertEquals("Turn auto login off first", ShadowToast.getTextOfLatestToast());
        login(a, "alice", "alice123");

        // After the login, the welcome page forwards to the login screen with fromActivity set to
        // WelcomePageActivity.
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals("WelcomePageActivity", toLogin.getStringExtra("fromActivity"));
        // A login screen built from that intent must log in without any tap. The idle lets its
        // queued login run before MainActivity is checked.
        LoginPageActivity auto = Robolectric.buildActivity(LoginPageActivity.class, toLogin).setup().get();
        idle();
        assertEquals(MainActivity.class.getName(), next(auto));
    }

    @Test
    public void visitorLoginOpensLocalDevices() {
        LoginPageActivity a = start();
        // The visitor button logs in without an account. DataCenter's login type becomes 2, and
        // the device list starts with CAM000000002.
        a.findViewById(R.id.login_page_btn_visit).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals(2, DataCenter.Instance().getLoginSType());
        assertEquals("CAM000000002", DataCenter.Instance().GetDevList().get(0).getSN());
    }

    @Test
    public void wechatLoginWithoutWechatAndWithABoundCode() {
        LoginPageActivity a = start();
        // The button tap on its own ends in the error toast, and the loading dialog must not stay
        // shown.
        a.findViewById(R.id.wechat_login).performClick();
        assertEquals("出现异常", ShadowToast.getTextOfLatestToast());
        assertFalse(LoadingDialog.getInstance(a).isShowing());

        // The code wx-code-alice is expected to be bound to alice, so delivering it logs her in
        // and stores the nick name Alice in the settings.
        wechatAnswers("wx-code-alice");
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("Alice", SPUtil.getInstance(a).getSettingParam("nick_name", ""));
        assertEquals("alice", DataCenter.Instance().getCurrentLoginUser());
    }

    @Test
    public void unboundWechatCodeCreatesANewAccount() {
        LoginPageActivity a = start();
        a.findViewById(R.id.wechat_login).performClick();
        wechatAnswers("wx-new");
        // An unbound code brings up a prompt. Its negative button leads to the error toast, and
        // delivering the same code again then reaches MainActivity.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("出现异常", ShadowToast.getTextOfLatestToast());
        wechatAnswers("wx-new");
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void passwordLoginAfterAnUnboundWechatCode() {
        LoginPageActivity a = start();
        a.findViewById(R.id.wechat_login).performClick();
        wechatAnswers("wx-new");
        // Cancelling the unbound-code prompt must leave the screen usable for an ordinary password
        // login.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        login(a, "alice", "alice123");
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("alice", DataCenter.Instance().getCurrentLoginUser());
    }

    @Test
    public void unboundWechatCodeBindsAnOldAccountOrCancels() {
        LoginPageActivity a = start();
        a.findViewById(R.id.wechat_login).performClick();
        wechatAnswers("wx-bob");
        // The prompt's positive button starts BindOtherAccount for a result. The test builds it
        // from that same intent and enters bob's credentials.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent bind = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BindOtherAccount.class.getName(), bind.getComponent().getClassName());

        BindOtherAccount b = Robolectric.buildActivity(BindOtherAccount.class, bind).setup().get();
        ((EditText) b.findViewById(R.id.account_user)).setText("bob");
        ((EditText) b.findViewById(R.id.account_pwd)).setText("bob123");
        b.findViewById(R.id.account_ok).performClick();
        idle();
        // Confirming with valid credentials must set RESULT_OK on the bind screen.
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // Robolectric does not route results back, so the result is handed to the login screen by
        // hand with the original request intent.
        shadowOf(a).receiveResult(bind, Activity.RESULT_OK, null);
        assertEquals("出现异常", ShadowToast.getTextOfLatestToast());
        // After the binding, the same code wx-bob logs in as bob.
        wechatAnswers("wx-bob");
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("bob", DataCenter.Instance().getCurrentLoginUser());

        // The same request answered with RESULT_CANCELED shows the cancel toast instead.
        shadowOf(a).receiveResult(bind, Activity.RESULT_CANCELED, null);
        assertEquals("Binding cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerForgetAndShowPassword() {
        LoginPageActivity a = start();
        a.findViewById(R.id.login_page_tv_register).performClick();
        Intent reg = shadowOf(a).getNextStartedActivityForResult().intent;
        RegisterAccountActivity r = Robolectric.buildActivity(RegisterAccountActivity.class, reg).setup().get();
        ((EditText) r.findViewById(R.id.account_user)).setText("carol");
        ((EditText) r.findViewById(R.id.account_pwd)).setText("c1");
        r.findViewById(R.id.account_ok).performClick();
        idle();
        // The register screen's own result code and result intent are passed back, and that is how
        // carol's name reaches the username field.
        shadowOf(a).receiveResult(reg, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals("carol", ((EditText) a.findViewById(R.id.login_page_username)).getText().toString());

        a.findViewById(R.id.login_page_tv_forget).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), next(a));

        EditText pwd = a.findViewById(R.id.password);
        // psd_show switches the field between hidden and plain text, one tap each way.
        a.findViewById(R.id.psd_show).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.psd_show).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
