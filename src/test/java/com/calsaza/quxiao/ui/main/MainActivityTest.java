/*
 * Opens MainActivity under different stored login states and installed versions and checks what it
 * does on start. These are refreshing the stored user, logging out an unknown one and offering an
 * update; the tests also check Back and the bottom tabs. State is written to prefs before open.
 * Because the screen's requests answer asynchronously, checks wait on prefs, dialogs, started
 * intents or the fragment manager.
 */
package com.calsaza.quxiao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.Event.GoToOrder;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.Login.LoginActivity;
import com.calsaza.quxiao.ui.Login.RegisterActivity;
import com.calsaza.quxiao.ui.Mine.MineFragment;
import com.calsaza.quxiao.ui.OrderAndPay.OrderFragment;
import com.calsaza.quxiao.ui.Product.HomeFragment;
import com.calsaza.quxiao.util.HttpUtil;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The main screen: login state refresh and forced logout, app update, Back and the bottom tabs.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void openingRefreshesStoredUserWithoutUpdateDialog() throws Exception {
        String id = loggedInVerifiedUser();
        // Signing gives the user an agreement number on the backend, so the refresh on open has a
        // new value to copy into prefs.
        assertEquals(0, call("/notice/sign.html", "signNoticePara", id, "agrNo", "AGR77").getInt("code"));
        // A stale status and agreement are stored so that the refresh shows when both change to
        // the backend's values.
        prefs().edit().putString("status", "0").putString("ywt_agrno", "old").commit();
        open(MainActivity.class);
        waitFor("user refresh", () -> "AGR77".equals(prefs().getString("ywt_agrno", null)));
        assertEquals(id, prefs().getString("id", null));
        assertEquals("1", prefs().getString("status", null));
        // Waiting until no HTTP call is running lets the version check finish, so a missing dialog
        // means none was offered, not that none was shown yet.
        waitForHttpIdle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownUserIsLoggedOut() {
        // The backend does not know this id; after open, every pref, num included, is cleared, and
        // LoginActivity is started.
        prefs().edit().putString("id", "no-such-user").putString("status", "1").putInt("num", 4).commit();
        open(MainActivity.class);
        waitFor("forced logout", () -> prefs().getAll().isEmpty());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The stand-in backend offers version 1; an installed version 0 is older, so the update is offered. */
    @Test
    public void olderAppOffersUpdateAndOpensInstaller() {
        loggedInVerifiedUser();
        // Setting the installed versionCode to 0 puts it below the offered version 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        MainActivity main = open(MainActivity.class);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1. 修复已知问题\n2. 优化使用体验",
                ((TextView) dialog.findViewById(R.id.widgets_dialog_message)).getText().toString());
        // Back while the update dialog shows does not finish the main screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());

        // Confirming swaps the dialog for a download progress dialog; when that closes, a view
        // intent for the downloaded apk is started.
        click(dialog.findViewById(R.id.sure));
        assertFalse(dialog.isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载", shadowOf(progress).getTitle().toString());
        waitFor("installer", () -> !progress.isShowing());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/app-release.apk"));
    }

    @Test
    public void backOnMainExitsTheApp() {
        loggedInVerifiedUser();
        // The activity below main shows that Back finishes the whole app, not only this screen.
        Activity below = open(RegisterActivity.class);
        MainActivity main = open(MainActivity.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(below.isFinishing());
    }

    @Test
    public void tabsShowTheirFragmentsAndGoToOrderSelectsOrders() {
        loggedInVerifiedUser();
        MainActivity main = open(MainActivity.class);
        BottomNavigationBar bar = main.findViewById(R.id.main_bottom_navigation_bar);
        assertShown(main, HomeFragment.class);
        tap(bar, 1);
        assertShown(main, MissionFragment.class);
        tap(bar, 3);
        assertShown(main, MineFragment.class);
        tap(bar, 0);
        assertShown(main, HomeFragment.class);
        // GoToOrder posted on the default bus moves the bar to tab 2 and shows the order fragment.
        EventBus.getDefault().post(new GoToOrder());
        assertEquals(2, bar.getCurrentSelectedPosition());
        assertShown(main, OrderFragment.class);
    }

    private static void tap(BottomNavigationBar bar, int tab) {
        // The tabs are children of the library's item container in index order, so clicking a
        // child goes through the same path as a user tap.
        ViewGroup tabs = bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        click(tabs.getChildAt(tab));
    }

    /** Exactly one fragment of the main screen is shown, and it is of this class. */
    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        // Idling the main looper commits pending fragment transactions before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int visible = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments that are hidden or no longer added are skipped, so only the one on screen
            // in main_frame is counted.
            if (fragment.getId() == R.id.main_frame && fragment.isAdded() && !fragment.isHidden()) {
                visible++;
                assertEquals(shown, fragment.getClass());
            }
        }
        assertEquals(1, visible);
    }

    /** Waits until the app's HTTP client has no call left, so every answer has been handled. */
    private static void waitForHttpIdle() throws Exception {
        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        // get(null) reads the static client field; setAccessible is needed because it is private.
        OkHttpClient client = (OkHttpClient) field.get(null);
        waitFor("answers", () -> client.dispatcher().runningCallsCount() == 0);
        // Idling afterwards runs the callbacks that the finished calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
