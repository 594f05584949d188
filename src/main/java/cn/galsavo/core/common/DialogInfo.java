/*
 * Builds and shows, entirely in code, a fixed "关于我们" dialog with a title, a divider line, a
 * placeholder message and a close button. Each showInfo call creates a new Dialog, stores it in
 * infoDialog and wires the button to dismiss that same instance. The back key and outside taps
 * cannot close it.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogInfo {
    private Dialog infoDialog;
    private final String GREEN = "#66dec3";
    /**
     * Base text size; the title uses this plus 5.
     */
    private final float fontSize = 15;

    public void showInfo(final Context mContext) {
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        // Width is half of the larger screen dimension, whichever way the device is held. For
        // example, 1080x1920 pixels gives 1920 and a 960-pixel dialog.
        int width = metric.widthPixels > metric.heightPixels ? metric.widthPixels : metric.heightPixels;
        int dialogWide = (int) (width * 0.5f);
        infoDialog = new Dialog(mContext);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded white drawable below show its corners
        // instead of a square frame.
        infoDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        infoDialog.setCancelable(false);
        LinearLayout infoLinear = new LinearLayout(mContext);
        infoLinear.setPadding(5, 5, 5, 5);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffffff"));
        drawable.setCornerRadius(30);
        drawable.setStroke(1, Color.parseColor(GREEN));
        infoLinear.setBackgroundDrawable(drawable);
        //中间垂直布局
        LinearLayout verticalLayout = new LinearLayout(mContext);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        //垂直布局标题栏
        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setPadding(0, 0, 0, 10);
        TextView tv = new TextView(mContext);
        tv.setText("关于我们");
        tv.setTextSize(fontSize + 5);
        titleLayout.addView(tv);
        // addView gave the TextView RelativeLayout params, so the cast holds; the rule and margins
        // edit those params in place.
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) tv
                .getLayoutParams();
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rllp.setMargins(0, 50, 0, 20);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        verticalLayout.addView(titleLayout, titleLayoutParams);

        // A gray strip 1 pixel high that serves as the divider.
        LinearLayout horizontalLineLinear = new LinearLayout(mContext);
        // 线把布局分成两份
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        verticalLayout.addView(horizontalLineLinear, line_params);
        horizontalLineLinear.setBackgroundColor(Color.GRAY);
        //设置线与内容的间距
        verticalLayout.setPadding(10, 10, 10, 10);

        //内容
        LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        TextView contentText = new TextView(mContext);
        contentText.setText("即将上线，请期待");
        contentText.setTextSize(fontSize);
        contentText.setPadding(0, 5, 0, 5);
        contentText.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(contentText, contentParams);

        LinearLayout.LayoutParams verticalLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        verticalLayout_params.setMargins(20, 20, 20, 0);
        verticalLayout.addView(contentLayout, verticalLayout_params);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        Button closeButton = new Button(mContext);
        closeButton.setText("关闭");
        closeButton.setTextSize(fontSize);
        closeButton.setPadding(0, 5, 0, 5);
        GradientDrawable drawablebutton = new GradientDrawable();
        drawablebutton.setColor(Color.parseColor(GREEN));
        drawablebutton.setCornerRadius(30);
        drawablebutton.setStroke(1, Color.parseColor(GREEN));
        closeButton.setBackgroundDrawable(drawablebutton);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
        buttonLayout.addView(closeButton, params);
        LinearLayout.LayoutParams buttonLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins set on params after it was passed to addView still apply, because the button
        // holds the same object and layout happens later. The 150 on each side narrows the button
        // within the dialog width.
        params.setMargins(150, 50, 150, 50);
        verticalLayout.addView(buttonLayout, buttonLayout_params);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(dialogWide,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLinear.addView(verticalLayout, llParams);

        infoDialog.setContentView(infoLinear);
        infoDialog.show();
        // The listener is attached after show(). That is harmless, because clicks are only
        // delivered later on the same thread. Each button closes its own dialog.
        final Dialog shownDialog = infoDialog;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDialog.dismiss();
            }
        });
    }
}
