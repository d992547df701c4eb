/*
 * Drives the app's payment and orders screens under Robolectric against the test backend from
 * AppTest, and checks each screen both by its views and by reading the order back from the
 * backend. A typical path places an order for the test's user and opens PayActivity through
 * payController, which waits until the order has loaded. It then taps a payment row and follows
 * the next started intent to the bank page, WeChat or the travellers screen. Payment is brought
 * about through payNotice, PayTask.answerPaid or wechatAnswers, and posted() checks the EventBus
 * events AppTest collected. Two nested shadows let the WeChat SDK find WeChat installed and record
 * what the bank page posts.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.Event.MainRefresh;
import com.calsaza.quxiao.Event.MineRefresh;
import com.calsaza.quxiao.Event.PayRefresh;
import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.Tourist.AddTouristsActivity;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.calsaza.quxiao.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paying for an order and the orders tab with its cards and detail screen.
 */
public class OrderJobsTest extends AppTest {
    /**
     * Id of the logged-in verified user for the current test; every order below is placed for it,
     * and the bank request must carry it as userID.
     */
    private String user;

    @Before
    public void setUp() {
        // Runs before every test, so each test has its user set before any screen opens.
        user = loggedInVerifiedUser();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payScreenAfterPlacingShowsOrderAndBannerAndBackReturnsToMain() throws Exception {
        MainActivity main = open(MainActivity.class);
        JSONObject product = call("/api/TProduct/getTProductList.html", "pageno", "1", "pagesize", "10")
                .getJSONObject("result").getJSONArray("datalist").getJSONObject(0);
        // The preorder holds the fields PreOrderActivity gets when booking, taken from the first
        // listed product, at one place; that is why the pay screen shows the same amount as unit
        // price and total.
        JSONObject preorder = new JSONObject().put("proId", product.getString("id"))
                .put("name", product.getString("name")).put("proTime", product.getJSONArray("timelist").get(0))
                .put("num", "1").put("fanli", product.getString("rateofcomm_amount"))
                .put("startcity", product.getString("start_city_str")).put("totalprice", product.getString("price"));
        Activity pre = open(PreOrderActivity.class, new Intent(main, PreOrderActivity.class)
                .putExtra("preorder", preorder.toString()));
        click(pre.findViewById(R.id.submit));
        // The pay screen is started only after submit has been handled asynchronously, so the test
        // waits for the start before taking the intent.
        waitForStarted("pay screen");
        Intent next = nextStarted();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        String orderNo = next.getStringExtra("order_no");

        PayActivity pay = open(PayActivity.class, next);
        // The order number label is filled once the pay screen has fetched the order; the other
        // labels are read only after that.
        waitFor("order", () -> orderNo.equals(text(pay, R.id.orderNo)));
        assertEquals(product.getString("name"), text(pay, R.id.proname));
        assertEquals("￥" + product.getString("price"), text(pay, R.id.price));
        assertEquals("￥" + product.getString("price"), text(pay, R.id.totalprice));
        // The success banner shows when arriving from placing an order, while the countdown test,
        // opening the screen straight from an order number, sees it GONE; its scroll container,
        // two levels up, must sit at the top so the banner is in view.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.submitsuccess).getVisibility());
        assertEquals(0, ((View) pay.findViewById(R.id.submitsuccess).getParent().getParent()).getScrollY());

        // Back from the toolbar must close the pay screen and the preorder screen behind it, keep
        // the main screen, and post a RefreshEvent of type "order".
        toolbarBack(pay);
        assertTrue(pay.isFinishing() && pre.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(posted(RefreshEvent.class));
    }

    @Test
    public void paymentCountdownRunsDownWithTheClockToZero() {
        open(MainActivity.class);
        // Opens the pay screen straight from an order number and keeps the controller, so the test
        // can pause and resume the screen.
        ActivityController<PayActivity> screen = payController(placeOrder(user, 1));
        PayActivity pay = screen.get();
        assertEquals(View.GONE, pay.findViewById(R.id.submitsuccess).getVisibility());
        // Waits for the first countdown text with 00 hours, that is, under one hour left.
        waitFor("countdown", () -> text(pay, R.id.lefttime).startsWith("剩余支付时间：00小时"));
        int before = secondsLeft(text(pay, R.id.lefttime));
        // An order has about an hour to be paid; up to 100 seconds of slack allows for the time
        // between placing it and this read.
        assertTrue(before > 3500 && before <= 3600);
        // idleFor advances Robolectric's clock and runs every timer tick due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        // With int arguments this assertEquals compares as doubles with a tolerance of one second,
        // absorbing a tick that lands on either side of the boundary.
        assertEquals(before - 600, secondsLeft(text(pay, R.id.lefttime)), 1);
        // five minutes in another app (paying there) count too
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 600 + 300 + 1 = 901 seconds have passed, so the paused five minutes are subtracted too:
        // the time left comes from the clock, not from counting ticks while resumed.
        assertEquals(before - 901, secondsLeft(text(pay, R.id.lefttime)), 1);
        // After 3701 seconds in all, more than the at most 3600 there were, the countdown must
        // stop at zero instead of going negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2800));
        assertEquals("剩余支付时间：00小时00分00秒", text(pay, R.id.lefttime));
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void cmbPayPostsSignedRequestToTheBankAndItsReturnClosesThePage() throws Exception {
        open(MainActivity.class);
        String orderNo = placeOrder(user, 1);
        PayActivity pay = openPay(orderNo);
        // Row 0 of the payment list leads to ZhPayActivity, which gets the order twice, as the
        // "qxpay" and "order" extras.
        click(row(pay.findViewById(R.id.lv), 0).findViewById(R.id.ll));
        waitForStarted("bank page");
        Intent next = nextStarted();
        assertEquals(ZhPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderNo, new JSONObject(next.getStringExtra("qxpay")).getString("order_no"));
        assertEquals(orderNo, new JSONObject(next.getStringExtra("order")).getString("order_no"));

        ZhPayActivity zh = open(ZhPayActivity.class, next);
        WebView web = zh.findViewById(R.id.webview);
        PostRecordingWebView shadow = Shadow.extract(web);
        // The page posts its request instead of loading a URL, so the recording shadow's postedUrl
        // turns non-null once it has.
        waitFor("signed bank request", () -> shadow.postedUrl != null);
        assertEquals("https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay", shadow.postedUrl);
        // The body is form data with a single jsonRequestData field, whose value is the JSON
        // request holding reqData and sign.
        String body = new String(shadow.postedData, StandardCharsets.UTF_8);
        assertTrue(body.startsWith("jsonRequestData="));
        JSONObject request = new JSONObject(body.substring("jsonRequestData=".length()));
        JSONObject req = request.getJSONObject("reqData");
        JSONObject order = call("/api/TOrder/getTOrderByOrderNo.html", "order_no", orderNo).getJSONObject("result");
        assertEquals(orderNo, req.getString("orderNo"));
        assertEquals(order.getString("amount"), req.getString("amount"));
        // The date is the order's creation date without dashes, e.g. a create_time of "YYYY-MM-DD
        // hh:mm:ss" gives "YYYYMMDD".
        assertEquals(order.getString("create_time").substring(0, 10).replace("-", ""), req.getString("date"));
        assertEquals(server.getBaseUrl() + "/notice/pay.html", req.getString("payNoticeUrl"));
        assertEquals(user, req.getString("userID"));
        // Recomputes the sign: reqData's keys in TreeMap (natural String) order, each written as
        // key=value&, then the merchant key, hashed with SHA-256 and written as lowercase hex;
        // e.g. amount=1 and date=2 give "amount=1&date=2&" followed by the key.
        TreeMap<String, String> sorted = new TreeMap<>();
        // JSONObject.keys() returns an Iterator, so a method reference turns it into an Iterable
        // for the for-each loop.
        for (String key : (Iterable<String>) req::keys) {
            sorted.put(key, req.getString(key));
        }
        StringBuilder signed = new StringBuilder();
        sorted.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        signed.append("STANDIN_CMB_MERCHANT_KEY"); // the backend's merchant key (seed.json), not held by the app
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps leading zeros, so every byte gives exactly two hex digits, 64 in all.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), request.getString("sign"));
        assertEquals(1, call("/api/TOrder/getPaySign.html", "orderNo", orderNo, "amount", "0.01").getInt("code"));

        // The backend learns of the payment before the page reaches the return URL, so the app
        // finds the order paid when it reacts.
        payNotice(orderNo);
        // The page's WebViewClient must take over the return URL (answer true) instead of loading
        // it, finishing the page and posting the three refresh events.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, req.getString("returnUrl")));
        assertTrue(zh.isFinishing());
        assertTrue(posted(RefreshEvent.class) && posted(PayRefresh.class) && posted(MainRefresh.class));
        // The travellers screen started after payment must show its payment-success banner.
        AddTouristsActivity tourists = openStarted(AddTouristsActivity.class);
        assertEquals(View.VISIBLE, tourists.findViewById(R.id.paysuccess).getVisibility());
    }

    @Test
    public void alipayPaidAnswerLeadsToTheTravellersScreen() {
        open(MainActivity.class);
        PayActivity pay = openPay(placeOrder(user, 1));
        // A static switch on PayTask makes the Alipay call answer as paid; it is reset in finally
        // because the handoff test relies on the default unpaid answer.
        PayTask.answerPaid = true;
        try {
            // Row 1 of the payment list is Alipay.
            click(row(pay.findViewById(R.id.lv), 1).findViewById(R.id.ll));
            waitForStarted("after-payment screen");
        } finally {
            PayTask.answerPaid = false;
        }
        assertEquals(AddTouristsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(shadows = WeChatInstalled.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public void wechatPayRequestIsCompleteAndOnlyAPaidAnswerLeadsOn() {
        // Registers a package named com.tencent.mm whose metadata names a pay entry class, so the
        // WeChat SDK finds WeChat installed and able to pay; the WeChatInstalled shadow, on a
        // class instrumented for this, makes its signature check pass.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        open(MainActivity.class);
        String orderNo = placeOrder(user, 1);
        PayActivity pay = openPay(orderNo);
        // Row 2 of the payment list is WeChat Pay.
        click(row(pay.findViewById(R.id.lv), 2).findViewById(R.id.ll));
        waitForStarted("request to WeChat");
        Intent toWechat = nextStarted();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        PayReq req = new PayReq();
        // Rebuilds the PayReq from the intent's extras; checkArgs confirms every field a pay
        // request needs came through.
        req.fromBundle(toWechat.getExtras());
        assertTrue(req.checkArgs());
        assertEquals("Sign=WXPay", req.packageValue);

        // A cancelled answer only shows the unfinished toast: nothing is started and the order
        // stays at status "0", unpaid.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        waitForToast("支付未完成");
        assertNull(nextStarted());
        assertEquals("0", status(orderNo));

        // Only ERR_OK leads on, to the travellers screen for this same order.
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        AddTouristsActivity tourists = openStarted(AddTouristsActivity.class);
        assertEquals(orderNo, tourists.getIntent().getStringExtra("order_no"));
        assertEquals(View.VISIBLE, tourists.findViewById(R.id.paysuccess).getVisibility());
    }

    /** WeChat's answer to a payment, in the intent the SDK's own sender builds, opened as Android would. */
    private static void wechatAnswers(int errCode) {
        // toBundle writes the response fields into the bundle; the token marks the bundle as a
        // message from WeChat.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // MMessageActV2.send builds and starts the intent aimed at this app's
        // wxapi.WXPayEntryActivity, the way the SDK inside WeChat sends an answer.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // resolveActivity shows the manifest declares an activity that matches that intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        // The entry activity hands the answer on and finishes at once.
        assertTrue(openStarted(WXPayEntryActivity.class).isFinishing());
    }

    @Test
    public void alipayAndWechatHandOffsLeaveTheOrderUnpaid() throws Exception {
        open(MainActivity.class);
        String orderNo = placeOrder(user, 1);
        PayActivity pay = openPay(orderNo);
        // With answerPaid left false, Alipay answers unpaid: only a toast, no PayRefresh, and the
        // order stays at "0".
        click(row(pay.findViewById(R.id.lv), 1).findViewById(R.id.ll));
        waitForToast("支付未完成");
        assertFalse(posted(PayRefresh.class));
        assertEquals("0", status(orderNo));

        // No WeChat package is installed in this test, so the request only reaches the SDK's log:
        // no activity is started and the order stays unpaid.
        click(row(pay.findViewById(R.id.lv), 2).findViewById(R.id.ll));
        waitFor("WeChat pay request", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq")));
        assertNull(nextStarted());
        assertEquals("0", status(orderNo));
    }

    @Test
    public void afterPaymentTravellersAreAskedForOnlyWhenMissing() {
        open(MainActivity.class);
        // Two places and no travellers attached, so after payment the app must ask for travellers.
        String missing = placeOrder(user, 2);
        ActivityController<PayActivity> first = payController(missing);
        // The order is marked paid on the backend, then PayRefresh is posted by hand, as the
        // payment paths post it; the open pay screen reacts by choosing the next screen.
        payNotice(missing);
        EventBus.getDefault().post(new PayRefresh());
        Intent next = nextStarted();
        assertEquals(AddTouristsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(missing, next.getStringExtra("order_no"));
        assertTrue(posted(MineRefresh.class));
        // Takes the first pay screen through its full lifecycle, so only one pay screen is live
        // when PayRefresh is posted again.
        first.pause().stop().destroy();

        String complete = placeOrder(user, 1);
        // One saved traveller attached with completionOurist (code 0) fills the one-place order,
        // so after payment the app returns to MainActivity.
        String tourist = saveTourist(user, "李四", "110105198001010016");
        String id = call("/api/TOrder/getTOrderByOrderNo.html", "order_no", complete).optJSONObject("result").optString("id");
        assertEquals(0, call("/api/TOrder/completionOurist.html", "order_id", id, "tourid_list", tourist).optInt("code"));
        payController(complete);
        payNotice(complete);
        EventBus.getDefault().post(new PayRefresh());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ordersTabListsByStatusAndOnlyUnpaidCardsOfferCancelAndPay() {
        // Places four orders, one per state: unpaid, paid through payNotice, paid and then
        // confirmed by the admin, and cancelled.
        String unpaid = placeOrder(user, 1);
        String paid = placeOrder(user, 1);
        payNotice(paid);
        String confirmed = placeOrder(user, 1);
        payNotice(confirmed);
        assertEquals(0, call("/admin/confirm.html", "order_no", confirmed).optInt("code"));
        String cancelled = placeOrder(user, 1);
        call("/api/TOrder/cancelOrder.html", "order_no", cancelled);

        // The orders tab opens on tab 0, which lists unpaid orders only, so just one card shows,
        // with cancel and pay buttons.
        Fragment orders = ordersTab();
        RecyclerView list = orders.getView().findViewById(R.id.recycle);
        waitFor("unpaid orders", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = row(list, 0);
        assertEquals("订单号：" + unpaid, ((TextView) card.findViewById(R.id.orderNo)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.cancle).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.sure).getVisibility());

        TabLayout tabs = orders.getView().findViewById(R.id.tablayout);
        RecyclerView.Adapter shown = list.getAdapter();
        // Tab 3 lists all four orders; each tab change installs a new adapter, which is what the
        // wait watches for.
        tabs.getTabAt(3).select();
        waitFor("all orders", () -> list.getAdapter() != shown);
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View c = row(list, i);
            // substring(4) strips the four-character "订单号：" prefix, leaving the order number.
            String no = ((TextView) c.findViewById(R.id.orderNo)).getText().toString().substring(4);
            int expected = no.equals(unpaid) ? View.VISIBLE : View.GONE;
            assertEquals(no, expected, c.findViewById(R.id.cancle).getVisibility());
            assertEquals(no, expected, c.findViewById(R.id.sure).getVisibility());
        }

        // Cancelling the unpaid order on the backend leaves tab 0 empty, which it reports with the
        // no-orders toast.
        call("/api/TOrder/cancelOrder.html", "order_no", unpaid);
        tabs.getTabAt(0).select();
        waitForToast("暂无订单");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void cancelAndPayLaterFromAnUnpaidCard() throws Exception {
        String orderNo = placeOrder(user, 1);
        Fragment orders = ordersTab();
        RecyclerView list = orders.getView().findViewById(R.id.recycle);
        waitFor("unpaid orders", () -> list.getAdapter() != null);

        // The card's pay button opens PayActivity for that order.
        click(row(list, 0).findViewById(R.id.sure));
        Intent next = nextStarted();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderNo, next.getStringExtra("order_no"));

        // The card's cancel button asks in a dialog first; confirming cancels the order, empties
        // the list and sets status "3".
        click(row(list, 0).findViewById(R.id.cancle));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定取消订单吗？", ((TextView) dialog.findViewById(R.id.widgets_dialog_message)).getText().toString());
        click(dialog.findViewById(R.id.sure));
        waitForToast("暂无订单");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("3", status(orderNo));
    }

    @Test
    public void orderDetailShowsTravellersAndButtonsByStatus() {
        // Two places with one traveller attached, so the detail lists one traveller.
        String unpaid = placeOrder(user, 2);
        String tourist = saveTourist(user, "王五", "110105199002020026");
        String id = call("/api/TOrder/getTOrderByOrderNo.html", "order_no", unpaid).optJSONObject("result").optString("id");
        call("/api/TOrder/completionOurist.html", "order_id", id, "tourid_list", tourist);
        Activity detail = openDetail(unpaid);
        assertEquals("长隆欢乐两日游", text(detail, R.id.name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tourlist_ll).getVisibility());
        // Traveller rows are numbered from 1.
        View traveller = row(detail.findViewById(R.id.recycle), 0);
        assertEquals("旅客1", ((TextView) traveller.findViewById(R.id.no)).getText().toString());
        assertEquals("王五", ((TextView) traveller.findViewById(R.id.name)).getText().toString());
        // Unpaid shows pay bar, options and cancel; once paid only the options without cancel;
        // once confirmed none of them.
        assertVisible(detail, true, true, true);

        payNotice(unpaid);
        assertVisible(openDetail(unpaid), false, true, false);
        assertEquals(0, call("/admin/confirm.html", "order_no", unpaid).optInt("code"));
        assertVisible(openDetail(unpaid), false, false, false);
    }

    /**
     * Checks the pay bar and the options row against the expected flags, and the cancel button
     * only when the options row is expected to show.
     */
    private static void assertVisible(Activity detail, boolean pay, boolean options, boolean cancel) {
        assertEquals(pay, detail.findViewById(R.id.submitll).getVisibility() == View.VISIBLE);
        assertEquals(options, detail.findViewById(R.id.options).getVisibility() == View.VISIBLE);
        if (options) {
            assertEquals(cancel, detail.findViewById(R.id.cancle).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Opens an order's detail screen and returns once the order number label is filled, that is,
     * once the order has loaded.
     */
    private static Activity openDetail(String orderNo) {
        Activity detail = open(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("order_no", orderNo));
        waitFor("detail", () -> ("订单号：" + orderNo).equals(text(detail, R.id.orderNo)));
        return detail;
    }

    /**
     * Opens a new MainActivity, selects bottom tab 2, idles so the fragment transaction runs, and
     * returns the OrderFragment it added, failing if there is none.
     */
    private static Fragment ordersTab() {
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom_navigation_bar)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                return f;
            }
        }
        throw new AssertionError("no orders tab");
    }

    /**
     * Same as payController, for tests that never drive the screen's lifecycle.
     */
    private static PayActivity openPay(String orderNo) {
        return payController(orderNo).get();
    }

    /**
     * setup() takes the screen through create, start and resume; the wait returns only once the
     * order has loaded into it.
     */
    private static ActivityController<PayActivity> payController(String orderNo) {
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order_no", orderNo)).setup();
        waitFor("order", () -> orderNo.equals(text(pay.get(), R.id.orderNo)));
        return pay;
    }

    /**
     * Reads the order's status from the backend; these tests see "0" for unpaid and "3" for
     * cancelled.
     */
    private static String status(String orderNo) {
        return call("/api/TOrder/getTOrderByOrderNo.html", "order_no", orderNo).optJSONObject("result").optString("status");
    }

    /**
     * Turns the countdown text into seconds; only 00 hours match, e.g. "剩余支付时间：00小时59分07秒" gives
     * 59 * 60 + 7 = 3547, and any other text fails with that text as the message.
     */
    private static int secondsLeft(String text) {
        Matcher m = Pattern.compile("剩余支付时间：00小时(\\d\\d)分(\\d\\d)秒").matcher(text);
        assertTrue(text, m.matches());
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    /**
     * True if the collected events hold one of the given type; any RefreshEvent, subclasses
     * included, counts only when its type is "order".
     */
    private boolean posted(Class<?> type) {
        for (Object e : events) {
            if (type.isInstance(e) && (!(e instanceof RefreshEvent) || "order".equals(((RefreshEvent) e).getType()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the toolbar's first ImageButton child, its navigation button, failing if there is none.
     */
    static void toolbarBack(Activity screen) {
        ViewGroup toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no back button");
    }

    /** With WeChat installed (in the test), the SDK's check of the WeChat app's signature passes. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public static class WeChatInstalled {
        /**
         * Answers true for every package and check flag.
         */
        @Implementation
        protected static boolean validateAppSignatureForPackage(Context context, String packageName, boolean check) {
            return true;
        }
    }

    /** Robolectric's WebView, also keeping the last URL and data posted to it. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Last URL and body posted; both stay null until the first postUrl.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Only records the post and loads nothing, so no request leaves the test.
            postedUrl = url;
            postedData = data;
        }
    }
}
