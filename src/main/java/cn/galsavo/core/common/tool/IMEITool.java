/*
 * Collects device identifiers for the SDK's requests and asks for the phone-state permission that
 * reading the IMEI needs. The IMEI and Android ID getters pass their value through md5, which
 * turns a missing or empty value into "" instead of hashing it. The OAID is read back from
 * SharedPreferUtil and is not hashed. Call getPermissions before the IMEI getters: if the read
 * fails without the permission, imei returns null and the getter gives "".
 */
package cn.galsavo.core.common.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * The device ids sent with the SDK's requests, MD5-hashed; "" where the device does not give one.
 */
public class IMEITool {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    public static void getPermissions(Activity activity) {
        if (!checkPermissions(activity, PHONE_STATE)) {
            // The answer arrives later in the activity's onRequestPermissionsResult, under request
            // code 0. An IMEI getter called straight after this may still find the permission
            // missing.
            ActivityCompat.requestPermissions(activity, PHONE_STATE, 0);
        }
    }

    public static boolean checkPermissions(Activity activity, String[] permissions) {
        // Returns false at the first permission that is not granted. An empty array counts as all
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getMD5IMEI1(Context context) {
        return md5(imei(context, 0));
    }

    public static String getMD5IMEI2(Context context) {
        return md5(imei(context, 1));
    }

    public static String getMD5AndroidId(Context context) {
        return md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The OAID, as it was kept under SharedPreferUtil.OAID. */
    public static String getOAID(Context context) {
        return SharedPreferUtil.read(context, SharedPreferUtil.OAID);
    }

    private static String imei(Context context, int slot) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Slot 0 and slot 1 are the first and second SIM slots.
            return manager.getImei(slot);
        } catch (Exception e) {
            // Any failure, such as a missing service or a refused read, becomes null, which md5
            // then turns into "".
            return null;
        }
    }

    private static String md5(String value) {
        return value == null || value.isEmpty() ? "" : MD5.getMessageDigest(value.getBytes());
    }
}
