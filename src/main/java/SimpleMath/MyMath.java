/*
 * Bridges JavaScript calls from a Cordova web view to native SDK actions. execute accepts only the
 * action Plus and takes the first argument as a method type. It packs any further arguments into a
 * Bundle on a Message that carries a numeric code, then hands the Message and the Cordova callback
 * to the main activity's handleJsMessage. execute sends no reply to JavaScript itself, so any
 * reply depends on that handler.
 */
package SimpleMath;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.belmeren.shitianji.toutiao.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MyMath extends CordovaPlugin {

	protected static final String TAG = "MyMath";
	
	/** 
	* Executes the request and returns PluginResult. 
	* 
	* @param action The action to execute. 
	* @param args JSONArry of arguments for the plugin. 
	* @param callbackContext The callback context used when calling back into JavaScript. 
	* @return True if the action was valid, or false if not. 
	* @throws JSONException 
	*/
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException { 
	    Log.d(TAG, "---收到消息---" + action);
	    // This is read before the action is checked, so a call with an empty args array throws
	    // JSONException whatever the action.
	    String methodType = args.getString(0);
		Log.d(TAG, "---收到消息 methodType---" + methodType);
		if (action.equals("Plus")) {
		    //第0个参数是html中的方法类型
			if (methodType.equals("sdkLogin")) {
				//登录
				Message message = new Message();
				// Codes run from 0 to 6 in branch order: login, pay, logout, user center, exit,
				// role report and real-name check.
				message.what = 0;
				MainActivity.getIns().handleJsMessage(message, callbackContext);
				
			} else if (methodType.equals("sdkPay")) {
				//充值
				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				// Pay arguments are positional. For ["sdkPay", "T1", "Gem", "10 gems", 2, 6.0] the
				// bundle holds app_trade_no T1, goods_name Gem, goods_info 10 gems, count 2 and
				// sale_price 6.0f.
				bundle.putString("app_trade_no", args.getString(1));
				bundle.putString("goods_name", args.getString(2));
				bundle.putString("goods_info", args.getString(3));
				bundle.putInt("count", args.getInt(4));
				// The double is narrowed to float, so the price keeps about seven significant
				// digits.
				bundle.putFloat("sale_price",(float) args.getDouble(5));
				message.setData(bundle);
				MainActivity.getIns().handleJsMessage(message, callbackContext);
				
			} else if (methodType.equals("sdkLogOut")) {
				//登出
				Message message = new Message();
				message.what = 2;
				MainActivity.getIns().handleJsMessage(message, callbackContext);
			} else if (methodType.equals("sdkCenter")) {
				//用户中心
				Message message = new Message();
				message.what = 3;
				MainActivity.getIns().handleJsMessage(message, callbackContext);
			} else if (methodType.equals("sdkExit")) {
				//退出游戏
				Message message = new Message();
				message.what = 4;
				MainActivity.getIns().handleJsMessage(message, callbackContext);
			} else if (methodType.equals("sdkSyncRoleInfo")) {
				//上报角色
				Message message = new Message();
				message.what = 5;
				Bundle bundle = new Bundle();
				// The role report reads indexes 1 to 8. A missing index, or a non-numeric value at
				// 5, 6 or 8, throws JSONException before anything is forwarded.
				bundle.putString("zoneId", args.getString(1));
				bundle.putString("zoneName", args.getString(2));
				bundle.putString("roleId", args.getString(3));
				bundle.putString("roleName", args.getString(4));
				bundle.putLong("roleCTime", args.getLong(5));
				bundle.putLong("roleLevelMTime", args.getLong(6));
				bundle.putString("roleLevel", args.getString(7));
				bundle.putInt("eventType", args.getInt(8));
				message.setData(bundle);
				MainActivity.getIns().handleJsMessage(message, callbackContext);
			}else if(methodType.equals("sdkCertification")){
				//实名认证
				Message message = new Message();
				message.what = 6;
				MainActivity.getIns().handleJsMessage(message, callbackContext);
			}
			// Returns true for every Plus call, including a method type that matches no branch, in
			// which case nothing is forwarded.
			return true;
		} else{
			return false;
		}
		
	}
}
