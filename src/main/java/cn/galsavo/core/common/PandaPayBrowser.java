package cn.galsavo.core.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.service.PaySDKCoreService;

import java.util.HashMap;
import java.util.Map;

public class PandaPayBrowser extends Activity {
    private WebView browserView;
    /**
     * Read once from the extras in onCreate; the key handlers and URL checks all branch on it.
     */
    private boolean isWXPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserView = new WebView(PandaPayBrowser.this);
        RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        browserView.setLayoutParams(rellayoutParams);

        RelativeLayout rel = new RelativeLayout(this);
        rel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rel.addView(browserView);

        setContentView(rel);

        // The launching intent must carry extras; getExtras returns null without them and the next
        // line would throw.
        Bundle extras = getIntent().getExtras();
        isWXPay = extras.getBoolean(Code.ISWXPAY.name());
        WebSettings webSettings = browserView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        browserView.setWebViewClient(new BrowserWebViewClient());
        // Returning true consumes the long press, so the WebView's default long-press handling
        // never runs.
        browserView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        if (isWXPay) {
            String payUrl = extras.getString(Code.PAYURL.name());
            String outTradeNo = extras.getString(Code.OutTradeNo.name());
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "http://www.paysite.example");
            // payUrl must already hold a query string since the redirect is appended with "&"; the
            // fixed redirect is percent-encoded and outTradeNo is added at its end as is.
            String urlString = payUrl + "&redirect_url=" + "http%3a%2f%2fcms.paysite.example%2fhtmlRoute%2fwechatPay%2fPayFinish.html%3fmyOutTradeNo%3d" + outTradeNo;
            Log.e("morgan", "aaaa=" + urlString);
            browserView.loadUrl(urlString, extraHeaders);
        } else {
            String appno = Tools.getAppNo(this);
            // Login page is addressed by the app number sent as app_no.
            String urlString = Config.getLogin() + "?" + "app_no=" + appno;
            browserView.loadUrl(urlString);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isWXPay) {
                // Returning false without calling super keeps the Activity from tracking the back
                // press in payment mode.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isWXPay) {
                // Reports CANCEL on every back key release in login mode; super then finishes the
                // activity.
                PaySDKCoreService.getInstance().loginCallback(Code.CANCEL.name(), null);
            } else {
                // Together with onKeyDown this stops back from leaving the payment page; the page
                // itself must end it.
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("morgan", "url=" + url);
            if (!isWXPay) {
                // Success is detected by substring; userid and resultDesc are read from the query,
                // resultDesc is shown and reported, and the id is stored under "user_id".
                if (url.indexOf("PandaSDKSuccess.html") != -1) {
                    Uri uri = Uri.parse(url);
                    String userId = uri.getQueryParameter("userid");
                    String resultDesc = uri.getQueryParameter("resultDesc");
                    Toast.makeText(PandaPayBrowser.this, resultDesc, Toast.LENGTH_SHORT).show();
                    SharedPreferUtil.write(PandaPayBrowser.this, "user_id", userId);
                    PaySDKCoreService.getInstance().loginCallback(resultDesc, userId);
                    PandaPayBrowser.this.finish();
                }
            } else {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    PandaPayBrowser.this.startActivity(intent);
                    return true;
                } else if (url.startsWith("http://www.paysite.example/wechatPay/PayResult.html") || url.startsWith("http://cms.paysite.example/htmlRoute/wechatPay/PayResult.html")) {
                    Uri uri = Uri.parse(url);
                    String data = uri.getQueryParameter("data");
                    // The result page's data parameter is passed on unparsed before the activity
                    // closes.
                    PaySDKCoreService.getInstance().finishWXH5Callback(data);
                    PandaPayBrowser.this.finish();
                }
            }
            // False lets the WebView load every other URL itself, including the success and result
            // pages.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * Finishes the activity on any message, whatever its code or contents.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PandaPayBrowser.this.finish();
        }
    };
}
