/*
 * Sends SDK requests to the server as form bodies built by hand. Each method joins key=value pairs
 * with & in a StringBuffer and posts it through one static MyHttpClient to a URL taken from
 * Config, and the caller's MyHttpResponseHandler receives the response. The client is shared by
 * every instance and is created by the first one constructed, using that instance's Context. Only
 * some values are passed through Uri.encode; the rest are appended as given.
 */
package cn.valnonix.paysdk.core.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;

import com.android.volley.Request;

public class FusionHttpUtil {
	private Context context;
	/**
	 * Static and created only once, so later instances reuse the client built with the first
	 * Context.
	 */
	private static MyHttpClient client;
	
	
	public FusionHttpUtil(Context context) {
		super();
		this.context = context;
		if(client==null){
			client = new MyHttpClient(context);
		}
	}

	/**
	 * 上报融合用户ID
	 * @param fusionUid
	 * @param appNo
	 * @param myhandler
	 */
	public void sendFusionUserId(String fusionUid,String appNo,MyHttpResponseHandler myhandler){
		// Neither id is encoded, so the values must not contain & or =, which would split fields
		// or add new ones.
		StringBuffer sBuffer = new StringBuffer()
		.append("fusion_user_id")
		.append("=")
		.append(fusionUid)
		.append("&")
		.append("fusion_app_no")
		.append("=")
		.append(appNo);
		// These methods return nothing; the result or error arrives only through myhandler.
		client.postForm(Request.Method.POST,Config.getApiSendUserid(), sBuffer, myhandler);
	}
	/**
	 * The body starts with app_no, and each device id is added only when it is non-null and
	 * non-empty. With appNo A1, deviceId1 d1 and the rest empty, the body is
	 * app_no=A1&device_id1=d1.
	 */
	public void myInit(String appNo,String deviceId1,String deviceId2,String deviceId3,String deviceId4,String deviceId5,MyHttpResponseHandler myhandler) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("app_no");
		sBuffer.append("=");
		// StringBuffer appends a null appNo as the text null.
		sBuffer.append(appNo);
		
