/*
 * Robolectric tests for the exit confirmation and for role reports, driven through the shared Page
 * helper that opens the game page, calls its sdk functions and watches the fake server in
 * Page.API. Pressing the exit button cannot be checked inside the test JVM, so one test starts a
 * second JVM whose main method runs the nested PressExit test and reports through its exit status.
 */
package com.belmeren.shitianji.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.galsavo.core.common.tool.SharedPreferUtil;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitAndRoleTest {

    /**
     * Triggers sdkExit and requires the shown dialog to carry the quit question, so both the
     * cancel test and the child-JVM press start from the same dialog.
     */
    static AlertDialog exitDialog(Page page) throws Exception {
        page.call("sdkExit");
        AlertDialog dialog = (AlertDialog) Page.dialog();
        assertTrue(Page.texts(dialog.getWindow().getDecorView()).contains("是否退出游戏？"));
        return dialog;
    }

    @Test
    public void exitAsksFirstAndCancelKeepsTheApp() throws Exception {
        Page page = Page.open();
        AlertDialog dialog = exitDialog(page);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Page.idle();
        assertFalse(dialog.isShowing());
        assertFalse(page.activity.isFinishing());
    }

    /** 退出 ends the process: it is pressed in a JVM of its own (main below), which must end with 0. */
    @Test
    public void exitEndsTheProcess() throws Exception {
        // The child JVM uses the same java binary and class path as the running test, so it can
        // load this class, JUnit and Robolectric.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Drobolectric.usePreinstrumentedJars=false", ExitAndRoleTest.class.getName())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the last 3000 characters are kept as the failure message, enough to show the
        // child's printed failure traces.
        String tail = output.substring(Math.max(0, output.length() - 3000));
        // Exit status 0 can only come from the app's own exit path, because main ends with 3
        // whenever the press returns.
        assertEquals(tail, 0, process.waitFor());
        assertTrue(tail, output.contains("pressing 退出"));
    }

    /** Presses 退出; ends with 3 if the process is still there afterwards. */
    public static void main(String[] args) {
        // Failures are printed rather than thrown, so they reach the parent through the merged
        // output stream.
        JUnitCore.runClasses(PressExit.class).getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(3);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class PressExit {
        @Test
        public void pressExit() throws Exception {
            AlertDialog dialog = exitDialog(Page.open());
            System.out.println("pressing 退出");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Page.idle();
        }
    }

    @Test
    public void roleReportReachesTheServerAndTheAnalytics() throws Exception {
        // The third argument true gives an account that logs in without the certification dialog,
        // unlike the false accounts in LoginTest.
        String userId = Page.account("roler01", "secret1", true);
        Page page = Page.loggedIn("roler01", "secret1");
        String appNo = SharedPreferUtil.read(page.activity, "app_id");
        String[] events = {"login login true", "register register true", "update_level 12"};
        for (int eventType = 1; eventType <= 3; eventType++) {
            // Counting earlier reports first lets the wait below block until exactly one more
            // report has arrived, e.g. 0 before the first call and 1 before the second.
            long reports = Page.API.requests().stream().filter("/userRoute/update_role_info"::equals).count();
            page.call("sdkSyncRoleInfo", "3", "S3 一区", "r1", "熊猫 A&B=1", 1480747870001L, 1480747871002L, "12", eventType);
            Page.waitForRequest("/userRoute/update_role_info", (int) reports + 1);
            // The expected text is the server-side record's toString, so the field order here must
            // match it.
            assertEquals("{app_no=" + appNo + ", user_id=" + userId + ", zone_id=3, zone_name=S3 一区, role_id=r1,"
                    + " role_name=熊猫 A&B=1, role_level=12, role_c_time=1480747870001, role_level_m_time=1480747871002, "
                    + "event_type=" + eventType + "}", Page.API.lastRoleInfo().toString());
            // The analytics user ID is role id, zone id and zone name joined by underscores: r1, 3
            // and "S3 一区" give "r1_3_S3 一区".
            assertEquals("r1_3_S3 一区", TeaAgent.getUserUniqueID());
            List<String> told = EventUtils.getEvents();
            // Event types 1 to 3 map to events[0] to events[2], and only the latest recorded event
            // is compared.
            assertEquals(events[eventType - 1], told.get(told.size() - 1));
        }
    }
}
