/*
 * Drives the sign-in screens through Robolectric against the backend reached through call, server
 * and register, and checks toasts, stored preferences and which screen each step starts. A tap
 * only records an intent. assertOpened takes that intent from nextStarted and checks its target,
 * and open(screen, intent) then builds the screen from the same intent so its extras travel on.
 * The preferences id, status and num are the shared state that the screens read and write across
 * steps.
 */
package com.calsaza.quxiao.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Splash routing after the first run, log in, SMS code and register, forgotten password and Back on
 * the login screen.
 */
public class LoginJobsTest extends AppTest {

    @Test
    public void splashAfterFirstRunOpensLoginOrMainAndCountsLaunches() {
        // A num of 1 marks a launch after the first run. The splash routes only after a delay, so
        // the looper is advanced 3000 ms. Each launch adds one to num, turning 1 into 2 here and 2
        // into 3 below.
        prefs().edit().putInt("num", 1).commit();
        open(LogoActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertOpened(LoginActivity.class);
        assertEquals(2, prefs().getInt("num", 0));

        // With an id stored, the same splash sends the user to the main screen instead of to
        // login.
        prefs().edit().putString("id", "1").commit();
        open(LogoActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertOpened(MainActivity.class);
        assertEquals(3, prefs().getInt("num", 0));
    }

    @Test
    public void loginChecksInputShowsBackendRefusalAndStoresUser() throws Exception {
        String phone = newPhone();
        String id = register(phone, "secret1");
        LoginActivity login = open(LoginActivity.class);
        // Tapping log in with both fields empty is refused by the phone-number check.
        click(login.findViewById(R.id.login));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone, phone);
        type(login, R.id.psword, "wrong1");
        click(login.findViewById(R.id.login));
        // A wrong password shows the backend's refusal text as a toast and leaves id unset, so
        // nothing is stored when login fails.
        waitForToast("密码错误");
        assertFalse(prefs().contains("id"));

        type(login, R.id.psword, "secret1");
        click(login.findViewById(R.id.login));
        // Success is detected through the stored id. A freshly registered user is saved with
        // status "0", and the main screen is started.
        waitFor("main screen", () -> prefs().contains("id"));
        assertEquals(id, prefs().getString("id", null));
        assertEquals("0", prefs().getString("status", null));
        assertOpened(MainActivity.class);
    }

    @Test
    public void smsCodeCountsDownAndRegisterStoresTheNewUser() throws Exception {
        String phone = newPhone();
        click(open(LoginActivity.class).findViewById(R.id.register));
        // The tap only records the intent, so the register screen is built from that same intent.
        RegisterActivity screen = open(RegisterActivity.class, assertOpened(RegisterActivity.class));
        TextView getcode = screen.findViewById(R.id.getcode);
        type(screen, R.id.phone, phone);
        click(getcode);
        // The code button shows 120 seconds at once and stops taking taps. After 10 s of looper
        // time it reads 110. After 111 s more, 121 s in all, it is back to its label and clickable
        // again.
        assertEquals("     120秒    ", getcode.getText().toString());
        assertFalse(getcode.isClickable());
        waitForToast("验证码已发送");
        // The code the backend sent to this phone is read back from server.
        String code = server.lastSmsCode(phone);
        assertNotNull(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("     110秒    ", getcode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(111));
        assertEquals("获取验证码", getcode.getText().toString());
        assertTrue(getcode.isClickable());

        type(screen, R.id.psword, "secret1");
        type(screen, R.id.repsword, "secret1");
        type(screen, R.id.verifycode, code);
        click(screen.findViewById(R.id.register));
        waitFor("registration", () -> prefs().contains("id"));
        assertOpened(MainActivity.class);
        // The stored id must match the id the backend returns when logging in with the new phone
        // and password.
        assertEquals(prefs().getString("id", null), call("/api/TUser/login.html", "mobile", phone,
                "password", "secret1").getJSONObject("result").getString("id"));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        click(open(LoginActivity.class).findViewById(R.id.forget));
        ForgetPsActivity forget = open(ForgetPsActivity.class, assertOpened(ForgetPsActivity.class));
        type(forget, R.id.phone, phone);
        click(forget.findViewById(R.id.getcode));
        waitForToast("验证码已发送");
        String code = server.lastSmsCode(phone);
        type(forget, R.id.verifycode, code);
        click(forget.findViewById(R.id.submit));

        // Submitting a correct code starts the reset screen and passes it the phone and the code
        // as extras.
        Intent next = assertOpened(RestPsActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(code, next.getStringExtra("code"));
        RestPsActivity reset = open(RestPsActivity.class, next);
        type(reset, R.id.psword, "newpass2");
        type(reset, R.id.repsword, "newpass2");
        click(reset.findViewById(R.id.submit));
        // After the reset the login screen is started, and the new password logs in with code 0.
        waitForStarted("login screen");
        assertOpened(LoginActivity.class);
        assertEquals(0, call("/api/TUser/login.html", "mobile", phone, "password", "newpass2").getInt("code"));
    }

    @Test
    public void backOnLoginExitsTheApp() {
        // This screen is opened first and stays under login. Back on login finishes both, so the
        // app closes instead of returning to it.
        Activity below = open(RegisterActivity.class);
        LoginActivity login = open(LoginActivity.class);
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertTrue(below.isFinishing());
    }

    /** The next started screen must be this one; returns its intent. */
    private static Intent assertOpened(Class<? extends Activity> screen) {
        // The comparison uses the class name of the intent's component, so only explicit intents
        // can pass.
        Intent next = nextStarted();
        assertNotNull("no screen opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
