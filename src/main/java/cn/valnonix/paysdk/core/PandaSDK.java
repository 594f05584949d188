/*
 * Connects a game Activity to an older login and payment core, and to an HTTP helper. The
 * constructor sends device identifiers to the server, fetches app settings and caches results
 * under SharedPreferUtil keys such as app_id, is_invited, app_status and bind_switch. onCreate
 * asks PaySDKCoreService for the OldPaySDKCore instance and registers an OAuth login receiver. The
 * Call* methods then forward login, logout, pay and role-data requests to that core or to
 * FusionHttpUtil. Network callbacks are moved to a main looper or to pandaHandler, which keeps the
 * cached UserCenterBean and the floating CustomeMovebutton in step with the login state.
 */
package cn.valnonix.paysdk.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.valnonix.paysdk.core.net.FusionHttpUtil;
import cn.galsavo.core.OldPaySDKCore;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.PandaCenterView;
import cn.galsavo.core.common.PandaH5PayBrowser;
import cn.galsavo.core.common.bean.UserCenterBean;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.IMEITool;
import cn.galsavo.core.common.tool.MacTools;
import cn.galsavo.core.common.tool.MyFileUtils;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.OAuthTools;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.OldPaySDKCoreHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.galsavo.core.handler.UserInfoHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.core.widget.CustomeMovebutton;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.List;

/**
 * @Description Panda SDK主体.针对PandaSDK操作也由此类转接请求。
 */
public class PandaSDK implements PandaSDKInterface {
	private static final String TAG = "PandaSDK";
	private Activity mActivity;
	private Context appContext;

	/**
	 * Static, so every instance shares it. myInit first sets it from the cached is_invited
	 * preference, then replaces it with need_invite_code from the server response.
	 */
	public static boolean IS_INVITED;
	private SwitchAccountHandler mSwitchAccountHandler;
	/**
	 * Static and shared by all instances. mUserId is set on login success, cleared on logout and
	 * sent with role data, so role submissions before login carry null.
	 */
	private static String mMyAppNo,mUserId;

	/**
	 * Chooses the core path (true) or the channel pay path (false) in CallPayItem; the other Call*
	 * methods do nothing when it is false.
	 */
	private boolean isPandaSDK = true;
	private FusionHttpUtil fusionHttp = null;

	/**
	 * getAppState answers asynchronously, so at construction this usually holds the app_status
	 * stored by an earlier run, or 0 when none is stored.
	 */
	private static int AppStates;


	/**
	 * Order matters here: the float view is created first, app_id is written before myInit and
	 * getAppState read it back, fusionHttp exists before myInit uses it, and appContext is set
	 * before myInit reads it.
	 */
	public PandaSDK(Activity mActivity,SwitchAccountHandler switchAccountHandler){//SDK呼叫即初始化
		new MyFileUtils();
		Log.i(TAG,"PandaSDK 初始化");

		initFloatView(mActivity);
		mMyAppNo = Tools.getAppNo(mActivity);
		// Later reads of "app_id" in myInit, getAppState and sendUserId depend on this write.
		SharedPreferUtil.write(mActivity,"app_id",mMyAppNo);
		if(fusionHttp == null) fusionHttp = new FusionHttpUtil(mActivity);
		// myInit and its response callback read appContext, so it must be set before that call.
		appContext = mActivity.getApplicationContext();
		myInit(mActivity);
		getAppState(mActivity);
		AppStates = readAppState(mActivity);

		mSwitchAccountHandler = switchAccountHandler;
		IMEITool.getPermissions(mActivity);
	}

	public String getSDKVersion(){
		return "2.1.2";
	}
	/**
	 * Runs once per Activity creation. The core is requested only while mOldPaySDKCore is still
	 * null; it arrives later through mOldPaySDKCoreHandler.initCallback. The receiver object is
	 * reused, so repeated calls register the same instance.
	 */
	public void onCreate(Activity mActivity){
		this.mActivity = mActivity;
		this.appContext = mActivity.getApplicationContext();
		Log.i(TAG,"PandaSDK onCreate");
		if(mOldPaySDKCore == null)PaySDKCoreService.init(mActivity,mOldPaySDKCoreHandler);
		if(isPandaSDK){
			if(mMyBroadcastReceiver == null)mMyBroadcastReceiver = new MyBroadcastReceiver();
			// Registered on the application context, which is why onDestroy unregisters through
			// the application context as well.
			OAuthTools.registOauthReceiver(mActivity.getApplicationContext(), mMyBroadcastReceiver); //注册登录广播
		}
	}

