/*
 * Runs the app under Robolectric and checks how it starts. With Page.API set to require an invite
 * code, the test opens a Page and waits for the sdk_controller request. It also waits until
 * is_invited is stored as "true", and only then turns the requirement off. Next it checks the
 * application class, the stored preferences, the WebView's last loaded address and the analytics
 * config. Finally it calls sdkLogin from the page and expects a dialog whose texts include the
 * login title.
 */
package com.belmeren.shitianji.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.valnonix.paysdk.core.PandaSDKApplication;

import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheAppTheSdkAndTheLaunchPage() throws Exception {
        Page.API.setNeedInviteCode(true);
        Page page = Page.open();
        Page.waitForRequest("/userCenterRoute/sdk_controller", 1);
        Page.waitFor(() -> "true".equals(SharedPreferUtil.read(page.activity, "is_invited")));
        Page.API.setNeedInviteCode(false);

        assertTrue(RuntimeEnvironment.getApplication() instanceof PandaSDKApplication);
        assertEquals("belmeren_shitianji", SharedPreferUtil.read(page.activity, "APPLICATION_KEY"));
        assertEquals("0", SharedPreferUtil.read(page.activity, "app_status"));
        assertEquals("false", SharedPreferUtil.read(page.activity, "bind_switch"));
        WebView webView = page.activity.findViewById(100);
        // The Robolectric shadow records the last URL given to the WebView, and only its prefix is
        // compared, so any value after v= passes.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://localhost/index.html?v="));
        assertNotNull(TeaAgent.getConfig());
        // MyMath is registered: the page's call reaches the SDK and opens the login dialog.
        page.call("sdkLogin");
        assertTrue(Page.texts(Page.dialog().getWindow().getDecorView()).contains("游戏登录"));
    }
}
