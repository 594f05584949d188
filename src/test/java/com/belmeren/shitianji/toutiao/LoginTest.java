/*
 * Robolectric tests for login, registration, password reset, real-name certification, logout and
 * the game-box login, each run against the game page through the Page helper. A test opens the
 * page, calls an sdk function, drives the dialog that appears by its title, tags and button texts,
 * then checks the answer the page receives, the toasts shown, the values saved in shared
 * preferences and the requests the fake server in Page.API has counted. Answers to a call have the
 * form "S01 <call id> s<user id>" on success. Because Page.API keeps its settings and request log
 * across tests, tests that change a setting restore it, and request checks compare counts taken
 * before and after.
 */
package com.belmeren.shitianji.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.galsavo.core.common.PandaQuickLoginActivity;
import cn.galsavo.core.common.tool.OAuthTools;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.service.PaySDKCoreService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The valid ID number used for certification; certify first sends a number that differs only
     * in its last character and must be refused.
     */
    private static final String ID_CARD = "11010519491231002X";

    /**
     * Fields are found by their view tag, not by their hint or position.
     */
    static void type(Dialog dialog, String tag, String text) {
        ((EditText) Page.tagged(dialog, tag)).setText(text);
    }

    static String field(Dialog dialog, String tag) {
        return ((EditText) Page.tagged(dialog, tag)).getText().toString();
    }

    /**
     * Idling after the click lets the click's posted work, toasts and follow-up dialogs, run
     * before the caller checks them.
     */
    static void click(Dialog dialog, String text) {
        Page.text(dialog, text).performClick();
        Page.idle();
    }

    /** A wrong ID number toasts and sends nothing; then the right one is sent. */
    private static void certify(Dialog certification, String name) {
        // The count taken before the bad attempt proves the refused number never reached the
        // server.
        long recorded = count("/userCenterRoute/record_id_card");
        type(certification, "addCertification_realname", name);
        type(certification, "addCertification_id", "110105194912310021");
        click(certification, "实名认证");
        assertEquals("请正确输入身份证号码", Page.toast());
        Page.idle();
        assertEquals(recorded, count("/userCenterRoute/record_id_card"));
        type(certification, "addCertification_id", ID_CARD);
        click(certification, "实名认证");
    }

    private static long count(String path) {
        return Page.API.requests().stream().filter(path::equals).count();
    }

    @Test
    public void loginGivesThePageTheUserIdAndShowsTheFloatingButton() throws Exception {
        // An account created with the third argument true goes straight to a result; with false,
        // login stops at the certification dialog, as the next tests show.
        String userId = Page.account("player01", "secret1", true);
        Page page = Page.open();
        assertFalse(page.floatingButtonShown());
        String login = page.call("sdkLogin");
        Page.login("player01", "secret1");
        // The login call's answer echoes the call id returned by page.call, so an answer can be
        // matched to its call.
        assertEquals("S01 " + login + " s" + userId, page.awaitResult(login));
        // The floating button is polled for instead of checked once.
        Page.waitFor(page::floatingButtonShown);
    }

    @Test
    public void loginRefusesBadInputWithoutARequestAndShowsTheServersAnswer() throws Exception {
        Page.account("player02", "secret2", true);
        Page page = Page.open();
        String login = page.call("sdkLogin");
        long before = count("/userRoute/login");
        // An empty account and a too-short password are both refused on the client, so the request
        // count below must stay unchanged.
        Page.login("", "secret2");
        assertEquals("账号有误", Page.toast());
        Page.login("player02", "abc");
        assertEquals("密码有误", Page.toast());
        Page.idle();
        assertEquals(before, count("/userRoute/login"));

        // A well-formed but wrong password does reach the server; its refusal shows as a toast,
        // and the login call stays unanswered.
        Page.login("player02", "wrong-one");
        Page.waitFor(() -> "密码错误".equals(Page.toast()));
        assertNull(page.result(login));

        // Closing the login dialog answers the pending call with failure code F09 and CANCEL.
        Page.close(Page.dialog("登录游戏"));
        assertEquals("F09 " + login + " sCANCEL", page.awaitResult(login));
    }

    @Test
    public void rememberedPasswordFillsTheLoginDialogNextTime() throws Exception {
        Page.account("player03", "secret3", true);
        Page page = Page.open();
        String login = page.call("sdkLogin");
        // The remember-password box starts checked, which is why the second sdkLogin finds both
        // fields filled.
        assertTrue(((CheckBox) Page.text(Page.dialog("登录游戏"), "记住密码")).isChecked());
        Page.login("player03", "secret3");
        page.awaitResult(login);
        page.call("sdkLogin");
        assertEquals("player03", field(Page.dialog("登录游戏"), "userName"));
        assertEquals("secret3", field(Page.dialog("登录游戏"), "passWord"));

        ((CheckBox) Page.text(Page.dialog("登录游戏"), "记住密码")).setChecked(false);
        Page.close(Page.dialog("登录游戏"));
        login = page.call("sdkLogin");
        assertEquals("", field(Page.dialog("登录游戏"), "passWord"));
        Page.login("player03", "secret3");
        page.awaitResult(login);
        assertEquals("", SharedPreferUtil.read(page.activity, "app_password"));
    }

    @Test
    public void loginWithoutRealNameGoesThroughCertificationFirst() throws Exception {
        String userId = Page.account("player04", "secret4", false);
        Page page = Page.open();
        String login = page.call("sdkLogin");
        Page.login("player04", "secret4");
        // For an uncertified account the login answer is held back until certification succeeds.
        Dialog certification = Page.dialog("实名认证");
        assertNull(page.result(login));
        certify(certification, "张三");
        assertEquals("S01 " + login + " s" + userId, page.awaitResult(login));
        // The real name is read back from the server's user-center record to show certification
        // stored it.
        assertEquals("张三", new JSONObject(Page.post("/userCenterRoute/user_center_info", "user_id=" + userId))
                .getJSONObject("data").getString("real_name"));
    }

    @Test
    public void quickGameLogsInAndShowsTheNewAccountToSave() throws Exception {
        Page page = Page.open();
        String login = page.call("sdkLogin");
        click(Page.dialog("登录游戏"), "快速游戏");
        // A quick-game account is uncertified, so its certification dialog is closed before the
        // answer can arrive.
        Page.close(Page.dialog("实名认证"));
        String answer = page.awaitResult(login);
        String userId = SharedPreferUtil.read(page.activity, "user_id");
        assertEquals("S01 " + login + " s" + userId, answer);

        // After quick login the page starts PandaQuickLoginActivity; that intent is used to build
        // the activity so it shows the new account.
        Intent shown = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PandaQuickLoginActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<PandaQuickLoginActivity> quick = Robolectric.buildActivity(PandaQuickLoginActivity.class, shown).setup();
        String account = SharedPreferUtil.read(page.activity, "app_account");
        String password = SharedPreferUtil.read(page.activity, "app_password");
        java.util.List<String> texts = Page.texts(quick.get().getWindow().getDecorView());
        assertTrue(texts.contains("账号：" + account));
        assertTrue(texts.contains("密码：" + password));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ((Button) quick.get().getWindow().getDecorView().findViewWithTag("saveImageBtn")).performClick();
        assertTrue(quick.get().isFinishing());
        // Exactly one picture is expected, so the test assumes an empty pictures directory at the
        // start.
        assertEquals(1, pictures.listFiles().length);

        // The account and password shown log in.
        String again = page.call("sdkLogin");
        // Logging in again with the displayed credentials must return the same user id, proving
        // what was shown is the real account.
        Page.login(account, password);
        Page.close(Page.dialog("实名认证"));
        assertEquals("S01 " + again + " s" + userId, page.awaitResult(again));
    }

    @Test
    public void phoneRegistrationReturnsToLoginWithTheNumber() throws Exception {
        Page page = Page.open();
        page.call("sdkLogin");
        click(Page.dialog("登录游戏"), "手机注册");
        Dialog regist = Page.dialog("获取验证码");
        // "12345" is refused as a phone number before any code is requested.
        type(regist, "userName", "12345");
        click(regist, "获取验证码");
        assertEquals("手机号有误", Page.toast());

        type(regist, "userName", "13800138000");
        Button codeButton = (Button) Page.text(regist, "获取验证码");
        codeButton.performClick();
        // The code request is awaited before checking the button, which is then disabled and shows
        // a countdown.
        Page.waitForRequest("/userRoute/get_ver_code", 1);
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));

        type(regist, "passWord", "pass1234");
        type(regist, "verifyPassWord", "pass9999");
        // The code the fake server last issued for this number is typed into the field with the
        // 验证码 hint.
        regist_verifyCode(regist, Page.API.lastCode("13800138000"));
        click(regist, "注册");
        assertEquals("输入的密码和确认密码不一致", Page.toast());
        Page.idle();
        // A password mismatch is refused on the client, so no registration request is sent.
        assertEquals(0, count("/userRoute/regist"));

        type(regist, "verifyPassWord", "pass1234");
        click(regist, "注册");
                // After registration the dialog returns to login with the phone number already
                // filled in.
                assertEquals("13800138000", field(Page.dialog("登录游戏"), "userName"));
        Page.login("13800138000", "pass1234");
        Page.dialog("实名认证");
    }

    /**
     * Collects a view and all of its descendants depth-first, parent before children, so callers
     * can search the whole dialog.
     */
    private static java.util.List<View> views(View view) {
        java.util.List<View> all = new java.util.ArrayList<>();
        all.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * The code field is found by its hint rather than a tag, and every EditText with that hint
     * gets the code.
     */
    private static void regist_verifyCode(Dialog regist, String code) {
        for (View view : views(regist.getWindow().getDecorView())) {
            if (view instanceof EditText && "验证码".contentEquals(((EditText) view).getHint())) {
                ((EditText) view).setText(code);
            }
        }
    }

    @Test
    public void invitationCodeReplacesTheConfirmationWhenTheServerAsksForIt() throws Exception {
        // Page.API is shared by all tests, so the invite-code requirement is switched off again in
        // finally even if an assertion fails.
        Page.API.setNeedInviteCode(true);
        try {
            Page page = Page.open();
            // The page must first store is_invited as "true" from the server, or the registration
            // dialog would still show the confirmation field.
            Page.waitFor(() -> "true".equals(SharedPreferUtil.read(page.activity, "is_invited")));
            page.call("sdkLogin");
            click(Page.dialog("登录游戏"), "账号注册");
            Dialog regist = Page.dialog("注册");
            // In invite mode the password confirmation field is absent and the invite-code field
            // takes its place.
            assertNull(Page.tagged(regist, "verifyPassWord"));
            type(regist, "userName", "invited01");
            type(regist, "passWord", "pass1234");
            click(regist, "注册");
            assertEquals("请正确输入邀请码", Page.toast());
            type(regist, "invitedCode", "FRIEND");
            click(regist, "注册");
                        assertEquals("invited01", field(Page.dialog("登录游戏"), "userName"));
        } finally {
            Page.API.setNeedInviteCode(false);
        }
    }

    @Test
    public void accountRegistrationReturnsToLoginWithTheName() throws Exception {
        Page page = Page.open();
        String login = page.call("sdkLogin");
        click(Page.dialog("登录游戏"), "账号注册");
        Dialog regist = Page.dialog("注册");
        type(regist, "userName", "named01");
        type(regist, "passWord", "pass1234");
        type(regist, "verifyPassWord", "pass1234");
        click(regist, "注册");
                assertEquals("注册成功", Page.toast());
        assertEquals("named01", field(Page.dialog("登录游戏"), "userName"));
        Page.login("named01", "pass1234");
        Page.dialog("实名认证");
        // The new account is uncertified, so the login call stays unanswered while certification
        // is shown.
        assertNull(page.result(login));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndTheNewOneLogsIn() throws Exception {
        String userId = Page.account("forgot01", "oldpass1", true);
        Page page = Page.open();
        String login = page.call("sdkLogin");
        click(Page.dialog("登录游戏"), "忘记密码");
        Dialog forget = Page.dialog("重置密码");
        type(forget, "userName", "forgot01");
        click(forget, "获取验证码");
        // Waits for the reset's code request so that lastCode below returns the code just issued.
        Page.waitForRequest("/userRoute/forget_password2", 1);
        type(forget, "passWord", "newpass1");
        type(forget, "verifyPassWord", "newpass1");
        // Picks a code sure to differ from the issued one: if the server issued "000000" this
        // types "111111", otherwise "000000".
        regist_verifyCode(forget, "000000".equals(Page.API.lastCode("forgot01")) ? "111111" : "000000");
        click(forget, "重置密码");
        Page.waitFor(() -> "验证码错误".equals(Page.toast()));

        // The correct code now resets the password, and the dialog returns to login with the
        // account filled in.
        regist_verifyCode(forget, Page.API.lastCode("forgot01"));
        click(forget, "重置密码");
                assertEquals("forgot01", field(Page.dialog("登录游戏"), "userName"));
        Page.login("forgot01", "newpass1");
        assertEquals("S01 " + login + " s" + userId, page.awaitResult(login));
    }

    @Test
    public void certificationFromThePageRecordsTheIdCard() throws Exception {
        String userId = Page.account("cert01", "secret1", false);
        Page page = Page.open();
        String login = page.call("sdkLogin");
        Page.login("cert01", "secret1");
        // Closing certification during login still lets the login call be answered, leaving the
        // account uncertified.
        Page.close(Page.dialog("实名认证"));
        page.awaitResult(login);

        // sdkCertification reopens the dialog for a logged-in user; success closes it and stores
        // the ID number on the server.
        page.call("sdkCertification");
        Dialog certification = Page.dialog("实名认证");
        certify(certification, "李四");
        Page.waitFor(() -> "实名认证成功".equals(Page.toast()));
        assertFalse(certification.isShowing());
        assertEquals(ID_CARD, new JSONObject(Page.post("/userCenterRoute/user_center_info", "user_id=" + userId))
                .getJSONObject("data").getString("id_card_no"));
    }

    @Test
    public void logoutClearsTheUserAndHidesTheFloatingButton() throws Exception {
        Page.account("leaver01", "secret1", true);
        Page page = Page.open();
        String login = page.call("sdkLogin");
        Page.login("leaver01", "secret1");
        page.awaitResult(login);
        Page.waitFor(page::floatingButtonShown);

        page.call("sdkLogOut");
        Page.waitFor(() -> !page.floatingButtonShown());
        // Logout stores "" as the user id, so later calls behave as if no one is logged in.
        assertEquals("", SharedPreferUtil.read(page.activity, "user_id"));
        String pay = page.call("sdkPay", "T1", "gold", "60 gold", 1, 6);
        // The answer has three space-separated parts, and the limit of 3 keeps any spaces inside
        // the JSON in the third part.
        JSONObject answer = new JSONObject(page.awaitResult(pay).split(" ", 3)[2]);
        assertEquals("FAIL", answer.getString("resultCode"));
        assertEquals("未登陆", answer.getString("resultDesc"));
        // sdkCenter without a login only toasts and never brings the floating button back.
        page.call("sdkCenter");
        assertEquals("请先登录", Page.toast());
        assertFalse(page.floatingButtonShown());
    }

    @Test
    public void centerShowsTheFloatingButtonOnlyWhenLoggedIn() throws Exception {
        Page.account("floater01", "secret1", true);
        Page page = Page.open();
        page.call("sdkCenter");
        assertEquals("请先登录", Page.toast());
        assertFalse(page.floatingButtonShown());

        String login = page.call("sdkLogin");
        Page.login("floater01", "secret1");
        page.awaitResult(login);
        Page.waitFor(page::floatingButtonShown);
        // Hiding the button directly leaves the user logged in, so sdkCenter shows it again.
        page.floatingButton().hideButton();
        assertFalse(page.floatingButtonShown());
        page.call("sdkCenter");
        Page.idle();
        assertTrue(page.floatingButtonShown());
    }

    @Test
    public void gameBoxLoginBroadcastLogsInAndAnEmptyOneFallsBackToTheDialog() throws Exception {
        Page page = Page.open();
        String login = page.call("sdkLogin");
        Page.dialog("登录游戏").dismiss();

        // The broadcast action is the package name plus OAuthTools.RESULT_SUFFIX; without a userId
        // extra the page shows the login dialog again.
        Intent empty = new Intent(page.activity.getPackageName() + OAuthTools.RESULT_SUFFIX);
        page.activity.sendBroadcast(empty);
        Page.idle();
        assertTrue(Page.dialog("登录游戏").isShowing());

        // With a userId extra the pending login call succeeds with that id, and the id is saved as
        // the current user.
        Intent handedBack = new Intent(page.activity.getPackageName() + OAuthTools.RESULT_SUFFIX);
        handedBack.putExtra("userId", "box-user-7");
        page.activity.sendBroadcast(handedBack);
        Page.idle();
        assertEquals("S01 " + login + " sbox-user-7", page.awaitResult(login));
        assertEquals("box-user-7", SharedPreferUtil.read(page.activity, "user_id"));
    }

    @Test
    public void oauthDialogStartsTheGameBoxApp() throws Exception {
        Page page = Page.open();
        // The handler does nothing, since this test only checks which activity the dialog's button
        // starts.
        PaySDKCoreService.getInstance().oauthLoginOld(page.activity, new LoginHandler() {
            @Override
            public void onResultSuccess(String successString, String userId) {
            }

            @Override
            public void onResultFail(String failString, String userId) {
            }
        });
        click(Page.dialog("游戏盒子登录"), "游戏盒子登录");
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        // The started intent must carry the OAuth action and this app's package name so the
        // game-box app can answer with the result broadcast.
        assertEquals(OAuthTools.ACTION_OAUTH, started.getAction());
        assertEquals(page.activity.getPackageName(), started.getStringExtra("packageName"));
    }
}
