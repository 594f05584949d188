/*
 * Runs a Cordova web app inside an Android activity and connects its JavaScript calls to a payment
 * and account SDK and to an analytics tracker. Callers pass a Message and a CallbackContext to
 * handleJsMessage, which stores the callback and posts the message to mHandler. handleMessage
 * picks an SDK call from msg.what, and the SDK's login and pay results are sent back through the
 * stored callback. Each lifecycle method calls super first and then forwards to the SDK; pause and
 * resume also go to TeaAgent. onCreate stores the activity in a static field that getIns returns.
 */
package com.belmeren.shitianji.toutiao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.valnonix.paysdk.core.PandaSDK;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {
    private final String TAG = "MainActivity";
    /**
     * Set to the newest activity in onCreate; getIns returns null until an activity has been
     * created.
     */
    private static MainActivity instance;
    /**
     * Built in onCreate. The lifecycle forwards check it for null, so they do nothing if it was
     * never built.
     */
    private PandaSDK sdk;
    /**
     * Holds the callback from the latest handleJsMessage call. Login and pay results go to
     * whatever callback is stored when the SDK answers, so a newer message changes where an older
     * pending request replies.
     */
    private CallbackContext mCallbackContext;

    /**
     * These are the msg.what codes that callers put in messages passed to handleJsMessage; each
     * one selects a case in handleMessage.
     */
    private final int HANDLER_LOGIN = 0;
    private final int HANDLER_PAY = 1;
    private final int HANDLER_LOGOUT = 2;
    private final int HANDLER_INFO = 3;
    private final int HANDLER_EXIT = 4;
    private final int HANDLER_SUBMIT_GAMEROLE_DATA = 5;
    private final int HANDLER_SHOW_CERTIFICATION = 6;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        Bundle mBundle = getIntent().getExtras();
        // A launch intent with cdvStartInBackground set to true sends the task behind other apps
        // right away.
        if (mBundle != null && mBundle.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // Both bodies are empty, so an account switch or logout started by the SDK does not notify
        // the web layer.
        sdk = new PandaSDK(this, new SwitchAccountHandler() {
            @Override
            public void switchAccount(String userID) {
            }

            @Override
            public void logout() {
            }
        });

        sdk.onCreate(this);

        //Configure tracker.
        TeaAgent.init(TeaConfigBuilder.create(this)
                .setAppName("shitianji")
                .setChannel("belmeren")
                .setAid(0) // Toutiao analytics app id
                .createTeaConfig());

        // 清除缓存
        launchUrl = launchUrl + "?v=" + System.currentTimeMillis();
        // Because of the ?v= millisecond suffix added just above, each launch loads a different
        // address, for example launchUrl followed by "?v=" and the current time.
        loadUrl(launchUrl);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdk != null) {
            // The SDK gets the results of activities it started itself, after Cordova has handled
            // them.
            sdk.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sdk != null) {
            sdk.onDestroy(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sdk != null) {
            sdk.onNewIntent(this, intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sdk != null) {
            sdk.onPause(this);
        }
        TeaAgent.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (sdk != null) {
            sdk.onRestart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sdk != null) {
            sdk.onResume(this);
        }
        TeaAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sdk != null) {
            sdk.onStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sdk != null) {
            sdk.onStop(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (sdk != null) {
            sdk.onBackPressed(this);
        }
    }



    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. SDK calls therefore run there even when handleJsMessage is called from
     * another thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LOG.d(TAG, "---收到消息---" + msg.what);

            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_EXIT:
                    sdk.CallExitGame(MainActivity.this, new ExitHandler() {
                        @Override
                        public void success() {
                            // The process ends only after the SDK reports that exit succeeded; if
                            // it fails, the app keeps running.
                            System.exit(0);
                        }

                        @Override
                        public void fail() {
                        }
                    });
                    break;
                case HANDLER_INFO:
                    sdk.CallShowCenter(MainActivity.this);
                    break;
                case HANDLER_LOGIN:
                    sdk.CallLogin(MainActivity.this, new LoginHandler() {
                        @Override
                        public void onResultSuccess(String cpUserId, String extension) {
                            // JavaScript receives only the extension string. On failure it
                            // receives only the status code, and the message text is dropped.
                            mCallbackContext.success(extension);
                        }

                        @Override
                        public void onResultFail(String status, String msg) {
                            mCallbackContext.error(status);
                        }
                    });
                    break;
                case HANDLER_LOGOUT:
                    sdk.CallLogout(MainActivity.this);
                    TeaAgent.setUserUniqueID(null);
                    break;
                case HANDLER_PAY:
                    // If a key is missing, getInt and getFloat return 0, so count and sale_price
                    // are 0.
                    Bundle bundlePay = msg.getData();
                    final String app_trade_no = bundlePay.getString("app_trade_no");
                    final String goods_name = bundlePay.getString("goods_name");
                    final String goods_info = bundlePay.getString("goods_info");
                    final int count = bundlePay.getInt("count");
                    final float sale_price = bundlePay.getFloat("sale_price");
                    sdk.CallPayItem(MainActivity.this, app_trade_no, goods_name, goods_info, count, sale_price, new SubscribeHandler() {
                        @Override
                        public void onResult(OrderStatusCode resultCode, String resultDesc, String outTradeNo) {
                            Log.e(TAG,"resultCode="+resultCode+" resultDesc="+resultDesc + " 订单号：" +outTradeNo);
                            boolean success = resultCode == OrderStatusCode.SUCCESS;
                            // The tracker gets the price cut to an int, so a sale_price of 6.99 is
                            // recorded as 6. The channel and currency are fixed strings.
                            EventUtils.setPurchase(goods_info,
                                    goods_name,
                                    app_trade_no,
                                    count,
                                    "pay-channel",
                                    "RMB",
                                    success,
                                    (int)sale_price);
                            JSONObject object = new JSONObject();
                            // If a put call throws, the catch is empty, so JavaScript receives no
                            // reply for this payment.
                            try {
                                object.put("resultCode",resultCode);
                                object.put("resultDesc",resultDesc);
                                object.put("out_trade_no",outTradeNo);
                                mCallbackContext.success(object);
                            }catch (JSONException e){

                            }

                        }
                    });
                    break;
                case HANDLER_SUBMIT_GAMEROLE_DATA:
                    Bundle info = msg.getData();
                    String zoneId = info.getString("zoneId");
                    String zoneName = info.getString("zoneName");
                    String roleId = info.getString("roleId");
                    String roleName = info.getString("roleName");
                    // The default values apply only when the bundle has no entry for that key.
                    long roleCTime = info.getLong("roleCTime",1480747870001L);
                    long roleLevelMTime = info.getLong("roleLevelMTime",1480747870001L);
                    String roleLevel = info.getString("roleLevel");
                    // If eventType is missing it is 0, which falls to the default branch below, so
                    // no tracker event is sent.
                    int eventType = info.getInt("eventType");
                    Log.e(TAG,"eventType= "+eventType+" zoneId="+zoneId+" zoneName="+zoneName+" roleId="+roleId);
                    Log.e(TAG,"roleCTime="+roleCTime+" roleLevelMTime="+roleLevelMTime+" roleLevel="+roleLevel);
                    sdk.SubmitGameRoleData(zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType,
                            new SubmitGameRoleDataHandler() {
                                @Override
                                public void onResultSuccess() {
                                }
                                @Override
                                public void onResultFail() {
                                }
                            }
                    );
                    // The tracker ID joins role, zone ID and zone name with underscores; for
                    // example roleId "1001", zoneId "3" and zoneName "s3" give "1001_3_s3". It is
                    // set after every submission, whatever the SDK result. The logout case clears
                    // it with null.
                    TeaAgent.setUserUniqueID(roleId+"_"+zoneId+"_"+zoneName);
                    // Event type 1 records a login, 2 records a registration and 3 records a level
                    // change; any other value sends no event.
                    switch (eventType){
                        case 1:
                            EventUtils.setLogin("login",true);
                            break;
                        case 2:
                            EventUtils.setRegister("register",true);
                            break;
                        case 3:
                            // roleLevel must be a decimal integer string here. parseInt throws
                            // NumberFormatException for anything else, including null.
                            EventUtils.setUpdateLevel(Integer.parseInt(roleLevel));
                            break;
                        default:
                            break;
                    }
                    break;
                case HANDLER_SHOW_CERTIFICATION:
                    sdk.showCertification(MainActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    public void handleJsMessage(Message msg, CallbackContext callbackContext) {
        // The callback is stored before the message is posted, so the handler sees this call's
        // callback when it runs.
        mCallbackContext = callbackContext;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds a string of count random decimal digits, each taken from (int)(Math.random() * 10) in
     * the range 0 to 9. For example, count 3 might give "407", and a count of 0 or less gives "".
     */
    public String getRand(int count) {
        String s = "";
        for (int i = 0; i < count; i++) {
            s += (String.valueOf((int) (Math.random() * 10)));
        }
        return s;
    }

    /**
     * Returns the activity from the most recent onCreate, or null if none has run yet.
     */
    public static MainActivity getIns() {
        return instance;
    }
}
