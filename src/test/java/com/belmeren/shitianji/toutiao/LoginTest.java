package com.belmeren.shitianji.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginGivesThePageTheUserIdAndShowsTheFloatingButton() throws Exception {
        String userId = Page.account("player01", "secret1", true);
        Page page = Page.open();
        assertFalse(page.floatingButtonShown());
        String login = page.call("sdkLogin");
        Page.login("player01", "secret1");
        assertEquals("S01 " + login + " s" + userId, page.awaitResult(login));
        Page.waitFor(page::floatingButtonShown);
    }
}
