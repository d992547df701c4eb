/*
 * Drives the traveller screens end to end and checks both what they show and what the backend then
 * stores through call. AddTouristsActivity shows an order's travellers, TouristListActivity picks
 * saved travellers, and AddTouristActivity is the form for adding or editing one. Each test seeds
 * travellers and orders for the user that setUp logs in, then opens each next activity from the
 * intent the previous screen started, so the order of open, click and nextStarted follows the
 * app's own navigation. Bus events are read back from the inherited events list through posted.
 */
package com.calsaza.quxiao.ui.Tourist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.Event.GoToOrder;
import com.calsaza.quxiao.Event.OrderDetailRefresh;
import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.OrderAndPay.OrderDetailActivity;
import com.calsaza.quxiao.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The travellers of an order, choosing them from the saved list and adding or editing a saved
 * traveller.
 */
public class TouristJobsTest extends AppTest {
    /**
     * Id of the logged-in user, set before each test; the travellers and orders created in the
     * tests are saved under it.
     */
    private String user;

    @Before
    public void setUp() {
        user = loggedInVerifiedUser();
    }

    @Test
    public void travellersChosenForAPaidOrderAreSubmittedAndLeadToTheOrdersTab() throws Exception {
        // The returned ids are later compared with the ids the order stores, in the order they
        // were saved here.
        String first = saveTourist(user, "李四", "110105198001010016");
        String second = saveTourist(user, "王五", "110105199002020026");
        // The order holds two travellers; this 2 comes back as the num string extra passed to the
        // list screen.
        String orderNo = placeOrder(user, 2);
        payNotice(orderNo);
        // MainActivity is opened first so it stays below the add screen and its bottom bar can be
        // checked at the end.
        MainActivity main = open(MainActivity.class);
        Activity add = openAddTourists(main, orderNo);
        assertEquals("长隆欢乐两日游", text(add, R.id.name));
        // Submitting before any traveller is chosen is refused with a toast, and the screen stays
        // open.
        click(add.findViewById(R.id.submit));
        waitForToast("请完善旅客信息");

        // The add button starts the list screen, passing the order's traveller count as a string
        // extra.
        click(add.findViewById(R.id.add));
        Intent next = nextStarted();
        assertEquals(TouristListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("num"));
        Activity list = open(TouristListActivity.class, next);
        RecyclerView rows = list.findViewById(R.id.recycle);
        // The test takes a non-null adapter as the sign that the saved list has loaded, so no row
        // is read before then.
        waitFor("saved travellers", () -> rows.getAdapter() != null);
        click(row(rows, 0).findViewById(R.id.check));
        click(row(rows, 1).findViewById(R.id.check));
        // Two checked rows match num 2, so submit closes the list at once and hands the choice
        // back to the add screen.
        click(list.findViewById(R.id.submit));
        assertTrue(list.isFinishing());
        RecyclerView chosen = add.findViewById(R.id.recycle);
        assertEquals(2, chosen.getAdapter().getItemCount());
        // Rows are numbered from 1, so the second row reads 旅客2, and the add button's label
        // switches to the edit wording.
        assertEquals("旅客2", ((TextView) row(chosen, 1).findViewById(R.id.no)).getText().toString());
        assertEquals("修改旅客信息", text(add, R.id.add));

        // This submit sends both ids to the backend; the order's tourlist is then read back to
        // check the ids and their order.
        click(add.findViewById(R.id.submit));
        waitFor("back to main", add::isFinishing);
        JSONArray saved = order(orderNo).getJSONArray("tourlist");
        assertEquals(2, saved.length());
        assertEquals(first, saved.getJSONObject(0).getString("id"));
        assertEquals(second, saved.getJSONObject(1).getString("id"));
        // Both events must be seen: GoToOrder for the tab switch, and a RefreshEvent of type
        // order, because posted ignores RefreshEvents of other types.
        assertTrue(posted(GoToOrder.class) && posted(RefreshEvent.class));
        assertFalse(main.isFinishing());
        // Tab index 2 is the orders tab, the same index MainActivityTest checks after GoToOrder.
        assertEquals(2, ((BottomNavigationBar) main.findViewById(R.id.main_bottom_navigation_bar))
                .getCurrentSelectedPosition());
    }

