/*
 * Sizes dialogs from the display metrics of the given context.
 */
package cn.galsavo.core.common.constants;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenCoefficient {

    /**
     * The width, in pixels, of the SDK's dialogs: 85% of the screen's shorter side.
     */
    public static int getWidthForDialog(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1080x1920 screen, the shorter side is 1080, and 1080 * 0.85 gives 918 pixels. The
        // int cast drops any fraction.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85f);
    }
}
