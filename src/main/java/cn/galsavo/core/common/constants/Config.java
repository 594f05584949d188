/*
 * Builds full server URLs by joining a host prefix to fixed route paths. Each public getter calls
 * a private prefix helper. Every helper returns the debug host when isDebug() is true and the
 * release host otherwise, so all URLs switch hosts together, and which helper a getter calls
 * doesn't change its result. debug is a false constant, so every getter returns the release host.
 * A few getters add caller data: sendTokenVerify and appList append path segments, and downUrl
 * builds a query string, all without URL-encoding.
 */
package cn.galsavo.core.common.constants;

public class Config {
    /**
     * Used only when isDebug() returns true.
     */
    private static final String HTTP_PREFIX = "https://api-debug.example";
    /**
     * The system property panda.api.host, where it is set, replaces the release host (pointing it at
     * the API stand-in).
     */
    private static final String HTTP_RELEASE_PREFIX = System.getProperty("panda.api.host", "https://api-release.example");
    /**
     * Each route begins with a slash so it joins straight onto a prefix; the default hosts have no
     * trailing slash.
     */
    private static final String LOGIN_API = "/userRoute/login";
    private static final String LOGIN = "/htmlRoute/login/PandaSDKLogin.html";
    private static final String VER_API = "/userRoute/get_ver_code";
    private static final String REGIST_API = "/userRoute/regist";
    private static final String REGIST_ACCOUNT_API = "/userRoute/regist2";
    private static final String RESET_API2 = "/userRoute/reset_password2";
    private static final String RESET_API = "/userRoute/reset_password";
    private static final String FORGET_API = "/userRoute/forget_password";
    private static final String FORGET2_API = "/userRoute/forget_password2";
    private static final String SUBSCRIBE = "/orderRoute/create_order";
    private static final String ORDER_STATUS = "/orderRoute/order_status";
    private static final String INIT_DATA = "/userRoute/init_data";
    private static final String RECHARGE_ORDER = "/tradeRoute/create_recharge_order";
    private static final String EXCHARGE = "/tradeRoute/excharge_in_game";
    private static final String ORDER_STATEMENTS = "/tradeRoute/order_statements";
    private static final String RECHARGE_STATUS = "/tradeRoute/recharge_order_status";
    private static final String USER_CENTER_INFO = "/userCenterRoute/user_center_info";
    /**
     * Ends with a slash because appList appends its path segments directly after it.
     */
    private static final String APP_LIST = "/gameBoxRoute/recommend_page/"; //获取游戏列表
    private static final String DOWN_URL = "/gameBoxRoute/download_url"; //获取下载链接
    private static final String USER_CHANGE_NICKNAME = "/userCenterRoute/change_nickname";
    private static final String USER_RECORD_ID_CARD = "/userCenterRoute/record_id_card";
    private static final String LIST_COUPONS = "/appCouponRoute/list_coupons";//获取代金券列表
    private static final String APPLY_COUPON = "/appCouponRoute/apply_coupon";
    private static final String UNBIND_MOBILE = "/userCenterRoute/unbind_mobile2";
    private static final String UNBIND_VER_CODE = "/userCenterRoute/unbind_sms";
    private static final String REBIND_VER_CODE = "/userCenterRoute/rebind_ver_code";
    private static final String REBIND_MOBILE = "/userCenterRoute/rebind_mobile";
    private static final String BIND_SWITCH = "/userCenterRoute/sdk_controller";
    private static final String UPDATE_ROLE_INFO = "/userRoute/update_role_info";
    /**
     * The trailing slash lets sendTokenVerify append the user id as the last path segment.
     */
    private static final String SEND_TOKEN_VERIFY = "/fusionRoute/login_and_verify/";
    private static final String CHECK_PACKAGE = "/fusionRoute/check_fusion_app_status";
    private static final String PRE_ORDER = "/fusionRoute/create_pre_order";
    private static final String SEND_USERID = "/fusionRoute/record_fusion_user_id";
    private static final String APP_STATE = "/fusionRoute/app_status"; //查询联运是否可以使用
    private static final String QUICK_LOGIN2 = "/userRoute/quick_login2";

    /**
     * Compile-time constant. With false, isDebug() always returns false and the debug host is
     * never chosen.
     */
    private static final boolean debug = false;

    public static final int SUCCESS = 100;

