/*
 * Builds and runs a modal dialog, assembled in code without XML, that binds a mobile number to the
 * account or unbinds it, plus a bind variant shown during payment. Button clicks post message
 * codes to one shared Handler, which calls bind, bindVer, unbind or unbindVer. These check the
 * input, show a shared progress spinner and call PaySDKCoreService, whose callbacks parse the JSON
 * reply and post a success or failure code back to the same Handler. The Handler then dismisses
 * the spinner, shows a toast, closes the dialog on success and drives the resend countdown on the
 * code buttons through two CountDownTimers. The widget fields are reassigned each time a dialog is
 * built, so the request methods read whatever widgets the last build created.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.handler.BindForPayHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * One instance can show several dialogs over its life; bindDialog, the widget fields,
 * progressDialog, mBindForPayHandler and both timers are shared by all of them.
 */
public class BindDialog {

    /**
     * Context used for every view, dialog, toast and service call built here.
     */
    private Context mContext;
    /**
     * The dialog currently or last built. Both show methods check it to refuse a second dialog
     * while one is showing, and the close buttons and success messages dismiss it.
     */
    private Dialog bindDialog;
    /**
     * Set only by showDialogForPay. The Handler calls finish on it after a successful bind, and
     * the pay dialog's close button calls cancel on it; each path clears the field afterwards, so
     * the two calls never both reach the same handler.
     */
    private BindForPayHandler mBindForPayHandler;
    /**
     * Hex colour parsed with Color.parseColor for every border stroke, every button fill and the
     * hint line in the pay variant.
     */
    private final String GREEN = "#66dec3";
    /**
     * Text size in scaled pixels, since TextView.setTextSize(float) takes SP units; shared by
     * labels, inputs and buttons.
     */
    private final float fontSize = 15;
    /**
     * Mobile number input, created by showDialog(true) and showDialogForPay and read by bind and
     * bindVer; it stays null until one of those layouts has been built.
     */
    private EditText mobileEditText;
    /**
     * Code input of the bind layouts, read by bind.
     */
    private EditText verEditText;
    private EditText passwordEditText;
    /**
     * Code input of the unbind layout, created only by showDialog(false) and read by unbind.
     */
    private EditText unbindVerEditText;
    /**
     * Button that asks for a bind code. HANDLER_REGIST_UPDATECOUNT messages disable it and rewrite
     * its text during the countdown; the Handler skips them while this field is still null.
     */
    private Button verifyCodeButton;
    /**
     * Button that asks for an unbind code, driven the same way by HANDLER_UNBIND_UPDATECOUNT
     * messages.
     */
    private Button unbindCodeButton;
    /**
     * Spinner shared by all four requests. It is created lazily on first use, then every result
     * message dismisses it and sets it to null, so the next request builds a fresh one.
     */
    private ProgressDialog progressDialog;


    /**
     * Length of the resend countdown in seconds. The timers multiply it by 1000, so 60 gives a
     * 60000 ms countdown that ticks every 1000 ms.
     */
    final int verCodeTime = 60;

    /**
     * Stores only the context; no view exists until a show method runs.
     */
    public BindDialog(Context context) {
        mContext = context;
    }

    /**
     * Builds the bind layout (mobile row, code row, bind button) when isBindAccount is true,
     * otherwise the unbind layout (code row and unbind button only). The early return stops a
     * second dialog from being stacked over one that is already showing.
     */
    public void showDialog(boolean isBindAccount) {
        if (bindDialog != null && bindDialog.isShowing()) {
            return;
        }

        // Width of the content column comes from ScreenCoefficient and is applied when mainLayout
        // is added to linearLayoutMain further down.
        int width = ScreenCoefficient.getWidthForDialog(mContext);
        bindDialog = new Dialog(mContext);
        bindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded GradientDrawable below set the visible
        // shape instead of the default rectangular frame.
        bindDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so the back key leaves it open; it closes only through the close button
        // or a success message.
        bindDialog.setCancelable(false);
        LinearLayout linearLayoutMain = new LinearLayout(mContext);
        linearLayoutMain.setPadding(5, 5, 5, 5);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        gradientDrawable.setCornerRadius(30);
        gradientDrawable.setStroke(1, Color.parseColor(GREEN));
        // White fill, 30 px corner radius and a 1 px green outline form the visible card.
        linearLayoutMain.setBackgroundDrawable(gradientDrawable);

        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setPadding(0, 0, 0, 10);

        TextView title = new TextView(mContext);
        title.setText(isBindAccount ? "绑定账号":"解绑账号");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        titleLayout.addView(title);
        // The params are read back only after addView, because a view built in code gets its
        // LayoutParams from the parent when it is added; before that, getLayoutParams returns
        // null.
        RelativeLayout.LayoutParams titleRL = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleRL.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleRL.setMargins(0, 50, 0, 20);

        ImageButton close = new ImageButton(mContext);
        close.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setPadding(5, 5, 5, 5);
        titleLayout.addView(close);
        // The close button is pinned to the right edge at 85 by 85 pixels while the title stays
        // centred in the same RelativeLayout row.
        RelativeLayout.LayoutParams closeRL = (RelativeLayout.LayoutParams) close.getLayoutParams();
        closeRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeRL.height = 85;
        closeRL.width = 85;

        mainLayout.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A full-width LinearLayout that is 1 px tall, painted gray, acts as the divider under the
        // title.
        LinearLayout line = new LinearLayout(mContext);
        mainLayout.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.GRAY);

