/*
 * Builds and shows a non-cancelable recharge dialog in code, where the user types how many tens of
 * bamboo to buy, and starts payment on valid input. showRechargeDialog keeps the Dialog and the
 * quantity EditText in fields, so startPay, run from the recharge button, reads the input of the
 * most recently built dialog. Invalid input leaves the dialog open and reports a TIP status with a
 * message through the SubscribeHandler. Valid input dismisses the dialog and calls
 * PaySDKCoreService.subscribePandaOld with the entered count times ten. The close icon dismisses
 * the dialog and shows a cancellation toast.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.service.PaySDKCoreService;

import java.util.regex.Pattern;

public class RechargeDialog {
    private final String GREEN = "#66dec3";
    private final float fontSize = 15f;
    /**
     * Kept across calls so that calling showRechargeDialog again while this dialog is visible does
     * nothing; once it is dismissed, the next call builds a fresh dialog.
     */
    private Dialog rechargeDialog;
    /**
     * Replaced on every build, and startPay reads whichever field was built last.
     */
    private EditText countEditText;
    DialogForPay dialogForPay;

    public RechargeDialog(Context context) {

    }
    public void showRechargeDialog(final Context mContext, final SubscribeHandler handler){
        if (rechargeDialog != null && rechargeDialog.isShowing()){
            return;
        }

        int width  = ScreenCoefficient.getWidthForDialog(mContext);
        rechargeDialog = new Dialog(mContext);
        rechargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded card drawable show its corners instead
        // of the default dialog frame.
        rechargeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key does not close it; only the close icon or a valid recharge dismisses it.
        rechargeDialog.setCancelable(false);

        LinearLayout bgLayout = new LinearLayout(mContext);
        bgLayout.setPadding(5,5,5,5);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#ffffff"));
        bgDrawable.setCornerRadius(30);
        bgDrawable.setStroke(1, Color.parseColor(GREEN));
        bgLayout.setBackgroundDrawable(bgDrawable);

        LinearLayout linearlayout = new LinearLayout(mContext);
        linearlayout.setOrientation(LinearLayout.VERTICAL);


        RelativeLayout titlelayout = new RelativeLayout(mContext);
        titlelayout.setPadding(0,0,0,10);
        TextView title = new TextView(mContext);
        title.setText("立即充值");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        titlelayout.addView(title);
        RelativeLayout.LayoutParams titlePar = (RelativeLayout.LayoutParams)title.getLayoutParams();
        titlePar.addRule(RelativeLayout.CENTER_IN_PARENT);
        titlePar.setMargins(0, 50, 0, 20);
        ImageButton imageButton = new ImageButton(mContext);
        imageButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageButton.setPadding(5,5,5,5);
        titlelayout.addView(imageButton);
        RelativeLayout.LayoutParams imageButtonPar = (RelativeLayout.LayoutParams)imageButton.getLayoutParams();
        imageButtonPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButtonPar.height = 85;
        imageButtonPar.width = 85;
        linearlayout.addView(titlelayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

//设置灰色分割线
        LinearLayout line = new LinearLayout(mContext);
        linearlayout.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                1));
        line.setBackgroundColor(Color.GRAY);
        linearlayout.setPadding(10,10,10,10);