    /**
     * 该应用是否被停用
     * 
     * @return
     */
    private static String getAppStatePrefix() {
        // Makes the same choice as every other prefix helper in this class; the helpers differ
        // only in name.
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * Gives the release host followed by /fusionRoute/app_status.
     */
    public static String getAppState() {
        return getAppStatePrefix() + APP_STATE;
    }

    /**
     * 发送用户id
     * 
     * @return
     */
    private static String getApiSendUseridPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    public static String getApiSendUserid() {
        return getApiSendUseridPrefix() + SEND_USERID;
    }

    /**
     * 短信重置密码获取验证码
     * 
     * @return
     */
    private static String getApiResetVerPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取重置密码的验证码接口
     *
     * @return
     */
    public static String getApiResetVer() {
        // Both reset-verification getters share this prefix, so FORGET_API and FORGET2_API URLs
        // differ only in their route.
        return getApiResetVerPrefix() + FORGET_API;
    }

    /**
     * 获取重置密码的验证码接口
     *
     * @return
     */
    public static String getApiReset2Ver() {
        return getApiResetVerPrefix() + FORGET2_API;
    }

    /**
     * 重置密码
     * 
     * @return
     */
    private static String getApiResetPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 重置密码
     * 
     * @return
     */
    public static String getApiReset() {
        return getApiResetPrefix() + RESET_API;
    }

    /**
     * Same prefix as getApiReset; only the route RESET_API2 differs.
     */
    public static String getApiReset2() {
        return getApiResetPrefix() + RESET_API2;
    }

    /**
     * 用户注册
     * 
     * @return
     */
    private static String getApiRegistPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 手机注册接口
     * 
     * @return
     */
    public static String getApiRegist() {
        return getApiRegistPrefix() + REGIST_API;
    }

    /**
     * 账号注册接口
     *
     * @return
     */
    public static String getApiRegistAccount() {
        return getApiRegistPrefix() + REGIST_ACCOUNT_API;
    }

    /**
     * 登录接口
     * 
     * @return
     */
    private static String getApiLoginPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 登录接口
     * 
     * @return
     */
    public static String getApiLogin() {
        return getApiLoginPrefix() + LOGIN_API;
    }

    /**
     * 获取验证接口
     * 
     * @return
     */
    private static String getApiVerPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取验证接口
     * 
     * @return
     */
    public static String getApiVer() {
        return getApiVerPrefix() + VER_API;
    }

    /**
     * 登录页面
     * 
     * @return
     */
    private static String getLoginPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 登录页面
     * 
     * @return
     */
    public static String getLogin() {
        // LOGIN ends in an HTML page, so this returns a page address rather than one of the API
        // routes.
        return getLoginPrefix() + LOGIN;
    }

    /**
     * 创建订单
     * 
     * @return
     */
    private static String getSubscribePrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 创建订单
     * 
     * @return
     */
    public static String getSubscribe() {
        return getSubscribePrefix() + SUBSCRIBE;
    }

    /**
     * 获取订单状态
     * 
     * @return
     */
    private static String getStatusPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取订单状态
     * 
     * @return
     */
    public static String getStatus() {
        return getStatusPrefix() + ORDER_STATUS;
    }

    /**
     * 获取用户初始化信息
     * 
     * @return
     */
    private static String getInitPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取用户初始化信息
     * 
     * @return
     */
    public static String getInit() {
        return getInitPrefix() + INIT_DATA;
    }

    private static String getRechargeOrderPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 创建充值订单
     * 
     * @return
     */
    public static String getRechargeOrder() {
        return getRechargeOrderPrefix() + RECHARGE_ORDER;
    }

    private static String getExchargePrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 兑换游戏币
     * 
     * @return
     */
    public static String getExcharge() {
        return getExchargePrefix() + EXCHARGE;
    }

    private static String getRechargeStatusPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取当前充值订单状态
     * 
     * @return
     */
    public static String getRechargeStatus() {
        return getRechargeStatusPrefix() + RECHARGE_STATUS;
    }

    private static String getOrderStatementsPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取账单
     * 
     * @return
     */
    public static String getOrderStatements() {
        return getRechargeStatusPrefix() + ORDER_STATEMENTS;
    }

    private static String getUserCenterPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取用户中心信息
     * 
     * @return
     */
    public static String getUserCenter() {
        return getRechargeStatusPrefix() + USER_CENTER_INFO;
    }

    private static String getRecordIdCardPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 记录身份证信息
     * 
     * @return
     */
    public static String getRecordIdCard() {
        return getRechargeStatusPrefix() + USER_RECORD_ID_CARD;
    }

    private static String getChangeNicknamePrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 修改用户昵称
     * 
     * @return
     */
    public static String getChangeNickname() {
        return getRechargeStatusPrefix() + USER_CHANGE_NICKNAME;
    }

    private static String getListCouponsPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 获取代金券列表
     * 
     * @return
     */
    public static String getListCoupons() {
        return getListCouponsPrefix() + LIST_COUPONS;
    }

    private static String applyCouponPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * 代金券使用
     * 
     * @return
     */
    public static String applyCoupon() {
        // Joins the coupon-list prefix with APPLY_COUPON, so the list and apply URLs always share
        // a host.
        return getListCouponsPrefix() + APPLY_COUPON;
    }

    private static String bindPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    // 手机解绑
    public static String unbind() {
        // All five bind-related getters below take their host from bindPrefix.
        return bindPrefix() + UNBIND_MOBILE;
    }

    // 改绑验证码接口
    public static String rebindVer() {
        return bindPrefix() + REBIND_VER_CODE;
    }

    // 手机改绑
    public static String rebind() {
        return bindPrefix() + REBIND_MOBILE;
    }

    // 解绑短信验证码
    public static String unbindVer() {
        return bindPrefix() + UNBIND_VER_CODE;
    }

    // SDK开关配置
    public static String bindSwitch() {
        return bindPrefix() + BIND_SWITCH;
    }

    private static String sendRoleInfoPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    public static String updateRoleInfo() {
        return sendRoleInfoPrefix() + UPDATE_ROLE_INFO;
    }

    private static String verifyPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    public static String sendTokenVerify(String userid) {
        // For example, sendTokenVerify("u9") gives the host plus /fusionRoute/login_and_verify/u9.
        // A null userid becomes the text null through string concatenation.
        return verifyPrefix() + SEND_TOKEN_VERIFY + userid;
    }

    private static String checkPackagePrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    public static String checkPackage() {
        return checkPackagePrefix() + CHECK_PACKAGE;
    }

    private static String createPreOrderPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    public static String createPreOrder() {
        return createPreOrderPrefix() + PRE_ORDER;
    }

    private static String appListPrefix() {

        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * Builds a path-style URL from the prefix and APP_LIST, followed by sign_app_no, user_id,
     * page_num and page_size separated by slashes. For example, ("A1", "u9", 1, 20) gives the host
     * plus /gameBoxRoute/recommend_page/A1/u9/1/20.
     */
    public static String appList(String sign_app_no, String user_id,
            int page_num, int page_size) {
        StringBuffer sb = new StringBuffer();
        // Arguments are appended as they are, without encoding, so any slash inside one adds a
        // path segment.
        sb.append(appListPrefix()).append(APP_LIST).append(sign_app_no)
                .append("/").append(user_id).append("/").append(page_num)
                .append("/").append(page_size);
        return sb.toString();
    }

    private static String downurlPrefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    /**
     * Builds a query URL on the download route. app_no and user_id keep their names, sync_app_no
     * is sent as channel_no and uuid as game_id. For example, ("A1", "u9", "C2", "g7") gives the
     * host plus /gameBoxRoute/download_url?app_no=A1&user_id=u9&channel_no=C2&game_id=g7.
     */
    public static String downUrl(String app_no, String user_id,
            String sync_app_no, String uuid) {
        StringBuffer sb = new StringBuffer();
        sb.append(appListPrefix()).append(DOWN_URL).append("?app_no=")
                .append(app_no).append("&user_id=").append(user_id)
                .append("&channel_no=").append(sync_app_no).append("&game_id=")
                .append(uuid);
        return sb.toString();
    }

    private static String quickLogin2Prefix() {
        if (isDebug()) {
            return HTTP_PREFIX;
        } else {
            return HTTP_RELEASE_PREFIX;
        }
    }

    public static String quickLogin2() {
        // Takes its host from appListPrefix, which returns the same value as quickLogin2Prefix, so
        // the result is the host plus /userRoute/quick_login2.
        return new StringBuffer().append(appListPrefix()).append(QUICK_LOGIN2)
                .toString();
    }

    /**
     * The one switch read by every prefix helper. With the current constant it always returns
     * false.
     */
    public static boolean isDebug() {
        return debug;
    }
}
