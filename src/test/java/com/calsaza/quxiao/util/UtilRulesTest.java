/*
 * Covers helpers the screens share: QuxiaoApplication's record of open activities,
 * Util.finishToMain and exitApp, HttpUtil.post with its callbacks, and Idcard's checks. The
 * activity test opens screens in a fixed order so current and previous can be checked after each
 * change. The HTTP tests post real requests and wait for the callback, checking that it runs on
 * the main thread.
 */
package com.calsaza.quxiao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;

import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.QuxiaoApplication;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.ui.Login.LoginActivity;
import com.calsaza.quxiao.ui.Login.RegisterActivity;
import com.calsaza.quxiao.ui.main.MainActivity;

import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules the screens rest on: the activity stack, HttpUtil's requests and callbacks and ID card checks.
 */
public class UtilRulesTest extends AppTest {

    @Test
    public void activityStackTracksTopAndFinishes() {
        QuxiaoApplication app = QuxiaoApplication.getInstance();
        Activity login = open(LoginActivity.class);
        loggedInVerifiedUser();
        Activity main = open(MainActivity.class);
        Activity register = open(RegisterActivity.class);
        // Built through its own controller so it can be destroyed later; it becomes current, and
        // register becomes previous.
        ActivityController<RegisterActivity> top = Robolectric.buildActivity(RegisterActivity.class).setup();
        assertSame(top.get(), app.getCurrentActivity());
        assertSame(register, app.getPreviousActivity());

        // Destroying the top activity takes it off the record, so register is current again and
        // main previous.
        top.pause().stop().destroy();
        assertSame(register, app.getCurrentActivity());
        assertSame(main, app.getPreviousActivity());

        // Finishes the activities above main and leaves main and login below it.
        Util.finishToMain();
        assertTrue(register.isFinishing());
        assertFalse(main.isFinishing());
        assertFalse(login.isFinishing());

        // exitApp finishes the rest, main and login.
        app.exitApp();
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void postSkipsNullValuesAndAnswersOnMainThread() throws Exception {
        String phone = newPhone();
        JSONObject[] answer = new JSONObject[1];
        boolean[] onMain = new boolean[1];
        HttpUtil.post("/api/TSMS/getSMS.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                answer[0] = response;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                fail(e.toString());
            }
        }, Arrays.asList(new Param("user_id", null), new Param("mobile", phone)));
        waitFor("answer", () -> answer[0] != null);
        assertTrue(onMain[0]);
        assertEquals(0, answer[0].getInt("code"));
        // The server holds a code for this phone, so the request reached it.
        assertNotNull(server.lastSmsCode(phone));
    }

    @Test
    public void transportFailuresAndBadAnswersReachOnFailure() throws Exception {
        goOffline();
        // Offline, the request fails in transport.
        assertFails("/api/TVersion/getAndroid.html");
        backOnline();
        // Back online, an unknown path and a path that answers with an apk instead of JSON must
        // both end in onFailure.
        assertFails("/api/TNothing/here.html");
        assertFails("/files/app-release.apk");
    }

    private static void assertFails(String path) {
        List<Boolean> failedOnMain = new ArrayList<>();
        HttpUtil.post(path, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                fail(path + " answered " + response);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Records whether onFailure ran on the main thread; the list lets the waiting
                // lambda see that it ran.
                failedOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }, null);
        waitFor("failure of " + path, () -> !failedOnMain.isEmpty());
        assertTrue(failedOnMain.get(0));
    }

    @Test
    public void idcardChecksLengthCheckDigitAndDate() throws Exception {
        // An empty string means valid: X is accepted as the check character, and the birthday
        // comes from digits 7 to 14, 19491231.
        assertEquals("", Idcard.validate("11010519491231002X"));
        assertEquals("1949-12-31", Idcard.getBirthday("11010519491231002X"));
        // The same number with check digit 9 instead of X is rejected.
        assertNotEquals("", Idcard.validate("110105194912310029"));
        // A 16-digit number is rejected.
        assertNotEquals("", Idcard.validate("1101051949123100"));
        // 19490230 is not a real date, so the birth-date message is returned.
        assertEquals("身份证出生日期无效", Idcard.validate("110105194902300021"));
    }
}
