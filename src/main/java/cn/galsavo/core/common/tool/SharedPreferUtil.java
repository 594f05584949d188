/*
 * Stores and reads string values in one app-wide SharedPreferences file, using the key constants
 * declared here. write and read use the same file name, and clean goes through write. A cleaned
 * key therefore reads back as an empty string.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferUtil {

    private static final String PREFERENCES_NAME = "cn_panda_pay_sdk_android";

    public static final String BIND_SWITCH = "bind_switch";
    public static final String IS_BIND = "is_bind";
    public static final String BIND_NUMBER = "bind_number";
    public static final String USER_ICONS = "user_icon";
    public static final String REAL_NAME = "real_name";
    public static final String ID_NUMBER = "id_number";
    public static final String IS_INVITED = "is_invited";
    public static final String APP_STATUS = "app_status";
    public static final String H5_URL = "h5_url";
    public static final String WX_ID = "weixin_appid";
    public static final String OAID = "oaid_key";
    public static final String USER_ID = "user_id";
    public static final String GROUP_ID = "group_id";
    public static final String APP_ACCOUNT = "app_account";
    public static final String APP_PASSWORD = "app_password";
    public static final String APP_ID = "app_id";
    public static final String CHANNEL_NO = "channel_no";
    public static final String APPLICATION_KEY = "APPLICATION_KEY";
    public static final String USER_COUPON = "user_coupon";
    public static final String APP_IS_REMEMBER = "app_is_remember";



    /**
     * Silently does nothing for a null context or an empty key. commit() writes to storage
     * synchronously on the calling thread, so a read right after sees the value.
     */
    public static void write(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Returns null for a null context or an empty key, but returns "" for a key that was never
     * written. Callers must handle both cases.
     */
    public static String read(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        return preferences.getString(key, "");
    }

    /**
     * 清除记录
     */
    public static Boolean clean(Context context, String key) {
        // Overwrites the value with "" rather than removing the key, so a later read cannot tell a
        // cleaned key from one never set. Returns false only when the context or key is invalid.
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        write(context, key, "");
        return true;
    }
}
