/*
 * Builds and shows payment dialogs entirely in code, with no layout resources. showChoosePayDialog
 * may first open a phone-binding prompt and then, whichever way that prompt ends, builds the
 * payment-method chooser. In the chooser, addPayWay lays out the option tiles, choosePayType
 * highlights the tapped tile and records its position in chooseIndex, and getUserInfo fills in the
 * balance line asynchronously and reveals the voucher tile when the server reports vouchers. The
 * pay button converts chooseIndex to a numeric pay code with getPayType and hands it to the
 * PayDialogCallback. confirmDialog is a separate second-step prompt that reports confirm or cancel
 * to its own callback.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.BindForPayHandler;
import cn.galsavo.core.handler.ConfirmDialogCallback;
import cn.galsavo.core.handler.PayDialogCallback;
import cn.galsavo.core.widget.MyRadioGroup;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Each instance keeps the views of the chooser it built most recently, and its methods share that
 * state through fields. The tile fields and chooseIndex are filled by addPayWay and read by
 * choosePayType, the pay button and the network callback.
 */
public class DialogForPay {

    /**
     * Shared by every instance and created only once, with the context passed to the first
     * constructor that finds it null.
     */
    private static MyHttpClient client;

    /**
     * View IDs given to the four option tiles with setId. addPayWay looks them up again with
     * findViewById, and choosePayType compares the tapped view's id against them, so the four
     * values must all differ. The fields are public and not final.
     */
    public static int alipay = 2131099669;

    public static int wechat = 2131099670;
    public static int cash = 2131099671;
    public static int coupon = 2131099672;


    /**
     * Resolved at the end of addPayWay. choosePayType dereferences all four, so it may only run
     * after addPayWay has built the tiles.
     */
    private View alipayButton, wechatButton, cashButton, couponButton;

    private final String GREEN = "#66dec3";
    private final float fontSize = 15f;


    /**
     * Option labels. Index 1 is WeChat only when the array has four entries, and the last two
     * entries are bamboo then voucher in both variants. addPayWay relies on that by reading
     * length-2 and length-1.
     */
    private String[] payTypes;
    /**
     * In the tile chooser this is a position in the fixed order alipay 0, wechat 1, bamboo 2,
     * voucher 3, and it does not depend on payTypes. getPayType maps it to a pay code.
     */
    private int chooseIndex;
    /**
     * Kept between calls so that showChoosePayDialog1 can return early while a chooser is still on
     * screen.
     */
    private Dialog chooseDialog;
    private Dialog confirmDialog;

    /**
     * Replaced each time a chooser is built. getUserInfo's response reads this field, together
     * with couponLayout, when the response arrives, so the update lands on the newest dialog.
     */
    private TextView iconTip;
    /**
     * Set by showChoosePayDialog before showBind runs, because showBind builds the bind dialog
     * from it.
     */
    private Context bindDialogContext;
    /**
     * Created lazily with the context stored on the first bind prompt, then reused for later
     * prompts.
     */
    private BindDialog mBindDialog;
    private TextView mPayTip;
    private LinearLayout couponLayout;

    /**
     * The WeChat label is included only when Tools reports WeChat as available. Otherwise the
     * array has three entries and addPayWay hides the WeChat tile.
     */
    public DialogForPay(Context context) {
        if (Tools.isWeixinAvilible(context))
            payTypes = new String[]{"支付宝", "微信", "竹子", "代金券"};
        else
            payTypes = new String[]{"支付宝", "竹子", "代金券"};

        if (client == null)
            client = new MyHttpClient(context);
    }


    /**
     * Lazily creates the bind dialog, then shows its payment variant. The handler is told whether
     * binding finished or was cancelled.
     */
    private void showBind(BindForPayHandler handler) {

        if (mBindDialog == null)
            mBindDialog = new BindDialog(bindDialogContext);
        mBindDialog.showDialogForPay(handler);

    }