    @Test
    public void travellersChangedFromTheOrderDetailRefreshItAndClose() throws Exception {
        String tourist = saveTourist(user, "李四", "110105198001010016");
        String orderNo = placeOrder(user, 1);
        // The traveller is attached through the API first, so the detail screen shows the edit
        // label instead of the add one.
        call("/api/TOrder/completionOurist.html", "order_id", order(orderNo).getString("id"), "tourid_list", tourist);
        Activity detail = open(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("order_no", orderNo));
        waitFor("detail", () -> text(detail, R.id.addTourist).equals("修改旅客信息"));
        click(detail.findViewById(R.id.addTourist));
        Activity add = open(AddTouristsActivity.class, nextStarted());
        waitFor("travellers", () -> text(add, R.id.add).equals("修改旅客信息"));
        // Opened from the detail screen, submit posts OrderDetailRefresh and closes the add
        // screen, while the detail stays open.
        click(add.findViewById(R.id.submit));
        waitFor("closed", add::isFinishing);
        assertTrue(posted(OrderDetailRefresh.class));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void choosingMoreTravellersThanTheOrderHoldsIsRefused() throws Exception {
        // The first saved traveller is already on the one-person order; the second is the one that
        // overflows it.
        String tourist = saveTourist(user, "李四", "110105198001010016");
        saveTourist(user, "王五", "110105199002020026");
        String orderNo = placeOrder(user, 1);
        call("/api/TOrder/completionOurist.html", "order_id", order(orderNo).getString("id"), "tourid_list", tourist);
        Activity add = openAddTourists(open(MainActivity.class), orderNo);
        click(add.findViewById(R.id.add));
        Activity list = open(TouristListActivity.class, nextStarted());
        RecyclerView rows = list.findViewById(R.id.recycle);
        waitFor("saved travellers", () -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        View own = row(rows, 0);
        View other = row(rows, 1);
        assertEquals("李四", ((TextView) own.findViewById(R.id.name)).getText().toString());
        // Travellers already on the order start checked in the list, so row 0 is checked and row 1
        // is not.
        assertTrue(((android.widget.CheckBox) own.findViewById(R.id.check)).isChecked());
        assertFalse(((android.widget.CheckBox) other.findViewById(R.id.check)).isChecked());
        // Checking the second row makes two travellers for num 1, so submit is refused and the
        // list stays open.
        click(other.findViewById(R.id.check));
        click(list.findViewById(R.id.submit));
        waitForToast("所选旅客数量过多，请重新选择");
        assertFalse(list.isFinishing());
    }

    @Test
    public void savedTravellerIsAddedThroughTheFormAndThenEdited() throws Exception {
        // Opened directly with an empty tourists array and num 1, as extras the add screen passes.
        Activity list = open(TouristListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TouristListActivity.class).putExtra("tourists", "[]").putExtra("num", "1"));
        RecyclerView rows = list.findViewById(R.id.recycle);
        waitFor("empty list", () -> rows.getAdapter() != null);
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add_tourist, 0);
        Intent next = nextStarted();
        assertEquals(AddTouristActivity.class.getName(), next.getComponent().getClassName());
        Activity form = open(AddTouristActivity.class, next);
        // On an empty form the name is the check that fails.
        click(form.findViewById(R.id.submit));
        waitForToast("请输入姓名");

        type(form, R.id.name, "赵六");
        // Picker index 1 is saved as gender 2 and shown as 女 when the form is reopened for
        // editing.
        pick(form, R.id.gender, 1);
        type(form, R.id.phone, "13912345678");
        type(form, R.id.email, "zhao@example.cn");
        // Card type index 1 comes back as id_card_str 护照, and E12345678 is saved under that type.
        pick(form, R.id.cardtype, 1);
        type(form, R.id.idcard, "E12345678");
        click(form.findViewById(R.id.submit));
        // Saving closes the form, and the list reloads from the backend, going from 0 rows to 1.
        waitFor("list reloaded", () -> rows.getAdapter().getItemCount() == 1);
        assertTrue(form.isFinishing());
        JSONObject saved = call("/api/TOrder/getTouristList.html", "user_id", user)
                .getJSONObject("result").getJSONArray("datalist").getJSONObject(0);
        assertEquals("赵六", saved.getString("name"));
        assertEquals("2", saved.getString("gender"));
        assertEquals("护照", saved.getString("id_card_str"));
        assertEquals("E12345678", saved.getString("idcard"));

        // A row's edit button opens the same form filled with that traveller; only the name is
        // changed, and idcard must keep its value.
        click(row(rows, 0).findViewById(R.id.bianji));
        Activity edit = open(AddTouristActivity.class, nextStarted());
        assertEquals("女", text(edit, R.id.gender));
        type(edit, R.id.name, "赵七");
        click(edit.findViewById(R.id.submit));
        waitFor("edited", edit::isFinishing);
        saved = call("/api/TOrder/getTouristList.html", "user_id", user)
                .getJSONObject("result").getJSONArray("datalist").getJSONObject(0);
        assertEquals("赵七", saved.getString("name"));
        assertEquals("E12345678", saved.getString("idcard"));
        // The row text changes only after the list reloads, so this waits instead of asserting at
        // once.
        waitFor("list shows edit", () -> "赵七".equals(((TextView) row(rows, 0).findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void withTheNetworkDownTheTravellerScreensSayItAndTakeTapsWithoutTheirData() {
        // The order is placed before goOffline, so only the screens' own requests meet the dead
        // network.
        String orderNo = placeOrder(user, 1);
        goOffline();
        Activity add = open(AddTouristsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddTouristsActivity.class).putExtra("order_no", orderNo));
        // The order never loaded, so the add button shows the network-failure toast instead of
        // starting the list.
        click(add.findViewById(R.id.add));
        waitForToast("网络连接失败");
        Activity list = open(TouristListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TouristListActivity.class).putExtra("tourists", "[]").putExtra("num", "1"));
        // The list has no data either, so submit neither finishes it nor starts another screen,
        // and nextStarted gives null.
        click(list.findViewById(R.id.submit));
        assertFalse(list.isFinishing());
        assertNull(nextStarted());
    }

    /**
     * Waits until the start date ends with 出发, taken as the sign that the order has loaded, so
     * callers read and click on a filled screen.
     */
    private static Activity openAddTourists(Activity from, String orderNo) {
        Activity add = open(AddTouristsActivity.class, new Intent(from, AddTouristsActivity.class).putExtra("order_no", orderNo));
        waitFor("order", () -> text(add, R.id.startdate).endsWith("出发"));
        return add;
    }

    /** Opens the picker of this field (retrying until its list has loaded) and confirms the item. */
    private static void pick(Activity form, int field, int item) {
        // A one-element array lets the lambda hand the popup back out.
        PopupWindow[] popup = new PopupWindow[1];
        waitFor("picker", () -> {
            // The field is clicked on every try, because a tap made before its list has loaded
            // shows no popup.
            click(form.findViewById(field));
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup[0] != null && popup[0].isShowing();
        });
        ((NumberPicker) popup[0].getContentView().findViewById(R.id.widgets_picker)).setValue(item);
        // The confirm button must close the popup, which the next line checks.
        click(popup[0].getContentView().findViewById(R.id.widgets_picker_sure));
        assertFalse(popup[0].isShowing());
    }

    private static JSONObject order(String orderNo) throws Exception {
        // Returns only the result object of the order lookup; callers read id and tourlist from
        // it.
        return call("/api/TOrder/getTOrderByOrderNo.html", "order_no", orderNo).getJSONObject("result");
    }

    /**
     * True if any recorded event is an instance of type; a RefreshEvent counts only when its type
     * is order, so refreshes of other lists do not satisfy the check.
     */
    private boolean posted(Class<?> type) {
        for (Object e : events) {
            if (type.isInstance(e) && (!(e instanceof RefreshEvent) || "order".equals(((RefreshEvent) e).getType()))) {
                return true;
            }
        }
        return false;
    }

}
