/*
 * Drives the product screens in MainActivity, ProDetailActivity, the DialogRlActivity calendar,
 * the share sheet and PreOrderActivity, comparing what they show with the backend read through
 * product() and call(). Each test walks the user's steps with the helpers at the end: card scrolls
 * a row into view, openCalendar and tapDate pick a departure, and detail waits for a product to
 * load. Waits run on the main looper, either in Robolectric time with idle/idleFor or in
 * wall-clock time with runFor. The paging test changes the backend's product data through
 * backendData and removes its additions in finally.
 */
package com.calsaza.quxiao.ui.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.Mine.RenZhengActivity;
import com.calsaza.quxiao.ui.OrderAndPay.PayActivity;
import com.calsaza.quxiao.ui.OrderAndPay.PreOrderActivity;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * Products: the home list and its paging, the date preview, sharing, the detail screen,
 * the choice of date and head count, booking and placing the order.
 */
public class ProductJobsTest extends AppTest {

    @Test
    public void homeListShowsOneCardPerProductAndATapOpensItsDetail() throws Exception {
        loggedInVerifiedUser();
        RecyclerView list = productList(open(MainActivity.class));
        JSONArray expected = call("/api/TProduct/getTProductList.html", "pageno", "1", "pagesize", "10")
                .getJSONObject("result").getJSONArray("datalist");
        // One card per product on the first page, each with name, price and remaining places.
        assertEquals(expected.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length(); i++) {
            View card = card(list, i);
            assertEquals(expected.getJSONObject(i).getString("name"), text(card, R.id.name));
            assertEquals("￥：" + expected.getJSONObject(i).getString("price"), text(card, R.id.price));
            assertEquals("剩余：" + expected.getJSONObject(i).getString("quantity"), text(card, R.id.quantity));
        }
        // Tapping card 1 opens the detail with that product's id.
        click(card(list, 1));
        Intent next = nextStarted();
        assertEquals(ProDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected.getJSONObject(1).getString("id"), next.getStringExtra("id"));
    }

