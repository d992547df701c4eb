/*
 * Exercises the Mine tab of the main screen and the screens it opens: profile, avatar upload,
 * identity verification, account records, withdrawals, instructions, feedback and logout. Each
 * test sets up a user on the backend and in preferences, drives the views, then waits until
 * asynchronous responses show. showMine stores the main activity and the Mine fragment in fields
 * that later helpers read, so showMine or openMine must run before those helpers. Balances follow
 * the backend's bookkeeping: one confirmed order gives 30.00, and each withdrawal is subtracted
 * from it.
 */
package com.calsaza.quxiao.ui.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calsaza.quxiao.AppTest;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.Login.LoginActivity;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.calsaza.quxiao.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * The Mine tab and the screens it opens, against the stand-in backend; balances come from
 * the backend's own bookkeeping (a paid and confirmed order's commission).
 */
public class MineJobsTest extends AppTest {
    /**
     * Base64 image bytes that writePng copies into each file the avatar flow picks or captures.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    /**
     * Set by showMine. Permission and picker results are delivered to this activity.
     */
    private MainActivity main;
    /**
     * Found by scanning the fragment manager for the MineFragment whose view exists. It stays null
     * until the tab has been shown.
     */
    private MineFragment mine;

    @Test
    public void profileShowsNameBalanceAndHotlineAndHidesVerificationOnceVerified() throws Exception {
        String id = loggedInVerifiedUser();
        earnCommission(id);
        openMine();

        JSONObject user = user(id);
        // The balance is the backend's total_amount with a ￥ prefix, 30.00 after one commission.
        // The hotline is the contents of category 89.
        assertEquals("张三", text(mine.getView(), R.id.name));
        assertEquals("￥" + user.getString("total_amount"), text(mine.getView(), R.id.total));
        assertEquals("￥30.00", text(mine.getView(), R.id.total));
        assertEquals("客服电话：" + call("/api/TCategory/getTCategoryByID.html", "id", "89")
                .getJSONObject("result").getString("contents"), text(mine.getView(), R.id.phonenum));
        // A verified user sees none of the three verification entry views.
        for (int view : new int[]{R.id.rz_ll, R.id.wszl, R.id.wszlsm}) {
            assertEquals(View.GONE, mine.getView().findViewById(view).getVisibility());
        }
    }