//设置说明文字以及数量输入框

        LinearLayout infolayout = new LinearLayout(mContext);
        infolayout.setOrientation(LinearLayout.VERTICAL);
        TextView infoText = new TextView(mContext);
        infoText.setText("1元=10个竹子\n请输入需要购买的竹子数量（以10为倍数）。");
        infoText.setTextSize(fontSize);
        infoText.setTextColor(Color.BLACK);
        infoText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        infoTextParams.gravity = Gravity.CENTER;
        infolayout.addView(infoText,infoTextParams);

        LinearLayout countLayout = new LinearLayout(mContext);
        countLayout.setOrientation(LinearLayout.HORIZONTAL);
        countLayout.setPadding(30,10,30,10);

        countEditText = new EditText(mContext);
        countEditText.setSingleLine(true);
        countEditText.setPadding(15,15,15,15);
        countEditText.setBackgroundColor(Color.TRANSPARENT);
        countEditText.setTextSize(fontSize);
        countEditText.setTextColor(Color.BLACK);
        // TYPE_CLASS_NUMBER brings up a digit keypad, but startPay still validates the text
        // itself.
        countEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        GradientDrawable editTextBg = new GradientDrawable();
        editTextBg.setColor(Color.TRANSPARENT);
        editTextBg.setCornerRadius(30);
        editTextBg.setStroke(1, Color.parseColor(GREEN));
        countEditText.setBackgroundDrawable(editTextBg);
        countEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 makes the field take all the row width left after the x10
        // label.
        countParams.weight = 1;
        countLayout.addView(countEditText,countParams);

        TextView countText = new TextView(mContext);
        countText.setTextSize(fontSize);
        countText.setTextColor(Color.GRAY);
        countText.setGravity(Gravity.CENTER);
        // The label shows that the typed number counts tens of bamboo, which is why startPay
        // multiplies it by ten before paying.
        countText.setText(" x10个竹子");
        countLayout.addView(countText,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        infolayout.addView(countLayout,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearlayout.addView(infolayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams infoPar = (LinearLayout.LayoutParams)infolayout.getLayoutParams();
        infoPar.setMargins(20, 20, 20, 0);

        LinearLayout buttonLayout = new LinearLayout(mContext);

        Button rechargeBtn = new Button(mContext);
        rechargeBtn.setText("充值");
        rechargeBtn.setTextSize(fontSize);
        rechargeBtn.setPadding(0,5,0,5);

        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor(GREEN));
        btnBg.setCornerRadius(30);
        btnBg.setStroke(1, Color.parseColor(GREEN));
        rechargeBtn.setBackgroundDrawable(btnBg);
        buttonLayout.addView(rechargeBtn, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                90));
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)rechargeBtn.getLayoutParams();
        // The 150 pixel side margins are raw pixels and take 300 pixels off the row width
        // available to the button.
        param.setMargins(150,50,150,50);
        linearlayout.addView(buttonLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bgLayout.addView(linearlayout, new LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rechargeDialog.setContentView(bgLayout);
        rechargeDialog.show();
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps the Dialog object in the field, but isShowing becomes false, so
                // the next showRechargeDialog builds a new one.
                rechargeDialog.dismiss();
                Toast.makeText(mContext,"充值取消",Toast.LENGTH_SHORT).show();
            }
        });
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(mContext,handler);
            }
        });

    }
    /**
     * Checks run in order: empty text, the isNumerEX pattern, parseInt, then a positive value.
     * Each failure sends the same TIP message and keeps the dialog open. For example, "1.5" passes
     * isNumerEX but parseInt throws, "-15" parses but fails number <= 0, and "99999999999"
     * overflows int and is caught.
     */
    private void startPay(Context context, SubscribeHandler handler){
        String count = countEditText.getText().toString();
        if (TextUtils.isEmpty(count)){
            handler.onResult(OrderStatusCode.TIP, "请正确输入需要购买的数量", "");
            return;
        }
        if (!isNumerEX(count)) {
            handler.onResult(OrderStatusCode.TIP, "请正确输入需要购买的数量", "");
            return;
        }

        int number;
        try {
            number = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            // 数量过大或格式不符
            handler.onResult(OrderStatusCode.TIP, "请正确输入需要购买的数量", "");
            return;
        }
        if (number <= 0){
            handler.onResult(OrderStatusCode.TIP, "请正确输入需要购买的数量", "");
            return;
        }
        // The dialog is dismissed before payment starts, so the payment flow runs without it on
        // screen. For example, an input of 25 becomes 250 in the call below.
        rechargeDialog.dismiss();
        // 开启支付流程
        PaySDKCoreService.getInstance().subscribePandaOld(context, number * 10, handler);
    }

    /**
     * Accepts a string that is all digits, the empty string included, through the second pattern.
     * It also accepts a match of the first pattern: an optional leading minus and two digit runs
     * joined by at most one character of any kind, such as "-15" or "1.5". Anything that passes
     * here is still checked by parseInt and the sign test in startPay.
     */
    public static boolean isNumerEX(String amount) {
        Pattern p = Pattern.compile("-?[0-9]+.?[0-9]+");
        Pattern p1 = Pattern.compile("[0-9]*");
        return p.matcher(amount).matches( ) || p1.matcher(amount).matches( );
    }
}
