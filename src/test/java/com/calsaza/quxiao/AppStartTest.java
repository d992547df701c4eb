/*
 * Runs a first launch end to end under Robolectric. It builds the activity named by the launcher
 * intent and advances the clock past the splash. It then opens each screen the app asks for,
 * clicking or typing through the guide and login until the main screen shows products. show
 * renders every screen to a PNG, and AppTest supplies the backend, the waits and the
 * started-intent helpers.
 */
package com.calsaza.quxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsaza.quxiao.ui.Login.GuideActivity;
import com.calsaza.quxiao.ui.Login.LoginActivity;
import com.calsaza.quxiao.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (README): the app from its launcher intent against the stand-in backend, through the
 * splash, the first-run guide and login to the main screen; prints each screen and writes a PNG of
 * it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTest {

    @Test
    public void firstRunGoesFromSplashThroughGuideAndLoginToMain() throws Exception {
        // Resolving the launcher intent means the test follows whichever activity the manifest
        // launches.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash);
        // Advances the looper's clock by 3 seconds so that delayed posts due by then run; the
        // splash must have started the next screen by that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        Intent next = nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The "num" preference must read 1 after this first launch.
        assertEquals(1, prefs().getInt("num", 0));
        Activity guide = open(GuideActivity.class, next);
        show(guide);
        click(guide.findViewById(R.id.guide_start));

        next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = open(LoginActivity.class, next);
        String phone = newPhone();
        // The account is created on the backend first, so the phone and password typed below log
        // in.
        register(phone, "secret1");
        ((TextView) login.findViewById(R.id.phone)).setText(phone);
        ((TextView) login.findViewById(R.id.psword)).setText("secret1");
        show(login);
        click(login.findViewById(R.id.login));
        // The login answer comes back through OkHttp's thread, so the test loops until an intent
        // is started.
        waitForStarted("main screen");

        next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = open(MainActivity.class, next);
        RecyclerView products = main.findViewById(R.id.recycle);
        // The list fills from a network answer, so the screenshot waits for rows.
        waitFor("product list", () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        show(main);
    }

    /** Prints the screen reached and writes what it shows to target/screens/<Screen>.png. */
    private static void show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is transparent, so it is filled white before drawing.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " -> " + png.getPath());
    }
}