    /**
     * 选择支付方式的弹窗
     */
    public void showChoosePayDialog(final Context mContext, final boolean isBuyPanda, final PayDialogCallback mPayDialogCallback) {

        bindDialogContext = mContext;

        String isBind = SharedPreferUtil.read(mContext, "is_bind");
        String bindNumber = SharedPreferUtil.read(mContext, "bind_number");
        String bindSwitch = SharedPreferUtil.read(mContext, "bind_switch");

        Log.e("devlog_aa", "111 isBind=" + isBind + " bindMobile=" + bindNumber + " bindSwitch=" + bindSwitch);

        // Binding is offered when no is_bind flag is stored and the stored number is empty or
        // contains "null", or whenever bind_switch is "true". Example: is_bind empty and
        // bind_number "null" leads to the bind prompt, while is_bind "true" with bind_switch empty
        // goes straight to the chooser.
        if ((TextUtils.isEmpty(isBind) && (TextUtils.isEmpty(bindNumber) || bindNumber.contains("null"))) || (!TextUtils.isEmpty(bindSwitch) && bindSwitch.equals("true"))) {
            // Ask for phone binding first; the pay dialog follows either way
            SharedPreferUtil.write(mContext, "is_bind", "true");

            showBind(new BindForPayHandler() {
                @Override
                public void finish() {
                    showChoosePayDialog1(mContext, isBuyPanda, mPayDialogCallback);
                }

                @Override
                public void cancel() {
                    showChoosePayDialog1(mContext, isBuyPanda, mPayDialogCallback);
                }
            });
        } else {
            showChoosePayDialog1(mContext, isBuyPanda, mPayDialogCallback);
        }
    }