    @Test
    @Config(shadows = NoScannerMediaStore.class)
    public void avatarAsksForStoragePermissionThenUploadsTheGalleryPick() throws Exception {
        String id = loggedInVerifiedUser();
        openMine();
        assertNotNull(((ImageView) mine.getView().findViewById(R.id.photo)).getDrawable());
        // With storage denied, tapping the avatar requests exactly that one permission. The denial
        // is then fed back by hand, since no system dialog runs.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(mine.getView().findViewById(R.id.photo));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial opens a help dialog, and its Exit button only dismisses it.
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("帮助", text(help.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals("当前应用缺少存储空间访问权限。请点击\"设置\"-打开所需权限。",
                text(help.getWindow().getDecorView(), android.R.id.message));
        assertEquals("退出", help.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(help.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(help.isShowing());

        // Once the permission is granted, the tap opens a sheet where entry 0 is the camera and
        // entry 1 the gallery; the gallery starts ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(mine.getView().findViewById(R.id.photo));
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.widgets_sheet_items);
        assertEquals("拍照", ((TextView) sheet.getChildAt(0)).getText().toString());
        assertEquals("相册", ((TextView) sheet.getChildAt(1)).getText().toString());
        click(sheet.getChildAt(1));
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // a picked file that the media store does not know, with its MIME type and without
        File loose = writePng(new File(FileUtil.IMG_DIR_PATH, "loose.png"));
        // The first result carries a file URI with a MIME type, and the next carries the same file
        // without one. Each upload bumps the backend's avatar version, first to 1, then to 2.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(loose), "image/png"));
        waitForAvatar(id, 1);
        shadowOf(main).receiveResult(avatarSheet(1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(loose)));
        waitForAvatar(id, 2);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // An image row inserted into the media store gets a file path in its DATA column. The PNG
        // is written to that path so the content URI resolves to real bytes, giving version 3.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = main.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            writePng(new File(row.getString(0)));
        }
        shadowOf(main).receiveResult(avatarSheet(1), Activity.RESULT_OK, new Intent().setData(picked));
        waitForAvatar(id, 3);
        // After three uploads the avatar is stored under the user's id, with the version suffix
        // after it.
        assertTrue(user(id).getString("head_portrait").contains("/files/avatar/" + id + ".png"));

        // a photo taken with the camera is uploaded too
        Intent capture = avatarSheet(0);
        // The camera intent names its output file in EXTRA_OUTPUT. The image is written there and
        // the result carries no data, so the app must read that file; this gives version 4.
        writePng(new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        waitForAvatar(id, 4);
    }

    @Test
    public void verificationFromMineSavesIdentityAfterConfirming() throws Exception {
        // A newly registered user stored with status "0" is unverified, so all three verification
        // views show.
        String id = register(newPhone(), "secret1");
        prefs().edit().putString("id", id).putString("status", "0").commit();
        openMine();
        for (int view : new int[]{R.id.rz_ll, R.id.wszl, R.id.wszlsm}) {
            assertEquals(View.VISIBLE, mine.getView().findViewById(view).getVisibility());
        }
        click(mine.getView().findViewById(R.id.wszl));
        RenZhengActivity screen = openStarted(RenZhengActivity.class);
        openPicker(screen.findViewById(R.id.cardtype));
        // Card type entry 0 and industry entry 1, 金融, come from pickers that only open once the
        // backend's lists have arrived.
        pick(0);
        ((TextView) screen.findViewById(R.id.name)).setText("李四");
        ((TextView) screen.findViewById(R.id.idcard)).setText("110105194912310029");
        openPicker(screen.findViewById(R.id.industry));
        pick(1);
        assertEquals("金融", text(screen.getWindow().getDecorView(), R.id.industry));
        // The first ID number is refused. The second is refused too, even with a birth date typed
        // in by hand.
        save(screen, R.id.action_save);
        waitForToast("请输入正确的身份证号");
        ((TextView) screen.findViewById(R.id.idcard)).setText("440106198813451231");
        ((TextView) screen.findViewById(R.id.birth)).setText("1988-01-01");
        // Clearing toasts means the identical refusal must be shown again before the next wait can
        // pass.
        ShadowToast.reset();
        save(screen, R.id.action_save);
        waitForToast("请输入正确的身份证号");

        ((TextView) screen.findViewById(R.id.idcard)).setText("11010519491231002X");
        // Entering a valid number fills the birth field from its digits, 1949-12-31 here,
        // replacing the date typed earlier.
        assertEquals("1949-12-31", text(screen.getWindow().getDecorView(), R.id.birth));
        save(screen, R.id.action_save);
        // A valid form asks for confirmation first, and only 确定 sends it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("请仔细核对身份信息，一经提交不得修改。", text(confirm.getWindow().getDecorView(), R.id.widgets_dialog_message));
        click(confirm.findViewById(R.id.sure));
        waitForToast("认证成功");

        // The backend stores status 1 with the identity and the industry's name. Preferences get
        // status "1", the screen closes, and Mine then hides the verification views.
        JSONObject user = user(id);
        assertEquals("1", user.getString("status"));
        assertEquals("李四", user.getString("name"));
        assertEquals("11010519491231002X", user.getString("idcard"));
        assertEquals("1949-12-31", user.getString("birthday"));
        assertEquals("金融", user.getString("industry_name"));
        assertEquals("1", prefs().getString("status", null));
        assertTrue(screen.isFinishing());
        waitFor("verified profile", () -> mine.getView().findViewById(R.id.wszl).getVisibility() == View.GONE);
    }

    @Test
    public void myInformationShowsTheVerifiedIdentity() throws Exception {
        loggedInVerifiedUser();
        openMine();
        click(mine.getView().findViewById(R.id.inforLL));
        MyInfoActivity screen = openStarted(MyInfoActivity.class);
        View root = screen.getWindow().getDecorView();
        // The fields fill only after the identity request returns, so the wait keys on the ID card
        // text.
        waitFor("identity", () -> !text(root, R.id.idcard).isEmpty());
        assertEquals("身份证", text(root, R.id.cardtype));
        assertEquals("张三", text(root, R.id.name));
        assertEquals("11010519491231002X", text(root, R.id.idcard));
        assertEquals("1949-12-31", text(root, R.id.birth));
        // The industry shown must be the first entry of category list 2.
        assertEquals(call("/api/TCategory/getTCategoryList.html", "id", "2").getJSONObject("result")
                .getJSONArray("datalist").getJSONObject(0).getString("category_name"), text(root, R.id.industry));
    }

    @Test
    public void accountRecordsListTheBackendsRecordsWithTheirSign() throws Exception {
        String id = loggedInVerifiedUser();
        earnCommission(id);
        // A 10.00 withdrawal made through the API gives two records. The withdrawal is newest, at
        // row 0 with a minus, and the 30.00 commission is at row 1 with a plus.
        assertEquals(0, call("/api/TWithdraw/addWithdraw.html", "user_id", id, "type", "1", "amount", "10",
                "name", "张三", "bank_account", "a@b.cn").getInt("code"));
        openMine();
        click(mine.getView().findViewById(R.id.flmx));
        FanliActivity fanli = openStarted(FanliActivity.class);
        RecyclerView list = rows(fanli, 2);

        JSONArray records = call("/api/TUser/getTAccountList.html", "pageno", "1", "pagesize", "10", "id", id)
                .getJSONObject("result").getJSONArray("datalist");
        assertEquals(2, records.length());
        for (int i = 0; i < 2; i++) {
            JSONObject record = records.getJSONObject(i);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(record.getString("title"), text(row, R.id.source));
            assertEquals(record.getString("create_time"), text(row, R.id.time));
            // An amount_type of 1 gets a plus sign; any other value gets a minus.
            assertEquals((record.getInt("amount_type") == 1 ? "+ ￥" : "- ￥") + record.getString("amount"),
                    text(row, R.id.price));
        }
        assertEquals("- ￥10.00", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.price));
        assertEquals("+ ￥30.00", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.price));
    }

    @Test
    public void bankWithdrawalWithinTheLimitLowersTheBalance() throws Exception {
        String id = loggedInVerifiedUser();
        earnCommission(id);
        openMine();
        click(mine.getView().findViewById(R.id.flmx));
        FanliActivity fanli = openStarted(FanliActivity.class);
        // Waiting for the single commission row ensures the list has loaded before the withdrawal
        // screen opens, so it can later be checked for a reload.
        rows(fanli, 1);
        TixianActivity screen = openTixian(fanli);
        // The daily limit is shown as 5000.0.
        assertEquals("*每日提现金额不能超过￥5000.0哦", text(screen.getWindow().getDecorView(), R.id.yhk_hint));

        click(screen.findViewById(R.id.submit));
        waitForToast("请输入提现金额");
        fillBankForm(screen, "5000.01");
        click(screen.findViewById(R.id.submit));
        waitForToast("提现额度超出当然可提现额度");

        // Only the amount changes and the rest of the bank form stays filled. An amount of 10
        // passes, the screen closes, and the balance drops from 30.00 to 20.00.
        type(screen, R.id.yhk_amount, "10");
        click(screen.findViewById(R.id.submit));
        waitForToast("提现申请已提交");
        assertTrue(screen.isFinishing());
        assertEquals("20.00", user(id).getString("total_amount"));
        assertEquals("提现-银行卡", call("/api/TUser/getTAccountList.html", "pageno", "1", "pagesize", "10", "id", id)
                .getJSONObject("result").getJSONArray("datalist").getJSONObject(0).getString("title"));
        // The records list reloads to two rows with the new withdrawal first, and Mine shows the
        // new balance.
        RecyclerView list = rows(fanli, 2);
        assertEquals("- ￥10.00", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.price));
        waitFor("new balance", () -> "￥20.00".equals(text(mine.getView(), R.id.total)));
    }

