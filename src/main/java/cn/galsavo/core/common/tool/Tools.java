/*
 * Small helpers: reading the app's manifest meta-data, checking whether a package is installed,
 * building the sorted parameter string that requests are signed over, and saving a screenshot.
 * getAppNo and PandaSDKApplication both read meta-data through getMetaData. getMetaData never
 * throws, and gives "" when the value is missing or the manifest has no meta-data at all.
 */
package cn.galsavo.core.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;

public class Tools {
    /** The manifest meta-data that holds the app number the SDK's server knows this game by. */
    public static final String META_APP_NO = "PANDA_APP_NO";

    public static String getAppNo(Context context) {
        return getMetaData(context, META_APP_NO);
    }

    public static String getMetaData(Context context, String name) {
        try {
            // metaData is null when the manifest declares none. The resulting NullPointerException
            // is caught like any other failure and gives "".
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name);
            // A numeric meta-data value comes back as a number object, and toString turns it into
            // text. For example, 1001 reads as "1001".
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Only whether the package exists matters here. NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The pairs as key=value joined with '&', in key order: the text the request signatures cover.
     */
    public static StringBuffer sort(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        // The TreeMap copy leaves the caller's map untouched and orders keys with
        // String.compareTo, which is case-sensitive. Values are appended exactly as given, with no
        // encoding. For {user_id=u1, app_no=a%2B1, count=2} the result is
        // app_no=a%2B1&count=2&user_id=u1. An empty map gives an empty buffer, and a null key
        // makes the TreeMap throw.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb;
    }

    /**
     * Saves what the activity shows as a PNG in the pictures folder, where the album finds it.
     */
    public static void capture(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, because createBitmap refuses a width or height
        // of 0, which a view has before it is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "panda_account_" + System.currentTimeMillis() + ".png");
        try {
            // mkdirs returns false when the folder already exists, so its result is ignored. A
            // real failure surfaces when the stream opens, and the catch then shows the failure
            // toast.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Scanning the new file makes it appear in the gallery straight away, without waiting
            // for a later media scan.
            MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
            Toast.makeText(activity, "截图已保存：" + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "截图保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
