package com.belmeren.shitianji.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.galsavo.core.common.DialogForPay;
import cn.galsavo.core.common.PandaH5PayBrowser;
import cn.galsavo.core.common.PandaPayBrowser;
import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.tool.SharedPreferUtil;

import com.alipay.sdk.app.PayTask;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** sdkPay with count 2 and price 6.0, as the page calls it. */
    static String pay(Page page, String tradeNo) throws Exception {
        // The trade number, then the goods, count 2 and price 6.0; the confirm texts and balances
        // in the tests below rest on these numbers.
        return page.call("sdkPay", tradeNo, "gold", "60 gold", 2, 6.0);
    }

    /**
     * Waits for what the page gets for a pay call, {resultCode, resultDesc, out_trade_no}, checks
     * the first two and returns out_trade_no (null when absent).
     */
    static String outcome(String code, String desc, Page page, String callbackId) throws Exception {
        // The reply is "S01 <id> <payload>", and the third field is the JSON object. optString
        // gives an empty string for a missing code or desc, which fails the assertion instead of
        // throwing.
        JSONObject outcome = new JSONObject(page.awaitResult(callbackId).split(" ", 3)[2]);
        assertEquals(code, outcome.optString("resultCode"));
        assertEquals(desc, outcome.optString("resultDesc"));
        return outcome.optString("out_trade_no", null);
    }

    static String lastEvent() {
        List<String> events = EventUtils.getEvents();
        // Throws if no event has been recorded yet.
        return events.get(events.size() - 1);
    }

    static List<String> texts(Dialog dialog) {
        return Page.texts(dialog.getWindow().getDecorView());
    }

    /** The chooser, once user_center_info has filled its balance line. */
    static Dialog chooser(String balance) {
        Dialog chooser = Page.dialog("支付方式");
        // The dialog can show before its balance line is filled, so the texts are polled from the
        // root of the pay button's tree.
        View tip = Page.text(chooser, "支付").getRootView();
        Page.waitFor(() -> Page.texts(tip).contains(balance));
        return chooser;
    }

    static boolean shown(Dialog chooser, int row) {
        // row is a view id from DialogForPay; only VISIBLE counts as offered, so GONE and
        // INVISIBLE both read as hidden.
        return chooser.findViewById(row).getVisibility() == View.VISIBLE;
    }

    /** Picks a row of the chooser and presses 支付. */
    static void choose(Dialog chooser, int row) {
        chooser.findViewById(row).performClick();
        Page.text(chooser, "支付").performClick();
        Page.idle();
    }

    /** Waits for MainActivity to start this activity; returns its intent. */
    static Intent started(Page page, Class<? extends Activity> activity) {
        Intent[] found = new Intent[1];
        Page.waitFor(() -> {
            // Drains the activity's started-intent queue, discarding intents for other activities,
            // until one names this class; intents taken here cannot be read again.
            for (Intent next; found[0] == null && (next = shadowOf(page.activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The bind prompt shows first for an unbound account, and closing it opens the chooser, which
     * offers only Alipay and bamboo. Under PayTask's first status the pay fails with no order
     * number. With status 9000 and the order marked paid, the SDK polls order_status and reports
     * success with that order.
     */
    @Test
    public void alipayPaysThroughTheBindPromptAndTheChooser() throws Exception {
        Page.account("payer01", "secret1", true);
        Page page = Page.loggedIn("payer01", "secret1");
        String pay = pay(page, "T1");
        Dialog bind = Page.dialog("绑定账号");
        Page.close(bind);
        Dialog chooser = chooser("剩余竹子0个");
        assertFalse(bind.isShowing());
        assertTrue(shown(chooser, DialogForPay.alipay) && shown(chooser, DialogForPay.cash));
        assertFalse(shown(chooser, DialogForPay.wechat) || shown(chooser, DialogForPay.coupon));
        choose(chooser, DialogForPay.alipay);
        // Null means the reply carries no out_trade_no.
        assertNull(outcome("FAIL", "支付失败", page, pay));
        assertEquals("purchase 60 gold gold T1 2 pay-channel RMB false 6", lastEvent());

        // Changed for this part only; finally sets 6001 back for later tests.
        PayTask.setResultStatus("9000");
        try {
            pay = pay(page, "T2");
            choose(chooser("剩余竹子0个"), DialogForPay.alipay);
            // Waits for the second create_order, this pay's, so lastOutTradeNo names this order
            // and not T1's.
            Page.waitFor(() -> Page.API.requests().stream().filter(p -> p.equals("/orderRoute/create_order")).count() == 2);
            String order = Page.API.lastOutTradeNo();
            Page.API.markPaid(order);
            assertEquals(order, outcome("SUCCESS", "支付成功", page, pay));
            assertTrue(Page.API.requests().contains("/orderRoute/order_status"));
            assertEquals("purchase 60 gold gold T2 2 pay-channel RMB true 6", lastEvent());
        } finally {
            PayTask.setResultStatus("6001");
        }
    }

    /**
     * With the bind warning on, paying before login fails with 未登陆, and the prompt still shows
     * after binding. With the warning off and the phone bound, a fresh login reaches the chooser
     * without a prompt to close.
     */
    @Test
    public void bindPromptComesWhenUnboundOrAskedForAndBindingLeadsOn() throws Exception {
        Page.account("payer02", "secret1", true);
        Page.API.setShowBindWarning(true);
        try {
            Page page = Page.open();
            assertNull(outcome("FAIL", "未登陆", page, pay(page, "T3")));
            // The start-up answer is stored under bind_switch; waiting for it keeps the later pay
            // from racing it.
            Page.waitFor(() -> "true".equals(SharedPreferUtil.read(page.activity, "bind_switch")));
            String login = page.call("sdkLogin");
            Page.login("payer02", "secret1");
            page.awaitResult(login);

            String pay = pay(page, "T4");
            Dialog bind = Page.dialog("绑定账号");
            // The first EditText in the prompt is the mobile field; the code field is found beside
            // the get-code button, under the same parent.
            EditText mobile = Page.first(bind.getWindow().getDecorView(), EditText.class);
            mobile.setText("13800000002");
            View getCode = Page.text(bind, "获取验证码");
            getCode.performClick();
            Page.waitFor(() -> Page.API.lastCode("13800000002") != null);
            Page.first((View) getCode.getParent(), EditText.class).setText(Page.API.lastCode("13800000002"));
            Page.text(bind, "绑定").performClick();
            // A successful bind closes the prompt, and the flow goes on to the chooser.
            Page.waitFor(() -> !bind.isShowing());
            Page.close(chooser("剩余竹子0个"));
            assertNull(outcome("FAIL", "取消支付", page, pay));
            assertEquals("purchase 60 gold gold T4 2 pay-channel RMB false 6", lastEvent());

            // bound now, but sdk_controller still asks for the prompt
            pay(page, "T5");
            Page.dialog("绑定账号");
        } finally {
            Page.API.setShowBindWarning(false);
        }
        // bound and not asked: straight to the chooser
        Page page = Page.loggedIn("payer02", "secret1");
        pay(page, "T6");
        chooser("剩余竹子0个");
    }

    /**
     * Bamboo and coupons both go through a confirm dialog, which names 120 for count 2 at price
     * 6.0. With no balance, confirming gives 余额不足. After 200 bamboo and 150 coupons are given,
     * each paid 120 leaves 80 bamboo in user_icon and 30 coupons in user_coupon. Closing a confirm
     * cancels the pay.
     */
    @Test
    public void bambooAndCouponsPayFromTheBalanceAfterTheConfirmDialog() throws Exception {
        String userId = Page.account("payer03", "secret1", true);
        Page page = Page.loggedIn("payer03", "secret1");
        String pay = pay(page, "T7");
        Page.close(Page.dialog("绑定账号"));
        choose(chooser("剩余竹子0个"), DialogForPay.cash);
        Dialog confirm = Page.dialog("本次购买需要消耗120竹子，请确认是否支付？");
        Page.text(confirm, "确定").performClick();
        assertNull(outcome("FAIL", "余额不足", page, pay));

        // The coupon row, hidden at zero coupons in the first test, is offered once coupons exist.
        Page.API.giveBalance(userId, 200, 150);
        pay = pay(page, "T8");
        Dialog chooser = chooser("剩余竹子200个，剩余代金券150张");
        assertTrue(shown(chooser, DialogForPay.coupon));
        choose(chooser, DialogForPay.cash);
        // With enough balance the confirm shows as 友情提示 rather than naming the cost.
        Page.text(Page.dialog("友情提示"), "确定").performClick();
        String order = outcome("SUCCESS", "支付成功", page, pay);
        assertEquals(Page.API.lastOutTradeNo(), order);
        // 200 − 120 = 80 bamboo left.
        assertEquals("80", SharedPreferUtil.read(page.activity, "user_icon"));
        assertEquals("purchase 60 gold gold T8 2 pay-channel RMB true 6", lastEvent());

        pay = pay(page, "T9");
        choose(chooser("剩余竹子80个，剩余代金券150张"), DialogForPay.coupon);
        confirm = Page.dialog("本次购买需要消耗120代金券，请确认是否支付？");
        Page.close(confirm);
        assertNull(outcome("FAIL", "取消支付", page, pay));

        pay = pay(page, "T10");
        choose(chooser("剩余竹子80个，剩余代金券150张"), DialogForPay.coupon);
        Page.text(Page.dialog("友情提示"), "确定").performClick();
        order = outcome("SUCCESS", "支付成功", page, pay);
        assertEquals(Page.API.lastOutTradeNo(), order);
        // 150 − 120 = 30 coupons left.
        assertEquals("30", SharedPreferUtil.read(page.activity, "user_coupon"));
    }

    @Test
    public void wechatPaysOnItsH5PageWhenWeChatIsInstalled() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Page.account("payer04", "secret1", true);
        Page page = Page.loggedIn("payer04", "secret1");
        String pay = pay(page, "T11");
        Page.close(Page.dialog("绑定账号"));
        Dialog chooser = chooser("剩余竹子0个");
        assertTrue(shown(chooser, DialogForPay.wechat));
        choose(chooser, DialogForPay.wechat);
        Intent intent = started(page, PandaPayBrowser.class);
        String order = Page.API.lastOutTradeNo();
        String mwebUrl = Page.API.url() + "/h5pay?out_trade_no=" + order;
        assertEquals(mwebUrl, intent.getStringExtra(Code.PAYURL.name()));

        // Built from the captured intent, since Robolectric only records a started activity and
        // does not run it.
        Activity browser = Robolectric.buildActivity(PandaPayBrowser.class, intent).setup().get();
        WebView web = Page.first(browser.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(mwebUrl + "&redirect_url="));
        String data = "{\"resultCode\":100,\"data\":{\"out_trade_no\":\"" + order + "\",\"order_status\":\"支付成功\"}}";
        // The result page's data parameter is URL-encoded JSON; the browser reads it from the
        // redirect instead of loading the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://cms.paysite.example/htmlRoute/wechatPay/PayResult.html?data=" + URLEncoder.encode(data, "UTF-8"));
        assertTrue(browser.isFinishing());
        assertEquals(order, outcome("SUCCESS", "支付成功", page, pay));
    }

    /**
     * Each round opens the H5 pay page for the same order and answers it differently: a
     * pay_success URL, a pay_fail URL, then back with no WeChat. The callback collects one code
     * and text per round.
     */
    @Test
    public void h5PayPageAnswersSuccessFailureAndBack() throws Exception {
        Page page = Page.open();
        List<String> results = new ArrayList<>();
        String[] answers = {"https://cms.h5pay.example/fusionRoute/h5/pay_success?x=1",
                "https://cms.h5pay.example/fusionRoute/h5/pay_fail", null};
        for (String answer : answers) {
            PandaH5PayBrowser.jumpToH5Pay(page.activity, "u1", "T12", "gold pack", "60 gold", 6.0f,
                    (code, desc, outTradeNo) -> results.add(code + " " + desc));
            Intent intent = started(page, PandaH5PayBrowser.class);
            Activity browser = Robolectric.buildActivity(PandaH5PayBrowser.class, intent).setup().get();
            WebView web = Page.first(browser.getWindow().getDecorView(), WebView.class);
            // Spaces in the goods name and info arrive as +, form encoding, and app_no is the
            // stored app_id.
            assertEquals("https://cms.h5pay.example/fusionRoute/h5/pay_index?app_no="
                            + SharedPreferUtil.read(page.activity, "app_id")
                            + "&user_id=u1&app_trade_no=T12&goods_name=gold+pack&goods_info=60+gold&sale_price=6.0",
                    shadowOf(web).getLastLoadedUrl());
            if (answer != null) {
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer);
                assertTrue(browser.isFinishing());
            } else {
                // without WeChat the page stays, and back cancels
                shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
                // The client still claims the link by returning true, and the page stays open.
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
                browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        }
        // Results come in round order: success, failure, then cancel by back.
        assertEquals(List.of("SUCCESS 支付完成", "ERR 支付失败或取消", "FAIL 用户取消"), results);
    }
}
