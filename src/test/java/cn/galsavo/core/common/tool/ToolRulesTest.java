/*
 * Robolectric tests for the request helpers and the ID check: the order Tools.sort joins pairs in,
 * each ID rule, the MD5 hex form, and a round trip through MyHttpClient to a local echo server.
 * The echo server answers with the request's method, content type and body, followed by Chinese
 * text. The answer therefore shows how the form was sent and that the reply was decoded as UTF-8.
 * Each test builds its own inputs, so the tests do not depend on their order.
 */
package cn.galsavo.core.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.belmeren.shitianji.toutiao.Page;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The rules the requests and the ID check rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    @Test
    public void sortJoinsThePairsInKeyOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "u1");
        // This value is already percent-encoded, and sort must keep it exactly as given.
        params.put("app_no", "a%2B1");
        params.put("count", "2");
        assertEquals("app_no=a%2B1&count=2&user_id=u1", Tools.sort(params).toString());
        // An empty map gives an empty string, with no stray ampersand.
        assertEquals("", Tools.sort(new HashMap<String, String>()).toString());
    }

    @Test
    public void idCardNeedsEighteenCharactersARealBirthDateAndTheCheckCharacter() {
        JIdCardUtils check = new JIdCardUtils();
        // The weighted sum of the first 17 digits is 167, and 167 % 11 is 2, which selects X.
        assertTrue(check.validate("11010519491231002X"));
        assertTrue(check.validate("11010519491231002x"));
        // Here the weighted sum is 176, and 176 % 11 is 0, which selects 1.
        assertTrue(check.validate("440304199001010011"));
        // The same digits as the first case, with 1 where X belongs, so the check character fails.
        assertFalse(check.validate("110105194912310021"));
        // 17 characters, one too few for the format.
        assertFalse(check.validate("44030419900101001"));
        // 19 characters, one too many.
        assertFalse(check.validate("4403041990010100111"));
        // Right check characters, impossible birth dates: month 13, 30 February, 2990, 1899.
        assertFalse(check.validate("440304199013010019"));
        assertFalse(check.validate("440304199002300010"));
        assertFalse(check.validate("44030429900101001X"));
        assertFalse(check.validate("440304189912310016"));
        // The letter O among the digits fails the format before any date is parsed.
        assertFalse(check.validate("4403041990O101001X"));
        assertFalse(check.validate(null));
    }

    @Test
    public void digestIsLowerCaseHexMd5() {
        // The fixed MD5 digests of empty input and of abc, written in lower-case hex.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMessageDigest(new byte[0]));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
    }

    @Test
    public void postFormSendsTheBodyAsAFormAndReadsTheAnswerAsUtf8() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " 成功")
                    .getBytes(StandardCharsets.UTF_8);
            // /missing answers 404, so the second request takes the failure path.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort();
            MyHttpClient client = new MyHttpClient(RuntimeEnvironment.getApplication());
            String[] got = new String[2];
            MyHttpResponseHandler handler = new MyHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    got[0] = response;
                }

                @Override
                public void onFailure(VolleyError error, String errorStr) {
                    got[1] = errorStr;
                }
            };
            // Method 1 is Volley's POST, as the echoed method confirms.
            client.postForm(1, url + "/form", new StringBuffer("a=1&b=%E4%B8%AD"), handler);
            Page.waitFor(() -> got[0] != null);
            assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 a=1&b=%E4%B8%AD 成功", got[0]);

            client.get(url + "/missing", handler);
            // Only that onFailure was reached is checked. errorStr cannot be null, because the
            // client falls back to the error's toString.
            Page.waitFor(() -> got[1] != null);
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails.
            echo.stop(0);
        }
    }
}
