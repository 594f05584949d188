/*
 * Shows a full-screen activity with a centered, rounded white card that presents the stored
 * account and password so the user can keep them. onCreate builds the whole view tree in code and
 * then wires two exits. The close icon just finishes the activity. The green button is found again
 * by the tag that addButton gives it; it calls Tools.capture on this activity and then finishes.
 * Before returning, onCreate asks for external storage read and write permissions if
 * IMEITool.checkPermissions reports they are not granted.
 */
package cn.galsavo.core.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.IMEITool;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;

public class PandaQuickLoginActivity extends Activity {
    /**
     * Accent color for the card border and the button fill, parsed with Color.parseColor at each
     * use.
     */
    private final String GREEN = "#66dec3";

    /**
     * Text size in sp, because setTextSize(float) uses sp. The tip text and the button share it,
     * while the account and password lines use 18 instead.
     */
    private final float fontSize = 15f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Card width in pixels, applied when the card is added to the root near the end of
        // onCreate.
        int width  = ScreenCoefficient.getWidthForDialog(this);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setPadding(5,5,5,5);
        LinearLayout linearlayout = new LinearLayout(this);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffffff"));
        drawable.setCornerRadius(30);
        drawable.setStroke(1, Color.parseColor(GREEN));
        linearlayout.setBackgroundDrawable( drawable );

        RelativeLayout titlelayout = new RelativeLayout(this);
        titlelayout.setPadding(0,0,0,5);
        TextView title = new TextView(this);
        title.setText("账号信息");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        titlelayout.addView(title);
        // The cast holds because addView without params gave the title default RelativeLayout
        // params; reading them before addView would return null. Changing the returned object
        // moves the title directly.
        RelativeLayout.LayoutParams titlePar = (RelativeLayout.LayoutParams)title.getLayoutParams();
        titlePar.addRule(RelativeLayout.CENTER_IN_PARENT);
        titlePar.setMargins(0, 20, 0, 10);
        ImageButton imageButton = new ImageButton(this);
        imageButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageButton.setPadding(5,5,5,5);
        titlelayout.addView(imageButton);
        RelativeLayout.LayoutParams imageButtonPar = (RelativeLayout.LayoutParams)imageButton.getLayoutParams();
        imageButtonPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These are raw pixels, not dp, so the close icon's physical size changes with screen
        // density.
        imageButtonPar.height = 60;
        imageButtonPar.width = 60;
        linearlayout.addView(titlelayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

//设置灰色分割线
        LinearLayout line = new LinearLayout(this);
        linearlayout.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                1));
        line.setBackgroundColor(Color.GRAY);
        linearlayout.setPadding(10,2,10,2);

//设置说明文字以及账号和密码


        LinearLayout infoLayout = new LinearLayout(this);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tipText = new TextView(this);
        tipText.setText("您的用户名和密码如下，可以点击\"截图保存\"到您的手机相册");
        tipText.setTextSize(fontSize);
        tipText.setTextColor(Color.BLACK);
        tipText.setPadding(5,5,5,5);
        infoLayout.addView(tipText,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));


        TextView accountText = new TextView(this);
        // The stored value is appended exactly as SharedPreferUtil.read returns it, and Java
        // string concatenation renders a null result as the text null.
        accountText.setText("账号："+ SharedPreferUtil.read(this,"app_account"));
        accountText.setTextSize(18);
        accountText.setTextColor(Color.BLACK);
        accountText.setPadding(5,5,5,5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(accountText,layoutParams);
        // Setting margins after addView still works because the view keeps this same params object
        // and no layout pass has run yet.
        layoutParams.setMargins(0,10,0,0);

        TextView passwordText = new TextView(this);
        passwordText.setText("密码："+ SharedPreferUtil.read(this,"app_password"));
        passwordText.setTextSize(18);
        passwordText.setTextColor(Color.BLACK);
        passwordText.setPadding(5,5,5,5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(passwordText,lp);
        lp.setMargins(0,10,0,0);

        linearlayout.addView(infoLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams infoPar = (LinearLayout.LayoutParams)infoLayout.getLayoutParams();
        infoPar.setMargins(20, 0, 20, 0);




        // Empty 20 by 20 pixel views above and below the button act as vertical spacers inside the
        // card.
        LinearLayout topSpacer = new LinearLayout(this);
        linearlayout.addView(topSpacer, new RelativeLayout.LayoutParams(
                20,
                20));
        // This tag string must match the findViewWithTag lookup below; otherwise that lookup
        // returns null and setting the click listener throws.
        addButton(this,linearlayout,"saveImageBtn","截图保存并关闭");

        LinearLayout bottomSpacer = new LinearLayout(this);
        linearlayout.addView(bottomSpacer, new RelativeLayout.LayoutParams(
                20,
                20));
        relativeLayout.addView(linearlayout, new RelativeLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams linearlayoutPar = (RelativeLayout.LayoutParams)linearlayout.getLayoutParams();
        linearlayoutPar.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(relativeLayout);

        Button saveImageBtn = (Button) linearlayout.findViewWithTag("saveImageBtn");
        saveImageBtn.setClickable(true);
        saveImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture runs before finish, while the card is still on screen; the tip text
                // tells the user this saves a screenshot to the photo album.
                Tools.capture(PandaQuickLoginActivity.this);
                PandaQuickLoginActivity.this.finish();
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PandaQuickLoginActivity.this.finish();
            }
        });
        // permissions is an instance field, initialized before onCreate runs, so it is already set
        // here even though it is declared below. Request code 1 identifies this request in the
        // permission result callback.
        if (!IMEITool.checkPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions,
                    1);
        }
    }
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Builds a green rounded button with a fixed 70 pixel height, full width minus 40 pixel side
     * margins, and appends it to parentLayout. The button is not returned, so the tag is the only
     * way callers can find it again.
     */
    private void addButton(Context context , LinearLayout parentLayout, String tag, String text){
        Button btn = new Button(context);
        btn.setText(text);
        btn.setTextSize(fontSize);
        btn.setTag(tag);
        btn.setPadding(0,3,0,3);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(GREEN));
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(GREEN));
        btn.setBackgroundDrawable(gd);
        parentLayout.addView(btn, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                70));
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)btn.getLayoutParams();
        param.setMargins(40,0,40,5);
    }
}
