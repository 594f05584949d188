/*
 * Implements the old-style payment and account SDK as one shared object that wraps an HTTP client
 * and dialog helpers, all created once by init. A purchase starts in subscribeOld or
 * subscribePandaOld, which require a cached user_id, show a channel picker and pass the chosen
 * bean through Android Handlers to subscribeTrue or subscribePandaTrue. Those either spend balance
 * via payByPanda or create a server order and pass its data to startThirdPay, which launches the
 * Alipay SDK or an in-app browser. After an Alipay payment the order status is polled up to eleven
 * times before the result reaches the stored SubscribeHandler. The fields mSubscribeHandler and
 * SDKContext are shared by every purchase in flight, and the remaining methods are thin form POST
 * or GET wrappers that read user_id and group_id from SharedPreferences and hand the raw response
 * to the caller's handler.
 */
package cn.galsavo.core.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.galsavo.core.OldPaySDKCore;
import cn.galsavo.core.common.DialogForPay;
import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.PandaPayBrowser;
import cn.galsavo.core.common.bean.PayResult;
import cn.galsavo.core.common.bean.SubscribeBean;
import cn.galsavo.core.common.bean.SubscribePandaBean;
import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.PayType;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.ConfirmDialogCallback;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.OldPaySDKCoreHandler;
import cn.galsavo.core.handler.PayDialogCallback;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.UserInfoHandler;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySDKCoreService implements OldPaySDKCore {

    /**
     * Stays null until init runs, so getInstance returns null before then.
     */
    private static PaySDKCoreService coreService;

    /**
     * Built once from the first context passed to init; every request method below uses it.
     */
    private static MyHttpClient client;

    private static DialogTools dialogTools;
    private static DialogForPay dialogForPay;
    /**
     * Counts answered status queries in the current polling run of queryOrderStatusAgain;
     * getOrderStatusHandler resets it to 0 before each run.
     */
    private int getOrderStatusIndex = 0;

    /**
     * Context of the latest purchase call; startThirdPay, the loading dialog and finishPandaPay
     * all use it, so it must be set before any of them run.
     */
    private Context SDKContext;

    String[] payTypes = null;

    int chooseIndex = 0;

    public static PaySDKCoreService getInstance() {
        return coreService;
    }

    /**
     * 初始化
     */
    public static void init(Context context, OldPaySDKCoreHandler handler) {
        // Each helper is created only if absent, so a second init keeps the client and dialogs
        // built with the first context, while the cached icon and coupon values are cleared and
        // initCallback fires on every call.
        if (coreService == null) {
            coreService = new PaySDKCoreService();
        }
        if (client == null) {
            client = new MyHttpClient(context);
        }

        if (dialogTools == null) {
            dialogTools = new DialogTools(client);
        }

        if (dialogForPay == null) {
            dialogForPay = new DialogForPay(context);
        }
        // Clears the balance values that finishPandaPay writes, so values from before this init do
        // not remain.
        SharedPreferUtil.write(context, "user_icon", "");
        SharedPreferUtil.write(context, "user_coupon", "");
        handler.initCallback(coreService);
    }

    /**
     * Created lazily by showLoadingHandler with the SDKContext current at first use, then reused
     * for every later purchase.
     */
    private ProgressDialog progressDialog;

    /**
     * Handlers built with the no-arg constructor bind to the Looper of the thread that creates
     * this instance, which is the thread that first calls init; messages posted from dialog or
     * network callbacks are handled there.
     */
    Handler startPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bean arrives from the subscribeOld dialog callback with pay_channel already set;
            // results go to whatever handler mSubscribeHandler holds when the message is handled.
            SubscribeBean mSubscribeBean = (SubscribeBean) msg.obj;
            subscribeTrue(mSubscribeBean, mSubscribeHandler);
        }
    };

    Handler startPayPandaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubscribePandaBean mSubscribePandaBean = (SubscribePandaBean) msg.obj;
            subscribePandaTrue(mSubscribePandaBean, mSubscribeHandler);
        }
    };

    /**
     * Receives the outcome of payByPanda: arg1 1 carries the response body, arg1 2 the network
     * error text; any other arg1 only dismisses the loading dialog.
     */
    Handler finishPandaPay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner shown on confirm is dismissed first, whatever the outcome.
            Message cancelLoading = showLoadingHandler.obtainMessage();
            cancelLoading.arg1 = 2;
            cancelLoading.sendToTarget();
            if (msg.arg1 == 1) {
                String msgString = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(msgString);
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == Config.SUCCESS) {

                        // getString throws if data or out_trade_no is missing, which lands in the
                        // catch and is reported as ERR even though resultCode was success.
                        String out_trade_no = jsonObject.getJSONObject("data").getString("out_trade_no");
                        // optInt yields 0 when the field is absent, so the cached value becomes
                        // "0" rather than staying empty.
                        int user_icons = jsonObject.getJSONObject("data").optInt("user_icons");
                        SharedPreferUtil.write(SDKContext, "user_icon", String.valueOf(user_icons));

                        int coupon_count = jsonObject.getJSONObject("data").optInt("coupon_count");
                        SharedPreferUtil.write(SDKContext, "user_coupon", String.valueOf(coupon_count));

                        // With no handler stored, the result is dropped.
                        if (mSubscribeHandler != null)
                            mSubscribeHandler.onResult(
                                    OrderStatusCode.SUCCESS,
                                    jsonObject.getString("resultDesc"),
                                    out_trade_no);
                    } else {
                        if (mSubscribeHandler != null)
                            mSubscribeHandler.onResult(
                                    OrderStatusCode.FAIL,
                                    jsonObject.getString("resultDesc"),
                                    null);
                    }
                } catch (Exception e) {
                    // Any parse failure or missing key ends here, with the exception text appended
                    // to the message.
                    if (mSubscribeHandler != null)
                        mSubscribeHandler.onResult(
                                OrderStatusCode.ERR,
                                "系统错误:" + e.toString(),
                                null);
                }
            } else if (msg.arg1 == 2) {
                // arg1 2 reports the network error text handed over by payByPanda's onFailure.
                if (mSubscribeHandler != null)
                    mSubscribeHandler.onResult(
                            OrderStatusCode.ERR,
                            "网络错误：" + msg.obj.toString(),
                            null);
            }
        }
    };

    /**
     * arg1 1 shows the spinner; every other value dismisses it. The dialog cannot be cancelled by
     * back or an outside touch, so only a dismiss message closes it.
     */
    Handler showLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built from SDKContext, so the first loading message must come after a purchase call
            // has set it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SDKContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("加载中，请稍等...");
            }

            if (msg.arg1 == 1) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }

        }
    };

    /**
     * 订阅商品 老版
     *
     * @param context
     * @param appTradeNo
     * @param goodsName
     * @param goodsInfo
     * @param count
     * @param salePrice
     * @param handler
     */
    @Override
    public void subscribeOld(final Context context, String appTradeNo, String goodsName, String goodsInfo, int count, float salePrice, SubscribeHandler handler) {

        // Both fields are overwritten on each call, so if a second purchase starts before the
        // first finishes, the first one's later results are delivered to the second one's handler.
        SDKContext = context;
        mSubscribeHandler = handler;

        if (client != null) {
            String app_no = Tools.getAppNo(context);
            final SubscribeBean mSubscribeBean = new SubscribeBean();
            mSubscribeBean.setUser_id(SharedPreferUtil.read(context, "user_id"));
            mSubscribeBean.setApp_no(app_no);
            mSubscribeBean.setApp_trade_no(appTradeNo);
            mSubscribeBean.setGoods_name(goodsName);
            mSubscribeBean.setGoods_info(goodsInfo);
            mSubscribeBean.setCount(count);
            mSubscribeBean.setSale_price(salePrice);
            // An empty or missing cached user_id fails at once with FAIL and no dialog is shown.
            if (TextUtils.isEmpty(mSubscribeBean.getUser_id())) {
                handler.onResult(OrderStatusCode.FAIL, "未登陆", null);
                return;
            }

            // The picker reports the chosen channel index; it is stored in the bean, and the bean
            // is handed to startPayHandler, which runs subscribeTrue on that handler's thread.
            dialogForPay.showChoosePayDialog(context, false, new PayDialogCallback() {
                @Override
                public void payButtonCallback(int index) {
                    Message message = startPayHandler.obtainMessage();
                    mSubscribeBean.setPay_channel(index);
                    message.arg1 = index;
                    message.obj = mSubscribeBean;
                    message.sendToTarget();
                }

                @Override
                public void cancelButtonCallback() {
                    // Cancel reports FAIL straight to the caller's handler and sends no request.
                    handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
                }
            });


        } else {
            handler.onResult(OrderStatusCode.ERR, "未知错误", null);
        }

    }

    /**
     * Recharges balance: like subscribeOld, but builds a SubscribePandaBean whose count is the
     * given price, and the chosen channel goes through startPayPandaHandler to subscribePandaTrue.
     */
    public void subscribePandaOld(final Context context, int price, SubscribeHandler handler) {
        SDKContext = context;
        mSubscribeHandler = handler;

        if (client != null) {
            String app_no = Tools.getAppNo(context);
            final SubscribePandaBean mSubscribePandaBean = new SubscribePandaBean();
            mSubscribePandaBean.setUser_id(SharedPreferUtil.read(context, "user_id"));
            mSubscribePandaBean.setApp_no(app_no);
            mSubscribePandaBean.setCount(price);
            if (TextUtils.isEmpty(mSubscribePandaBean.getUser_id())) {
                handler.onResult(OrderStatusCode.FAIL, "未登陆", null);
                return;
            }

            dialogForPay.showChoosePayDialog(context, true, new PayDialogCallback() {
                @Override
                public void payButtonCallback(int index) {
                    Message message = startPayPandaHandler.obtainMessage();
                    mSubscribePandaBean.setPay_channel(index);
                    message.arg1 = index;
                    message.obj = mSubscribePandaBean;
                    message.sendToTarget();
                }

                @Override
                public void cancelButtonCallback() {
                    handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
                }
            });

        } else {
            handler.onResult(OrderStatusCode.ERR, "未知错误", null);
        }

    }

    /**
     * Shared result target for every purchase path; startThirdPay also reassigns it to the handler
     * it is given.
     */
    private SubscribeHandler mSubscribeHandler;

    /**
     * Creates a recharge order on the server; on a success resultCode the data object, which must
     * carry pay_channel and the channel's sign fields, goes to startThirdPay, and any other code
     * reports ERR with the server's resultDesc.
     */
    private void subscribePandaTrue(final SubscribePandaBean mSubscribePandaBean, final SubscribeHandler handler) {

        client.postForm(
                Request.Method.POST,
                Config.getRechargeOrder(),
                mSubscribePandaBean.toFormString(),
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int resultCode = jsonObject.getInt("resultCode");
                            if (resultCode == Config.SUCCESS) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Uses SDKContext rather than a parameter, so it must still be the
                                // Activity that started this purchase.
                                startThirdPay(SDKContext, data, handler);
                            } else {
                                handler.onResult(
                                        OrderStatusCode.ERR,
                                        jsonObject.getString("resultDesc"),
                                        null);
                            }
                        } catch (Exception e) {
                            // Covers a body that is not JSON and missing resultCode or data keys.
                            handler.onResult(
                                    OrderStatusCode.ERR,
                                    "系统错误:" + e.toString(),
                                    null);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error, String content) {
                        handler.onResult(
                                OrderStatusCode.ERR,
                                "网络错误：" + content,
                                null);
                    }
                });
    }

    /**
     * Chooses between spending in-app balance and an external payment, based on the bean's
     * pay_channel.
     */
    private void subscribeTrue(final SubscribeBean mSubscribeBean, final SubscribeHandler handler) {
        // channels 4 and 5 are paid from the user's in-app balance after a confirm dialog
        if (mSubscribeBean.getPay_channel() == PayType.PAY_PANDA ||
                mSubscribeBean.getPay_channel() == PayType.PAY_COUP) {
            Log.e("PayDebug", "aaaaaa PAY_PANDA");
            // Total is count × sale price × 10, truncated toward zero by the int cast: count 2 at
            // 1.25 gives 25, and count 1 at 1.25 gives 12.5, then 12.
            int totalPrice = (int) (mSubscribeBean.getCount() * mSubscribeBean.getSale_price() * 10);
            // Only confirm goes on; it shows the spinner before the request so finishPandaPay has
            // something to dismiss.
            dialogForPay.confirmDialog(SDKContext, totalPrice, mSubscribeBean.getPay_channel(), new ConfirmDialogCallback() {
                @Override
                public void confirm() {
                    Message showLoading = showLoadingHandler.obtainMessage();
                    showLoading.arg1 = 1;
                    showLoading.sendToTarget();
                    payByPanda(mSubscribeBean);
                }

                @Override
                public void cancel() {
                    // Declining the confirm dialog reports FAIL without sending any request.
                    handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
                }
            });
        } else {
            // Other channels create a subscription order and hand the returned data to
            // startThirdPay, the same path as subscribePandaTrue but against the subscribe
            // endpoint.
            client.postForm(
                    Request.Method.POST,
                    Config.getSubscribe(),
                    mSubscribeBean.toFormString(),
                    new MyHttpResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int resultCode = jsonObject.getInt("resultCode");
                                if (resultCode == Config.SUCCESS) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    startThirdPay(SDKContext, data, handler);
                                } else {
                                    handler.onResult(
                                            OrderStatusCode.ERR,
                                            jsonObject.getString("resultDesc"),
                                            null);
                                }
                            } catch (Exception e) {
                                handler.onResult(
                                        OrderStatusCode.ERR,
                                        "系统错误:" + e.toString(),
                                        null);
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error, String content) {
                            handler.onResult(
                                    OrderStatusCode.ERR,
                                    "网络错误：" + content,
                                    null);
                        }
                    });
        }
    }

    /**
     * Spends balance through the exchange endpoint using the signed form string; both outcomes go
     * to finishPandaPay, so the spinner is dismissed and the result parsed on that handler's
     * thread.
     */
    private void payByPanda(SubscribeBean mSubscribeBean) {
        client.postForm(
                Request.Method.POST,
                Config.getExcharge(),
                mSubscribeBean.toFormStringWithSign(),
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("PayDebug", "onSuccess response=" + response);
                        Message finishPandaPayMsg = finishPandaPay.obtainMessage();
                        finishPandaPayMsg.arg1 = 1;
                        finishPandaPayMsg.obj = response;
                        finishPandaPayMsg.sendToTarget();
                    }

                    @Override
                    public void onFailure(VolleyError error, String content) {
                        Log.e("PayDebug", "onFailure errMsg=" + content);

                        Message finishPandaPayMsg = finishPandaPay.obtainMessage();
                        finishPandaPayMsg.arg1 = 2;
                        finishPandaPayMsg.obj = content;
                        finishPandaPayMsg.sendToTarget();
                    }
                });
    }


    /**
     * 登陆 老版
     *
     * @param context
     * @param handler
     * @return
     */
    @Override
    public boolean loginOld(Context context, LoginHandler handler) {
        // Saved so loginCallback can later report the outcome to the same handler.
        mLoginHandler = handler;
        dialogTools.login(context, handler);
        return true;
    }

    @Override
    public void showCertificationExternal(Activity context) {
        dialogTools.showCertificationExternal(context);
    }

    @Override
    public boolean isLoginOld(Context context) {
        // Logged in means a non-empty cached user_id; nothing is checked with the server.
        String cacheUserId = SharedPreferUtil.read(context, "user_id");
        if (cacheUserId != null && cacheUserId.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private LoginHandler mLoginHandler;

    /**
     * Reports a login outcome to the handler saved by loginOld or oauthLoginOld; a userId equal to
     * Code.CANCEL's name means cancelled, and anything else is passed on as the user id. Does
     * nothing if no login was started.
     */
    public void loginCallback(String userId, String message) {
        if (mLoginHandler != null) {
            if (Code.CANCEL.name().equals(userId)) {
                mLoginHandler.onResultFail("取消登录", null);
            } else {
                mLoginHandler.onResultSuccess(userId, message);
            }
        }
    }

    /**
     * 登出 老版
     *
     * @param context
     * @param handler
     * @return
     */
    @Override
    public boolean logoutOld(Context context, LogoutHandler handler) {
        // Only user_id is cleared; the cached user_icon and user_coupon values stay as they are.
        String cacheUserId = SharedPreferUtil.read(context, "user_id");
        if (cacheUserId != null && cacheUserId.length() > 0) {
            // The boolean from clean decides the outcome; on success the removed id is handed back
            // to the caller.
            if (SharedPreferUtil.clean(context, "user_id")) {
                handler.onResultSuccess("登出完成", cacheUserId);
                return true;
            } else {
                handler.onResultFail("登出失败");
                return false;
            }
        } else {
            // With no cached id there is nothing to log out, which is reported as failure.
            handler.onResultFail("未登录");
            return false;
        }
    }

    /**
     * 用户id授权登录（第三方合作用户）
     *
     * @param context
     * @param handler
     */
    @Override
    public void oauthLoginOld(Context context, LoginHandler handler) {
        // Shares the handler slot with loginOld, so whichever login started last receives
        // loginCallback's result.
        mLoginHandler = handler;
        dialogTools.oauthDialog(context, handler);
    }

    @Override
    public void onActivityCallBack(int requestCode, int resultcode, Intent data) {
    }

    /**
     * Sends a server-created order down the payment path named by its pay_channel and makes
     * handler the shared result target.
     */
    private void startThirdPay(final Context context, JSONObject jsonObject, final SubscribeHandler handler) {
        mSubscribeHandler = handler;
        try {
            // A missing or non-integer pay_channel throws and is reported as ERR by the catch.
            final int pay_channel = jsonObject.getInt("pay_channel");
            if (pay_channel == PayType.PAY_ALI) {
                final String sign = jsonObject.getString("sign");
                final String out_trade_no = jsonObject.getString("out_trade_no");
                // The payment call runs on its own new thread, off the caller's thread; context
                // must be an Activity or the cast throws inside that thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) context);
                        Map<String, String> result = alipay.payV2(sign, true);
                        PayResult payResult = new PayResult(result);
                        String resultStatus = payResult.getResultStatus();

                        // Only status "9000" goes on to server-side confirmation through
                        // finishPay; any other status reports FAIL straight from the payment
                        // thread.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            finishPay(out_trade_no);
                        } else {
                            handler.onResult(OrderStatusCode.FAIL, "支付失败", null);
                        }
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            } else if (pay_channel == PayType.PAY_UNION) {

            } else if (pay_channel == PayType.PAY_WX_H5) {
                // Kept in myOutTradeNo and also passed to the browser as an extra.
                myOutTradeNo = jsonObject.getString("out_trade_no");
                // Here sign is a JSON object holding mweb_url, unlike the Alipay branch, where
                // sign is a plain string.
                JSONObject argsJSON = jsonObject.getJSONObject("sign");
                if (argsJSON != null) {
                    String mweb_url = argsJSON.getString("mweb_url");
                    startWXH5Pay(context, mweb_url, myOutTradeNo);
                } else {
                    handler.onResult(OrderStatusCode.ERR, "微信签名数据错误，请稍后再试", null);
                }

            }
        } catch (Exception e) {
            // Covers missing keys in either branch and a context that is not an Activity in the
            // browser branch.
            handler.onResult(OrderStatusCode.ERR, "系统错误：" + e.toString(), null);
        }
    }

    /**
     * Opens PandaPayBrowser with the payment URL, a flag marking a WX payment and the order
     * number; context must be an Activity because the browser is started for a result.
     */
    private void startWXH5Pay(Context context, String mweb_url, String out_trade_no) {
        Intent intent = new Intent(context, PandaPayBrowser.class);
        intent.putExtra(Code.PAYURL.name(), mweb_url);
        intent.putExtra(Code.ISWXPAY.name(), true);
        intent.putExtra(Code.OutTradeNo.name(), out_trade_no);
        ((Activity) context).startActivityForResult(intent, 20000);

    }

    @Override
    public void queryOrderStatusOld(String out_trade_no, final QueryOrderHnadler handler) {

        // Single-field form body out_trade_no=<number>; the value is not URL-encoded.
        StringBuffer buffer = new StringBuffer();
        buffer.append("out_trade_no").append("=").append(out_trade_no);

        client.postForm(
                Request.Method.POST,
                Config.getStatus(),
                buffer,
                new MyHttpResponseHandler() {


                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int resultCode = jsonObject.getInt("resultCode");
                            if (resultCode == Config.SUCCESS) {
                                JSONObject dataJSON = jsonObject.getJSONObject("data");
                                String orderStatus = dataJSON.getString("order_status");
                                // The state is read from human-readable text and checked in order,
                                // so "支付成功" maps to SUCCESS, "未支付" to WAITTOPAY, "支付失败" to FAIL
                                // and any other text to ERR.
                                if (orderStatus.contains("成功")) {
                                    handler.onResult(OrderStatusCode.SUCCESS, orderStatus);
                                } else if (orderStatus.contains("未支付")) {
                                    handler.onResult(OrderStatusCode.WAITTOPAY, orderStatus);
                                } else if (orderStatus.contains("失败")) {
                                    handler.onResult(OrderStatusCode.FAIL, orderStatus);
                                } else {
                                    handler.onResult(OrderStatusCode.ERR, orderStatus);
                                }

                            } else {
                                // A non-success resultCode reports ERR with the server's
                                // resultDesc.
                                handler.onResult(OrderStatusCode.ERR, jsonObject.getString("resultDesc"));
                            }

                        } catch (Exception e) {
                            handler.onResult(OrderStatusCode.ERR, "系统错误：" + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error, String content) {
                        // Network failures map to ERR, which queryOrderStatusAgain treats as not
                        // final.
                        handler.onResult(OrderStatusCode.ERR, "网络错误：" + content);
                    }
                });
    }

    /**
     * Re-queries immediately, with no delay, while the status is neither SUCCESS nor FAIL; with
     * the counter reset to 0, the caller gets an answer after at most 11 queries.
     */
    public void queryOrderStatusAgain(final String out_trade_no, final QueryOrderHnadler handler) {
        queryOrderStatusOld(out_trade_no, new QueryOrderHnadler() {
            @Override
            public void onResult(OrderStatusCode status, String message) {
                // SUCCESS and FAIL are final and stop polling at once; WAITTOPAY and ERR trigger
                // another query.
                if (OrderStatusCode.SUCCESS.equals(status) ||
                        OrderStatusCode.FAIL.equals(status)) {
                    handler.onResult(status, message);
                } else {
                    // poll again until the order is final or the retry limit is hit
                    if (getOrderStatusIndex < 10) {
                        queryOrderStatusAgain(out_trade_no, handler);
                    } else {
                        handler.onResult(status, message);
                    }
                }
                // Incremented after each answer; the answer seen while the counter is 10, the
                // eleventh, is passed on whatever its status.
                getOrderStatusIndex++;
            }
        });
    }

    /**
     * Order number of the latest WX H5 payment, set in startThirdPay.
     */
    private String myOutTradeNo;

    /**
     * Posts through getOrderStatusHandler so polling starts on that handler's thread, not on the
     * payment thread that calls this.
     */
    private void finishPay(String outTradeNo) {
        Message statusMessage = getOrderStatusHandler.obtainMessage();
        statusMessage.obj = outTradeNo;
        getOrderStatusHandler.sendMessage(statusMessage);
    }

    /**
     * Turns a status JSON into a result for mSubscribeHandler; unlike queryOrderStatusOld, any
     * text that is neither success nor unpaid maps to FAIL. Null input, a non-success resultCode
     * or bad JSON fall through to the ERR report at the end.
     */
    public void finishWXH5Callback(String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode == Config.SUCCESS) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String out_trade_no = data.getString("out_trade_no");
                    String order_status = data.getString("order_status");
                    if (mSubscribeHandler != null) {
                        if (order_status.contains("成功")) {
                            mSubscribeHandler.onResult(OrderStatusCode.SUCCESS, order_status, out_trade_no);
                        } else if (order_status.contains("未支付")) {

                            mSubscribeHandler.onResult(OrderStatusCode.WAITTOPAY, order_status, out_trade_no);

                        } else {
                            mSubscribeHandler.onResult(OrderStatusCode.FAIL, order_status, out_trade_no);
                        }
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached on every path that did not return above.
        mSubscribeHandler.onResult(OrderStatusCode.ERR, "系统错误，请稍后再试", null);
    }

    /**
     * Starts a fresh polling run for the order in msg.obj and forwards the final status, with that
     * order number, to mSubscribeHandler.
     */
    Handler getOrderStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String out_trade_no = msg.obj.toString();
            // Reset so each order gets its own query budget; without it a second payment would
            // start from the first one's count.
            getOrderStatusIndex = 0;
            queryOrderStatusAgain(out_trade_no, new QueryOrderHnadler() {
                @Override
                public void onResult(OrderStatusCode status, String message) {
                    // Results carry the order number even when polling ended on WAITTOPAY or ERR.
                    mSubscribeHandler.onResult(status, message, out_trade_no);
                }
            });
        }
    };

    @Override
    public void getUser(Context context, final UserInfoHandler handler) {

        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");

        // If the cached user_id read back is null, StringBuffer appends the text "null".
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("app_no").append("=").append(appNo);
        stringBuffer.append("&").append("user_id").append("=").append(userId);

        client.postForm(
                Request.Method.POST,
                Config.getUserCenter(),
                stringBuffer,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // The raw body is passed on with SUCCESS's name, without checking
                        // resultCode, so the caller must parse it.
                        handler.onResultSuccess(OrderStatusCode.SUCCESS.name(), response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String content) {
                        handler.onResultFail(content);
                    }
                });

    }

    /**
     * Only the real name is URI-encoded; the id card number and app number are appended as they
     * are.
     */
    public void recordIdCard(Context context, String realName, String idCard, final MyHttpResponseHandler handler) {

        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        sb.append("user_id").append("=").append(userId)
                .append("&").append("real_name").append("=").append(Uri.encode(realName))
                .append("&").append("id_card_no").append("=").append(idCard)
                .append("&").append("app_no").append("=").append(Tools.getAppNo(context));

        client.postForm(
                Request.Method.POST,
                Config.getRecordIdCard(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String content) {
                        handler.onFailure(error, content);
                    }
                });

    }

    /**
     * The nick name is URI-encoded so spaces, & or non-ASCII characters do not break the form
     * body.
     */
    public void changeNickName(Context context, String nickName, final MyHttpResponseHandler handler) {
        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        sb.append("user_id").append("=").append(userId)
                .append("&").append("nick_name").append("=").append(Uri.encode(nickName));

        client.postForm(
                Request.Method.POST,
                Config.getChangeNickname(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * year and month are sent as given, without encoding; the response reaches the caller
     * untouched.
     */
    public void getOrderStatements(Context context, String year, String month, final MyHttpResponseHandler handler) {
        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        sb.append("user_id").append("=").append(userId)
                .append("&").append("year").append("=").append(year)
                .append("&").append("month").append("=").append(month);

        client.postForm(
                Request.Method.POST,
                Config.getOrderStatements(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * group_no comes from the cached group_id, the same value applyCoupon sends.
     */
    public void getListCoupons(Context context, final MyHttpResponseHandler handler) {
        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        String groupId = SharedPreferUtil.read(context, "group_id");
        sb.append("user_id").append("=").append(userId)
                .append("&").append("group_no").append("=").append(groupId);

        client.postForm(
                Request.Method.POST,
                Config.getListCoupons(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Only the coupon name is encoded; the user and group values are sent as stored.
     */
    public void applyCoupon(Context context, String couponName, final MyHttpResponseHandler handler) {
        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        String groupId = SharedPreferUtil.read(context, "group_id");
        sb.append("user_id").append("=").append(userId)
                .append("&").append("group_no").append("=").append(groupId)
                .append("&").append("coupon_name").append("=").append(Uri.encode(couponName));

        client.postForm(
                Request.Method.POST,
                Config.applyCoupon(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Sends the user id and the verification code; the raw response goes back for the caller to
     * parse.
     */
    public void unbindMobile(Context context, String code, final MyHttpResponseHandler handler) {
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        String groupId = SharedPreferUtil.read(context, "group_id");
        sb.append("user_id").append("=").append(userId)
                .append("&").append("ver_code").append("=").append(code);

        client.postForm(
                Request.Method.POST,
                Config.unbind(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Mobile and code are appended without encoding after user_id.
     */
    public void rebindMobile(Context context, String mobile, String code, final MyHttpResponseHandler handler) {
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        String groupId = SharedPreferUtil.read(context, "group_id");
        sb.append("user_id").append("=").append(userId)
                .append("&").append("mobile").append("=").append(mobile)
                .append("&").append("ver_code").append("=").append(code);

        client.postForm(
                Request.Method.POST,
                Config.rebind(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Posts user_id and the given mobile to the rebind verification endpoint and passes the raw
     * response through.
     */
    public void rebindVerCode(Context context, String mobile, final MyHttpResponseHandler handler) {
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        String groupId = SharedPreferUtil.read(context, "group_id");
        sb.append("user_id").append("=").append(userId)
                .append("&").append("mobile").append("=").append(mobile);

        client.postForm(
                Request.Method.POST,
                Config.rebindVer(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }


    /**
     * Posts only user_id to the unbind verification endpoint.
     */
    public void unbindVerCode(Context context, final MyHttpResponseHandler handler) {
        String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer sb = new StringBuffer();
        String groupId = SharedPreferUtil.read(context, "group_id");
        sb.append("user_id").append("=").append(userId);

        client.postForm(
                Request.Method.POST,
                Config.unbindVer(),
                sb,
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

    /**
     * Unlike the form calls this is a GET: Config.appList puts the app number, user id and paging
     * values into the URL.
     */
    public void getAppList(Context context, int pageNo, int pageSize, final MyHttpResponseHandler handler) {
        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");
        client.get(
                Config.appList(appNo, userId, pageNo, pageSize),
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }


    /**
     * The app_no parameter names the app being asked about and is separate from this app's own
     * number; Config.downUrl receives both, along with the user id and the cached channel_no.
     */
    public void getDownurl(Context context, String app_no, final MyHttpResponseHandler handler) {
        String appNo = Tools.getAppNo(context);
        String userId = SharedPreferUtil.read(context, "user_id");
        String channel = SharedPreferUtil.read(context, "channel_no");
        client.get(
                Config.downUrl(appNo, userId, channel, app_no),
                new MyHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onFailure(error, errMsg);
                    }
                });
    }

}
