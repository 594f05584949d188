package cn.galsavo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.UserInfoHandler;

/**
 * Older entry points that take a Context and deliver results through the handlers passed in.
 */
public interface OldPaySDKCore {
    
      /**
     * 登录接口
     * @param context
     * @param handler
     * @return
     */
    public boolean loginOld( Context context,final LoginHandler handler);
     
     /**
      * 是否已经登录
      * @param context
      * @return
      */
    public boolean isLoginOld(Context context);
    
    /*** 
     * 获取用户信息
     * @param context
     * @param handler
     */
    public void getUser(Context context,UserInfoHandler handler);
    
    /***
     * 退出登录
     * @param context
     * @param handler
     * @return
     */
    public boolean logoutOld(Context context ,final LogoutHandler handler);
    
    
     /**
     * 订单查询
     * @param orderNo
     * @param handler
     */
    public void queryOrderStatusOld(String orderNo,final QueryOrderHnadler handler) ;
   
    /**
     * 生成订单并购买
     * @param context
     * @param appTradeNo
     * @param goodsName
     * @param goodsInfo
     * @param count
     * @param salePrice
     * @param handler
     */
    public void subscribeOld(Context context,String appTradeNo,String goodsName,String goodsInfo,int count,float salePrice,final SubscribeHandler handler);

	/**
	 * OAuth登录
	 * @param activity
	 * @param handler
	 */
	public void oauthLoginOld(Context activity, final LoginHandler handler);

	void showCertificationExternal(Activity activity);

	/**
	 * Takes the same three values as Activity.onActivityResult, without the Activity.
	 */
	public void onActivityCallBack(int requestCode, int resultCode, Intent data);
    
}