    /**
     * Builds the method chooser: a title with a close icon, a divider, the option tiles, a balance
     * line and a pay button. Exactly one callback method runs, depending on which button closes
     * the dialog.
     */
    public void showChoosePayDialog1(Context context, final boolean isBuyPanda, final PayDialogCallback mPayDialogCallback) {

        // A second call while the chooser is visible does nothing, so duplicate taps cannot stack
        // dialogs.
        if (null != chooseDialog && chooseDialog.isShowing())
            return;

        int mWidth = ScreenCoefficient.getWidthForDialog(context);
        chooseDialog = new Dialog(context);
        chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With cancel disabled, Back and outside taps do not close the dialog. Only the close icon
        // and the pay button dismiss it, and each of them notifies the callback.
        chooseDialog.setCancelable(false);

        // 创建一个线性布局作为容器
        LinearLayout all = new LinearLayout(context);
        all.setPadding(5, 5, 5, 5);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffffff"));
        drawable.setCornerRadius(30);
        drawable.setStroke(1, Color.parseColor(GREEN));
        all.setBackgroundDrawable(drawable);


        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout title = new RelativeLayout(context);
        title.setPadding(0, 0, 0, 10);
        TextView titleText = new TextView(context);
        titleText.setText("支付方式");
        titleText.setTextSize(20);
        titleText.setTextColor(Color.BLACK);
        title.addView(titleText);
        // The cast holds only because addView has already run. The RelativeLayout parent then
        // supplies its own LayoutParams type, which carries the centering rule.
        RelativeLayout.LayoutParams rlParameters_title_logo = (RelativeLayout.LayoutParams) titleText
                .getLayoutParams();
        rlParameters_title_logo.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlParameters_title_logo.setMargins(0, 20, 0, 10);
        ImageButton cancelLogo = new ImageButton(context);
        cancelLogo
                .setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelLogo.setPadding(5, 5, 5, 5);
        title.addView(cancelLogo);
        RelativeLayout.LayoutParams rlParameters_title_editLogo = (RelativeLayout.LayoutParams) cancelLogo
                .getLayoutParams();
        rlParameters_title_editLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These sizes are raw pixels, so the icon's physical size changes with screen density.
        rlParameters_title_editLogo.height = 60;
        rlParameters_title_editLogo.width = 60;

        content.addView(title, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 添加一个线（分割线）
        LinearLayout line = new LinearLayout(context);
        LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params_line.setMargins(0, 0, 0, 5);
        content.addView(line, params_line);
        line.setBackgroundColor(Color.GRAY);

        content.setPadding(10, 10, 10, 10);


        // addPayWay must run before getUserInfo, because the response toggles the couponLayout
        // that addPayWay creates.
        addPayWay(context, content, isBuyPanda);


        iconTip = new TextView(context);
        iconTip.setText("剩余");
        iconTip.setGravity(Gravity.CENTER_HORIZONTAL);
        iconTip.setTextSize(10);
        iconTip.setTextColor(Color.GRAY);
        content.addView(iconTip, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // INVISIBLE keeps the line's space in the layout. Showing it once the counts arrive
        // therefore does not change the dialog's height.
        iconTip.setVisibility(View.INVISIBLE);

        // The iconTip field is assigned before the request starts, so the response updates this
        // dialog's tip line.
        getUserInfo(context);

        LinearLayout btns = new LinearLayout(context);
        Button payBt = new Button(context);
        payBt.setText("支付");
        payBt.setTextSize(fontSize);
        payBt.setPadding(0, 5, 0, 5);
        GradientDrawable drawable_button1 = new GradientDrawable();
        drawable_button1.setColor(Color.parseColor(GREEN));
        drawable_button1.setCornerRadius(30);
        drawable_button1.setStroke(1, Color.parseColor(GREEN));
        payBt.setBackgroundDrawable(drawable_button1);
        btns.addView(payBt, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 90));
        // These are the LinearLayout.LayoutParams passed to addView just above, so the margins set
        // here apply to the button.
        LinearLayout.LayoutParams rlParameters = (LinearLayout.LayoutParams) payBt
                .getLayoutParams();
        rlParameters.setMargins(60, 50, 60, 50);
        content.addView(btns, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The dialog width is fixed by ScreenCoefficient for the given context. The height follows
        // the content.
        all.addView(content,
                new LinearLayout.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
        chooseDialog.setContentView(all);
        chooseDialog.show();

        cancelLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDialog.dismiss();
                // Dismissal comes first, so the callback runs with no chooser visible.
                mPayDialogCallback.cancelButtonCallback();
            }
        });

        payBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDialog.dismiss();
                // Example: tapping the bamboo tile leaves chooseIndex at 2, which getPayType turns
                // into pay code 4.
                mPayDialogCallback.payButtonCallback(getPayType(chooseIndex));
            }
        });
    }

    /**
     * Alternative chooser built from radio buttons in two columns. Here chooseIndex takes the
     * checked radio's id, which is its index in payTypes.
     */
    private void addPayWayWithRadioButton(Context context, LinearLayout content,
                                          boolean isBuyPanda) {

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int length = payTypes.length;
        // When buying pandas, the last two labels (bamboo and voucher) are left out. Example: four
        // labels give two radios, alipay and WeChat.
        if (isBuyPanda)
            length -= 2;
        MyRadioGroup radioGroup = new MyRadioGroup(context);
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.VERTICAL);
        parentLayout.addView(left, new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        parentLayout.addView(right, new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1));

        for (int i = 0; i < length; i++) {
            RadioButton rbutton = new RadioButton(context);
            StateListDrawable drawable = createDrawableSelector(context);
            if (drawable != null)
                rbutton.setButtonDrawable(drawable);
            rbutton.setText(payTypes[i]);
            rbutton.setTextSize(fontSize);
            rbutton.setTextColor(Color.BLACK);
            // Each radio's id equals its index. The checked-change listener stores that id
            // directly in chooseIndex.
            rbutton.setId(i);
            rbutton.setChecked(i == 0);
            // Even indices go to the left column and odd indices to the right, so labels 0,1,2,3
            // fill left, right, left, right.
            if (i % 2 == 0)
                left.addView(rbutton, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            else
                right.addView(rbutton, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams rlParameters = (LinearLayout.LayoutParams) rbutton
                    .getLayoutParams();
            rlParameters.setMargins(0, 20, 0, 0);
        }
        radioGroup.addView(parentLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chooseIndex = 0;
        buttons.addView(radioGroup, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(buttons, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lparams = (LayoutParams) buttons
                .getLayoutParams();
        lparams.setMargins(20, 20, 20, 0);
        radioGroup
                .setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                        chooseIndex = checkedId;
                        Log.e("devlog", "chooseIndex=" + chooseIndex);
                    }
                });

    }

    // 动态创建选中时和没选中时的背景图片
    private StateListDrawable createDrawableSelector(Context context) {
        // StateListDrawable uses the first entry whose state set matches. The disabled entry must
        // therefore come first, and the empty set, which matches every state, must come last.
        StateListDrawable stateListDrawable;
        try {
            Drawable pressedDrawable = context.getResources().getDrawable(
                    android.R.drawable.radiobutton_on_background);
            Drawable normalDrawable = context.getResources().getDrawable(
                    android.R.drawable.radiobutton_off_background);
            Drawable disabledDrawable = context.getResources().getDrawable(
                    android.R.drawable.radiobutton_off_background);
            // Create the state list drawble
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(
                    new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_checked}, pressedDrawable);
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_focused}, pressedDrawable);
            stateListDrawable.addState(new int[]{}, normalDrawable);
        } catch (Exception e) {
            // Any failure while loading the drawables returns null. The caller then keeps the
            // radio button's default indicator.
            return null;
        }

        return stateListDrawable;
    }

    /**
     * Lays out two rows of tiles, each an icon loaded by Picasso from a URL plus a label. Row one
     * holds alipay and WeChat, and row two holds bamboo and voucher. The method then resolves the
     * tiles by ID, wires the shared click listener and preselects alipay.
     */
    private void addPayWay(Context context, LinearLayout content, boolean isBuyPanda) {

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setPadding(20, 0, 20, 5);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(5, 0, 5, 0);
        layout.setTag("alipay");
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setId(alipay);

        ImageView logo = new ImageView(context);
        Picasso.with(context).load("https://cdn.example/image/channel_pay_ic_pay_alipay.png").into(logo);
        LinearLayout.LayoutParams alipayImage = new LinearLayout.LayoutParams(80, 80);
        alipayImage.setMargins(0, 7, 0, 7);
        layout.addView(logo, alipayImage);
        TextView payType = new TextView(context);
        payType.setText(payTypes[0]);
        payType.setTextColor(Color.parseColor("#767676"));
        payType.setTextSize(14);
        payType.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLayout.setMargins(6, 0, 0, 0);
        layout.addView(payType, textLayout);
        // A width of 0 with weight 1 makes the two tiles split the row evenly.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1;
        row.addView(layout, itemParams);


        LinearLayout wechat = new LinearLayout(context);
        wechat.setOrientation(LinearLayout.HORIZONTAL);
        wechat.setPadding(5, 0, 5, 0);
        wechat.setTag("wechat");
        wechat.setGravity(Gravity.CENTER_VERTICAL);
        // Qualified because the local layout named wechat hides the static ID field of the same
        // name. The same applies to cash below.
        wechat.setId(DialogForPay.wechat);
        ImageView wechatLogo = new ImageView(context);
        Picasso.with(context).load("https://cdn.example/image/channel_pay_ic_pay_wechat.png").into(wechatLogo);
        LinearLayout.LayoutParams wechatImage = new LinearLayout.LayoutParams(80, 80);
        wechatImage.setMargins(0, 7, 0, 7);
        wechat.addView(wechatLogo, wechatImage);
        TextView wechatType = new TextView(context);
        // With only three labels, index 1 would be bamboo, so the literal WeChat label is used
        // instead. The tile is hidden in that case anyway.
        wechatType.setText(payTypes.length > 3 ? payTypes[1] : "微信");
        wechatType.setTextColor(Color.parseColor("#767676"));
        wechatType.setTextSize(14);
        wechatType.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams wechatTextLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        wechatTextLayout.setMargins(6, 0, 0, 0);
        wechat.addView(wechatType, wechatTextLayout);
        LinearLayout.LayoutParams wechatTypeParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        wechatTypeParams.weight = 1;
        row.addView(wechat, wechatTypeParams);
        // INVISIBLE rather than GONE keeps an empty half-row. The alipay tile therefore stays half
        // width instead of stretching.
        wechat.setVisibility(payTypes.length > 3 ? View.VISIBLE : View.INVISIBLE);

        buttons.addView(row, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout cash = new LinearLayout(context);
        cash.setOrientation(LinearLayout.HORIZONTAL);
        cash.setPadding(5, 0, 5, 0);
        cash.setGravity(Gravity.CENTER_VERTICAL);
        cash.setId(DialogForPay.cash);
        ImageView cashLogo = new ImageView(context);
        Picasso.with(context).load("https://cdn.example/image/bamboo.png").into(cashLogo);
        LinearLayout.LayoutParams cashImage = new LinearLayout.LayoutParams(80, 80);
        cashImage.setMargins(0, 7, 0, 7);
        cash.addView(cashLogo, cashImage);
        TextView cashType = new TextView(context);
        // length-2 and length-1 pick bamboo and voucher from either label array. Example: with
        // three labels, these are indices 1 and 2.
        cashType.setText(payTypes[payTypes.length - 2]);
        cashType.setTextColor(Color.parseColor("#767676"));
        cashType.setTextSize(14);
        cashType.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams cashTextLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cashTextLayout.setMargins(6, 0, 0, 0);
        cash.addView(cashType, cashTextLayout);
        LinearLayout.LayoutParams cashTypeParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        cashTypeParams.weight = 1;
        row.addView(cash, cashTypeParams);


        couponLayout = new LinearLayout(context);
        couponLayout.setOrientation(LinearLayout.HORIZONTAL);
        couponLayout.setPadding(5, 0, 5, 0);
        couponLayout.setGravity(Gravity.CENTER_VERTICAL);
        couponLayout.setId(DialogForPay.coupon);
        ImageView couponLayoutLogo = new ImageView(context);
        Picasso.with(context).load("https://cdn.example/image/channel_pay_ic_pay_cash_coupon.png").into(couponLayoutLogo);
        LinearLayout.LayoutParams couponLayoutImage = new LinearLayout.LayoutParams(80, 80);
        couponLayoutImage.setMargins(0, 7, 0, 7);
        couponLayout.addView(couponLayoutLogo, couponLayoutImage);
        TextView couponLayoutType = new TextView(context);
        couponLayoutType.setText(payTypes[payTypes.length - 1]);
        couponLayoutType.setTextColor(Color.parseColor("#767676"));
        couponLayoutType.setTextSize(14);
        couponLayoutType.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams couponLayoutTextLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        couponLayoutTextLayout.setMargins(6, 0, 0, 0);
        couponLayout.addView(couponLayoutType, couponLayoutTextLayout);
        LinearLayout.LayoutParams couponLayoutTypeParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        couponLayoutTypeParams.weight = 1;
        // The voucher tile starts hidden and is shown only when getUserInfo reports a voucher
        // count above zero.
        couponLayout.setVisibility(View.INVISIBLE);
        row.addView(couponLayout, couponLayoutTypeParams);


        buttons.addView(row, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // When buying pandas, the whole second row is removed from the layout, which leaves only
        // alipay and WeChat.
        row.setVisibility(!isBuyPanda ? View.VISIBLE : View.GONE);

        content.addView(buttons, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The lookups search only this chooser's content, so tiles left over from an earlier
        // chooser are not found.
        alipayButton = content.findViewById(DialogForPay.alipay);
        wechatButton = content.findViewById(DialogForPay.wechat);
        cashButton = content.findViewById(DialogForPay.cash);
        couponButton = content.findViewById(DialogForPay.coupon);
        chooseIndex = 0;
        // Preselecting alipay keeps chooseIndex at 0 and highlights that tile even if the user
        // taps nothing.
        choosePayType(DialogForPay.alipay);

        alipayButton.setOnClickListener(choosePayBtnListener);
        wechatButton.setOnClickListener(choosePayBtnListener);
        cashButton.setOnClickListener(choosePayBtnListener);
        couponButton.setOnClickListener(choosePayBtnListener);
    }

    /**
     * One listener serves all four tiles. It tells them apart by the view ID that each tile was
     * given in addPayWay.
     */
    View.OnClickListener choosePayBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            choosePayType(v.getId());
        }
    };

    /**
     * Gives the tile whose ID matches payType the gradient background and gives the other three a
     * plain background. It then records the matching position in chooseIndex.
     */
    private void choosePayType(int payType) {
        int[] colors = {0x2201becc, 0x2210da81};
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Eight values set the x and y radius for each of the four corners in turn, so every
        // corner is rounded by 20.
        drawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        GradientDrawable unSelectDrawable = new GradientDrawable();
        unSelectDrawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20,
                20, 20});
        alipayButton
                .setBackgroundDrawable(payType == DialogForPay.alipay ? drawable
                        : unSelectDrawable);
        wechatButton
                .setBackgroundDrawable(payType == DialogForPay.wechat ? drawable
                        : unSelectDrawable);
        cashButton.setBackgroundDrawable(payType == DialogForPay.cash ? drawable
                : unSelectDrawable);
        couponButton.setBackgroundDrawable(payType == DialogForPay.coupon ? drawable : unSelectDrawable);
        // An ID that matches none of the four tiles leaves chooseIndex unchanged. All four tiles
        // are still given the unselected background in that case.
        if (payType == DialogForPay.alipay)
            chooseIndex = 0;
        else if (payType == DialogForPay.wechat)
            chooseIndex = 1;
        else if (payType == DialogForPay.cash)
            chooseIndex = 2;
        else if (payType == coupon)
            chooseIndex = 3;
    }


    /**
     * Posts app_no and user_id as a form to the user-center endpoint in order to fill the
     * chooser's balance line. A failed request leaves the line invisible.
     */
    private void getUserInfo(Context context) {

        final String appno = Tools.getAppNo(context);
        final String userId = SharedPreferUtil.read(context, "user_id");

        StringBuffer parameter = new StringBuffer();
        parameter.append("app_no").append("=").append(appno);
        // Both values are read from local storage and appended to the form as they are.
        parameter.append("&user_id=").append(userId);

        client.postForm(Request.Method.POST, Config.getUserCenter(), parameter, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                if (null != iconTip)
                    iconTip.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int resultCode = jsonObject.getInt("resultCode");
                                JSONObject data = jsonObject
                                        .getJSONObject("data");
                                // Only the configured success code with a data object updates the
                                // views. Any other response leaves them as they were built.
                                if (resultCode == Config.SUCCESS && data != null) {
                                    int coin = data.getInt("coin_count");
                                    int count = data.getInt("coupon_count");
                                    // Example: coin_count 12 with coupon_count 0 shows the bamboo
                                    // count alone and keeps the voucher tile hidden. coupon_count
                                    // 3 adds the voucher count and reveals that tile.
                                    if (count <= 0) {
                                        iconTip.setText("剩余竹子" + coin + "个");
                                        if (couponLayout != null)
                                            couponLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        iconTip.setText("剩余竹子" + coin + "个，剩余代金券" + count + "张");
                                        if (couponLayout != null)
                                            couponLayout.setVisibility(View.VISIBLE);

                                    }
                                    iconTip.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
            }

            // Network failures are ignored. The chooser remains usable, without the balance line.
            @Override
            public void onFailure(VolleyError error, String msg) {
            }
        });
    }

    /**
     * 二次确认的弹窗
     */
    public void confirmDialog(Context context, int coupon,
                              int payType, final ConfirmDialogCallback mConfirmDialogCallback) {

        // Builds the second-step prompt. The coupon parameter is the amount to spend, and it hides
        // the static coupon ID field. payType selects the wording, and each of the two buttons
        // closes the dialog and calls back.
        int mWidth = ScreenCoefficient.getWidthForDialog(context);
        confirmDialog = new Dialog(context);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be cancelled, so exactly one of confirm or cancel is always reported.
        confirmDialog.setCancelable(false);

        // 创建一个线性布局作为容器
        LinearLayout all = new LinearLayout(context);
        all.setPadding(5, 5, 5, 5);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffffff"));
        drawable.setCornerRadius(30);
        drawable.setStroke(1, Color.parseColor(GREEN));
        all.setBackgroundDrawable(drawable);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout title = new RelativeLayout(context);
        title.setPadding(0, 0, 0, 10);
        TextView titleText = new TextView(context);
        titleText.setText("友情提示");
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(20);
        title.addView(titleText);
        RelativeLayout.LayoutParams rlParameters_title_logo = (RelativeLayout.LayoutParams) titleText
                .getLayoutParams();
        rlParameters_title_logo.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlParameters_title_logo.setMargins(0, 50, 0, 20);
        ImageButton cancelLogo = new ImageButton(context);
        cancelLogo
                .setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelLogo.setPadding(5, 5, 5, 5);
        title.addView(cancelLogo);
        RelativeLayout.LayoutParams rlParameters_title_editLogo = (RelativeLayout.LayoutParams) cancelLogo
                .getLayoutParams();
        rlParameters_title_editLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParameters_title_editLogo.height = 85;
        rlParameters_title_editLogo.width = 85;

        content.addView(title, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 添加一个线（分割线）
        LinearLayout line = new LinearLayout(context);
        content.addView(line, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.GRAY);

        content.setPadding(10, 10, 10, 10);
        LinearLayout record = new LinearLayout(context);
        record.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        // Code 5 is the voucher code that getPayType returns. Every other code uses the bamboo
        // wording. Example: payType 5 with coupon 2 asks about spending 2 vouchers.
        if (payType == 5) {
            message.setText("本次购买需要消耗" + coupon + "代金券，请确认是否支付？");
        } else {
            message.setText("本次购买需要消耗" + coupon + "竹子，请确认是否支付？");
        }
        message.setTextColor(Color.BLACK);
        message.setTextSize(20);
        message.setPadding(20, 30, 20, 30);
        message.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        record.addView(message, param);
        content.addView(record, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lparams = (LayoutParams) record
                .getLayoutParams();
        lparams.setMargins(20, 20, 20, 0);

        LinearLayout btns = new LinearLayout(context);
        Button ensure = new Button(context);
        ensure.setText("确定");
        ensure.setTextColor(Color.BLACK);
        ensure.setTextSize(fontSize);
        ensure.setPadding(0, 5, 0, 5);
        GradientDrawable drawable_button1 = new GradientDrawable();
        drawable_button1.setColor(Color.parseColor(GREEN));
        drawable_button1.setCornerRadius(30);
        drawable_button1.setStroke(1, Color.parseColor(GREEN));
        ensure.setBackgroundDrawable(drawable_button1);
        btns.addView(ensure, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 90));
        LinearLayout.LayoutParams rlParameters = (LinearLayout.LayoutParams) ensure
                .getLayoutParams();
        rlParameters.setMargins(150, 50, 150, 50);

        content.addView(btns, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        all.addView(content,
                new LinearLayout.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
        confirmDialog.setContentView(all);
        confirmDialog.show();

        cancelLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The field is cleared after dismissal, and nothing else in the class reads it.
                confirmDialog = null;
                mConfirmDialogCallback.cancel();
            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                confirmDialog = null;
                mConfirmDialogCallback.confirm();
            }
        });
    }

    /**
     * Converts a chooser position into the numeric pay code passed to the callback: alipay 0,
     * WeChat 3, bamboo 4, voucher 5. It does this through a fixed label list that does not depend
     * on payTypes.
     */
    private int getPayType(int index) {
        String[] type = new String[]{"支付宝", "微信", "竹子", "代金券"};
        String typeName = type[0];
        // An index of 4 or more falls back to the alipay label and so returns 0. Indices from
        // choosePayType are always between 0 and 3.
        if (index < 4)
            typeName = type[index];
        // Starts at 0, so a label that matches none of the names below also returns the alipay
        // code.
        int realType = 0;
        if (typeName.equals("支付宝支付") || typeName.equals("支付宝"))
            realType = 0;
        else if (typeName.equals("微信支付") || typeName.equals("微信"))
            realType = 3;
        else if (typeName.equals("竹子支付") || typeName.equals("竹子"))
            realType = 4;
        else if (typeName.equals("代金券"))
            realType = 5;
        return realType;
    }
}