    @Test
    public void nextPageIsAskedOnlyWhileTheLastOneIsNotShown() throws Exception {
        loggedInVerifiedUser();
        MainActivity main = open(MainActivity.class);
        RecyclerView list = productList(main);
        Map<String, Object> onSale = backendData("products");
        try {
            // 7 more products on sale: 11 in all, two pages of 10; the app still holds cp 1 = tp 1,
            // so scrolling to the end asks nothing and keeps the 4 rows
            for (int i = 0; i < 7; i++) {
                onSale.put("copy" + i, onSale.get("1"));
            }
            // Scrolling to the end, then waiting a real second, gives a next-page request time to
            // show up if one were made.
            scrollToEnd(list);
            runFor(1000);
            assertEquals(4, list.getAdapter().getItemCount());

            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            // The refresh reloads page 1, now 10 of the 11 products, which lets the next scroll to
            // the end ask for page 2 and append the 11th.
            pullToRefresh(main.findViewById(R.id.refresh));
            waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);
            scrollToEnd(list);
            waitFor("page 2 appended", () -> list.getAdapter().getItemCount() == 11);
        } finally {
            // Removes the copies even after a failure, so later tests see only the original
            // products.
            for (int i = 0; i < 7; i++) {
                onSale.remove("copy" + i);
            }
        }
    }

    @Test
    public void dateStripShowsTheDepartureCalendarWithoutTakingAPick() throws Exception {
        loggedInVerifiedUser();
        RecyclerView list = productList(open(MainActivity.class));
        // The card's date strip opens the calendar with the product's departure times and no
        // "oldDate", as nothing has been picked.
        click(card(list, 0).findViewById(R.id.date));
        Intent next = nextStarted();
        assertEquals(DialogRlActivity.class.getName(), next.getComponent().getClassName());
        JSONArray times = new JSONArray(next.getStringExtra("times"));
        JSONArray expected = product("1").getJSONArray("timelist");
        assertEquals(expected.length(), times.length());
        for (int i = 0; i < expected.length(); i++) {
            assertEquals(expected.getJSONObject(i).getString("start_time"), times.getJSONObject(i).getString("start_time"));
        }
        assertFalse(next.hasExtra("oldDate"));

        DialogRlActivity calendar = open(DialogRlActivity.class, next);
        Calendar today = Calendar.getInstance();
        // The header shows today's year, month and day, whatever the departures.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(calendar, R.id.year));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(calendar, R.id.day));
        // In this preview a tapped date shows no remaining places and submit only closes the
        // calendar.
        tapDate(calendar, times.getJSONObject(0).getString("start_time"));
        assertEquals("", text(calendar, R.id.num));
        click(calendar.findViewById(R.id.submit));
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void homeShareSheetHandsTheHomePageToWeChat() {
        loggedInVerifiedUser();
        MainActivity main = open(MainActivity.class);
        productList(main);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        shareSheetHandsOff(0);
    }

    @Test
    public void detailShowsTheProductWithOneBannerPagePerPicture() throws Exception {
        JSONObject expected = product("2");
        ProDetailActivity detail = detail("2");
        assertEquals(expected.getString("name"), text(detail, R.id.name));
        assertEquals("￥" + expected.getString("price"), text(detail, R.id.price));
        assertEquals("剩余" + expected.getString("quantity"), text(detail, R.id.total));
        // Before a date is picked the date row shows its prompt.
        assertEquals("选择日期", text(detail, R.id.data));
        // The banner's first child is its ViewPager, with one page per picture in piclist.
        ViewPager pages = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(expected.getJSONArray("piclist").length(), pages.getAdapter().getCount());

        // An unknown id ends in the "not found or withdrawn" toast.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ProDetailActivity.class);
        open(ProDetailActivity.class, unknown.putExtra("id", "999"));
        waitForToast("产品不存在或已下架");
    }

    @Test
    public void detailShareSheetHandsTheProductToWeChat() {
        ProDetailActivity detail = detail("3");
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        shareSheetHandsOff(1);
    }

    @Test
    public void pickedDepartureDateComesBackToTheDetail() throws Exception {
        JSONObject slot = product("1").getJSONArray("timelist").getJSONObject(0);
        String date = slot.getString("start_time");
        ProDetailActivity detail = detail("1");
        DialogRlActivity calendar = openCalendar(detail);
        // With no date picked yet, the calendar shows no remaining places.
        assertEquals("", text(calendar, R.id.num));
        tapDate(calendar, date);
        // Tapping a departure date shows that slot's remaining places.
        assertEquals("剩余" + slot.getString("quantity"), text(calendar, R.id.num));
        click(calendar.findViewById(R.id.submit));
        assertTrue(calendar.isFinishing());
        // Submit closes the calendar and the detail shows the chosen date.
        assertEquals("已选择  " + date + "出发", text(detail, R.id.data));

        // The reopened calendar already shows the slot's places, so the earlier pick is carried
        // into it.
        DialogRlActivity again = openCalendar(detail);
        assertEquals("剩余" + slot.getString("quantity"), text(again, R.id.num));
    }

    @Test
    public void headCountStaysBetweenOneAndTheRemainingPlaces() throws Exception {
        // Remaining places of product 4's first slot; the loop below adds one place at a time up
        // to that number.
        int places = product("4").getJSONArray("timelist").getJSONObject(0).getInt("quantity");
        ProDetailActivity detail = detail("4");
        // Minus at 1 keeps 1: the count never goes below one place.
        click(detail.findViewById(R.id.del));
        assertEquals("1人", text(detail, R.id.num));
        for (int i = 1; i < places; i++) {
            click(detail.findViewById(R.id.add));
        }
        assertEquals(places + "人", text(detail, R.id.num));
        // One more than the remaining places is refused with a toast and the count stays.
        click(detail.findViewById(R.id.add));
        assertEquals("超过剩余数量", ShadowToast.getTextOfLatestToast());
        assertEquals(places + "人", text(detail, R.id.num));
    }

    @Test
    public void bookingAsksForVerificationFirstThenForADate() {
        String id = register(newPhone(), "secret1");
        // A registered user stored as status "0" counts as unverified, so booking opens the
        // verification dialog.
        prefs().edit().putString("id", id).putString("status", "0").commit();
        ProDetailActivity detail = detail("1");
        click(detail.findViewById(R.id.submit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未认证，赶紧认证吧", ((TextView) dialog.findViewById(R.id.widgets_dialog_message)).getText().toString());
        TextView verify = dialog.findViewById(R.id.sure);
        assertEquals("认证", verify.getText().toString());
        // The dialog's verify button opens RenZhengActivity.
        click(verify);
        assertEquals(RenZhengActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With status "1" booking goes on to ask for a date and starts nothing.
        prefs().edit().putString("status", "1").commit();
        click(detail.findViewById(R.id.submit));
        assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // with no status stored (a user who has only registered) the date is asked for too
        prefs().edit().remove("status").commit();
        // Clears toasts, so the earlier identical toast cannot satisfy the next check.
        ShadowToast.reset();
        click(detail.findViewById(R.id.submit));
        assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailThatCouldNotLoadSaysSoAndTakesNoBookingTaps() {
        loggedInVerifiedUser();
        // Offline from the start, the detail fails to load; afterwards taps on plus, date and book
        // start nothing.
        goOffline();
        ProDetailActivity detail = open(ProDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProDetailActivity.class).putExtra("id", "1"));
        waitForToast("网络连接失败");
        for (int button : new int[]{R.id.add, R.id.data, R.id.submit}) {
            click(detail.findViewById(button));
        }
        assertNull(nextStarted());
    }

    @Test
    public void bookingTwoPlacesPlacesAnUnpaidOrderAndOpensPayment() throws Exception {
        String userId = loggedInVerifiedUser();
        JSONObject slot = product("1").getJSONArray("timelist").getJSONObject(0);
        ProDetailActivity detail = detail("1");
        DialogRlActivity calendar = openCalendar(detail);
        tapDate(calendar, slot.getString("start_time"));
        click(calendar.findViewById(R.id.submit));
        // Plus once makes two places, so the preorder carries the total and fanli for two places
        // and the picked slot's id.
        click(detail.findViewById(R.id.add));
        click(detail.findViewById(R.id.submit));
        Intent next = nextStarted();
        assertEquals(PreOrderActivity.class.getName(), next.getComponent().getClassName());
        JSONObject preorder = new JSONObject(next.getStringExtra("preorder"));
        assertEquals("1196.00", preorder.getString("totalprice"));
        assertEquals("60.00", preorder.getString("fanli"));
        assertEquals(slot.getString("id"), preorder.getJSONObject("proTime").getString("id"));

        // The confirm screen shows the same head count, date, total and fanli.
        PreOrderActivity confirm = open(PreOrderActivity.class, next);
        assertEquals("2人", text(confirm, R.id.visitnum));
        assertEquals(slot.getString("start_time"), text(confirm, R.id.startdate));
        assertEquals("￥1196.00", text(confirm, R.id.totalprice));
        assertEquals("￥60.00", text(confirm, R.id.fanli2));
        click(confirm.findViewById(R.id.submit));
        waitForStarted("payment screen");
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        String orderNo = pay.getStringExtra("order_no");

        // Placing the order already takes the two places off the slot, before any payment.
        assertEquals(slot.getInt("quantity") - 2,
                product("1").getJSONArray("timelist").getJSONObject(0).getInt("quantity"));
        // The user's unpaid list (status "0") starts with this order, booked for two.
        JSONObject unpaid = call("/api/TOrder/getTOrderList.html", "pageno", "1", "pagesize", "10",
                "status", "0", "user_id", userId).getJSONObject("result").getJSONArray("datalist").getJSONObject(0);
        assertEquals(orderNo, unpaid.getString("order_no"));
        assertEquals("2", unpaid.getString("tourist_num"));
    }

    // ---- the user's steps ----

    private static RecyclerView productList(Activity main) {
        // Waits until the list's adapter holds at least one product.
        RecyclerView list = main.findViewById(R.id.recycle);
        waitFor("product list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View card(RecyclerView list, int position) {
        // RecyclerView only keeps holders for laid-out rows, so the row is scrolled into view and
        // laid out first; otherwise findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToEnd(RecyclerView list) {
        // A smooth scroll runs over several frames; three seconds of looper time let it finish and
        // the list's scroll handling see the last row.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The pull-down gesture ends in the layout's refresh listener (a dragged gesture starts the spinner
     * here, but the spinner's view animation, whose end calls the listener, does not run under Robolectric).
     */
    private static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        // Reads the private mListener by reflection and calls onRefresh directly; it stops working
        // if the support library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static ProDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProDetailActivity.class).putExtra("id", id);
        ProDetailActivity detail = open(ProDetailActivity.class, intent);
        // The detail counts as loaded once the name label is non-empty.
        waitFor("product " + id, () -> text(detail, R.id.name).length() > 0);
        return detail;
    }

    private static DialogRlActivity openCalendar(ProDetailActivity detail) {
        // Tapping the date row starts the calendar, which is then opened from that intent.
        click(detail.findViewById(R.id.data));
        Intent next = nextStarted();
        assertEquals(DialogRlActivity.class.getName(), next.getComponent().getClassName());
        return open(DialogRlActivity.class, next);
    }

    /** Taps the cell of the date (yyyy-MM-dd) in the month the calendar shows. */
    private static void tapDate(DialogRlActivity calendar, String date) {
        CaldroidFragment fragment = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.cal);
        // Caldroid keeps NUMBER_OF_PAGES month fragments and cycles them under its ViewPager, so
        // the current item modulo that count picks the grid of the month shown.
        GridView grid = fragment.getFragments()
                .get(fragment.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
        int position = -1;
        List<DateTime> cells = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList();
        // Scans from the end and keeps overwriting, so the lowest matching index wins; position
        // stays -1 when the date is not in the grid.
        for (int i = cells.size() - 1; i >= 0; i--) {
            if (cells.get(i).format("YYYY-MM-DD").equals(date)) {
                position = i;
            }
        }
        assertTrue(date + " shown", position >= 0);
        // performItemClick takes the child view, indexed from the first visible position, plus the
        // adapter position.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sheet lists the two WeChat targets; once the thumbnail is loaded a tap hands off and closes it. */
    private static void shareSheetHandsOff(int entry) {
        // Idles first so the share sheet dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = sheet.findViewById(R.id.ac_share_gv);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("发送给朋友", text(grid.getChildAt(0), R.id.item_share_tv));
        assertEquals("分享到朋友圈", text(grid.getChildAt(1), R.id.item_share_tv));
        // The tap sits inside the polled condition, so it is repeated on every poll until the
        // sheet has closed.
        waitFor("hand-off to WeChat", () -> {
            grid.performItemClick(grid.getChildAt(entry), entry, entry);
            return !sheet.isShowing();
        });
    }

    // ---- reading ----

    private static JSONObject product(String id) throws Exception {
        // Reads one product by id from the backend, as the screens should show it.
        return call("/api/TProduct/getTProductByID.html", "id", id).getJSONObject("result");
    }

    /**
     * Unlike idleFor, runs for real time: it idles the main looper every 20 ms for the given span,
     * so work finishing on other threads is still handled; an interrupt fails the test.
     */
    private static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