		if(!TextUtils.isEmpty(deviceId1)){
			sBuffer.append("&device_id1");
			sBuffer.append("=");
			sBuffer.append(deviceId1);
		}
		if(!TextUtils.isEmpty(deviceId2)){
			sBuffer.append("&device_id2");
			sBuffer.append("=");
			sBuffer.append(deviceId2);
		}
		if(!TextUtils.isEmpty(deviceId3)){
			sBuffer.append("&device_id3");
			sBuffer.append("=");
			sBuffer.append(deviceId3);
		}
		if(!TextUtils.isEmpty(deviceId4)){
			sBuffer.append("&device_id4");
			sBuffer.append("=");
			sBuffer.append(deviceId4);
		}
		if(!TextUtils.isEmpty(deviceId5)){
			sBuffer.append("&device_id5");
			sBuffer.append("=");
			sBuffer.append(deviceId5);
		}
		client.postForm(Request.Method.POST,Config.getInit(), sBuffer, myhandler);
	}
	/**
	 * Builds exactly the same body as myInit and differs only in posting to Config.getAppState().
	 */
	public void getAppState(String appNo,String deviceId1,String deviceId2,String deviceId3,String deviceId4,String deviceId5,MyHttpResponseHandler myhandler) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("app_no");
		sBuffer.append("=");
		sBuffer.append(appNo);
		
		if(!TextUtils.isEmpty(deviceId1)){
			sBuffer.append("&device_id1");
			sBuffer.append("=");
			sBuffer.append(deviceId1);
		}
		if(!TextUtils.isEmpty(deviceId2)){
			sBuffer.append("&device_id2");
			sBuffer.append("=");
			sBuffer.append(deviceId2);
		}
		if(!TextUtils.isEmpty(deviceId3)){
			sBuffer.append("&device_id3");
			sBuffer.append("=");
			sBuffer.append(deviceId3);
		}
		if(!TextUtils.isEmpty(deviceId4)){
			sBuffer.append("&device_id4");
			sBuffer.append("=");
			sBuffer.append(deviceId4);
		}
		if(!TextUtils.isEmpty(deviceId5)){
			sBuffer.append("&device_id5");
			sBuffer.append("=");
			sBuffer.append(deviceId5);
		}
		client.postForm(Request.Method.POST,Config.getAppState(), sBuffer, myhandler);
	}

	/**
	 * 绑定开关
	 * @param appNo
	 * @param myhandler
	 */
	public void bindSwitch(String appNo,MyHttpResponseHandler myhandler){
		// The body is only app_no, unencoded.
		StringBuffer sBuffer = new StringBuffer()
			.append("app_no")
			.append("=")
			.append(appNo);
		client.postForm(Request.Method.POST,Config.bindSwitch(), sBuffer, myhandler);
	}

	/**
	 * 上报角色信息
	 * @param appNo
	 * @param mem_id
	 * @param zoneId
	 * @param zoneName
	 * @param zoneRoleId
	 * @param zoneRoleName
	 * @param zoneRoleLevel
	 * @param roleCTime
	 * @param roleLevelMTime
	 * @param eventType
	 * @param myhandler
	 */
	public void updateRoleInfo(String appNo,String mem_id,String zoneId,String zoneName,String zoneRoleId,String zoneRoleName,String zoneRoleLevel,long roleCTime,long roleLevelMTime,int eventType,MyHttpResponseHandler myhandler){
		// Text role fields are percent-encoded with Uri.encode, while appNo, mem_id and the
		// numbers go in as given. The long and int values are written as decimal digits, so
		// role_c_time and role_level_m_time keep whatever unit the caller used.
		StringBuffer sBuffer = new StringBuffer()
		.append("app_no")
		.append("=")
		.append(appNo)
		.append("&")
		.append("user_id")
		.append("=")
		.append(mem_id)
		.append("&")
		.append("zone_id")
		.append("=")
		.append(Uri.encode(zoneId))
		.append("&")
		.append("zone_name")
		.append("=")
		.append(Uri.encode(zoneName))
		.append("&")
		.append("role_id")
		.append("=")
		.append(Uri.encode(zoneRoleId))
		.append("&")
		.append("role_name")
		.append("=")
		.append(Uri.encode(zoneRoleName))
		.append("&")
		.append("role_level")
		.append("=")
		.append(Uri.encode(zoneRoleLevel))
		.append("&")
		.append("role_c_time")
		.append("=")
		.append(roleCTime)
		.append("&")
		.append("role_level_m_time")
		.append("=")
		.append(roleLevelMTime)
		.append("&")
		.append("event_type")
		.append("=")
		.append(eventType);
		
		client.postForm(Request.Method.POST,Config.updateRoleInfo(), sBuffer, myhandler);
	}
	/**
	 * 发送token进行验证
	 * @param appNo
	 * @param appId
	 * @param fusionUid
	 * @param usertoken
	 * @param myhandler
	 */
	public void sendTokenVerify(String appNo,String appId,String fusionUid,String usertoken,MyHttpResponseHandler myhandler){
		// fusionUid is sent twice, as fusion_user_id and as mem_id, and the token and ids are not
		// encoded.
		StringBuffer sBuffer = new StringBuffer().append("fusion_user_id")
		.append("=")
		.append(fusionUid)
		.append("&")
		.append("fusion_app_no")
		.append("=")
		.append(appNo)
		.append("&")
		.append("app_id")
		.append("=")
		.append(appId)
		.append("&")
		.append("mem_id")
		.append("=")
		.append(fusionUid)
		.append("&")
		.append("user_token")
		.append("=")
		.append(usertoken);
		// Unlike the other requests, whose URLs take no arguments, the target URL here is derived
		// from appNo through Config.sendTokenVerify.
		client.postForm(Request.Method.POST,Config.sendTokenVerify(appNo), sBuffer, myhandler);
	}
	/**
	 * 校验包名
	 * @param apkPackage
	 * @param appNo
	 * @param myhandler
	 */
	public void checkPackage(String apkPackage,String appNo,MyHttpResponseHandler myhandler){
		
		// package carries the name given by the caller, unencoded.
		StringBuffer sBuffer = new StringBuffer().append("package")
		.append("=")
		.append(apkPackage)
		.append("&")
		.append("app_no")
		.append("=")
		.append(appNo);
		client.postForm(Request.Method.POST,Config.checkPackage(), sBuffer, myhandler);
	}

	/**
	 * 创建预下单
	 * @param goods_name
	 * @param total_amount
	 * @param app_trade_no
	 * @param appNo
	 * @param fusionUid
	 * @param myhandler
	 */
	public void createPreOrder(String goods_name,String total_amount,String app_trade_no,String appNo,String fusionUid,MyHttpResponseHandler myhandler){
		// Only goods_name is encoded. total_amount is a string the caller formats, and it is sent
		// exactly as given.
		StringBuffer sBuffer = new StringBuffer()
		.append("goods_name")
		.append("=")
		.append(Uri.encode(goods_name))
		.append("&")
		.append("total_amount")
		.append("=")
		.append(total_amount)
		.append("&")
		.append("app_trade_no")
		.append("=")
		.append(app_trade_no)
		.append("&")
		.append("app_no")
		.append("=")
		.append(appNo)
		.append("&")
		.append("fusion_user_id")
		.append("=")
		.append(fusionUid);
		client.postForm(Request.Method.POST,Config.createPreOrder(), sBuffer, myhandler);
	}

	/**
	 * 快速登录
	 * @param appNo
	 * @param deviceId1
	 * @param deviceId2
	 * @param deviceId3
	 * @param deviceId4
	 * @param deviceId5
	 * @param myhandler
	 */
	public void quickLogin2(String appNo,String deviceId1,String deviceId2,String deviceId3,String deviceId4,String deviceId5,MyHttpResponseHandler myhandler) {
		// Uses the same body rule as myInit: app_no first, then only the non-empty device ids,
		// posted to Config.quickLogin2().
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("app_no");
		sBuffer.append("=");
		sBuffer.append(appNo);
		
		if(!TextUtils.isEmpty(deviceId1)){
			sBuffer.append("&device_id1");
			sBuffer.append("=");
			sBuffer.append(deviceId1);
		}
		if(!TextUtils.isEmpty(deviceId2)){
			sBuffer.append("&device_id2");
			sBuffer.append("=");
			sBuffer.append(deviceId2);
		}
		if(!TextUtils.isEmpty(deviceId3)){
			sBuffer.append("&device_id3");
			sBuffer.append("=");
			sBuffer.append(deviceId3);
		}
		if(!TextUtils.isEmpty(deviceId4)){
			sBuffer.append("&device_id4");
			sBuffer.append("=");
			sBuffer.append(deviceId4);
		}
		if(!TextUtils.isEmpty(deviceId5)){
			sBuffer.append("&device_id5");
			sBuffer.append("=");
			sBuffer.append(deviceId5);
		}
		client.postForm(Request.Method.POST,Config.quickLogin2(), sBuffer, myhandler);
	}
}