    @Test
    public void alipayWithdrawalCountsTodaysWithdrawalsAgainstTheLimit() throws Exception {
        String id = loggedInVerifiedUser();
        earnCommission(id);
        // Today's earlier withdrawal of 10 counts against the 5000 limit. 10 + 4995 = 5005 is
        // refused and the balance stays at 20.00. Another 10 is accepted, leaving a balance of
        // 10.00 and three records.
        assertEquals(0, call("/api/TWithdraw/addWithdraw.html", "user_id", id, "type", "1", "amount", "10",
                "name", "张三", "bank_account", "a@b.cn").getInt("code"));
        // The records screen is opened directly here, not through Mine.
        TixianActivity screen = openTixian(open(FanliActivity.class));
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(1).select();
        type(screen, R.id.zfb_name, "张三");
        type(screen, R.id.zfb_account, "zhangsan@example.com");
        type(screen, R.id.zfb_amount, "4995");
        click(screen.findViewById(R.id.submit));
        waitForToast("提现额度超出今日可提现额度");
        assertEquals("20.00", user(id).getString("total_amount"));

        type(screen, R.id.zfb_amount, "10");
        click(screen.findViewById(R.id.submit));
        waitForToast("提现申请已提交");
        assertTrue(screen.isFinishing());
        assertEquals("10.00", user(id).getString("total_amount"));
        JSONArray records = call("/api/TUser/getTAccountList.html", "pageno", "1", "pagesize", "10", "id", id)
                .getJSONObject("result").getJSONArray("datalist");
        assertEquals(3, records.length());
        assertEquals("提现-支付宝", records.getJSONObject(0).getString("title"));
        assertEquals("10.00", records.getJSONObject(0).getString("amount"));
    }

