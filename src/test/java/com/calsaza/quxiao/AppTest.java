/*
 * Base class for the app's Robolectric tests. Each test class starts a StubServer on a free port
 * and points HttpUtil.BASE_URL at it. Each test records EventBus events; afterwards its @After
 * methods restore BASE_URL, wait for OkHttp calls still running and reset EventBus. Helpers set up
 * data by posting forms straight to the server and drive screens by building activities from the
 * intents the app starts. They poll the main looper because app callbacks arrive there from OkHttp
 * threads.
 */
package com.calsaza.quxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.StubServer;

/**
 * Base of the app's tests: each test class gets a fresh stand-in backend on a free port of this
 * machine, and the app's HttpUtil is pointed at it. Answers arrive on OkHttp's threads and are
 * handed to the main looper, so tests wait for them with {@link #waitFor}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    /**
     * The counter is static, so numbers keep rising across tests in one JVM and no two
     * registrations reuse a phone.
     */
    private static int phoneCounter;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port; getBaseUrl then carries the chosen one.
        server = StubServer.start(0);
        HttpUtil.BASE_URL = server.getBaseUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Points the app at a closed port of this machine, as if the network were down. */
    protected static void goOffline() {
        // Binding port 0 reserves a free port, and closing the socket when the try ends leaves
        // nothing listening there, so app requests fail with a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            HttpUtil.BASE_URL = "http://127.0.0.1:" + socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the app at the stand-in backend again; every test ends so. */
    @After
    public void backOnline() {
        // Running after every test keeps one test's goOffline from reaching the next.
        HttpUtil.BASE_URL = server.getBaseUrl();
    }

    /**
     * A collection the stand-in backend keeps (such as "products" or "missions"), for set-up it has
     * no endpoint for, such as a second page of a list.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T backendData(String field) throws Exception {
        // Uses reflection on StubServer's private store field and its named collection. Renaming
        // either breaks this, and a wrong T fails only where the caller uses the result.
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object data = store.get(server);
        Field collection = data.getClass().getDeclaredField(field);
        collection.setAccessible(true);
        return (T) collection.get(data);
    }

    /**
     * Lets the answers to the app's requests still in flight arrive within the test that sent them:
     * one arriving later would run in the next test's set-up, before it has an application.
     */
    @After
    public void finishRequests() throws Exception {
        // Reads HttpUtil's private client by name to reach the dispatcher its calls run on.
        Field client = HttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        // A call counts as running until its OkHttp callback has returned, and that callback only
        // posts to the main looper, so the idle below delivers the last answers.
        waitFor("requests in flight", () -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every EventBus event posted during the test, in order. */
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void recordEvents() {
        // With record subscribed to Object, EventBus's default event inheritance delivers every
        // posted event to it.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void record(Object event) {
        events.add(event);
    }

    /** Activities are never destroyed between tests, so their EventBus subscriptions are dropped here. */
    @After
    public void dropEventBus() throws Exception {
        // Nulling the static field makes the next getDefault() build a fresh bus; this depends on
        // EventBus keeping its instance in defaultInstance.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Runs at most 500 rounds of idling the main looper, testing the condition and sleeping 20
        // ms, about 10 s in all. Idling first lets answers already posted from OkHttp threads run
        // before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app has started a screen (read it with {@link #nextStarted}). */
    protected static void waitForStarted(String what) {
        // peek leaves the intent in place, so nextStarted can still take it afterwards.
        waitFor(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Waits for the toast (or message) with this text. */
    protected static void waitForToast(String text) {
        // Only the most recent toast counts; a toast with this text that a later toast replaced is
        // missed.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the stand-in backend directly (test set-up) and returns its JSON answer. */
    protected static JSONObject call(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Arguments are key, value pairs, and only values are URL-encoded; an odd count throws
            // an index error that becomes an AssertionError. For example, ("mobile",
            // "13900000001") gives mobile=13900000001.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // An error status makes getInputStream throw, so a 4xx or 5xx answer fails the test.
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(bytes);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh mobile number for each new user. */
    protected static String newPhone() {
        // The first call gives 13900000001: the counter is zero-padded to eight digits after 139.
        return String.format("139%08d", ++phoneCounter);
    }

    /** Registers a user through the backend (SMS code read from it) and returns the user's id. */
    protected static String register(String mobile, String password) {
        // -9 is the fallback when the answer has no code, so a missing code also fails.
        assertEquals(0, call("/api/TSMS/getSMS.html", "mobile", mobile).optInt("code", -9));
        // The SMS code comes from what the server recorded for this mobile.
        JSONObject answer = call("/api/TUser/register.html", "mobile", mobile, "password", password,
                "code", server.lastSmsCode(mobile));
        assertEquals(answer.toString(), 0, answer.optInt("code", -9));
        return answer.optString("id");
    }

    /** Registers a verified user and stores it as the logged-in user, as login does. */
    protected static String loggedInVerifiedUser() {
        String id = register(newPhone(), "secret1");
        // The birthday sent matches characters 7 to 14 of the ID number, as Idcard.getBirthday
        // would derive it.
        JSONObject answer = call("/api/TUser/updateUserInfo.html", "id", id, "name", "张三", "card_type", "0",
                "idcard", "11010519491231002X", "industry", firstChild("2"), "birthday", "1949-12-31");
        assertEquals(answer.toString(), 0, answer.optInt("code", -9));
        // commit writes before returning, so a screen opened right after reads this id.
        prefs().edit().putString("id", id).putString("status", "1").commit();
        return id;
    }

    /** The id of the first child of a category, as the pickers send it. */
    private static String firstChild(String category) {
        try {
            // Takes the first entry of the category's datalist.
            return call("/api/TCategory/getTCategoryList.html", "id", category)
                    .getJSONObject("result").getJSONArray("datalist").getJSONObject(0).getString("id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Places an order for n people on the first product's first departure; returns its order_no. */
    protected static String placeOrder(String userId, int n) {
        try {
            JSONObject product = call("/api/TProduct/getTProductList.html", "pageno", "1", "pagesize", "10")
                    .getJSONObject("result").getJSONArray("datalist").getJSONObject(0);
            // amount and commission are the product's price and rateofcomm_amount times n with two
            // decimals; for example, a price of 99.5 and n = 2 give "199.00".
            JSONObject answer = call("/api/TOrder/addOrder.html", "product_id", product.getString("id"),
                    "time_id", product.getJSONArray("timelist").getJSONObject(0).getString("id"),
                    "user_id", userId, "tourist_num", String.valueOf(n),
                    "amount", String.format("%.2f", product.getDouble("price") * n),
                    "commission", String.format("%.2f", product.getDouble("rateofcomm_amount") * n));
            assertEquals(answer.toString(), 0, answer.getInt("code"));
            return answer.getString("order_no");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The payment service's notice for an order (the stand-in backend marks it paid). */
    protected static void payNotice(String orderNo) {
        try {
            // The notice carries the amount the server stored for the order, which is read back
            // first.
            String amount = call("/api/TOrder/getTOrderByOrderNo.html", "order_no", orderNo)
                    .getJSONObject("result").getString("amount");
            assertEquals(0, call("/notice/pay.html", "order_no", orderNo, "amount", amount).getInt("code"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Saves a traveller (ID card) for the user; returns its id. */
    protected static String saveTourist(String userId, String name, String idcard) {
        JSONObject answer = call("/api/TOrder/addOurist.html", "user_id", userId, "name", name, "gender", "1",
                "mobile", "13800000000", "email", "a@b.cn", "idcard", idcard, "dd_idcard_type", firstChild("21"));
        assertEquals(answer.toString(), 0, answer.optInt("code", -9));
        // The result is null when the answer carries no result object.
        return answer.optJSONObject("result") == null ? null : answer.optJSONObject("result").optString("id");
    }

    protected static SharedPreferences prefs() {
        return Util.getPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens a screen the way the app does (fully created, started and resumed). */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume and makes the window visible, so views have been
        // laid out.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        // Each call removes the intent it returns, so two calls see two different starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app started last; it must be of this class. */
    protected static <T extends Activity> T openStarted(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    protected static void type(Activity screen, int field, String value) {
        ((TextView) screen.findViewById(field)).setText(value);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row at this position after laying the list out, or null while the list has no such row. */
    protected static View row(RecyclerView list, int position) {
        // Measures and lays the list out at exactly 1080 by 5000 px, so rows within that height
        // are bound; a row further down stays unbound and gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static void click(View view) {
        view.performClick();
        // Idling runs what the click posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
