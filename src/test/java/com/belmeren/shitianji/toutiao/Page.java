/*
 * Drives the app under Robolectric as one phone and one web page. open() clears the pay SDK's
 * static service and dialogs and builds MainActivity. The constructor plays the web view's page
 * load and Cordova's bridge handshake to get the bridge secret, and call() then invokes MyMath
 * through that bridge. Replies come back as Cordova's length-prefixed message queue, which take()
 * splits into the results map by callback id for result() and awaitResult() to read. The static
 * helpers run the main looper and clock in small steps until a condition holds, and walk view
 * trees to find dialogs, views and texts, so tests can wait for what the SDK shows and press it.
 */
package com.belmeren.shitianji.toutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.ApiStandIn;

/**
 * The phone's and the web page's part, for tests and the start: the API stand-in behind Config,
 * MainActivity as Android creates it, and MyMath called through Cordova's JS bridge as cordova.exec
 * calls it.
 */
public class Page {
    /** One stand-in for the whole run: Config reads its address once. */
    public static final ApiStandIn API = ApiStandIn.start();

    static {
        System.setProperty("panda.api.host", API.url());
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final ExposedJsApi bridge;
    /**
     * The bridge secret from the gap_init prompt; every exec and retrieveJsMessages call must pass
     * it or the bridge refuses it.
     */
    private final int secret;
    /**
     * Counter behind callback ids, so within one Page the ids run MyMath1, MyMath2 and so on.
     */
    private int callbacks;
    /**
     * Last message per callback id; a later message for the same id replaces the earlier one.
     */
    private final Map<String, String> results = new HashMap<>();

    private Page() throws Exception {
        // setup() drives the activity through create, start and resume, so the web view and
        // Cordova are in place when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        WebView webView = activity.findViewById(100);
        // The launch page loads, as the phone's web view reports it (Cordova's load timer stops).
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // The object Cordova exposes to JavaScript under _cordovaNative; its exec and
        // retrieveJsMessages are called directly here in place of page script.
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // A gap_init prompt is how Cordova's page asks for the bridge secret; the reply lands in
        // the prompt result as a decimal string, parsed below.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://localhost/", "", "gap_init:0", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
        // Lets start-up work queued on the main looper run before a test calls in.
        idle();
    }

    /**
     * Starts the app as in a new process: the SDK's service and its dialogs, which a process keeps
     * in static fields, are made anew, as each test's Application is.
     */
    public static Page open() throws Exception {
        // Nulled by reflection so each Page gets a fresh service and fresh dialogs; otherwise an
        // earlier test's instances, tied to its Application, would be reused.
        for (String name : new String[] {"coreService", "dialogTools", "dialogForPay"}) {
            java.lang.reflect.Field field = cn.galsavo.core.service.PaySDKCoreService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        return new Page();
    }

    /** Calls MyMath's "Plus" with these arguments; returns the callback id. */
    public String call(Object... args) throws Exception {
        String callbackId = "MyMath" + (++callbacks);
        // The action is always Plus; the MyMath method name travels as the first argument, so
        // call("sdkLogin") sends ["sdkLogin"]. Messages that exec hands back at once are recorded
        // before the looper runs.
        take(bridge.exec(secret, "MyMath", "Plus", callbackId, new JSONArray(args).toString()));
        idle();
        return callbackId;
    }

    /** What the page was last sent for this call, such as "S01 MyMath1 s42", or null. */
    public String result(String callbackId) throws Exception {
        // Drains whatever Cordova has queued for the page into results before looking, so replies
        // sent later than exec's own return are seen too.
        take(bridge.retrieveJsMessages(secret, false));
        return results.get(callbackId);
    }

    /**
     * Polls result() under waitFor, wrapping its checked exception, then removes the entry, so a
     * second await on the same id waits for a new reply.
     */
    public String awaitResult(final String callbackId) throws Exception {
        waitFor(() -> {
            try {
                return result(callbackId) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return results.remove(callbackId);
    }

    /**
     * Parses Cordova's queue format: each message is its length in characters, a space, then the
     * message. For "15 S01 MyMath1 s42" the length is 15, the message is "S01 MyMath1 s42", and
     * its second field, MyMath1, is the key. A null or empty string adds nothing.
     */
    private void take(String messages) {
        int at = 0;
        while (messages != null && at < messages.length()) {
            int space = messages.indexOf(' ', at);
            int length = Integer.parseInt(messages.substring(at, space));
            String message = messages.substring(space + 1, space + 1 + length);
            results.put(message.split(" ", 3)[1], message);
            // Moves past this message to the next length prefix.
            at = space + 1 + length;
        }
    }

    /**
     * Runs only tasks already due on the main looper; it does not advance the clock, so delayed
     * posts stay pending.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with the clock, until the condition holds (Volley answers on it). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds, each moving the clock 10 ms and sleeping 10 ms of real time so
        // background threads such as Volley's can post back: about 5 seconds before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                System.out.println("DLG " + d.isShowing() + " " + texts(d.getWindow().getDecorView()));
            }
            System.out.println("DLG toast " + toast() + " " + API.requests());
            throw new AssertionError("timed out");
        }
    }

    /** Waits for a request to this path to reach the stand-in (count: how many in all). */
    public static void waitForRequest(String path, int count) {
        // Matches by prefix, so longer paths or query strings also count; count 2 waits for the
        // second such request.
        waitFor(() -> API.requests().stream().filter(p -> p.startsWith(path)).count() >= count);
        idle();
    }

    /** A form POST straight to the stand-in, as another client of the service would send it. */
    public static String post(String path, String form) throws Exception {
        // Enabling output makes HttpURLConnection send a POST; the form is written as given, not
        // URL-encoded, so values must need no escaping.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(API.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A new account, registered by name, with a real name on record unless verified is false. */
    public static String account(String name, String password, boolean verified) throws Exception {
        // Reads data.user_id from the JSON reply; a reply without it throws JSONException.
        String userId = new org.json.JSONObject(post("/userRoute/regist2", "nick_name=" + name + "&password=" + password))
                .getJSONObject("data").getString("user_id");
        if (verified) {
            // Records a real name and an ID number for the account, which is what verified means
            // here.
            post("/userCenterRoute/record_id_card", "user_id=" + userId + "&real_name=tester&id_card_no=11010519491231002X");
        }
        return userId;
    }

    /** Types into the login dialog and presses 登录游戏. */
    public static void login(String name, String password) {
        // Waits for the login dialog by this text, then finds its fields and button by their view
        // tags.
        Dialog login = dialog("登录游戏");
        ((android.widget.EditText) tagged(login, "userName")).setText(name);
        ((android.widget.EditText) tagged(login, "passWord")).setText(password);
        tagged(login, "loginBtn").performClick();
        idle();
    }

    /** Logs this account in through sdkLogin and the login dialog; waits for the floating button. */
    public void logIn(String name, String password) throws Exception {
        // sdkLogin answers only once the dialog is submitted, so the call goes first, then the
        // dialog is filled, then the reply is awaited.
        String login = call("sdkLogin");
        login(name, password);
        awaitResult(login);
        // The floating button appearing marks the end of login.
        waitFor(this::floatingButtonShown);
    }

    /** A new page with this account logged in. */
    public static Page loggedIn(String name, String password) throws Exception {
        Page page = open();
        page.logIn(name, password);
        return page;
    }

    /** Presses the dialog's close icon. */
    public static void close(Dialog dialog) {
        // Clicks the first ImageButton found in the dialog's tree, which is the close icon in the
        // dialogs this is used on.
        first(dialog.getWindow().getDecorView(), android.widget.ImageButton.class).performClick();
        idle();
    }

    /** The first view of this type in the tree, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself, then each child subtree in order, so the
        // first match in layout order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The SDK's floating button (CustomeMovebutton) where it is on the screen, or null. */
    public cn.galsavo.core.widget.CustomeMovebutton floatingButton() {
        // The floating button is added to the window manager directly, not to the activity's
        // layout, so it is searched among the window manager's views.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
        return (cn.galsavo.core.widget.CustomeMovebutton) windows.getViews().stream()
                .filter(view -> view instanceof cn.galsavo.core.widget.CustomeMovebutton).findFirst().orElse(null);
    }

    public boolean floatingButtonShown() {
        return floatingButton() != null;
    }

    /** The dialog shown last that is still showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, skipping dialogs that were shown once and have since closed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for a showing dialog that shows these texts, and gives the newest such. */
    public static Dialog dialog(String... texts) {
        // A one-element array lets the lambda hand its find out; the search stops at the newest
        // match.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                // Each wanted text must equal one whole text in the dialog; a text only inside a
                // longer one does not match.
                if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView()).containsAll(List.of(texts))) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The generic return lets callers cast by assignment; null when no view has this tag.
     */
    public static <T extends View> T tagged(Dialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The view that shows this text in the dialog, a button first, so that a test can click it. */
    public static View text(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also returns views whose text merely contains the string, ignoring
        // case; the loop below keeps exact matches only.
        dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        // Puts buttons before other views; the sort is stable, so layout order holds within each
        // group.
        found.sort((a, b) -> Boolean.compare(b instanceof android.widget.Button, a instanceof android.widget.Button));
        for (View view : found) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Every text the dialog shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Empty texts are left out, so blank fields add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
