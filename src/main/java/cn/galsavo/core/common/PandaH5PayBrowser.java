package cn.galsavo.core.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.SubscribeHandler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 熊猫H5支付
 */
public class PandaH5PayBrowser extends Activity {
    /**
     * The outcome is detected by prefix matching, so success or fail URLs with a query string
     * after them still match.
     */
    private final String PAY_URL = "https://cms.h5pay.example/fusionRoute/h5/pay_index";
    private final String SUCCESS_URL = "https://cms.h5pay.example/fusionRoute/h5/pay_success";
    private final String FAIL_URL = "https://cms.h5pay.example/fusionRoute/h5/pay_fail";
    /**
     * Static so that jumpToH5Pay, which runs before the activity exists, can pass it in. Only one
     * pending payment can be tracked at a time; a new call replaces the old handler.
     */
    private static SubscribeHandler mSubscribeHandler;
    private WebView browserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.browserView = new WebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.browserView.setLayoutParams(params);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(this.browserView);
        setContentView(layout);
        WebSettings settings = this.browserView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the pay page load from the network each time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String payUrl = getPayUrl();
        Log.e("dev_log_aa", "pay=" + payUrl);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // This header goes only with this first load. Later navigations started by the page do not
        // get it from this map.
        extraHeaders.put("Referer", "https://www.h5pay.example");
        this.browserView.loadUrl(payUrl, extraHeaders);
        this.browserView.setWebViewClient(new BrowserWebViewClient());
        // Consuming the long click blocks the WebView's default long-press actions.
        this.browserView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * The back key reports FAIL with a user-cancelled message before default handling closes the
     * activity. It does not go back through the WebView's history. Other keys pass through
     * unchanged.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSubscribeHandler != null) {
                mSubscribeHandler.onResult(OrderStatusCode.FAIL, "用户取消", "");
                mSubscribeHandler = null;
            }
            return super.onKeyUp(keyCode, event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 支付入口
     */
    public static void jumpToH5Pay(Context context, String userId, String appTradeNo, String goodsName, String goodsInfo, float salePrice, SubscribeHandler subscribeHandler) {
        // The context must be an Activity, because it is cast for startActivityForResult.
        mSubscribeHandler = subscribeHandler;
        String appNo = Tools.getAppNo(context);
        Intent i = new Intent(context, PandaH5PayBrowser.class);
        i.putExtra("app_no", appNo);
        i.putExtra("user_id", userId);
        i.putExtra("app_trade_no", appTradeNo);
        i.putExtra("goods_name", goodsName);
        i.putExtra("goods_info", goodsInfo);
        // The price is stored as a float and read back with getFloat in getPayUrl.
        i.putExtra("sale_price", salePrice);
        ((Activity) context).startActivityForResult(i, 20000);
    }


    /**
     * 拼接参数
     */
    public String getPayUrl() {
        try {
            // Any exception here, such as a missing extra, returns an empty string instead of a
            // URL.
            Bundle bundle = getIntent().getExtras();
            String app_no = bundle.getString("app_no");
            String user_id = bundle.getString("user_id");
            String app_trade_no = bundle.getString("app_trade_no");
            String goods_name = bundle.getString("goods_name");
            String goods_info = bundle.getString("goods_info");
            float sale_price = bundle.getFloat("sale_price");
            StringBuffer params = new StringBuffer();
            params.append(PAY_URL).append("?");
            params.append("app_no=" + URLEncoder.encode(app_no, "UTF-8")).append("&");
            params.append("user_id=" + URLEncoder.encode(user_id, "UTF-8")).append("&");
            params.append("app_trade_no=" + URLEncoder.encode(app_trade_no, "UTF-8")).append("&");
            params.append("goods_name=" + URLEncoder.encode(goods_name, "UTF-8")).append("&");
            params.append("goods_info=" + URLEncoder.encode(goods_info, "UTF-8")).append("&");
            // The price is appended without encoding, in float form. For example, 6.0f becomes
            // "6.0".
            params.append("sale_price=" + sale_price);
            return params.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Routes navigation: the success and fail prefixes report and close the activity, and the pay
     * scheme is handed to an external app.
     */
    private class BrowserWebViewClient extends WebViewClient {
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Returning true stops the WebView from loading the URL, and false lets it load. The
         * success and fail branches return false after calling finish.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("dev_log_aa", "url=" + url);
            if (url.startsWith(SUCCESS_URL)) {
                // 支付成功
                if (mSubscribeHandler != null) {
                    mSubscribeHandler.onResult(OrderStatusCode.SUCCESS, "支付完成", "");
                    mSubscribeHandler = null;
                }
                finish();
            } else if (url.startsWith(FAIL_URL)) {
                // 取消或者支付失败
                if (mSubscribeHandler != null) {
                    mSubscribeHandler.onResult(OrderStatusCode.ERR, "支付失败或取消", "");
                    mSubscribeHandler = null;
                }
                finish();
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 未安装微信，留在支付页
                }
                return true;
            }
            return false;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
