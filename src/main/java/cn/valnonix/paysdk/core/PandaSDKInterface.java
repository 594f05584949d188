/*
 * Declares the contract for an SDK bridge. It covers Activity lifecycle forwarding plus
 * game-facing calls for login, payment, exit, role reporting, real-name check, logout and user
 * center, with results returned through the handler objects passed in.
 */
package cn.valnonix.paysdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;

public interface PandaSDKInterface {
	/**
	 * Each lifecycle method matches the Activity callback of the same name and receives the
	 * Activity concerned.
	 */
	public void onCreate(Activity activity);
	public void onStart(Activity activity);
	public void onRestart(Activity activity);
	public void onResume(Activity activity);
	public void onPause(Activity activity);
	public void onStop(Activity activity);
	public void onDestroy(Activity activity);
	public void onNewIntent(Activity activity,Intent paramIntent);
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);
	public void onBackPressed(Activity activity);
	public void onConfigurationChanged(Configuration newConfig);
	
	public void CallLogin(Activity activity,final LoginHandler handler);
	public void CallPayItem(Activity activity,String appTradeNo,String goodsName,String goodsInfo,int count,float salePrice,final SubscribeHandler SubscribeHandler);
	public void CallExitGame(Activity activity,final ExitHandler handler);
	/**
	 * Role level comes before the two timestamps here, while the JavaScript bridge sends it after
	 * them, so callers must map the fields by name.
	 */
	public void SubmitGameRoleData(String zoneId,String zoneName,String zoneRoleId,String zoneRoleName,String zoneRoleLevel,long roleCTime,long roleLevelMTime,int eventType,final SubmitGameRoleDataHandler SubmitGameRoleDataHandler);
	public void showCertification(Activity activity);
	public void CallLogout(Activity activity);
	public void CallShowCenter(Activity activity);
}