	public void onDestroy(Activity mActivity){
		Log.i(TAG,"PandaSDK onDestroy");
		if(isPandaSDK){
			OAuthTools.unregistOauthReceiver(mActivity.getApplicationContext(), mMyBroadcastReceiver); //去除注册登录广播
		}
	}

	public void onPause(Activity mActivity){
		Log.i(TAG,"PandaSDK onPause");
		// Records whether the button was visible before hiding it, so onResume restores it only if
		// it had been shown.
		if(mCustomeMovebutton!=null){
			isShowPanda = mCustomeMovebutton.isShowPanda();
			mCustomeMovebutton.hideButton();
		}
	}

	public void onResume(Activity mActivity){
		Log.i(TAG,"PandaSDK onResume");
		if(mCustomeMovebutton!=null){
			if(isShowPanda)	mCustomeMovebutton.showButton();
		}
	}

	public void onStart(Activity mActivity){
		Log.i(TAG,"PandaSDK onStart");
	}

	public void onNewIntent(Activity mActivity, Intent intent){
		Log.i(TAG,"PandaSDK onNewIntent");
	}

	public void onStop(Activity mActivity){
		Log.i(TAG,"PandaSDK onStop");
	}

	public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data){
		Log.i(TAG,"PandaSDK onActivityResult");
	}

	public void onRestart(Activity mActivity){
		Log.i(TAG,"PandaSDK onRestart");
	}

	public void onBackPressed(Activity mActivity){
		Log.i(TAG,"PandaSDK onBackPressed");
	}

	public void onConfigurationChanged(Configuration newConfig){
		Log.i(TAG,"PandaSDK onConfigurationChanged");
	}


	
	private OldPaySDKCore mOldPaySDKCore = null;
	/**
	 * Receives the core from PaySDKCoreService.init; until initCallback runs, mOldPaySDKCore is
	 * null and the core-backed methods cannot be used.
	 */
	OldPaySDKCoreHandler mOldPaySDKCoreHandler = new OldPaySDKCoreHandler() {
		@Override
		public void initCallback(OldPaySDKCore oldPaySDKCore) {
			mOldPaySDKCore = oldPaySDKCore;
		}
	};

	/**
	 * Fails at once when the APPLICATION_KEY preference is empty; otherwise it delegates to login
	 * only on the core path.
	 */
	@Override
	public void CallLogin(Activity mActivity, LoginHandler loginHandler) {
		Log.i(TAG,"PandaSDK CallLogin");
		if(TextUtils.isEmpty(SharedPreferUtil.read(mActivity,"APPLICATION_KEY"))){
			loginHandler.onResultFail(
					"请先配置 cn.valnonix.paysdk.core.PandaSDKApplication","");
			return;
		}
		if(isPandaSDK){
			login(mActivity,loginHandler);
		}
	}
	@Override
	public void showCertification(Activity mActivity) {
		this.mActivity = mActivity;
		Log.e("devlog_aa", "!!!!!!!!!!!! appNo="+Tools.getAppNo(this.mActivity.getApplicationContext()));
		mOldPaySDKCore.showCertificationExternal(this.mActivity);
	}
		
	/**
	 * Positive button reports success and negative reports fail. The dialog stays cancelable, so
	 * dismissing it with Back calls neither handler.
	 */
	@Override
	public void CallExitGame(Activity mActivity , final ExitHandler exitHandler) {
		if(isPandaSDK){
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("提示");  
            builder.setMessage("是否退出游戏？");  
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {  
  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	exitHandler.success();
					dialog.dismiss();
                }  
            });  
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {
                	exitHandler.fail();
					dialog.dismiss();
                }  
            });  
            builder.show(); 
		}

	}
	
	/**
	 * The core path reports through the core's SubscribeHandler. The channel path first checks the
	 * local user_id and the server-side package limit.
	 */
	@Override
	public void CallPayItem(Activity mActivity,String out_trade_no, String subjectName, String body, int quantity,float price, SubscribeHandler subscribeHandler) {
		Log.i(TAG,"PandaSDK CallPayItem");
		if(isPandaSDK){
			subscribe(mActivity,out_trade_no,subjectName,body,quantity,price,subscribeHandler);
		} else {
			startChannelPay(mActivity,out_trade_no,subjectName,body,quantity,price,subscribeHandler);

		}
	}

	@Override
	public void CallLogout(Activity mActivity) {
		Log.i(TAG,"PandaSDK CallLogout");
		if(isPandaSDK){
			logout(mActivity);
		}
	}

	@Override
	public void CallShowCenter(Activity mActivity) {
		Log.i(TAG,"PandaSDK CallShowCenter");
		if(isPandaSDK){
			showInfo(mActivity);
		}
	}

	@Override
	public void SubmitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, String roleLevel,
			long roleCTime, long roleLevelMTime, int eventType, SubmitGameRoleDataHandler handle) {
		Log.e("devlog","222222");
		if(isPandaSDK){
			Log.e("devlog","33333333");
			mySubmitGameRoleData(zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType,handle);
		}
	}


	/**
	 * The wrapper created in login. The OAuth receiver and the HANDLER_OAUTH_FAIL retry reuse it,
	 * so login must have run before either fires.
	 */
	private LoginHandler mLoginHandler ;


	/**
	 * Exchanges a user id for a fusion_user_id. On a Config.SUCCESS result the new id is stored
	 * under both "user_id" and "GFAN_USERID" before success is reported.
	 */
	private void sendUserId(final Activity mActivity, String userId, final LoginHandler loginHandler ){
		String app_id = SharedPreferUtil.read(mActivity, "app_id");
		if(fusionHttp == null) fusionHttp = new FusionHttpUtil(mActivity);
		fusionHttp.sendFusionUserId(userId, app_id, new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int resultCode = jsonObject.getInt("resultCode");
					// Any other result code ends without calling loginHandler.
					if(Config.SUCCESS == resultCode){
						String fusionUserId = jsonObject.getJSONObject("data").getString("fusion_user_id");
						SharedPreferUtil.write(mActivity, "user_id", fusionUserId);
						SharedPreferUtil.write(mActivity, "GFAN_USERID", fusionUserId);
						loginHandler.onResultSuccess("登录成功",fusionUserId);
					}
				} catch (Exception e){
					// A malformed body or missing data/fusion_user_id field reports failure.
					loginHandler.onResultFail("登录失败","");
				}

			}

			@Override
			public void onFailure(VolleyError error, String errorStr) {
				loginHandler.onResultFail("登录失败","");
			}
		});
	}

	/**
	 * The cached flag is applied first, so IS_INVITED has a value before the server answers. A
	 * failed or unrecognised response leaves that cached value in place.
	 */
	private void myInit(final Activity activity) {
		//check is_invited
		String invited = SharedPreferUtil.read(appContext, "is_invited");
		if(!TextUtils.isEmpty(invited)&&invited.equalsIgnoreCase("true")) {
			IS_INVITED = true;
		}else {
			IS_INVITED = false;
		}
		String  app_id = SharedPreferUtil.read(activity, "app_id");
		fusionHttp.myInit(app_id, IMEITool.getMD5IMEI1(activity.getApplicationContext()),IMEITool.getMD5AndroidId(activity.getApplicationContext()),
				IMEITool.getMD5IMEI2(activity.getApplicationContext()),IMEITool.getOAID(activity.getApplicationContext()),
				MacTools.getMacForAll(activity.getApplicationContext()), new MyHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultCode = jsonObject.getString("resultCode");
							// Only a resultCode string equal, ignoring case, to "100" updates the
							// flag; parse errors are silently dropped.
							if(resultCode.equalsIgnoreCase("100")) {
								JSONObject data = jsonObject.optJSONObject("data");
								IS_INVITED = data.optBoolean("need_invite_code");
								SharedPreferUtil.write(appContext, "is_invited", IS_INVITED ? "true" : "false");
							}
						}catch(Exception e) {
						}
					}

					@Override
					public void onFailure(VolleyError error, String errorStr) {

					}
				});
	}

	/**
	 * Starts two independent requests. Their results are cached as "app_status" and "bind_switch"
	 * for later reads, and failures leave any earlier cached values untouched.
	 */
	private void getAppState(final Activity activity) {

		String  app_id = SharedPreferUtil.read(activity, "app_id");
		fusionHttp.getAppState(app_id, IMEITool.getMD5IMEI1(activity.getApplicationContext()),IMEITool.getMD5AndroidId(activity.getApplicationContext()),
				IMEITool.getMD5IMEI2(activity.getApplicationContext()),IMEITool.getOAID(activity.getApplicationContext()),
				MacTools.getMacForAll(activity.getApplicationContext()), new MyHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultCode = jsonObject.getString("resultCode");
							if(resultCode.equalsIgnoreCase("100")) {
								JSONObject data = jsonObject.getJSONObject("data");
								int appState = data.getInt("app_status");
								SharedPreferUtil.write(activity, "app_status", appState+"");
							}
						}catch(Exception e) {
						}
					}

					@Override
					public void onFailure(VolleyError error, String errorStr) {

					}
				});

		fusionHttp.bindSwitch(app_id, new MyHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String resultCode = jsonObject.getString("resultCode");
					if(resultCode.equalsIgnoreCase("100")) {
						JSONObject data = jsonObject.getJSONObject("data");
						boolean is_show_bind_warning = data.getBoolean("is_show_bind_warning");
						SharedPreferUtil.write(activity, "bind_switch", is_show_bind_warning?"true":"false");
					}
				}catch(Exception e) {
				}
			}

			@Override
			public void onFailure(VolleyError error, String errorStr) {

			}
		});
	}

	/**
	 * Returns 0 when nothing is cached. getAppState only writes this key from an int, so the
	 * stored text parses as a decimal number.
	 */
	private int readAppState(final Activity activity){
		String appState = SharedPreferUtil.read(activity, "app_status");
		if(appState==null||appState.trim().length()<1){
			return 0;
		}
		return Integer.parseInt(appState);
	}


	/**
	 * Forwards the order to the core and reposts the result on the Activity's main looper, so the
	 * game's handler runs on the UI thread whatever thread the core answers on.
	 */
	private void subscribe(final Activity mActivity, String out_trade_no, String subjectName, String body, int quantity, float price, final SubscribeHandler handler) {
		mOldPaySDKCore.subscribeOld( mActivity,  out_trade_no,  subjectName,  body,  quantity,  price, new SubscribeHandler() {
			@Override
			public void onResult(final OrderStatusCode orderStatusCode, final String arg1, final String arg2) {
				Handler mHandler = new Handler(mActivity.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onResult(orderStatusCode, arg1, arg2);
					}
				});
				Log.e("devlog","resultCode="+orderStatusCode.name()+" resultDesc="+arg1+" out_trade_no="+arg2);
			}
		});
	}


	/**
	 * Wraps the game's handler. On success it stores user_id, sets mUserId and notifies the game,
	 * then fetches the profile and hands the raw data string to pandaHandler as
	 * HANDLER_FINISH_GET_USER. A failed profile fetch is ignored and leaves the button as it was.
	 */
	private void login(final Activity mActivity, final LoginHandler loginHandler) {
		this.mActivity = mActivity;
		mLoginHandler = new LoginHandler() {
			@Override
			public void onResultSuccess(String successString, String userId) {
				// Uses the Activity stored at the start of login, or a later one stored by
				// showCertification, onCreate or login, rather than the one captured by this call.
				SharedPreferUtil.write(PandaSDK.this.mActivity, "user_id", userId);
				mUserId  = userId;
				loginHandler.onResultSuccess(successString,userId);

				//登陆成功之后获取用户数据
				mOldPaySDKCore.getUser(PandaSDK.this.mActivity, new UserInfoHandler() {
					@Override
					public void onResultSuccess(String msg, String data) {
						Message userMessage = pandaHandler.obtainMessage();
						userMessage.what = HANDLER_FINISH_GET_USER;
						userMessage.obj = data;
						userMessage.sendToTarget();
					}

					@Override
					public void onResultFail(String msg) {

					}
				});

			}

			@Override
			public void onResultFail(String failString,String userId) {
				loginHandler.onResultFail(failString,userId);
			}
		};
		mOldPaySDKCore.loginOld(mActivity, mLoginHandler);
	}

	/** 注销 **/
	private void logout(Activity mActivity) {
		// On success it tells the game's switch handler, then posts HANDLER_LOGOUT so the user
		// bean and id are cleared on pandaHandler's thread. A failed logout changes nothing.
		mOldPaySDKCore.logoutOld(mActivity, new LogoutHandler() {
			@Override
			public void onResultSuccess(String msg, String data) {
				if(mSwitchAccountHandler!=null){
					mSwitchAccountHandler.logout();
				}
				Message logoutMessage = pandaHandler.obtainMessage();
				logoutMessage.what = HANDLER_LOGOUT;
				logoutMessage.sendToTarget();
			}
			@Override
			public void onResultFail(String failString) {
			}
		});
	}

	/**
	 * mUserCenterBean is non-null only after a profile was parsed and before logout, so the button
	 * appears only for a loaded user; otherwise a toast asks for login.
	 */
	private void showInfo(Activity mActivity){
		if(mUserCenterBean!=null){
			mCustomeMovebutton.showButton();
		} else {
			Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	CustomeMovebutton mCustomeMovebutton ;
	PandaCenterView mPandaCenterView ;

	/**
	 * Visibility remembered across onPause and onResume.
	 */
	boolean isShowPanda = false;

	/**
	 * Creates the button and the centre view once. A click hides the button, refreshes coin and
	 * coupon counts from the "user_icon" and "user_coupon" preferences and opens the centre view.
	 * Cancelling the view shows the button again.
	 */
	private void initFloatView(final Context mContext) {
		if (mCustomeMovebutton == null) {
			mCustomeMovebutton = new CustomeMovebutton(mContext, "http://assets.example/image/touch_icon_small.png", false);
			mCustomeMovebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mCustomeMovebutton.hideButton();
					// A non-numeric cached count throws here and is only printed, so the view
					// still opens with the bean's earlier counts.
					try {
						String coin_count = SharedPreferUtil.read(mContext, "user_icon");
						if (!TextUtils.isEmpty(coin_count)) {
							int coin_count_i = Integer.parseInt(coin_count);
							if(mUserCenterBean != null) 	mUserCenterBean.setCoin_count(coin_count_i);
						}
						String coupon_count = SharedPreferUtil.read(mContext, "user_coupon");
						if (!TextUtils.isEmpty(coupon_count)) {
							int coupon_count_i = Integer.parseInt(coupon_count);
							if(mUserCenterBean != null) 	mUserCenterBean.setCoupon_count(coupon_count_i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Account switches and logouts from the centre view go to the game's handler
					// when one was supplied; nothing else changes here.
					mPandaCenterView.showView(mUserCenterBean, new SwitchAccountHandler() {
								@Override
								public void switchAccount(String userId) {
									if(mSwitchAccountHandler!=null){
										mSwitchAccountHandler.switchAccount(userId);
									}
								}

								@Override
								public void logout() {
									if(mSwitchAccountHandler!=null){
										mSwitchAccountHandler.logout();
									}

								}
							}, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									mCustomeMovebutton.showButton();
								}
							}
					);
				}
			});
		}
		if (mPandaCenterView == null) {
			mPandaCenterView = new PandaCenterView(mContext);
		}
	}



	 /**
	  * Sends role data with the static app number and current user id. Success means a resultCode
	  * of "100", checked through isCreatePreSuccess. With no fusionHttp, nothing is sent and
	  * handle is never called.
	  */
	 public void mySubmitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, String roleLevel,
			long roleCTime, long roleLevelMTime, int eventType, final SubmitGameRoleDataHandler handle) {
		Log.e("devlog","44444444");
		if(fusionHttp != null) {
			Log.e("devlog","5555555");
			fusionHttp.updateRoleInfo(mMyAppNo, mUserId, zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType, new MyHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.e("devlog", "onSuccess response="+response);
					if(handle!=null){
						if(isCreatePreSuccess(response)){
							handle.onResultSuccess();
						} else {
							handle.onResultFail();
						}
					}
				}
				@Override
				public void onFailure(VolleyError error, String errorStr) {
					Log.e("devlog", "onFailure errMsg="+errorStr);
					if(handle!=null){
						handle.onResultFail();
					}
				}
			});
		}
	}


	private static final int HANDLER_FINISH_GET_USER = 0x00;
	private static final int HANDLER_LOGOUT = 0x01;
	private static final int HANDLER_OAUTH_FAIL = 0x02;

	UserCenterBean mUserCenterBean;
	/**
	 * Built with the no-argument Handler constructor while the instance is constructed, so it
	 * processes messages on the looper of the constructing thread.
	 */
	Handler pandaHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int handlerCode = msg.what;
			switch (handlerCode) {
				// Every profile field is read with getInt or getString, so the bean is filled only
				// when all of them are present. A parse error is swallowed and leaves the button
				// as it was.
				case HANDLER_FINISH_GET_USER:
					// 处理将要显示浮窗的逻辑
					String logInfoString="";
					try {
						logInfoString  = msg.obj.toString();
						JSONObject jsonObject = new JSONObject(logInfoString);
						int resultCode = jsonObject.getInt("resultCode");
						JSONObject json  = jsonObject.getJSONObject("data");
						if(resultCode ==Config.SUCCESS&&json!=null) {
							mUserCenterBean = new UserCenterBean();
							mUserCenterBean.setCoin_count(json.getInt("coin_count"));
							mUserCenterBean.setId_card_no(json.getString("id_card_no"));
							mUserCenterBean.setLogin_type(json.getInt("login_type"));
							mUserCenterBean.setUser_id(json.getString("user_id"));
							mUserCenterBean.setNick_name(json.getString("nick_name"));
							mUserCenterBean.setMobile(json.getString("mobile"));
							mUserCenterBean.setVer_status(json.getInt("ver_status"));
							mUserCenterBean.setReal_name(json.getString("real_name"));
							mUserCenterBean.setCoupon_count(json.getInt("coupon_count"));
							mUserCenterBean.setChannel_no(json.getString("channel_no"));
							// Caches the channel number so code that reads preferences can find
							// it.
							SharedPreferUtil.write(appContext, "channel_no", mUserCenterBean.getChannel_no());
							if(mCustomeMovebutton!=null){
								mCustomeMovebutton.showButton();
							}
						}else {
							if(mCustomeMovebutton!=null){
								mCustomeMovebutton.hideButton();
							}
						}

					} catch (Exception e) {
					}

					break;
				// Clearing the bean makes showInfo fall back to its toast, and clearing mUserId
				// makes later role data carry null.
				case HANDLER_LOGOUT:
					mUserCenterBean = null;
					mUserId = null;
					if(mCustomeMovebutton!=null){
						mCustomeMovebutton.hideButton();
					}
					break;
				// Retries the core login with the last stored Activity and wrapper.
				case HANDLER_OAUTH_FAIL:
					mOldPaySDKCore.loginOld(mActivity, mLoginHandler);
					break;
				default:
					break;
			}
		}

	};


	/////oauth 登录授权///////
	private MyBroadcastReceiver mMyBroadcastReceiver ;
	/**
	 * Receives OAuth login results. The app's task is brought to the front first; an empty userId
	 * triggers a login retry, while a present one goes through mLoginHandler so the id is stored
	 * and the profile fetched.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setTopApp(context);
			String userId = intent.getStringExtra("userId");
			if(TextUtils.isEmpty(userId)){
				pandaHandler.sendEmptyMessage(HANDLER_OAUTH_FAIL);
				return;
			} else {
				mLoginHandler.onResultSuccess("授权登录完成", userId);
			}
		}
	}

	/**
	 * Scans at most 100 running tasks and moves the first one whose top activity belongs to this
	 * package to the front. Recent Android releases return only the caller's own tasks here, and
	 * only this package's task is searched for.
	 */
	public static void setTopApp(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
		for (int i = 0; i < runningTaskInfos.size(); i++) {
			if (runningTaskInfos.get(i).topActivity.getPackageName().equals(context.getPackageName())) {
				activityManager.moveTaskToFront(runningTaskInfos.get(i).id, 0);
				return;
			}
		}
	}


	/**
	 * Needs a cached "user_id"; without one it reports ERR at once. Otherwise it checks the
	 * package with the server and branches on limit_status on the main looper. For example, a
	 * response of {"resultCode":"100","data":{"limit_status":2}} gives 2 and opens the H5 pay
	 * page.
	 */
	private void startChannelPay(final Activity activity,final String app_trade_no,final String goods_name,final String goods_info,final int count,final float sale_price, final SubscribeHandler handler) {
		final String userId = SharedPreferUtil.read(activity.getApplicationContext(), "user_id");
		if(TextUtils.isEmpty(userId)){
			if(handler!=null)	{
				handler.onResult(OrderStatusCode.ERR,"请先登录","");
			}
			return;
		}

		String pkg = Tools.getPackageName(activity.getApplicationContext());
		String appNo = Tools.getAppNo(activity);
		fusionHttp.checkPackage(pkg,appNo, new MyHttpResponseHandler() {
			@Override
			public void onFailure(VolleyError error, String errorStr) {
				Log.e("devlog_aa", "checkPackage onFailure="+errorStr);
				if(handler!=null) handler.onResult(OrderStatusCode.FAIL,"支付失败：网络错误",app_trade_no);
			}

			@Override
			public void onSuccess(final String response) {
				Log.e("devlog_aa", "checkPackage onSuccess="+response);
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						final int limitStatus = getLimitStatus(response);
						// Status 0 creates a pre-order and reports only its failure from here.
						// Status 1 refuses the payment. Any status other than 0, 1 or 2 reports
						// nothing.
						if(limitStatus == 0){
							createPreOrder(activity, app_trade_no, goods_name, goods_info, count, sale_price, userId,
									new MyHttpResponseHandler() {
										@Override
										public void onSuccess(String response) {
											if(!isCreatePreSuccess(response)){
												if(handler!=null) handler.onResult(OrderStatusCode.FAIL,"创建订单失败",app_trade_no);
											}
										}
										@Override
										public void onFailure(VolleyError error, String errorStr) {
											if(handler!=null) handler.onResult(OrderStatusCode.FAIL,"创建订单失败",app_trade_no);
										}
									}
							);
						} else if(limitStatus == 1){
							if(handler!=null)	{
								handler.onResult(OrderStatusCode.ERR,"禁止充值",app_trade_no);
							}
						} else if(limitStatus == 2){
							PandaH5PayBrowser.jumpToH5Pay(activity, userId, app_trade_no, goods_name, goods_info,sale_price,handler);
						}
					}
				});

			}
		});

	}

	/**
	 * getString coerces a numeric value to text, so both "100" and 100 as resultCode count as
	 * success. Bad JSON or a missing key returns false.
	 */
	private boolean isCreatePreSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String resultCode = jsonObject.getString("resultCode");
			if(resultCode.equalsIgnoreCase("100")) {
				return true;
			}
		}catch(Exception e) {
		}
		return false;
	}

	/**
	 * Returns 0 for any failure or for a resultCode other than "100", and startChannelPay treats 0
	 * as the pre-order path.
	 */
	private int getLimitStatus(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String resultCode = jsonObject.getString("resultCode");
			if(resultCode.equalsIgnoreCase("100")) {
				JSONObject data = jsonObject.getJSONObject("data");
				if(data!=null){
					return data.getInt("limit_status");
				}
			}
		}catch(Exception e) {
		}
		return 0;
	}

	/**
	 * Sends the goods name, the price as String.valueOf (6.0f becomes "6.0"), the trade number,
	 * the app number and the user id. Both outcomes are reposted to the main looper before the
	 * caller's handler runs.
	 */
	private void createPreOrder(Activity activity, String app_trade_no, String goods_name, String goods_info, int count, float sale_price, String userId, final MyHttpResponseHandler handler) {
		fusionHttp.createPreOrder(goods_name,String.valueOf(sale_price),app_trade_no,mMyAppNo,userId,
				new MyHttpResponseHandler() {
					@Override
					public void onSuccess(final String response) {
						Handler mHandler = new Handler(Looper.getMainLooper());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(handler!=null) handler.onSuccess(response);
							}
						});
					}
					@Override
					public void onFailure(final VolleyError error,final String errorStr) {
						Log.e("devlog_aa", "createPreOrder onFailure="+errorStr);
						Handler mHandler = new Handler(Looper.getMainLooper());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(handler!=null) handler.onFailure(error,errorStr);
							}
						});
					}
				});
	}


}