        mainLayout.setPadding(10, 10, 10, 10);

        // Only one of the two branches runs, so a single call creates either the bind widgets or
        // the unbind widgets, never both.
        if (isBindAccount) {

            LinearLayout topLinear = new LinearLayout(mContext);
            topLinear.setOrientation(LinearLayout.VERTICAL);


            LinearLayout mobileLayout = new LinearLayout(mContext);
            mobileLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView mobileTitle = new TextView(mContext);
            mobileTitle.setText("手机号");
            mobileTitle.setTextSize(fontSize);
            mobileTitle.setTextColor(Color.BLACK);
            mobileTitle.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams mobileTitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mobileTitleLP.gravity = Gravity.CENTER;
            mobileTitleLP.setMargins(0, 10, 0, 10);
            mobileLayout.addView(mobileTitle, mobileTitleLP);

            mobileEditText = new EditText(mContext);
            mobileEditText.setSingleLine(true);
            mobileEditText.setTextColor(Color.BLACK);
            mobileEditText.setPadding(15,15,15,15);
            mobileEditText.setBackgroundColor(Color.TRANSPARENT);
            mobileEditText.setTextSize(fontSize);
            mobileEditText.setTextColor(Color.BLACK);
            GradientDrawable mobileGD = new GradientDrawable();
            mobileGD.setColor(Color.TRANSPARENT);
            mobileGD.setCornerRadius(30);
            mobileGD.setStroke(1, Color.parseColor(GREEN));
            mobileEditText.setBackgroundDrawable(mobileGD);
            mobileEditText.setGravity(Gravity.CENTER_VERTICAL);
            mobileEditText.setMaxLines(1);

            LinearLayout.LayoutParams mobileEditTextLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mobileEditTextLP.setMargins(10, 0, 10, 10);
            mobileLayout.addView(mobileEditText, mobileEditTextLP);

            topLinear.addView(mobileLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // These margins change the params object the parent already holds. The dialog is not
            // shown yet, so the next layout pass applies them without another setLayoutParams
            // call.
            LinearLayout.LayoutParams textLL = (LinearLayout.LayoutParams) mobileLayout.getLayoutParams();
            textLL.setMargins(20, 20, 20, 20);

            //验证码
            LinearLayout verLayout = new LinearLayout(mContext);
            verLayout.setOrientation(LinearLayout.HORIZONTAL);

            verEditText = new EditText(mContext);
            verEditText.setSingleLine(true);
            verEditText.setPadding(15, 15, 15, 15);
            verEditText.setBackgroundColor(Color.TRANSPARENT);
            verEditText.setHint("验证码");
            verEditText.setHintTextColor(Color.GRAY);
            verEditText.setTextColor(Color.BLACK);
            verEditText.setTextSize(fontSize);
            verEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Added with default params, which a horizontal LinearLayout sets to WRAP_CONTENT; the
            // weights set below then share out the row's spare width.
            verLayout.addView(verEditText);
            GradientDrawable verGD = new GradientDrawable();
            verGD.setColor(Color.TRANSPARENT);
            verGD.setCornerRadius(30);
            verGD.setStroke(1, Color.parseColor(GREEN));
            verEditText.setBackgroundDrawable(verGD);

            LinearLayout.LayoutParams verEditTextLP = (LinearLayout.LayoutParams) verEditText.getLayoutParams();
            verEditTextLP.setMargins(20, 0, 20, 0);
            // Weight 2 here against the button's weight 1 gives the input two parts of the spare
            // width for every part the button gets.
            verEditTextLP.weight = 2;

            //验证码按钮
            verifyCodeButton = new Button(mContext);
            verifyCodeButton.setText("获取验证码");
            verifyCodeButton.setTextSize(fontSize);
            verifyCodeButton.setPadding(0, 5, 0, 5);
            GradientDrawable verButtonGD = new GradientDrawable();
            verButtonGD.setColor(Color.parseColor(GREEN));
            verButtonGD.setCornerRadius(30);
            verButtonGD.setStroke(1, Color.parseColor(GREEN));
            verifyCodeButton.setBackgroundDrawable(verButtonGD);
            verLayout.addView(verifyCodeButton);

            LinearLayout.LayoutParams verButtonLP = (LinearLayout.LayoutParams) verifyCodeButton.getLayoutParams();
            verButtonLP.setMargins(0, 0, 20, 0);
            // Fixed 90 px height, in raw pixels rather than dp, so its size on screen depends on
            // the display's density.
            verButtonLP.height = 90;
            verButtonLP.weight = 1;
            topLinear.addView(verLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams verLL = (LinearLayout.LayoutParams) verLayout.getLayoutParams();
            verLL.setMargins(20, 20, 20, 20);
            mainLayout.addView(topLinear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams topLL = (LinearLayout.LayoutParams) topLinear.getLayoutParams();
            topLL.setMargins(20, 20, 20, 0);

            //绑定按钮
            LinearLayout bottomLinear = new LinearLayout(mContext);

            Button bindButton = new Button(mContext);
            bindButton.setText("绑定");
            bindButton.setTextSize(fontSize);
            bindButton.setPadding(0, 5, 0, 5);
            GradientDrawable bindButtonGD = new GradientDrawable();
            bindButtonGD.setColor(Color.parseColor(GREEN));
            bindButtonGD.setCornerRadius(30);
            bindButtonGD.setStroke(1, Color.parseColor(GREEN));
            bindButton.setBackgroundDrawable(bindButtonGD);
            bottomLinear.addView(bindButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 90));
            LinearLayout.LayoutParams bindButtonLP = (LinearLayout.LayoutParams) bindButton.getLayoutParams();
            // Wide side margins of 150 px narrow the full-width bind button to a centred strip.
            bindButtonLP.setMargins(150, 50, 150, 50);
            mainLayout.addView(bottomLinear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // mainLayout gets the computed width here, and the outer card wraps around it.
            linearLayoutMain.addView(mainLayout, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

            // Clicks only post message codes. The Handler then calls bind or bindVer on its own
            // thread when it processes the message.
            bindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(HANDLER_BIND);
                }
            });
            verifyCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(HANDLER_BIND_VER);
                }
            });
        } else {

            // Unbind layout: there is no mobile row, because unbindVer and unbind send only the
            // code, not a number.
            LinearLayout topLinear = new LinearLayout(mContext);
            topLinear.setOrientation(LinearLayout.VERTICAL);

            //验证码
            LinearLayout verLayout = new LinearLayout(mContext);
            verLayout.setOrientation(LinearLayout.HORIZONTAL);

            unbindVerEditText = new EditText(mContext);
            unbindVerEditText.setSingleLine(true);
            unbindVerEditText.setPadding(15, 15, 15, 15);
            unbindVerEditText.setBackgroundColor(Color.TRANSPARENT);
            unbindVerEditText.setHint("验证码");
            unbindVerEditText.setHintTextColor(Color.GRAY);
            unbindVerEditText.setTextColor(Color.BLACK);
            unbindVerEditText.setTextSize(fontSize);
            unbindVerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            verLayout.addView(unbindVerEditText);
            GradientDrawable verGD = new GradientDrawable();
            verGD.setColor(Color.TRANSPARENT);
            verGD.setCornerRadius(30);
            verGD.setStroke(1, Color.parseColor(GREEN));
            unbindVerEditText.setBackgroundDrawable(verGD);

            LinearLayout.LayoutParams verEditTextLP = (LinearLayout.LayoutParams) unbindVerEditText.getLayoutParams();
            verEditTextLP.setMargins(20, 0, 20, 0);
            // Weight 1 for both input and button splits the spare width evenly, unlike the 2:1
            // split of the bind row.
            verEditTextLP.weight = 1;

            //验证码按钮
            unbindCodeButton = new Button(mContext);
            unbindCodeButton.setText("获取验证码");
            unbindCodeButton.setTextSize(fontSize);
            unbindCodeButton.setPadding(0, 5, 0, 5);
            GradientDrawable verButtonGD = new GradientDrawable();
            verButtonGD.setColor(Color.parseColor(GREEN));
            verButtonGD.setCornerRadius(30);
            verButtonGD.setStroke(1, Color.parseColor(GREEN));
            unbindCodeButton.setBackgroundDrawable(verButtonGD);
            verLayout.addView(unbindCodeButton);

            LinearLayout.LayoutParams verButtonLP = (LinearLayout.LayoutParams) unbindCodeButton.getLayoutParams();
            verButtonLP.setMargins(0, 0, 20, 0);
            verButtonLP.height = 90;
            verButtonLP.weight = 1;

            topLinear.addView(verLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams verLL = (LinearLayout.LayoutParams) verLayout.getLayoutParams();
            verLL.setMargins(20, 20, 20, 20);
            mainLayout.addView(topLinear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams topLL = (LinearLayout.LayoutParams) topLinear.getLayoutParams();
            topLL.setMargins(20, 20, 20, 0);

            //解绑按钮
            LinearLayout bottomLinear = new LinearLayout(mContext);

            Button unbindButton = new Button(mContext);
            unbindButton.setText("解绑");
            unbindButton.setTextSize(fontSize);
            unbindButton.setPadding(0, 5, 0, 5);
            GradientDrawable unbindButtonGD = new GradientDrawable();
            unbindButtonGD.setColor(Color.parseColor(GREEN));
            unbindButtonGD.setCornerRadius(30);
            unbindButtonGD.setStroke(1, Color.parseColor(GREEN));
            unbindButton.setBackgroundDrawable(unbindButtonGD);
            bottomLinear.addView(unbindButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 90));
            LinearLayout.LayoutParams unbindButtonLP = (LinearLayout.LayoutParams) unbindButton.getLayoutParams();
            unbindButtonLP.setMargins(150, 50, 150, 50);
            mainLayout.addView(bottomLinear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayoutMain.addView(mainLayout, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

            // The unbind button posts HANDLER_UNBIND, which the Handler routes to unbind.
            unbindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(HANDLER_UNBIND);
                }
            });

            // The code button posts HANDLER_UNBIND_VER, which the Handler routes to unbindVer, and
            // that method starts the unbind countdown.
            unbindCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(HANDLER_UNBIND_VER);
                }
            });
        }

        // The content is attached and shown before the close listener is set. The listener reads
        // the bindDialog field when clicked, so it dismisses whatever dialog that field holds at
        // that moment.
        bindDialog.setContentView(linearLayoutMain);
        bindDialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });

        // Cancels both countdowns and posts a reset for each code button 1 second later. The
        // button not built in this call is either null, which the Handler skips, or left over from
        // an earlier dialog.
        finishVerCount();
        finishUnbindCount();
    }

    //付款时提示绑定手机号
    public void showDialogForPay(BindForPayHandler bindForPayHandler) {
        mBindForPayHandler = bindForPayHandler;

        if (bindDialog != null && bindDialog.isShowing()) {
            return;
        }
        // Takes the longer side of the display and halves it. A 1080 x 1920 screen gives max(1080,
        // 1920) = 1920, then 1920 * 0.5 = 960 px, the same result in portrait or landscape.
        DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
        int width = outMetrics.widthPixels;
        if (width <= outMetrics.heightPixels) {
            width = outMetrics.heightPixels;
        }
        width = (int) (width * 0.5f);

        bindDialog = new Dialog(mContext);
        bindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bindDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bindDialog.setCancelable(false);
        LinearLayout linearLayoutMain = new LinearLayout(mContext);
        linearLayoutMain.setPadding(5, 5, 5, 5);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        gradientDrawable.setCornerRadius(30);
        gradientDrawable.setStroke(1, Color.parseColor(GREEN));
        linearLayoutMain.setBackgroundDrawable(gradientDrawable);

        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setPadding(0, 0, 0, 10);

        TextView title = new TextView(mContext);
        title.setText("绑定账号");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        titleLayout.addView(title);
        RelativeLayout.LayoutParams titleRL = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleRL.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleRL.setMargins(0, 50, 0, 20);

        ImageButton close = new ImageButton(mContext);
        // Color.TRANSPARENT is 0, and a resource id of 0 removes the background, so only the image
        // Picasso loads will show.
        close.setBackgroundResource(Color.TRANSPARENT);
        close.setPadding(10, 10, 10, 10);
        // FIT_XY stretches the loaded image to fill the 85 by 85 button, minus its 10 px padding.
        close.setScaleType(ImageView.ScaleType.FIT_XY);
        titleLayout.addView(close);
        RelativeLayout.LayoutParams closeRL = (RelativeLayout.LayoutParams) close.getLayoutParams();
        closeRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeRL.height = 85;
        closeRL.width = 85;

        // Picasso loads the icon asynchronously into the button. Until the image arrives, or if
        // the load fails, the button shows no image but still answers clicks.
        Picasso.with(mContext).load("https://assets.example/image/close_button.png").into(close);

        mainLayout.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(mContext);
        mainLayout.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.GRAY);

        mainLayout.setPadding(10, 10, 10, 10);

        // Hint line above the inputs, 10 sp, green and centred, present only in this pay variant.
        TextView msg = new TextView(mContext);
        msg.setText("您的账号未绑定手机号码，为方便找回账户，建议先绑定");
        msg.setTextColor(Color.parseColor(GREEN));
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(10);
        mainLayout.addView(msg, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout topLinear = new LinearLayout(mContext);
        topLinear.setOrientation(LinearLayout.VERTICAL);


        LinearLayout mobileLayout = new LinearLayout(mContext);
        mobileLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView mobileTitle = new TextView(mContext);
        mobileTitle.setText("手机号");
        mobileTitle.setTextSize(fontSize);
        mobileTitle.setTextColor(Color.BLACK);
        mobileTitle.setGravity(Gravity.LEFT);

        LinearLayout.LayoutParams mobileTitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mobileTitleLP.gravity = Gravity.CENTER;
        mobileTitleLP.setMargins(0, 10, 0, 10);
        mobileLayout.addView(mobileTitle, mobileTitleLP);

        mobileEditText = new EditText(mContext);
        mobileEditText.setSingleLine(true);
        mobileEditText.setTextColor(Color.BLACK);
        mobileEditText.setPadding(15,15,15,15);
        mobileEditText.setBackgroundColor(Color.TRANSPARENT);
        mobileEditText.setTextSize(fontSize);
        mobileEditText.setTextColor(Color.BLACK);
        GradientDrawable mobileGD = new GradientDrawable();
        mobileGD.setColor(Color.TRANSPARENT);
        mobileGD.setCornerRadius(30);
        mobileGD.setStroke(1, Color.parseColor(GREEN));
        mobileEditText.setBackgroundDrawable(mobileGD);
        mobileEditText.setGravity(Gravity.CENTER_VERTICAL);
        mobileEditText.setMaxLines(1);

        LinearLayout.LayoutParams mobileEditTextLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mobileEditTextLP.setMargins(10, 0, 10, 10);
        mobileLayout.addView(mobileEditText, mobileEditTextLP);

        topLinear.addView(mobileLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams textLL = (LinearLayout.LayoutParams) mobileLayout.getLayoutParams();
        textLL.setMargins(20, 20, 20, 20);



        //验证码
        LinearLayout verLayout = new LinearLayout(mContext);
        verLayout.setOrientation(LinearLayout.HORIZONTAL);

        verEditText = new EditText(mContext);
        verEditText.setSingleLine(true);
        verEditText.setPadding(15, 15, 15, 15);
        verEditText.setBackgroundColor(Color.TRANSPARENT);
        verEditText.setHint("验证码");
        verEditText.setHintTextColor(Color.GRAY);
        verEditText.setTextColor(Color.BLACK);
        verEditText.setTextSize(fontSize);
        verEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        verLayout.addView(verEditText);
        GradientDrawable verGD = new GradientDrawable();
        verGD.setColor(Color.TRANSPARENT);
        verGD.setCornerRadius(30);
        verGD.setStroke(1, Color.parseColor(GREEN));
        verEditText.setBackgroundDrawable(verGD);

        LinearLayout.LayoutParams verEditTextLP = (LinearLayout.LayoutParams) verEditText.getLayoutParams();
        verEditTextLP.setMargins(20, 0, 20, 0);
        verEditTextLP.weight = 2;

        //验证码按钮
        verifyCodeButton = new Button(mContext);
        verifyCodeButton.setText("获取验证码");
        verifyCodeButton.setTextSize(fontSize);
        verifyCodeButton.setPadding(0, 5, 0, 5);
        GradientDrawable verButtonGD = new GradientDrawable();
        verButtonGD.setColor(Color.parseColor(GREEN));
        verButtonGD.setCornerRadius(30);
        verButtonGD.setStroke(1, Color.parseColor(GREEN));
        verifyCodeButton.setBackgroundDrawable(verButtonGD);
        verLayout.addView(verifyCodeButton);

        LinearLayout.LayoutParams verButtonLP = (LinearLayout.LayoutParams) verifyCodeButton.getLayoutParams();
        verButtonLP.setMargins(0, 0, 20, 0);
        verButtonLP.height = 90;
        verButtonLP.weight = 1;
        topLinear.addView(verLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams verLL = (LinearLayout.LayoutParams) verLayout.getLayoutParams();
        verLL.setMargins(20, 20, 20, 20);
        mainLayout.addView(topLinear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams topLL = (LinearLayout.LayoutParams) topLinear.getLayoutParams();
        topLL.setMargins(20, 20, 20, 0);

        //绑定按钮
        LinearLayout bottomLinear = new LinearLayout(mContext);

        Button bindButton = new Button(mContext);
        bindButton.setText("绑定");
        bindButton.setTextSize(fontSize);
        bindButton.setPadding(0, 5, 0, 5);
        GradientDrawable bindButtonGD = new GradientDrawable();
        bindButtonGD.setColor(Color.parseColor(GREEN));
        bindButtonGD.setCornerRadius(30);
        bindButtonGD.setStroke(1, Color.parseColor(GREEN));
        bindButton.setBackgroundDrawable(bindButtonGD);
        bottomLinear.addView(bindButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 90));
        LinearLayout.LayoutParams bindButtonLP = (LinearLayout.LayoutParams) bindButton.getLayoutParams();
        bindButtonLP.setMargins(150, 50, 150, 50);
        mainLayout.addView(bottomLinear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayoutMain.addView(mainLayout, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

        // Same routing as in showDialog: clicks post codes and the Handler calls bind or bindVer.
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(HANDLER_BIND);
            }
        });
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(HANDLER_BIND_VER);
            }
        });



        bindDialog.setContentView(linearLayoutMain);
        bindDialog.show();

        // Besides dismissing, this close button calls cancel on the pay handler and clears the
        // field, so a later bind success on this instance does not call finish on it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
                if(mBindForPayHandler!=null) {
                    mBindForPayHandler.cancel();
                    mBindForPayHandler = null;
                }
            }
        });

        // Only the bind countdown is reset here, because this variant has no unbind button.
        finishVerCount();
    }

    /**
     * Checks only that both fields are not empty, not the number's format; an empty value shows a
     * toast and sends nothing. On success the number is saved under bind_number in shared
     * preferences before the result message is posted.
     */
    private void bind() {
        final String mobile = mobileEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        final String code = verEditText.getText().toString();
        if(TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "请正确输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Builds the spinner only when the field is null. Result messages set the field back to
        // null, so each request normally starts with a new spinner.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在提交，请稍等...");
        }
        progressDialog.show();

        // The callback builds a Message from handler and posts it, so the result reaches the
        // Handler's thread no matter which thread runs the callback.
        PaySDKCoreService.getInstance().rebindMobile(mContext, mobile, code, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String responseJson) {
                Message message = handler.obtainMessage();
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // getInt and getString throw on malformed JSON or a missing key, and the catch
                    // turns any such case into the generic failure text.
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultDesc = jsonObject.getString("resultDesc");
                    // Only a resultCode equal to Config.SUCCESS counts as success; any other code
                    // shows the server's resultDesc in the toast.
                    if (resultCode == Config.SUCCESS) {
                        message.what = HANDLER_BIND_SUCCESS;
                        message.obj = "绑定成功";
                        // Written only on the success path inside the try, so a rejected or
                        // unparsable reply never changes the saved number.
                        SharedPreferUtil.write(mContext, "bind_number", mobile);

                    } else {
                        message.what = HANDLER_BIND_FAIL;
                        message.obj = resultDesc;
                    }
                } catch (Exception e) {
                    message.what = HANDLER_BIND_FAIL;
                    message.obj = "系统错误，请重试";
                }
                message.sendToTarget();
            }

            @Override
            public void onFailure(VolleyError error, String errorMessage) {
                Message message = handler.obtainMessage();
                message.what = HANDLER_BIND_FAIL;
                message.obj = "系统错误，请重试";
                message.sendToTarget();
            }
        });
    }

    /**
     * Asks the service to send an SMS code to the typed number. The countdown starts before the
     * reply arrives; a failure reply stops it and re-enables the button through finishVerCount,
     * while a success leaves it running.
     */
    private void bindVer() {
        final String mobile = mobileEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, "请正确输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在提交，请稍等...");
        }
        progressDialog.show();
        // startVerCount posts a start message instead of starting the timer itself, so timerForVer
        // starts when the Handler processes that message.
        startVerCount();
        PaySDKCoreService.getInstance().rebindVerCode(mContext, mobile, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String responseJson) {
                Message message = handler.obtainMessage();
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultDesc = jsonObject.getString("resultDesc");
                    // Success only toasts the confirmation; the countdown keeps the button
                    // disabled until it finishes.
                    if (resultCode == Config.SUCCESS) {
                        message.what = HANDLER_BIND_VER_SUCCESS;
                        message.obj = "验证码发送成功，请注意查收短信";
                    } else {
                        message.what = HANDLER_BIND_VER_FAIL;
                        message.obj = resultDesc;
                    }
                } catch (Exception e) {
                    message.what = HANDLER_BIND_VER_FAIL;
                    message.obj = "系统错误，请重试";
                }
                message.sendToTarget();
            }

            @Override
            public void onFailure(VolleyError error, String errorMessage) {
                Message message = handler.obtainMessage();
                message.what = HANDLER_BIND_VER_FAIL;
                message.obj = "系统错误，请重试";
                message.sendToTarget();
            }
        });
    }

    /**
     * Reads no input: unbindVerCode receives only the context. The unbind countdown starts right
     * away, before any reply.
     */
    private void unbindVer() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在提交，请稍等...");
        }
        progressDialog.show();
        // Posts the start message that disables unbindCodeButton and starts timerForUnbind.
        startUnbindCount();
        PaySDKCoreService.getInstance().unbindVerCode(mContext, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String responseJson) {
                Message message = handler.obtainMessage();
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultDesc = jsonObject.getString("resultDesc");
                    // On success the countdown keeps running; on failure the Handler calls
                    // finishUnbindCount to re-enable the button.
                    if (resultCode == Config.SUCCESS) {
                        message.what = HANDLER_UNBIND_VER_SUCCESS;
                        message.obj = "验证码发送成功，请注意查收短信";
                    } else {
                        message.what = HANDLER_UNBIND_VER_FAIL;
                        message.obj = resultDesc;
                    }
                } catch (Exception e) {
                    message.what = HANDLER_UNBIND_VER_FAIL;
                    message.obj = "系统错误，请重试";
                }
                message.sendToTarget();
            }

            @Override
            public void onFailure(VolleyError error, String errorMessage) {
                Message message = handler.obtainMessage();
                message.what = HANDLER_UNBIND_VER_FAIL;
                message.obj = "系统错误，请重试";
                message.sendToTarget();
            }
        });
    }


    /**
     * Requires only a non-empty code from the unbind input; an empty one shows a toast and sends
     * nothing.
     */
    private void unbind() {
        final String code = unbindVerEditText.getText().toString();
        if(TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "请正确输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在提交，请稍等...");
        }
        progressDialog.show();


        PaySDKCoreService.getInstance().unbindMobile(mContext, code, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String responseJson) {
                // Logs the raw response at error level with tag BindDialog before parsing, on
                // every successful HTTP reply.
                Log.e("BindDialog", "response=" + responseJson);
                Message message = handler.obtainMessage();
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultDesc = jsonObject.getString("resultDesc");
                    // Success closes the dialog in the Handler; any other resultCode shows
                    // resultDesc and keeps the dialog open.
                    if (resultCode == Config.SUCCESS) {
                        message.what = HANDLER_UNBIND_SUCCESS;
                        message.obj = "解绑成功";
                    } else {
                        message.what = HANDLER_UNBIND_FAIL;
                        message.obj = resultDesc;
                    }
                } catch (Exception e) {
                    message.what = HANDLER_UNBIND_FAIL;
                    message.obj = "系统错误，请重试";
                }
                message.sendToTarget();
            }

            @Override
            public void onFailure(VolleyError error, String errorMessage) {
                Message message = handler.obtainMessage();
                message.what = HANDLER_UNBIND_FAIL;
                message.obj = "系统错误，请重试";
                message.sendToTarget();
            }
        });
    }

    /**
     * Message codes shared by click listeners, service callbacks and timers; each value is
     * distinct, so the switch can tell them apart. Codes 9 and 10 carry a step in arg1: 1 start, 2
     * tick with seconds left in arg2, 3 timer finished, 4 reset.
     */
    private final static int HANDLER_UNBIND = 0;
    private final static int HANDLER_UNBIND_SUCCESS = 1;
    private final static int HANDLER_UNBIND_FAIL = 2;
    private final static int HANDLER_BIND = 3;
    private final static int HANDLER_BIND_SUCCESS = 4;
    private final static int HANDLER_BIND_FAIL = 5;
    private final static int HANDLER_BIND_VER = 6;
    private final static int HANDLER_BIND_VER_SUCCESS = 7;
    private final static int HANDLER_BIND_VER_FAIL = 8;
    private final static int HANDLER_REGIST_UPDATECOUNT = 9;
    private final static int HANDLER_UNBIND_UPDATECOUNT = 10;
    private final static int HANDLER_UNBIND_VER_SUCCESS = 11;
    private final static int HANDLER_UNBIND_VER_FAIL = 12;
    private final static int HANDLER_UNBIND_VER = 13;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs BindDialog, and every widget change below runs on that thread. Request codes call
     * the request methods; result codes dismiss and clear progressDialog, then toast msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Request codes run the matching method inside handleMessage, so input checks and
                // spinner display happen on the Handler's thread.
                case HANDLER_UNBIND:
                    unbind();
                    break;
                case HANDLER_BIND:
                    bind();
                    break;
                // Unbind success closes the dialog; the failure branch below keeps it open so the
                // user can try again.
                case HANDLER_UNBIND_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    bindDialog.dismiss();
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Bind success closes the dialog and toasts the message set in bind; the saved
                // number was already written in the callback.
                case HANDLER_BIND_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    bindDialog.dismiss();
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // mBindForPayHandler is cleared once the pay flow ends, so a later bind
                    // success on this instance from showDialog(true) does not call it.
                    if (mBindForPayHandler != null) {
                        mBindForPayHandler.finish();
                        mBindForPayHandler = null;
                    }
                    break;
                // Bind and unbind failures share one branch: spinner off and a toast, the dialog
                // stays open and no countdown is touched.
                case HANDLER_UNBIND_FAIL:
                case HANDLER_BIND_FAIL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case HANDLER_BIND_VER:
                    bindVer();
                    break;
                // A successful code request leaves the countdown running, so the button stays
                // disabled until the timer ends.
                case HANDLER_BIND_VER_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // A failed code request also calls finishVerCount, which stops the countdown and
                // re-enables the button about a second later.
                case HANDLER_BIND_VER_FAIL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finishVerCount();
                    break;
                case HANDLER_REGIST_UPDATECOUNT:
                    // The null check covers an instance whose only dialog so far was the unbind
                    // layout, where this button is never created.
                    if (verifyCodeButton != null) {
                        // Step 1 disables the button, shows the full 60-second text and starts
                        // timerForVer, whose ticks come back here as step 2.
                        if (msg.arg1 == 1) {
                            verifyCodeButton.setEnabled(false);
                            verifyCodeButton.setText(verCodeTime + "秒后重新获取");
                            timerForVer.start();
                        } else if (msg.arg1 == 2) {
                            verifyCodeButton.setEnabled(false);
                            verifyCodeButton.setText(msg.arg2 + "秒后重新获取");
                        } else if (msg.arg1 == 3) {
                            verifyCodeButton.setEnabled(true);
                            verifyCodeButton.setText("获取验证码");
                        } else if (msg.arg1 == 4) {
                            verifyCodeButton.setEnabled(true);
                            verifyCodeButton.setText("获取验证码");
                        }
                    }
                    break;
                // Same four steps as above, applied to unbindCodeButton and timerForUnbind; the
                // null check covers instances that never built the unbind layout.
                case HANDLER_UNBIND_UPDATECOUNT:
                    if (unbindCodeButton != null) {
                        if (msg.arg1 == 1) {
                            unbindCodeButton.setEnabled(false);
                            unbindCodeButton.setText(verCodeTime + "秒后重新获取");
                            timerForUnbind.start();
                        } else if (msg.arg1 == 2) {
                            unbindCodeButton.setEnabled(false);
                            unbindCodeButton.setText(msg.arg2 + "秒后重新获取");
                        } else if (msg.arg1 == 3) {
                            unbindCodeButton.setEnabled(true);
                            unbindCodeButton.setText("获取验证码");
                        } else if (msg.arg1 == 4) {
                            unbindCodeButton.setEnabled(true);
                            unbindCodeButton.setText("获取验证码");
                        }
                    }
                    break;

                case HANDLER_UNBIND_VER_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                // A failed unbind code request stops the unbind countdown, and the button is
                // re-enabled about a second later.
                case HANDLER_UNBIND_VER_FAIL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finishUnbindCount();
                    break;

                case HANDLER_UNBIND_VER:
                    unbindVer();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Posts step 1 for the unbind button; the Handler then disables it and starts timerForUnbind.
     */
    private void startUnbindCount() {
        Message message = handler.obtainMessage();
        message.what = HANDLER_UNBIND_UPDATECOUNT;
        message.arg1 = 1;
        message.sendToTarget();
    }

    /**
     * Runs for 60000 ms with a 1000 ms interval. Each tick posts step 2 with whole seconds left,
     * and the end posts step 3.
     */
    CountDownTimer timerForUnbind = new CountDownTimer(verCodeTime * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            Message message = handler.obtainMessage();
            message.what = HANDLER_UNBIND_UPDATECOUNT;
            message.arg1 = 2;
            // The cast applies before the division, and integer division then truncates: a
            // millisUntilFinished of 58995 gives 58995 / 1000 = 58. The value never exceeds 60000,
            // so it fits an int.
            message.arg2 = (int) millisUntilFinished / 1000;
            message.sendToTarget();
        }

        public void onFinish() {
            Message message = handler.obtainMessage();
            message.what = HANDLER_UNBIND_UPDATECOUNT;
            message.arg1 = 3;
            message.sendToTarget();
        }
    };
    /**
     * Cancels the timer at once but posts the reset step 4 after 1000 ms with sendMessageDelayed,
     * so the button returns to its idle text a second after the call.
     */
    private void finishUnbindCount() {
        timerForUnbind.cancel();
        Message message = handler.obtainMessage();
        message.what = HANDLER_UNBIND_UPDATECOUNT;
        message.arg1 = 4;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Bind countdown with the same 60000 ms length and 1000 ms ticks, reporting through
     * HANDLER_REGIST_UPDATECOUNT instead of the unbind code.
     */
    CountDownTimer timerForVer = new CountDownTimer(verCodeTime * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            Message message = handler.obtainMessage();
            message.what = HANDLER_REGIST_UPDATECOUNT;
            message.arg1 = 2;
            message.arg2 = (int) millisUntilFinished / 1000;
            message.sendToTarget();
        }

        // Step 3 re-enables the bind code button when the full countdown has run out.
        public void onFinish() {
            Message message = handler.obtainMessage();
            message.what = HANDLER_REGIST_UPDATECOUNT;
            message.arg1 = 3;
            message.sendToTarget();
        }
    };

    /**
     * Posts step 1 for the bind button; the Handler then disables it and starts timerForVer.
     */
    private void startVerCount() {
        Message message = handler.obtainMessage();
        message.what = HANDLER_REGIST_UPDATECOUNT;
        message.arg1 = 1;
        message.sendToTarget();
    }

    /**
     * Stops the bind countdown and posts step 4 one second later, which re-enables
     * verifyCodeButton when it exists.
     */
    private void finishVerCount() {
        if (timerForVer != null) {
            timerForVer.cancel();
        }
        Message message = handler.obtainMessage();
        message.what = HANDLER_REGIST_UPDATECOUNT;
        message.arg1 = 4;
        handler.sendMessageDelayed(message, 1000);
    }
}
