/*
 * End-to-end tests of the account centre. They cover opening and closing it from the floating
 * button; its account, wallet, coupon, statement, real-name, shop and service screens; and the
 * about dialog. Each test creates its own account through Page, logs in, opens the centre by
 * touching the floating button, and drives the dialogs by tapping views found by their text. The
 * request log in Page.API lets a test count the calls to a path before and after a step, to prove
 * that a refused input sent nothing.
 */
package com.belmeren.shitianji.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.galsavo.core.common.DialogInfo;
import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.common.PandaList;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.valnonix.paysdk.core.PandaSDK;

import com.alipay.sdk.app.PayTask;

@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    @Test
    public void centreShowsTheUserAndAnOutsideTapClosesIt() throws Exception {
        String userId = Page.account("centre01", "secret1", true);
        // 120 and 3 are the values the wallet's balance and coupon rows must show further down.
        Page.API.giveBalance(userId, 120, 3);
        Page page = Page.loggedIn("centre01", "secret1");
        Dialog centre = openCentre(page);
        // While the centre is open the floating button is hidden. It comes back once a tap outside
        // closes the centre.
        assertFalse(page.floatingButtonShown());
        shown(centre, userId);
        // The centre opens showing the user id, and the account tab shows the login name.
        tap(centre, "账户中心");
        shown(centre, "centre01");

        tapOutside(centre);
        assertFalse(centre.isShowing());
        assertTrue(page.floatingButtonShown());

        // The wallet tab of a reopened centre still reads the balance given above.
        centre = openCentre(page);
        tap(centre, "我的钱包");
        assertEquals("120", rowValue(centre, "剩余竹子"));
        assertEquals("3", rowValue(centre, "代金券"));
    }

    @Test
    public void centreShowsTheNextUserAfterAnAccountSwitch() throws Exception {
        Page.account("centre11", "secret1", true);
        String next = Page.account("centre12", "secret1", true);
        Page page = Page.loggedIn("centre11", "secret1");
        // The centre is opened and closed once for the first account, so the centre opened later
        // must not show that account's data.
        tapOutside(openCentre(page));
        // sdkLogOut is called through the page, and the second account then logs in on the same
        // page.
        page.call("sdkLogOut");
        page.logIn("centre12", "secret1");
        Dialog centre = openCentre(page);
        shown(centre, next);
        tap(centre, "账户中心");
        assertEquals("centre12", rowValue(centre, "昵称"));
    }

    @Test
    public void nicknameChangesWithinFourToSixteenCharacters() throws Exception {
        Page.account("centre02", "secret1", true);
        Page.account("taken002", "secret1", true);
        Dialog centre = openCentre(Page.loggedIn("centre02", "secret1"));
        tap(centre, "账户中心");
        tap(centre, "昵称");
        Dialog change = Page.dialog("修改昵称");
        // Counted before the refused inputs and compared after them, which proves none of them
        // reached the server.
        int sent = sent("/userCenterRoute/change_nickname");
        // Three characters, seventeen characters, and four spaces each get the same length toast.
        // Four spaces are refused even though they are four long, so blank input counts as too
        // short.
        for (String refused : new String[] {"abc", "abcdefghijklmnopq", "    "}) {
            input(change, 0).setText(refused);
            tap(change, "修改");
            assertEquals("输入正确输入昵称,长度为：4~16", Page.toast());
        }
        assertEquals(sent, sent("/userCenterRoute/change_nickname"));

        // taken002 belongs to the account created above, so the server refuses it and the dialog
        // stays open for another try.
        input(change, 0).setText("taken002");
        tap(change, "修改");
        Page.waitFor(() -> "昵称已被使用".equals(Page.toast()));
        assertTrue(change.isShowing());

        // Four Chinese characters meet the minimum of four, so the length counts characters, not
        // bytes.
        input(change, 0).setText("熊猫大侠");
        tap(change, "修改");
        Page.waitFor(() -> "修改成功".equals(Page.toast()));
        assertFalse(change.isShowing());
        // The centre's nickname row updates in place, without reopening the centre.
        assertEquals("熊猫大侠", rowValue(centre, "昵称"));
    }

    @Test
    public void phoneIsBoundAndUnboundWithCodes() throws Exception {
        String userId = Page.account("centre03", "secret1", true);
        Page page = Page.loggedIn("centre03", "secret1");
        Dialog centre = openCentre(page);
        tap(centre, "账户中心");
        tap(centre, "绑定账号");
        Dialog bind = Page.dialog("绑定账号");
        // The clock is moved on before typing, as between a user's taps.
        settle();
        input(bind, 0).setText("13700070003");
        tap(bind, "获取验证码");
        Page.waitFor(() -> "验证码发送成功，请注意查收短信".equals(Page.toast()));
        // Once a code is sent, the button shows a 60-second countdown and is disabled.
        assertFalse(shown(bind, "60秒后重新获取").isEnabled());

        input(bind, 1).setText("wrong");
        tap(bind, "绑定");
        Page.waitFor(() -> "验证码错误".equals(Page.toast()));
        // The code the server sent to this number, read back from Page.API.
        input(bind, 1).setText(Page.API.lastCode("13700070003"));
        tap(bind, "绑定");
        Page.waitFor(() -> "绑定成功".equals(Page.toast()));
        assertFalse(bind.isShowing());
        // The bound number is kept locally under bind_number as well as on the server.
        assertEquals("13700070003", SharedPreferUtil.read(page.activity, "bind_number"));
        assertEquals("13700070003", info(userId).getString("mobile"));

        tap(centre, "解绑账号");
        Dialog unbind = Page.dialog("解绑账号");
        settle();
        tap(unbind, "获取验证码");
        Page.waitFor(() -> "验证码发送成功，请注意查收短信".equals(Page.toast()));
        input(unbind, 0).setText("wrong");
        tap(unbind, "解绑");
        Page.waitFor(() -> "验证码错误".equals(Page.toast()));
        // The unbind code is keyed by the user id, not the phone number, so lastCode is asked for
        // userId.
        input(unbind, 0).setText(Page.API.lastCode(userId));
        tap(unbind, "解绑");
        Page.waitFor(() -> "解绑成功".equals(Page.toast()));
        assertFalse(unbind.isShowing());
        // After unbinding, the server reports an empty mobile.
        assertEquals("", info(userId).getString("mobile"));
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        Page.account("centre04", "secret1", true);
        Page page = Page.loggedIn("centre04", "secret1");
        // the game's handler, given to PandaSDK by MainActivity, swapped for one that notes what it is told
        List<String> told = new ArrayList<>();
        // The handler sits in a private field of the PandaSDK held in MainActivity's sdk field, so
        // both are reached through reflection.
        java.lang.reflect.Field handler = PandaSDK.class.getDeclaredField("mSwitchAccountHandler");
        handler.setAccessible(true);
        handler.set(field(page.activity, MainActivity.class, "sdk"), new SwitchAccountHandler() {
            @Override
            public void switchAccount(String userId) {
                told.add("switch " + userId);
            }

            @Override
            public void logout() {
                told.add("logout");
            }
        });
        Dialog centre = openCentre(page);
        tap(centre, "账户中心");
        tap(centre, "注销账号");
        // Logging out from the centre calls logout exactly once and never switchAccount, then
        // closes the centre.
        assertEquals(List.of("logout"), told);
        assertFalse(centre.isShowing());
    }

    @Test
    public void rechargeBuysBambooAndRefreshesTheBalance() throws Exception {
        String userId = Page.account("centre05", "secret1", true);
        Page page = Page.loggedIn("centre05", "secret1");
        Dialog centre = openCentre(page);
        tap(centre, "我的钱包");
        tap(centre, "立即充值");
        // The recharge dialog is found by its unit text, including the leading space.
        Dialog recharge = Page.dialog(" x10个竹子");
        int sent = sent("/tradeRoute/create_recharge_order");
        // A count of 0 is refused on the device: a toast appears, the dialog stays open, and no
        // order request is sent.
        input(recharge, 0).setText("0");
        tap(recharge, "充值");
        assertEquals("请正确输入需要购买的数量", Page.toast());
        assertTrue(recharge.isShowing());

        input(recharge, 0).setText("5");
        tap(recharge, "充值");
        assertFalse(recharge.isShowing());
        // A valid count of 5 closes the dialog, but no order has been created yet.
        assertEquals(sent, sent("/tradeRoute/create_recharge_order"));
        // not bound to a phone yet: the bind prompt comes first, its close leads on to the chooser
        Dialog prompt = Page.dialog("您的账号未绑定手机号码，为方便找回账户，建议先绑定");
        // The prompt's close button is the first ImageButton in its window.
        Page.first(prompt.getWindow().getDecorView(), android.widget.ImageButton.class).performClick();
        Page.idle();
        Dialog chooser = Page.dialog("支付方式");
        shown(chooser, "支付宝");
        // The chooser does not offer bamboo as a way to pay for bamboo.
        assertFalse(isShown(chooser.getWindow().getDecorView(), "竹子"));
        // setResultStatus fixes what PayTask reports, and 9000 is the paid status. finally
        // restores 6001 so that later tests see an unpaid result.
        PayTask.setResultStatus("9000");
        try {
            tap(chooser, "支付");
            Page.waitForRequest("/tradeRoute/create_recharge_order", sent + 1);
            // The server marks the newest order paid. The client then shows the new total: 5 lots
            // of 10 bamboo give 50.
            Page.API.markPaid(Page.API.lastOutTradeNo());
            Page.waitFor(() -> "充值成功，您现在的竹子总数是：50".equals(Page.toast()));
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals("50", rowValue(centre, "剩余竹子"));
        assertEquals(50, info(userId).getInt("coin_count"));
        // Closing and reopening the centre shows that the balance holds beyond the row refreshed
        // above.
        tapOutside(centre);
        centre = openCentre(page);
        tap(centre, "我的钱包");
        assertEquals("50", rowValue(centre, "剩余竹子"));
    }

    @Test
    public void couponsAreListedBoundAndCopied() throws Exception {
        String userId = Page.account("centre06", "secret1", true);
        Page page = Page.loggedIn("centre06", "secret1");
        Dialog centre = openCentre(page);
        tap(centre, "我的钱包");
        tap(centre, "礼券");
        AlertDialog coupons = (AlertDialog) Page.dialog("关闭");
        // The server holds three coupons for this user's group.
        assertEquals(3, coupons.getListView().getAdapter().getCount());
        shown(coupons, "礼券:新手礼包");
        // the first row's view, recycled for the second coupon, binds the second coupon
        ListAdapter rows = coupons.getListView().getAdapter();
        Page.first(rows.getView(1, rows.getView(0, null, coupons.getListView()), coupons.getListView()), Button.class).performClick();
        // The bind is awaited until a copy button appears in the list.
        Page.waitFor(() -> Page.texts(coupons.getListView()).contains("复制"));
        // The server's own list supplies the bound code to compare against. The first coupon,
        // which is not bound, still has an empty code.
        JSONArray listed = new JSONObject(Page.post("/appCouponRoute/list_coupons", "user_id=" + userId + "&group_no=G01"))
                .getJSONArray("data");
        JSONObject bound = listed.getJSONObject(1);
        assertEquals("每日礼包", bound.getString("name"));
        assertEquals("", listed.getJSONObject(0).getString("coupon_code"));
        shown(coupons, bound.getString("coupon_code"));
        // Copying puts the code on the clipboard as the first item of the primary clip.
        tap(coupons, "复制");
        ClipboardManager clipboard = page.activity.getSystemService(ClipboardManager.class);
        assertEquals(bound.getString("coupon_code"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", Page.toast());
        tap(coupons, "关闭");

        // a group the server has no coupons for
        SharedPreferUtil.write(page.activity, "group_id", "G09");
        tap(centre, "礼券");
        // An empty coupon list ends in a toast.
        Page.waitFor(() -> "无礼券".equals(Page.toast()));
    }

    @Test
    public void statementsListTheOrdersOfTheChosenMonth() throws Exception {
        String userId = Page.account("centre07", "secret1", true);
        // An order of 30 bamboo on pay channel 0 is created directly on the server, so it is dated
        // today.
        Page.post("/tradeRoute/create_recharge_order", "user_id=" + userId + "&count=30&pay_channel=0");
        Dialog centre = openCentre(Page.loggedIn("centre07", "secret1"));
        tap(centre, "我的钱包");
        tap(centre, "消费记录");
        // Confirming the picker without changing it asks for the current month.
        tap(Page.dialog("请选择充值记录的月份"), "确定");
        AlertDialog list = (AlertDialog) Page.dialog("交易记录");
        String order = list.getListView().getAdapter().getItem(0).toString();
        assertEquals(1, list.getListView().getAdapter().getCount());
        // The 30 bamboo cost 3.00, that is 1.00 for each 10 of the recharge dialog, and pay
        // channel 0 shows as 支付宝.
        assertTrue(order, order.startsWith("商品:竹子x30\n总价:3.00\n方式:支付宝\n时间:" + LocalDate.now()));
        tap(list, "确定");

        tap(centre, "消费记录");
        Dialog picker = Page.dialog("请选择充值记录的月份");
        // The picker's first NumberPicker is set to last year, when this account has no orders.
        Page.first(picker.getWindow().getDecorView(), NumberPicker.class).setValue(LocalDate.now().getYear() - 1);
        tap(picker, "确定");
        shown(Page.dialog("交易记录"), "本月您还没有任何交易记录");
    }

    @Test
    public void realNameIsRecordedFromTheCentre() throws Exception {
        String userId = Page.account("centre08", "secret1", true);
        Dialog centre = openCentre(Page.loggedIn("centre08", "secret1"));
        tap(centre, "实名认证");
        // Counted before the refused submissions, so the comparison below proves that neither
        // reached the server.
        int sent = sent("/userCenterRoute/record_id_card");
        input(centre, 0).setText("李四");
        // The name is valid here, so only the ID rule can refuse this submission.
        input(centre, 1).setText("110105194912310021");
        tap(centre, "确认提交");
        assertEquals("请正确输入身份证号码", Page.toast());
        input(centre, 0).setText("");
        // Now the ID is valid and the name is empty, so only the name rule can refuse it.
        input(centre, 1).setText("11010519491231002X");
        tap(centre, "确认提交");
        assertEquals("请正确输入姓名", Page.toast());
        assertEquals(sent, sent("/userCenterRoute/record_id_card"));

        input(centre, 0).setText("李四");
        tap(centre, "确认提交");
        Page.waitFor(() -> "实名认证成功".equals(Page.toast()));
        // After success the name field is cleared, and the server holds the name.
        assertEquals("", input(centre, 0).getText().toString());
        assertEquals("李四", info(userId).getString("real_name"));
    }

    @Test
    public void shopListsGamesRetriesAndQueuesADownload() throws Exception {
        String userId = Page.account("centre09", "secret1", true);
        Page page = Page.loggedIn("centre09", "secret1");
        tap(openCentre(page), "商城");
        // The shop tab starts PandaList, and the test builds that activity from the same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PandaList.class.getName(), started.getComponent().getClassName());

        // the first page is refused (an id that splits the path): the error and 重试 show
        SharedPreferUtil.write(page.activity, "user_id", "no/such/user");
        int sent = sent("/gameBoxRoute/recommend_page/");
        PandaList shop = Robolectric.buildActivity(PandaList.class, started).setup().get();
        View root = shop.getWindow().getDecorView();
        Page.waitFor(() -> isShown(root, "数据加载错误") && isShown(root, "重试"));
        SharedPreferUtil.write(page.activity, "user_id", userId);
        click(root, "重试");
        ListView list = Page.first(root, ListView.class);
        // Ten games plus the footer row make 11 adapter items.
        Page.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 10 + 1); // and the footer
        List<String> pages = Page.API.requests();
        pages.removeIf(p -> !p.startsWith("/gameBoxRoute/recommend_page/"));
        // Each page request carries a fixed segment, the user id, the page number and the page
        // size of 10. The retry asks for page 1 again.
        assertEquals(List.of("/gameBoxRoute/recommend_page/shitianji_toutiao/no/such/user/1/10",
                "/gameBoxRoute/recommend_page/shitianji_toutiao/" + userId + "/1/10"), pages.subList(sent, pages.size()));

        // the next page is refused once; the next scroll to the end asks for the same page again
        SharedPreferUtil.write(page.activity, "user_id", "no/such/user");
        scrollToEnd(shop, list);
        // The refused page 2 is asked for exactly once, and loading has finished before the good
        // id is put back.
        Page.waitFor(() -> sent("/gameBoxRoute/recommend_page/shitianji_toutiao/no/such/user/2/10") == 1 && !loading(shop));
        SharedPreferUtil.write(page.activity, "user_id", userId);

        // scrolled to the end: the next page, the last one, after which the end asks for nothing
        scrollToEnd(shop, list);
        // 12 + 1: page 2 adds two games, 12 in all. A page shorter than 10 is the last one.
        Page.waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        assertTrue(Page.API.requests().contains("/gameBoxRoute/recommend_page/shitianji_toutiao/" + userId + "/2/10"));
        int all = sent("/gameBoxRoute/recommend_page/");
        scrollToEnd(shop, list);
        // No further page is requested once the last page has loaded.
        assertEquals(all, sent("/gameBoxRoute/recommend_page/"));

        list.setSelection(0);
        settle();
        // The first row shows the game's name, genre and size.
        assertTrue(Page.texts(list.getChildAt(0)).containsAll(List.of("竹林冒险", "角色扮演", "56.3M")));
        click(list.getChildAt(0), "下载");
        Page.waitFor(() -> "已添加到下载列表".equals(Page.toast()));
        DownloadManager downloads = page.activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download targets the server's apk URL for game 1001 and uses the game's name as its
        // title.
        assertEquals(Page.API.url() + "/apk/1001.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("竹林冒险", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
    }

    @Test
    public void serviceTabShowsTheQqNumber() throws Exception {
        Page.account("centre10", "secret1", true);
        tap(openCentre(Page.loggedIn("centre10", "secret1")), "客服");
        // The service tab's dialog is found by the QQ number it shows.
        Dialog qq = Page.dialog("QQ：1000000001");
        tap(qq, "确定");
        assertFalse(qq.isShowing());
    }

    @Test
    public void aboutDialogOpensAndItsButtonClosesIt() throws Exception {
        Page page = Page.open();
        // DialogInfo is shown directly on an open page, without logging in.
        new DialogInfo().showInfo(page.activity);
        Dialog about = Page.dialog("关于我们");
        shown(about, "即将上线，请期待");
        tap(about, "关闭");
        assertFalse(about.isShowing());
    }

    /**
     * Imitates the end of a scroll. The last item is selected, and an idle scroll state is
     * reported straight to PandaList. The sleep gives the page request time to return before the
     * looper runs again.
     */
    static void scrollToEnd(PandaList shop, ListView list) throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        shop.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Thread.sleep(300);
        settle();
    }

    /** Taps the floating button (it reacts to touches, not to performClick) and returns the centre. */
    static Dialog openCentre(Page page) {
        View button = page.floatingButton();
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same spot and time read as a tap, not a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        Page.idle();
        // The centre is looked up by its two tab titles.
        return Page.dialog("账户中心", "我的钱包");
    }

    static void tapOutside(Dialog dialog) {
        long t = SystemClock.uptimeMillis();
        // ACTION_OUTSIDE is the event a dialog receives for a touch outside its window.
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        Page.idle();
    }

    /** Taps what shows this text in the dialog: the view itself or the nearest parent that takes clicks. */
    static void tap(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = shown(root, text);
        // The text must sit inside something clickable. Otherwise the climb runs past the root
        // view and fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Page.idle();
    }

    static TextView shown(Dialog dialog, String text) {
        return shown(dialog.getWindow().getDecorView(), text);
    }

    static TextView shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view that contains the text, ignoring case. The loop
        // therefore keeps only a shown view whose whole text equals the one given.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Turns shown's assertion failure into false, so it can be polled with waitFor.
     */
    static boolean isShown(View root, String text) {
        try {
            shown(root, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The value shown beside this row title in the centre. */
    static String rowValue(Dialog centre, String title) {
        TextView label = shown(centre, title);
        ViewGroup row = (ViewGroup) label.getParent();
        // Reads the sibling straight after the label in the same row, so the order of views in
        // each row matters.
        return ((TextView) row.getChildAt(row.indexOfChild(label) + 1)).getText().toString();
    }

    /** The n-th input field shown in the dialog. */
    static EditText input(Dialog dialog, int n) {
        List<EditText> inputs = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), EditText.class, inputs);
        // Only visible inputs count, so n indexes the fields the user sees, in view-tree order.
        inputs.removeIf(e -> !e.isShown());
        return inputs.get(n);
    }

    static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** Lets the clock run a little, as a user takes a moment between taps (timers, layout). */
    static void settle() {
        // Idles the main looper for two seconds of virtual time, running every timer due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** How many requests to this path the server has had. */
    static int sent(String path) {
        // Counts by prefix, so a path also counts deeper paths, such as each page URL under
        // recommend_page.
        return (int) Page.API.requests().stream().filter(p -> p.startsWith(path)).count();
    }

    /** What user_center_info says of the user now. */
    static JSONObject info(String userId) throws Exception {
        // Asks the server directly, without going through the app.
        return new JSONObject(Page.post("/userCenterRoute/user_center_info", "user_id=" + userId)).getJSONObject("data");
    }

    static boolean loading(PandaList shop) {
        try {
            // Reads PandaList's private isLoading flag, and rethrows a reflection failure as
            // unchecked.
            return (boolean) field(shop, PandaList.class, "isLoading");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * type must be the class that declares the field, because getDeclaredField does not search
     * superclasses.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