    @Test
    public void usageInstructionsLoadTheBackendsPage() throws Exception {
        loggedInVerifiedUser();
        openMine();
        click(mine.getView().findViewById(R.id.sysm));
        DirectionActivity screen = openStarted(DirectionActivity.class);
        WebView page = screen.findViewById(R.id.wv);
        // The page must be category 6's link_url, loaded into the WebView.
        String link = call("/api/TCategory/getTCategoryByID.html", "id", "6").getJSONObject("result").getString("link_url");
        waitFor("instructions page", () -> link.equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(link.endsWith("/pages/category/6.html"));
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        loggedInVerifiedUser();
        openMine();
        click(mine.getView().findViewById(R.id.fkxx));
        FeedBackActivity screen = openStarted(FeedBackActivity.class);
        // The hotline text appears once its request returns.
        waitFor("hotline", () -> text(screen.getWindow().getDecorView(), R.id.phonenum)
                .equals("如有更好的建议请拨打电话\n400-000-0000"));

        // Submitting empty text is refused. Entered text is sent, and then the screen closes.
        save(screen, R.id.action_submit);
        waitForToast("请输入反馈内容");
        type(screen, R.id.feedback, "希望增加更多线路");
        save(screen, R.id.action_submit);
        waitForToast("感谢您的反馈");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withdrawalIsNotSentWhileItsLimitIsUnknown() {
        // An id the backend does not know makes the limit lookup fail. Both forms then refuse to
        // submit, and the screen stays open.
        prefs().edit().putString("id", "no-such-user").commit();
        TixianActivity screen = open(TixianActivity.class);
        waitForToast("用户不存在，请重新登录");
        fillBankForm(screen, "10");
        click(screen.findViewById(R.id.submit));
        waitForToast("未获取到提现额度");

        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(1).select();
        type(screen, R.id.zfb_name, "张三");
        type(screen, R.id.zfb_account, "zhangsan@example.com");
        type(screen, R.id.zfb_amount, "10");
        // Reset so that the Alipay refusal must arrive as a new toast.
        ShadowToast.reset();
        click(screen.findViewById(R.id.submit));
        waitForToast("未获取到提现额度");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withTheNetworkDownMineAndItsFormsSayItAndTakeTapsWithoutTheirData() {
        loggedInVerifiedUser();
        // Offline, the profile never loads, so showMine is used because it does not wait for the
        // profile.
        goOffline();
        showMine();
        click(mine.getView().findViewById(R.id.inforLL));
        // Without profile data, tapping My information starts nothing.
        assertNull(nextStarted());

        RenZhengActivity verify = open(RenZhengActivity.class);
        // Tapping fields whose lists never arrived opens no picker, and a network-failure toast is
        // shown.
        click(verify.findViewById(R.id.industry));
        TixianActivity withdraw = open(TixianActivity.class);
        click(withdraw.findViewById(R.id.yhk_bank));
        waitForToast("网络连接失败");

        FeedBackActivity feedback = open(FeedBackActivity.class);
        type(feedback, R.id.feedback, "希望增加更多线路");
        ShadowToast.reset();
        save(feedback, R.id.action_submit);
        waitForToast("网络连接失败");
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void logoutClearsEveryPreferenceAndOpensLogin() {
        loggedInVerifiedUser();
        // num is set so the check proves that even the launch counter is cleared.
        prefs().edit().putInt("num", 3).commit();
        openMine();
        click(mine.getView().findViewById(R.id.loginout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出", text(dialog.getWindow().getDecorView(), R.id.widgets_dialog_message));
        click(dialog.findViewById(R.id.sure));

        // Confirming logout removes every preference and starts the login screen.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A paid and confirmed one-person order: the backend credits its commission (30.00). */
    private static void earnCommission(String userId) {
        // A one-person order is paid and then confirmed by admin. optInt defaults to -9, so a
        // response without a code fails the assertion rather than throwing.
        String orderNo = placeOrder(userId, 1);
        payNotice(orderNo);
        assertEquals(0, call("/admin/confirm.html", "order_no", orderNo).optInt("code", -9));
    }

    /**
     * The camera intent's file address is handed to the media scanner, which Robolectric's media
     * provider lacks; here it keeps the file address, as the app itself reads the file.
     */
    @Implements(MediaStore.class)
    public static class NoScannerMediaStore extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Returns the file's own URI so the app can read the written image by its path.
            return Uri.fromFile(file);
        }
    }

    /** Taps the avatar and the sheet's entry (0 camera, 1 gallery); returns the screen it asks for. */
    private Intent avatarSheet(int entry) {
        // Every call taps the avatar again and reads the newest dialog, so each entry comes from a
        // fresh sheet.
        click(mine.getView().findViewById(R.id.photo));
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.widgets_sheet_items)).getChildAt(entry));
        return nextStarted();
    }

    private static File writePng(File file) throws Exception {
        // Missing directories are created, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        return file;
    }

    /** Waits until the backend holds the user's n-th uploaded avatar. */
    private static void waitForAvatar(String id, int n) {
        // n counts uploads across the whole test, so a later wait cannot pass on an earlier
        // upload's suffix.
        waitFor("avatar upload " + n, () -> user(id).optString("head_portrait").endsWith("?v=" + n));
    }

    private static JSONObject user(String id) {
        // optJSONObject gives null when the response has no result, and callers then fail on first
        // use.
        return call("/api/TUser/getTUserByID.html", "id", id).optJSONObject("result");
    }

    /** Opens the main screen, selects tab 3 as the user does and waits for the profile and hotline. */
    private void openMine() {
        showMine();
        // Both texts are set only after their requests return, so their prefixes show that the
        // profile and the hotline have arrived.
        waitFor("profile", () -> text(mine.getView(), R.id.total).startsWith("￥")
                && text(mine.getView(), R.id.phonenum).startsWith("客服电话："));
    }

    /** Opens the main screen and selects tab 3 as the user does. */
    private void showMine() {
        main = open(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom_navigation_bar)).selectTab(3);
        // The fragment is created after the tab switch, so the manager is scanned until one with a
        // view exists.
        waitFor("Mine tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.getView() != null) {
                    mine = (MineFragment) f;
                }
            }
            return mine != null;
        });
    }

    private static TixianActivity openTixian(FanliActivity fanli) {
        ((Toolbar) fanli.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_tx, 0);
        TixianActivity screen = openStarted(TixianActivity.class);
        // The hint starts with * once the limit has arrived.
        waitFor("limit", () -> text(screen.getWindow().getDecorView(), R.id.zfb_hint).startsWith("*"));
        return screen;
    }

    private static RecyclerView rows(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recycle);
        // Also waits until the last row is laid out, so view holders exist for every position.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        return list;
    }

    /** Fills the bank-card form with this amount, the first bank and its branch and card. */
    private static void fillBankForm(TixianActivity screen, String amount) {
        type(screen, R.id.yhk_amount, amount);
        type(screen, R.id.yhk_name, "张三");
        openPicker(screen.findViewById(R.id.yhk_bank));
        // Bank entry 0 can be chosen only once the bank list has arrived.
        pick(0);
        type(screen, R.id.yhk_address, "北京分行");
        type(screen, R.id.yhk_number, "6222020000000000");
    }

    /** Taps the field until its picker shows: the picker exists once the backend's list has arrived. */
    private static void openPicker(View field) {
        waitFor("picker", () -> {
            // The field is tapped again on each pass, because a tap made before the list arrives
            // shows nothing.
            click(field);
            PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return picker != null && picker.isShowing();
        });
    }

    /** Chooses entry i of the picker that is showing and taps its 确定. */
    private static void pick(int index) {
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) picker.findViewById(R.id.widgets_picker)).setValue(index);
        click(picker.findViewById(R.id.widgets_picker_sure));
    }

    /**
     * Runs a toolbar menu item as if it had been tapped.
     */
    private static void save(Activity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }
}
