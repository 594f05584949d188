/*
 * Runs Start as a JUnit test under Robolectric from main, passing the method list to run() through
 * a system property joined by newlines. run() opens the app and waits for the start-up
 * sdk_controller request. It then calls each method in turn and polls until a reply, a new dialog
 * or a new toast appears, printing whichever changed.
 */
package com.belmeren.shitianji.toutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Starts the app as the phone would, under Robolectric, against the API stand-in, and plays the web
 * page: each argument is a MyMath method, with its arguments after colons (sdkPay:T1:gold:60 gold:1:6).
 * Prints what each call sends back to the page and the texts of the dialogs and toasts it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // A system property carries the arguments because JUnitCore builds the test class itself;
        // newlines separate them since arguments may hold spaces.
        System.setProperty("start.methods", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 1 on any failure, else 0.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Page page = Page.open();
        WebView webView = page.activity.findViewById(100);
        Page.waitForRequest("/userCenterRoute/sdk_controller", 1);
        System.out.println("MainActivity is up; launch page " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Start-up requests reached the API stand-in: " + Page.API.requests());
        Dialog shown = Page.dialog();
        String toast = Page.toast();
        // An unset property yields one empty entry, which is skipped below.
        for (String method : System.getProperty("start.methods", "").split("\n")) {
            if (method.isEmpty()) {
                continue;
            }
            // Every part stays a string, so sdkPay:T1:gold:60 gold:1:6 passes its count 1 and
            // price 6 as text.
            String callbackId = page.call((Object[]) method.split(":"));
            System.out.println("> " + method);
            // At most 100 rounds, ending early on a reply, a different newest dialog or a changed
            // toast text; String.valueOf turns a null toast into the text null, so the compare
            // never throws.
            for (int i = 0; i < 100 && page.result(callbackId) == null && Page.dialog() == shown
                    && String.valueOf(toast).equals(String.valueOf(Page.toast())); i++) {
                Page.waitFor(() -> true);
                Thread.sleep(20);
            }
            String answer = page.result(callbackId);
            if (answer != null) {
                System.out.println("  page gets: " + answer);
            }
            // Only a dialog other than the last one printed is printed, and it becomes the new
            // baseline.
            if (Page.dialog() != shown && Page.dialog() != null) {
                shown = Page.dialog();
                System.out.println("  dialog: " + Page.texts(shown.getWindow().getDecorView()));
            }
            if (!String.valueOf(toast).equals(String.valueOf(Page.toast()))) {
                toast = Page.toast();
                System.out.println("  toast: " + toast);
            }
        }
    }
}
