/*
 * Builds a floating account-center dialog entirely in Java code, shows it, and keeps it up to date
 * as network results arrive. showView(UserCenterBean, ...) picks which user bean to keep and
 * builds a Dialog. Its left column holds tab buttons and its right side stacks the tab pages and
 * some hidden sub-pages (account, mission, wallet, message, real-name). Integer constants passed
 * to setId tie the builders, onClick and the refresh code together, because every later lookup is
 * a findViewById on centerDialog. PaySDKCoreService callbacks and sub-dialog results post Messages
 * to the shared handler, which shows toasts, replaces the stored bean and rewrites the visible
 * counts.
 */
package cn.galsavo.core.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.bean.UserCenterBean;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.JIdCardUtils;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.handler.ChangeNicknameHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.galsavo.core.handler.UserInfoHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import cn.galsavo.core.widget.CircleImageView;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * 个人账户界面
 */
public class PandaCenterView implements View.OnClickListener {

    /**
     * Context behind every view, dialog, toast and Picasso request built here. It also supplies
     * the application icon, label and application context used by the gift header and the store
     * button.
     */
    private Context mContext;
    /**
     * Holds the shorter side of the display in pixels, not the width, so the dialog is sized the
     * same in portrait and landscape. Every page width is derived from it minus LEFT_WIDTH.
     */
    private int screenWidth;
    private final String newImageName = "_new";

    /**
     * The one live dialog. The handler, onClick and every show* helper look views up through it,
     * so showView(UserCenterBean, ...) must have built it before any of those run.
     */
    private Dialog centerDialog;

    /**
     * Static, so it is shared by every PandaCenterView. Each showView call overwrites it, and the
     * logout row calls logout() on whatever value was stored last.
     */
    private static SwitchAccountHandler mSwitchAccountHandler;

    /**
     * Created on the first recharge tap and reused after that. The same instance is shared by
     * showRechargeDialog and the wallet's recharge button.
     */
    private RechargeDialog mRechargeDialog;

    /**
     * Only measures the screen. No views exist until showView(UserCenterBean, ...) runs.
     */
    public PandaCenterView(Context context) {
        mContext = context;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Takes the smaller of the two display sides. Example: 1080x2340 and 2340x1080 both give
        // 1080, so screenWidth is 1080 in either orientation.
        float min = (displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels) * 1.0f;
        screenWidth = (int) (min);

    }

    // 监听购买
    SubscribeHandler rechargeSubscribeHandler = new SubscribeHandler() {
        @Override
        public void onResult(OrderStatusCode code, String msg, String orderNum) {
            // Comparing name() strings gives the same result as comparing the enum constants. A
            // TIP status, and any status other than SUCCESS, is shown as a toast of msg. Posting
            // through handler moves the UI work onto the handler's thread, whichever thread calls
            // onResult.
            if (code.name().equals(OrderStatusCode.TIP.name())) {
                Message message = handler.obtainMessage();
                message.what = HANDLER_SHOW_TIP;
                message.obj = msg;
                message.sendToTarget();
            } else if (code.name().equals(OrderStatusCode.SUCCESS.name())) {
                // A success carries no text. The handler fetches fresh user data itself and
                // reports the new coin count from that.
                Message message = handler.obtainMessage();
                message.what = HANDLER_RECHARGE_SUCCESS;
                message.sendToTarget();
            } else {
                Message message = handler.obtainMessage();
                message.what = HANDLER_SHOW_TIP;
                message.obj = msg;
                message.sendToTarget();
            }
        }
    };

    /**
     * Current user's data. The builders read the id, nickname, coin count and coupon count from
     * it. A successful refresh replaces it with a new bean, and a nickname change edits it in
     * place.
     */
    private UserCenterBean mUserCenterBean;

    // 左侧按钮
    private final boolean isShowLeftGift = false;
    private final boolean isShowMineMission = false;
    private final boolean isShowMineMessage = false;

    private final String GREEN = "#00d980";
    /**
     * TEXT_GREEN marks the selected left tab's label and the recharge button text. WHITE is the
     * unselected label colour and most backgrounds.
     */
    private final String TEXT_GREEN = "#d8ff4f";
    private final String WHITE = "#ffffff";
    /**
     * Corner radius in pixels. Each radii array holds four x,y pairs for top-left, top-right,
     * bottom-right and bottom-left, so {0,0,RADIUS,RADIUS,0,0,0,0} rounds only the top-right
     * corner.
     */
    private final int RADIUS = 20;
    /**
     * Left column width in pixels. Right-side pages are sized from screenWidth - LEFT_WIDTH.
     * Example: 1080 - 140 = 940.
     */
    private final int LEFT_WIDTH = 140;
    /**
     * These small ids serve as view ids set with setId and as onClick case labels. A clickable
     * view only reaches its branch if it carries one of them, so the values must stay unique among
     * clickable views.
     */
    private final int BUTTON_LEFT_MINE = 1;
    private final int BUTTON_LEFT_GIFT = 2;
    private final int BUTTON_LEFT_SERVICE = 3;
    private final int BUTTON_LEFT_STORE = 13;

    // 我的按钮
    private final int BUTTON_MINE_ACCOUNT = 4;
    private final int BUTTON_MINE_MISSION = 5;
    private final int BUTTON_MINE_WALLET = 6;
    private final int BUTTON_MINE_MESSAGE = 7;
    private final int BUTTON_MINE_IDENTT = 8;

    // 客服按钮
    private final int BUTTON_SERVICE_ACCOUNT = 9;
    private final int BUTTON_SERVICE_PAY = 10;
    private final int BUTTON_SERVICE_LOGIN = 11;
    private final int BUTTON_SERVICE_FEEDBACK = 12;

    /**
     * Page and input ids live in the 0x10000000 range, which keeps them apart from the button ids
     * above. Page containers are found by these ids when the show* helpers switch visibility.
     */
    private final int VIEW_LEFT_MINE = 0x10000001;
    private final int VIEW_LEFT_GIFT = 0x10000002;
    private final int VIEW_LEFT_SERVICE = 0x10000003;
    private final int VIEW_MINE_ACCOUNT = 0x10000004;
    private final int VIEW_MINE_MISSION = 0x10000005;
    private final int VIEW_MINE_WALLET = 0x10000006;
    private final int VIEW_MINE_MESSAGE = 0x10000007;
    private final int VIEW_MINE_IDENTT = 0x10000008;
    private final int VIEW_MINE_MAIN = 0x10000009;
    /**
     * Marks the new-message dot image so showMessageTip can find and hide it.
     */
    private final int NEW_MESSAGE_DROP = 0x1000000A;
    /**
     * Ids of the two real-name inputs. commitIdCard reads them, and the handler clears them after
     * a successful submission.
     */
    private final int IDENTT_VIEW_NAME_INPUT = 0x1000000B;
    private final int IDENTT_VIEW_ID_INPUT = 0x1000000C;

    // 共用 ID
    private final int IMAGE_ID = 0x20000001;
    private final int TEXT_ID = 0x20000002;
    /**
     * Keys for View.setTag(int, Object), which holds each left button's two image URLs. Android
     * rejects keys whose top byte is below 0x02 with an exception, and both values here have a top
     * byte of 0x30.
     */
    private final int IMAGE_TAG_CHOOSE = 0x30000001;
    private final int IMAGE_TAG_NOT_CHOOSE = 0x30000002;

    // 我的钱包
    private final int WALLET_BAMBOO = 0x40000001;
    private final int WALLET_VOUCHER = 0x40000002;
    private final int WALLET_COUPON = 0x40000003;

    /**
     * Account-row ids. MINE_NICK_NAME is the nickname value text that HANDLER_SET_NICKNAME
     * rewrites. MINE_BAMBOO_COUNT is looked up after a recharge, and the update is skipped when no
     * view carries that id.
     */
    private final int MINE_NICK_NAME = 0x50000001;
    private final int MINE_BAMBOO_COUNT = 0x50000002;
    private final int MINE_VOUCHER = 0x50000003;
    private final int MINE_COUPON = 0x50000004;
    private final int MINE_BIND = 0x50000005;
    private final int MINE_UNBIND = 0x50000006;
    private final int MINE_SWITCH = 0x50000007;
    private final int MINE_LOGOUT = 0x50000008;

    /**
     * Message codes for handler. For the two reply codes, arg1 0 means success and 1 means
     * failure, and obj carries the text to toast.
     */
    private final int HANDLER_FINISH_RECORD_ID = 1;
    private final int HANDLER_SHOW_TIP = 2;
    private final int HANDLER_RECHARGE_SUCCESS = 3;
    private final int HANDLER_REQUEST_USER = 4;
    private final int HANDLER_SET_NICKNAME = 5;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this PandaCenterView. Every view update in handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj must not be null here, because toString() is called on it. Both senders
                // set obj to the status message.
                case HANDLER_SHOW_TIP:
                    showToast(mContext, msg.obj.toString());
                    break;
                case HANDLER_RECHARGE_SUCCESS:
                    // Refreshes the user after a recharge. The callback only parses the reply and
                    // posts a HANDLER_REQUEST_USER message, so the views change later, inside
                    // handleMessage.
                    PaySDKCoreService.getInstance().getUser(mContext, new UserInfoHandler() {
                        @Override
                        public void onResultSuccess(String msg, String data) {
                            Message message = obtainMessage();
                            message.what = HANDLER_REQUEST_USER;

                            try {
                                // Expects a reply shaped {resultCode, data:{...}, resultDesc}.
                                // getInt, getString and getJSONObject throw on a missing or
                                // mistyped key, and the catch below reports that as failure with
                                // arg1 = 1.
                                JSONObject jsonObject = new JSONObject(data);
                                int resultCode = jsonObject.getInt("resultCode");
                                JSONObject userJsonObject = jsonObject.getJSONObject("data");
                                if (resultCode == Config.SUCCESS && userJsonObject != null) {
                                    // A new bean replaces the old one only when resultCode matches
                                    // Config.SUCCESS. Any failure leaves the earlier bean, and its
                                    // old counts, in place.
                                    mUserCenterBean = new UserCenterBean();
                                    mUserCenterBean.setCoin_count(userJsonObject.getInt("coin_count"));
                                    mUserCenterBean.setId_card_no(userJsonObject.getString("id_card_no"));
                                    mUserCenterBean.setLogin_type(userJsonObject.getInt("login_type"));
                                    mUserCenterBean.setUser_id(userJsonObject.getString("user_id"));
                                    mUserCenterBean.setNick_name(userJsonObject.getString("nick_name"));
                                    mUserCenterBean.setMobile(userJsonObject.getString("mobile"));
                                    mUserCenterBean.setVer_status(userJsonObject.getInt("ver_status"));
                                    mUserCenterBean.setReal_name(userJsonObject.getString("real_name"));
                                    mUserCenterBean.setCoupon_count(userJsonObject.getInt("coupon_count"));
                                    mUserCenterBean.setChannel_no(userJsonObject.getString("channel_no"));

                                    // arg1 0 tells HANDLER_REQUEST_USER that mUserCenterBean now
                                    // holds fresh server data.
                                    message.arg1 = 0;
                                } else {
                                    message.arg1 = 1;
                                    message.obj = jsonObject.getString("resultDesc");
                                }

                            } catch (Exception e) {
                                message.arg1 = 1;
                                // The exception text is appended so the toast shows what went
                                // wrong while parsing.
                                message.obj = "系统错误：" + e.toString();
                            }
                            message.sendToTarget();
                        }

                        @Override
                        public void onResultFail(String msg) {
                            Message message = obtainMessage();
                            message.what = HANDLER_REQUEST_USER;
                            message.arg1 = 1;
                            message.obj = msg;
                            message.sendToTarget();
                        }
                    });

                    break;

                case HANDLER_REQUEST_USER:
                    // On success, shows the new coin count, saves channel_no and rewrites every
                    // coin-count text that exists in the current dialog.
                    if (msg.arg1 == 0) {
                        if (mUserCenterBean != null) {
                            showToast(mContext, "充值成功，您现在的竹子总数是：" + mUserCenterBean.getCoin_count());
                            // channel_no is stored under the key "channel_no" only when it is
                            // non-empty, so an empty value never overwrites a saved one.
                            if (!TextUtils.isEmpty(mUserCenterBean.getChannel_no())) {
                                SharedPreferUtil.write(mContext, "channel_no", mUserCenterBean.getChannel_no());
                            }

                            // 更新钱包界面
                            TextView walletBambooText = (TextView) centerDialog.findViewById(WALLET_BAMBOO);
                            if (walletBambooText != null) {
                                walletBambooText.setText(String.valueOf(mUserCenterBean.getCoin_count()));
                            }

                            // 更新账前界面
                            TextView mineBambooText = (TextView) centerDialog.findViewById(MINE_BAMBOO_COUNT);
                            if (mineBambooText != null) {
                                mineBambooText.setText(String.valueOf(mUserCenterBean.getCoin_count()));
                            }

                        }
                    } else {
                        showToast(mContext, msg.obj.toString());
                    }
                    break;

                case HANDLER_SET_NICKNAME:
                    // 设置昵称
                    TextView nickText = (TextView) centerDialog.findViewById(MINE_NICK_NAME);
                    // obj is never null here, because showChangeNicknameDialog turns a null or
                    // empty nickname into "". The bean changes only when the nickname text view
                    // was found.
                    if (nickText != null) {
                        nickText.setText(msg.obj.toString());
                        mUserCenterBean.setNick_name(msg.obj.toString());
                    }
                    break;

                case HANDLER_FINISH_RECORD_ID:
                    // After a successful submission both inputs are cleared, so the next
                    // submission starts blank. The toast below shows for success and failure
                    // alike.
                    if (msg.arg1 == 0) {
                        // 成功清空编辑框
                        EditText nameEdit = (EditText) centerDialog.findViewById(
                                IDENTT_VIEW_NAME_INPUT);
                        EditText idEdit = (EditText) centerDialog.findViewById(
                                IDENTT_VIEW_ID_INPUT);

                        if (nameEdit != null) {
                            nameEdit.setText("");
                        }

                        if (idEdit != null) {
                            idEdit.setText("");
                        }
                    }

                    showToast(mContext, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 账户界面
     *
     * @param userCenterBean
     * @param switchAccountHandler
     */
    public void showView(UserCenterBean userCenterBean, SwitchAccountHandler switchAccountHandler, DialogInterface.OnCancelListener onCancelListener) {
        try {
            // Assigned through this but stored in the static field, so every instance's logout row
            // calls the handler from the latest showView call.
            this.mSwitchAccountHandler = switchAccountHandler;

            // The bean kept here (refreshed after a recharge) stays while the same user is logged
            // in; a bean for another user replaces it. When both are null an empty bean is made,
            // so the builders below never read from null.
            if (userCenterBean == null && this.mUserCenterBean == null) {
                this.mUserCenterBean = new UserCenterBean();
            } else if (this.mUserCenterBean == null || (userCenterBean != null
                    && !TextUtils.equals(userCenterBean.getUser_id(), this.mUserCenterBean.getUser_id()))) {
                this.mUserCenterBean = userCenterBean;
            }

            // A call while the dialog is already showing only updates the bean and the switch
            // handler and builds nothing. Texts already on screen keep their old values until the
            // dialog is rebuilt.
            if (centerDialog != null && centerDialog.isShowing()) {
                return;
            }

            // Each fresh show builds a new Dialog and view tree and drops references to the old
            // one. From then on, every findViewById looks at the newest tree.
            centerDialog = new Dialog(mContext);
            centerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 全布局
            LinearLayout allLayout = new LinearLayout(mContext);
            allLayout.setPadding(0, 0, 0, 0);

            // The outer layout gets a white fill with all four corners rounded by RADIUS.
            GradientDrawable allDrawable = new GradientDrawable();
            allDrawable.setColor(Color.parseColor(WHITE));
            allDrawable.setCornerRadii(new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS});
            allLayout.setBackgroundDrawable(allDrawable);

            // 上下全布局
            LinearLayout centerLayout = new LinearLayout(mContext);
            centerLayout.setOrientation(LinearLayout.HORIZONTAL);

            // 左侧布局
            GradientDrawable leftDrawable = new GradientDrawable();
            leftDrawable.setColor(Color.parseColor("#00d980"));
            // Only the top-left and bottom-left corners are rounded, so the green left column
            // lines up with the rounded outer frame.
            leftDrawable.setCornerRadii(new float[]{RADIUS, RADIUS, 0, 0, 0, 0, RADIUS, RADIUS});
            LinearLayout leftLayout = new LinearLayout(mContext);
            leftLayout.setBackgroundDrawable(leftDrawable);
            leftLayout.setOrientation(LinearLayout.VERTICAL);

            // Only the mine and service tabs are added. The tag argument becomes each button's
            // view id, and buttonChoosed and onClick find and dispatch on that id.
            addButton(leftLayout, "http://static.example/image/my_1_new.png", "http://static.example/image/my_2_new.png", "我的", BUTTON_LEFT_MINE);
            addButton(leftLayout, "http://static.example/image/customer_1_new.png", "http://static.example/image/customer_2_new.png", "客服", BUTTON_LEFT_SERVICE);

            centerLayout.addView(leftLayout, new LinearLayout.LayoutParams(LEFT_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));

            // 上下右边布局
            FrameLayout rightHeaderLayout = new FrameLayout(mContext);
            GradientDrawable rightDrawable = new GradientDrawable();
            rightDrawable.setColor(Color.parseColor("#eeeeee"));
            rightDrawable.setCornerRadii(new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS});
            LinearLayout rightLayout = new LinearLayout(mContext);
            rightLayout.setBackgroundDrawable(rightDrawable);
            rightLayout.setOrientation(LinearLayout.VERTICAL);

            // Page containers are added in the same order as the tabs, and each takes its tab's
            // VIEW id. showView(int) then keeps only one of them visible.
            addView(rightLayout, "我的", VIEW_LEFT_MINE);

            addView(rightLayout, "客服", VIEW_LEFT_SERVICE);

            rightHeaderLayout.addView(rightLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            centerLayout.addView(rightHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Content size is a square-ish box screenWidth wide and 80% of it tall. Example: 1080
            // gives 1080x864 px.
            allLayout.addView(centerLayout, new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.80f)));

            centerDialog.setContentView(allLayout);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS});
            // Replaces the default window background with a rounded GradientDrawable that has no
            // fill colour set.
            centerDialog.getWindow().setBackgroundDrawable(gradientDrawable);
            // The window is shown first, then anchored bottom-left. The cancel listener fires on a
            // cancel (outside touch or back), but not on the dismiss() call made by the logout
            // row.
            centerDialog.show();
            centerDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
            centerDialog.setCanceledOnTouchOutside(true);
            centerDialog.setOnCancelListener(onCancelListener);

            // Sets the opening state: mine page visible and mine button highlighted. Both calls
            // look views up in centerDialog, so they must follow setContentView.
            showView(BUTTON_LEFT_MINE);
            buttonChoosed(BUTTON_LEFT_MINE);
        } catch (Exception e) {

        }

    }

    /**
     * Builds one left-column tab: a vertical item with a picture over a label. The tag becomes the
     * item's id and the listener is this, so a tap reaches onClick. Both image URLs are kept on
     * the image as keyed tags, so the highlight can change without rebuilding the view.
     */
    private void addButton(LinearLayout parentLayout, String imageUrlDefault, String imageUrlChoosed, String title, int tag) {

        LinearLayout item = new LinearLayout(mContext);
        item.setOnClickListener(this);
        item.setId(tag);
        item.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(mContext);
        // Starts with the unselected image. buttonChoosed reloads the image from the stored tags
        // when the selection changes.
        Picasso.with(mContext).load(imageUrlDefault).into(imageView);
        imageView.setId(IMAGE_ID);
        imageView.setPadding(5, 5, 5, 0);
        imageView.setTag(IMAGE_TAG_NOT_CHOOSE, imageUrlDefault);
        imageView.setTag(IMAGE_TAG_CHOOSE, imageUrlChoosed);

        // The icon cell is fixed at 70x78 px and centred above the label.
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(70, 78);
        imageParam.gravity = Gravity.CENTER_HORIZONTAL;
        item.addView(imageView, imageParam);

        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(10);
        textView.setTextColor(Color.WHITE);
        textView.setId(TEXT_ID);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        item.addView(textView, textViewParam);

        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParam.setMargins(20, 20, 20, 20);
        item.setPadding(5, 5, 5, 5);
        parentLayout.addView(item, itemParam);

    }

    /**
     * Builds one right-side page whose container takes viewId. The first if-chain builds a header
     * for that page and the second builds its body. Any other id gets a plain title bar and an
     * empty scroll area.
     */
    private void addView(LinearLayout parentLayout, String title, int viewId) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setId(viewId);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout childLayout = new LinearLayout(mContext);
        childLayout.setOrientation(LinearLayout.VERTICAL);

        if (viewId == VIEW_LEFT_MINE) {
            // Only the mine page's inner layout gets VIEW_MINE_MAIN. The show* helpers hide it to
            // reveal one sibling sub-page, then show it again on back.
            childLayout.setId(VIEW_MINE_MAIN);

            FrameLayout headerLayout = new FrameLayout(mContext);
            headerLayout.setPadding(20, 20, 20, 0);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(new float[]{0, 0, RADIUS, RADIUS, 0, 0, 0, 0});
            gradientDrawable.setColor(Color.parseColor(WHITE));
            headerLayout.setBackgroundDrawable(gradientDrawable);

            LinearLayout headerChildLayout = new LinearLayout(mContext);
            headerChildLayout.setOrientation(LinearLayout.HORIZONTAL);

            FrameLayout lineLayout = new FrameLayout(mContext);
            lineLayout.setPadding(0, 20, 20, 20);
            ImageView lineImage = new ImageView(mContext);
            FrameLayout.LayoutParams lineImageParam = new FrameLayout.LayoutParams(150, 150);
            lineImageParam.gravity = Gravity.CENTER;
            lineLayout.addView(lineImage, lineImageParam);
            // The avatar is resized to 120x120 px before display in a 150x150 slot. The 42x42 edit
            // badge added next is drawn over its bottom-right corner, because later FrameLayout
            // children draw on top.
            Picasso.with(mContext).load("http://static.example/image/touch_icon_small.png").resize(120, 120).into(lineImage);

            ImageView lineBgImage = new ImageView(mContext);
            FrameLayout.LayoutParams lineBgImageParam = new FrameLayout.LayoutParams(42, 42);
            lineBgImageParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            Picasso.with(mContext).load("http://static.example/image/edit.png").into(lineBgImage);
            lineLayout.addView(lineBgImage, lineBgImageParam);

            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(150, 150);
            lineParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            headerChildLayout.addView(lineLayout, lineParam);
            // end

            // 用户信息
            LinearLayout nameLayout = new LinearLayout(mContext);
            nameLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nameParam.gravity = Gravity.CENTER_VERTICAL;

            TextView nameText = new TextView(mContext);
            nameText.setText("账号");
            nameText.setMaxLines(1);
            nameText.setMaxEms(10);
            nameText.setTextSize(18);
            nameText.setTextColor(Color.DKGRAY);
            nameText.setPadding(0, 0, 0, 5);

            TextView userNameText = new TextView(mContext);
            // String.valueOf shows the word "null" when the bean has no user id, as with the empty
            // bean that showView creates when none is given.
            userNameText.setText(String.valueOf(mUserCenterBean.getUser_id()));
            userNameText.setMaxLines(1);
            userNameText.setTextSize(13);
            userNameText.setMaxEms(20);
            userNameText.setTextColor(Color.GRAY);

            nameLayout.addView(nameText);
            nameLayout.addView(userNameText);

            headerChildLayout.addView(nameLayout, nameParam);
            // end

            FrameLayout.LayoutParams headerChildParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerChildParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            headerLayout.addView(headerChildLayout, headerChildParam);

            ImageView rightImage = new ImageView(mContext);
            FrameLayout.LayoutParams rightImageParam = new FrameLayout.LayoutParams(210, 152);
            rightImageParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            headerLayout.addView(rightImage, rightImageParam);
            Picasso.with(mContext).load("http://static.example/image/bamboo_title.png").into(rightImage);

            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerParam.bottomMargin = 5;
            childLayout.addView(headerLayout, headerParam);
        } else if (viewId == VIEW_LEFT_GIFT) {
            FrameLayout headerLayout = new FrameLayout(mContext);
            headerLayout.setPadding(20, 20, 20, 0);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(new float[]{0, 0, RADIUS, RADIUS, 0, 0, 0, 0});
            gradientDrawable.setColor(Color.parseColor(WHITE));
            headerLayout.setBackgroundDrawable(gradientDrawable);

            LinearLayout headerChildLayout = new LinearLayout(mContext);
            headerChildLayout.setOrientation(LinearLayout.HORIZONTAL);

            FrameLayout lineLayout = new FrameLayout(mContext);
            lineLayout.setPadding(0, 0, 0, 0);
            ImageView lineImage = new ImageView(mContext);
            lineImage.setScaleType(ImageView.ScaleType.FIT_XY);

            FrameLayout.LayoutParams lineImageParam = new FrameLayout.LayoutParams(150, 150);
            lineImageParam.gravity = Gravity.CENTER;
            lineImage.setImageDrawable(mContext.getPackageManager().getApplicationIcon(mContext.getApplicationInfo()));

            lineLayout.addView(lineImage, lineImageParam);

            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(150, 150);
            lineParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            headerChildLayout.addView(lineLayout, lineParam);

            LinearLayout nameLayout = new LinearLayout(mContext);
            nameLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nameParam.gravity = Gravity.CENTER_VERTICAL;

            TextView nameText = new TextView(mContext);
            nameText.setText("第五人格");
            nameText.setText(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
            nameText.setMaxLines(1);
            nameText.setMaxEms(10);
            nameText.setTextSize(18);
            nameText.setTextColor(Color.DKGRAY);
            nameText.setPadding(0, 0, 0, 5);

            TextView userNameText = new TextView(mContext);
            userNameText.setText("今日新增：0 礼包总数：20");
            userNameText.setMaxLines(1);
            userNameText.setTextSize(13);
            userNameText.setMaxEms(20);
            userNameText.setTextColor(Color.GRAY);

            nameLayout.addView(nameText);
            nameLayout.addView(userNameText);

            headerChildLayout.addView(nameLayout, nameParam);

            FrameLayout.LayoutParams headerChildParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerChildParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            headerLayout.addView(headerChildLayout, headerChildParam);

            ImageView rightImage = new ImageView(mContext);
            FrameLayout.LayoutParams rightImageParam = new FrameLayout.LayoutParams(210, 152);
            rightImageParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            headerLayout.addView(rightImage, rightImageParam);
            Picasso.with(mContext).load("http://static.example/image/bamboo_title.png").into(rightImage);

            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerParam.bottomMargin = 15;
            childLayout.addView(headerLayout, headerParam);
        } else if (viewId == VIEW_LEFT_SERVICE) {
            // The service header is a horizontal row: a rounded search field with weight 1 takes
            // whatever width the fixed 155x160 picture leaves.
            LinearLayout headerLayout = new LinearLayout(mContext);
            headerLayout.setPadding(20, 20, 10, 20);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(new float[]{0, 0, RADIUS, RADIUS, 0, 0, 0, 0});
            gradientDrawable.setColor(Color.parseColor(WHITE));
            headerLayout.setBackgroundDrawable(gradientDrawable);

            LinearLayout searchLayout = new LinearLayout(mContext);
            searchLayout.setOrientation(LinearLayout.HORIZONTAL);
            searchLayout.setPadding(10, 5, 20, 5);
            GradientDrawable searchDrawable = new GradientDrawable();
            searchDrawable.setCornerRadius(120);
            searchDrawable.setColor(Color.parseColor("#eeeeee"));
            searchLayout.setBackgroundDrawable(searchDrawable);

            EditText editText = new EditText(mContext);
            editText.setId(viewId);
            editText.setHint("请简单描述您遇到的问题");
            editText.setTextSize(13);
            editText.setMaxLines(1);
            editText.setBackgroundColor(Color.parseColor("#00eeeeee"));
            LinearLayout.LayoutParams editTextParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            editTextParam.weight = 1;
            searchLayout.addView(editText, editTextParam);

            ImageView searchImage = new ImageView(mContext);
            LinearLayout.LayoutParams searchImageParam = new LinearLayout.LayoutParams(39, 40);
            searchImageParam.gravity = Gravity.CENTER_VERTICAL;
            searchImageParam.leftMargin = 10;
            searchImageParam.rightMargin = 10;
            searchLayout.addView(searchImage, searchImageParam);
            Picasso.with(mContext).load("http://static.example/image/search@3x.png").into(searchImage);

            LinearLayout.LayoutParams searchParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            searchParam.weight = 1;
            headerLayout.addView(searchLayout, searchParam);

            ImageView rightImage = new ImageView(mContext);
            LinearLayout.LayoutParams rightImageParam = new LinearLayout.LayoutParams(155, 160);
            headerLayout.addView(rightImage, rightImageParam);
            Picasso.with(mContext).load("http://static.example/image/customer.png").into(rightImage);

            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerParam.bottomMargin = 15;
            childLayout.addView(headerLayout, headerParam);
        } else {
            TextView textView = new TextView(mContext);
            textView.setText(title);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(10, 10, 10, 10);
            textView.setTextSize(20);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setBackgroundColor(Color.parseColor("#eeeeee"));
            childLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (viewId == VIEW_LEFT_MINE) {
            // Three square cells per row: the right width divided by 3, minus 4 for each cell's 2
            // px left and right margins. Example: (940 / 3) - 4 = 313 - 4 = 309, so each cell
            // takes 313 px and the row 939 of 940.
            int buttonWidth = ((screenWidth - LEFT_WIDTH) / 3) - 4;
            LinearLayout buttonLayout = new LinearLayout(mContext);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout topButton = new LinearLayout(mContext);
            topButton.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams topButtonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            topButtonParam.bottomMargin = 4;
            addButtonLayout(topButton, "http://static.example/image/my_account_new.png", "账户中心", buttonWidth, BUTTON_MINE_ACCOUNT);
            addButtonLayout(topButton, "http://static.example/image/my_wallet_new.png", "我的钱包", buttonWidth, BUTTON_MINE_WALLET);
            addButtonLayout(topButton, "http://static.example/image/my_identt_new.png", "实名认证", buttonWidth, BUTTON_MINE_IDENTT);
            buttonLayout.addView(topButton, topButtonParam);

            LinearLayout cenButton = new LinearLayout(mContext);
            cenButton.setOrientation(LinearLayout.HORIZONTAL);
            // The second row holds only the store cell, at the same width as the cells above it.
            addButtonLayout(cenButton, "https://static.example/image/my_shop_new.png", "商城", buttonWidth, BUTTON_LEFT_STORE);
            buttonLayout.addView(cenButton);

            childLayout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The five sub-pages are added after childLayout, inside the same container, and each
            // starts GONE. The show* helpers swap them in one at a time in place of
            // VIEW_MINE_MAIN.
            addMineAccount(layout, screenWidth - LEFT_WIDTH);
            addMineMission(layout, screenWidth - LEFT_WIDTH);
            addMineWallet(layout, screenWidth - LEFT_WIDTH);
            addMineMessage(layout, screenWidth - LEFT_WIDTH);
            addMineIdentt(layout, screenWidth - LEFT_WIDTH);
        } else if (viewId == VIEW_LEFT_GIFT) {
            ScrollView scrollView = new ScrollView(mContext);

            LinearLayout missionLayout = new LinearLayout(mContext);
            missionLayout.setOrientation(LinearLayout.VERTICAL);

            // Gift items are fixed text, and their claim button only shows a toast.
            addMissionItem(missionLayout, screenWidth - LEFT_WIDTH, "豪华礼包", "40灵感，2种高级印记各一个");
            addMissionItem(missionLayout, screenWidth - LEFT_WIDTH, "新手礼包", "30灵感，20线索，20碎片");

            scrollView.addView(missionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            childLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (viewId == VIEW_LEFT_SERVICE) {
            // Four columns here: (940 / 4) - 4 = 231 px per cell for a 940 px page.
            int buttonWidth = ((screenWidth - LEFT_WIDTH) / 4) - 4;
            LinearLayout buttonLayout = new LinearLayout(mContext);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout firstLayout = new LinearLayout(mContext);
            firstLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams topButtonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            topButtonParam.bottomMargin = 4;
            addButtonLayout(firstLayout, "http://static.example/image/customer_account.png", "账号", buttonWidth, BUTTON_SERVICE_ACCOUNT);
            addButtonLayout(firstLayout, "http://static.example/image/customer_pay.png", "充值", buttonWidth, BUTTON_SERVICE_PAY);
            addButtonLayout(firstLayout, "http://static.example/image/customer_login.png", "登录", buttonWidth, BUTTON_SERVICE_LOGIN);
            addButtonLayout(firstLayout, "http://static.example/image/customer_feedback.png", "反馈", buttonWidth, BUTTON_SERVICE_FEEDBACK);
            buttonLayout.addView(firstLayout, topButtonParam);

            childLayout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Fallback body for any other page id: an empty vertical list inside a ScrollView.
            ScrollView scrollView = new ScrollView(mContext);
            LinearLayout allLayout = new LinearLayout(mContext);
            allLayout.setOrientation(LinearLayout.VERTICAL);

            scrollView.addView(allLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            childLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        layout.addView(childLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        parentLayout.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * One gift row: a text column with weight 1 on the left and a green claim button on the right.
     * The row has a fixed width and a 20 px gap below it.
     */
    private void addMissionItem(LinearLayout parentLayout, int width, String title, String text) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout textLayout = new LinearLayout(mContext);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(20, 20, 20, 20);

        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        nameParam.gravity = Gravity.CENTER_VERTICAL;
        nameParam.weight = 1;

        TextView nameText = new TextView(mContext);
        nameText.setText(title);
        nameText.setMaxLines(1);
        nameText.setMaxEms(10);
        nameText.setTextSize(16);
        nameText.setTextColor(Color.BLACK);
        nameText.setPadding(0, 0, 0, 5);

        TextView userNameText = new TextView(mContext);
        userNameText.setText(text);
        userNameText.setMaxLines(1);
        userNameText.setTextSize(12);
        userNameText.setMaxEms(20);
        userNameText.setTextColor(Color.GRAY);

        textLayout.addView(nameText);
        textLayout.addView(userNameText);

        layout.addView(textLayout, nameParam);

        TextView receiveBtn = new TextView(mContext);
        receiveBtn.setText("立即领取");
        receiveBtn.setTextSize(15);
        receiveBtn.setTextColor(Color.WHITE);
        receiveBtn.setBackgroundColor(Color.parseColor("#00d980"));
        receiveBtn.setPadding(40, 30, 40, 30);
        receiveBtn.setGravity(Gravity.CENTER);
        receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(mContext, "领取礼包");
            }
        });

        layout.addView(receiveBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 20;

        parentLayout.addView(layout, layoutParams);
    }

    /**
     * Builds a square grid cell, width by width, with a white background. The cell takes viewId
     * and the listener this, so onClick dispatches on viewId. The icon sits above a small label.
     */
    private void addButtonLayout(LinearLayout parentLayout, String imagePath, String title, int width, int viewId) {
        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setId(viewId);
        buttonLayout.setOnClickListener(this);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setBackgroundColor(Color.parseColor(WHITE));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = 2;
        params.rightMargin = 2;

        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.addView(imageView, imageParam);
        Picasso.with(mContext).load(imagePath).into(imageView);

        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(10);
        textView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.addView(textView, textParam);

        parentLayout.addView(buttonLayout, params);
    }

    /**
     * Account sub-page, hidden at first. Its back arrow calls showAccount(false). The rows are
     * nickname (opens the editor), bind, unbind and logout.
     */
    private void addMineAccount(LinearLayout parentLayout, int width) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(VIEW_MINE_ACCOUNT);
        layout.setVisibility(View.GONE);

        addTitle(layout, width, "账户中心", "http://static.example/image/arrow-left.png", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccount(false);
            }
        });

        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.VERTICAL);

        // MINE_NICK_NAME is applied only when the nickname text is non-empty, because
        // addButtonWithIcon sets the id inside its text check. With no nickname,
        // HANDLER_SET_NICKNAME finds no view and changes nothing.
        addButtonWithIcon(layoutItem, "昵称", "#000000", mUserCenterBean.getNick_name(), "#bdbdbd", "http://static.example/image/arrow-right.png", MINE_NICK_NAME, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeNicknameDialog();
            }
        });

        addButtonWithIcon(layoutItem, "绑定账号", "#000000", "", "#bdbdbd", "http://static.example/image/arrow-right.png", MINE_BIND, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBind(true);
            }
        });

        addButtonWithIcon(layoutItem, "解绑账号", "#000000", "", "#bdbdbd", "http://static.example/image/arrow-right.png", MINE_UNBIND, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBind(false);
            }
        });

        addButtonWithIcon(layoutItem, "注销账号", "#000000", "", "#bdbdbd", "http://static.example/image/arrow-right.png", MINE_LOGOUT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout notifies the stored switch handler first and then closes the account
                // dialog with dismiss(), which does not trigger the cancel listener.
                if (mSwitchAccountHandler != null) {
                    mSwitchAccountHandler.logout();
                }

                if (centerDialog != null) {
                    centerDialog.dismiss();
                }
            }
        });

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(layoutItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(scrollView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        parentLayout.addView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ChangeNicknameDialog mChangeNicknameDialog;
    /**
     * The nickname editor is created once and reused. Its result goes through handler, with null
     * or empty turned into "", so the message obj is never null.
     */
    private void showChangeNicknameDialog() {
        if (mChangeNicknameDialog == null) {
            mChangeNicknameDialog = new ChangeNicknameDialog(mContext);
        }

        mChangeNicknameDialog.showDialog(new ChangeNicknameHandler() {
            @Override
            public void finish(String nickname) {
                Message message = handler.obtainMessage();
                message.what = HANDLER_SET_NICKNAME;
                message.obj = TextUtils.isEmpty(nickname) ? "" : nickname;
                message.sendToTarget();
            }
        });
    }

    /**
     * Creates the recharge dialog on first use and reuses it after that. It passes
     * rechargeSubscribeHandler so the purchase result reaches handler.
     */
    private void showRechargeDialog() {
        if (mRechargeDialog == null) {
            mRechargeDialog = new RechargeDialog(mContext);
        }


        mRechargeDialog.showRechargeDialog(mContext, rechargeSubscribeHandler);
    }

    /**
     * One BindDialog serves both rows: true for binding, false for unbinding.
     */
    private void showBind(boolean isBind) {
        if (mBindDialog == null) {
            mBindDialog = new BindDialog(mContext);
        }

        mBindDialog.showDialog(isBind);
    }

    /**
     * Mission sub-page, hidden at first. Every row only shows a toast, and textId -1 means none of
     * the value texts gets an id.
     */
    private void addMineMission(LinearLayout parentLayout, int width) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(VIEW_MINE_MISSION);
        layout.setVisibility(View.GONE);

        addTitle(layout, width, "我的任务", "http://static.example/image/arrow-left.png", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMission(false);
            }
        });

        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.VERTICAL);

        // The nine-argument overload places the extra icon between the title and the green +100
        // value.
        addButtonWithIcon(layoutItem, "首次充值", "#000000", "+100", "#00d980", "http://static.example/image/arrow-right.png", "http://static.example/image/bamboo.png", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(mContext, "昵称");
            }
        });

        addButtonWithIcon(layoutItem, "绑定QQ", "#000000", "+100", "#00d980", "http://static.example/image/arrow-right.png", "http://static.example/image/bamboo.png", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(mContext, "我的竹子");
            }
        });

        addButtonWithIcon(layoutItem, "实名认证", "#000000", "+100", "#00d980", "http://static.example/image/arrow-right.png", "http://static.example/image/bamboo.png", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(mContext, "代金券");
            }
        });

        // A 10 px empty spacer that separates the last row from the rows above it.
        LinearLayout space = new LinearLayout(mContext);
        layoutItem.addView(space, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));

        addButtonWithIcon(layoutItem, "其他", "#000000", "共8个", "#bdbdbd", "http://static.example/image/arrow-right.png", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(mContext, "账号切换");
            }
        });

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(layoutItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(scrollView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        parentLayout.addView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addMineWallet(LinearLayout parentLayout, int width) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(VIEW_MINE_WALLET);
        layout.setVisibility(View.GONE);

        addTitle(layout, width, "我的钱包", "http://static.example/image/arrow-left.png", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallet(false);
            }
        });

        // Wallet rows appear in this order: recharge card, coupon count (no arrow, no listener, so
        // not clickable), voucher list, spacer, spending records, spacer.
        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.VERTICAL);

        // 竹子相关
        addRecharge(layoutItem);
        // end

        addButtonWithIcon(layoutItem, "代金券", "#000000", String.valueOf(mUserCenterBean.getCoupon_count()), "#bdbdbd", "", WALLET_COUPON, null);

        addButtonWithIcon(layoutItem, "礼券", "#000000", "", "#bdbdbd", "http://static.example/image/arrow-right.png", WALLET_VOUCHER, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponsDialog();
            }
        });

        layoutItem.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));

        addButtonWithIcon(layoutItem, "消费记录", "#000000", "", "#00d980", "http://static.example/image/arrow-right.png", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderStatementsDialog();
            }
        });

        layoutItem.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(layoutItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(scrollView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        parentLayout.addView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private OrderStatementsDialog mOrderStatementsDialog;
    /**
     * The records dialog is created once and reused on every tap.
     */
    private void showOrderStatementsDialog() {
        if (mOrderStatementsDialog == null) {
            mOrderStatementsDialog = new OrderStatementsDialog(mContext);
        }

        mOrderStatementsDialog.showDialog();
    }

    private CouponsDialog mCouponsDialog;
    /**
     * The coupons dialog is created once and reused on every tap.
     */
    private void showCouponsDialog() {
        if (mCouponsDialog == null) {
            mCouponsDialog = new CouponsDialog(mContext);
        }

        mCouponsDialog.showDialog();
    }

    /**
     * Builds the wallet's coin card. The count text takes WALLET_BAMBOO so a post-recharge refresh
     * can rewrite it. The pill button on the right opens the shared RechargeDialog with
     * rechargeSubscribeHandler.
     */
    private void addRecharge(LinearLayout parentLayout) {
        FrameLayout allLayout = new FrameLayout(mContext);
        allLayout.setPadding(20, 20, 20, 0);

        GradientDrawable allDrawable = new GradientDrawable();
        allDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        allDrawable.setColor(Color.parseColor(WHITE));
        allLayout.setBackgroundDrawable(allDrawable);

        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout lineLayout = new FrameLayout(mContext);
        lineLayout.setPadding(10, 10, 10, 10);
        // The 55x55 white icon is added after the circular image in the same centred FrameLayout,
        // so it is drawn on top of it.
        CircleImageView lineImage = new CircleImageView(mContext);
        FrameLayout.LayoutParams lineImageParam = new FrameLayout.LayoutParams(120, 145);
        lineImageParam.gravity = Gravity.CENTER;
        lineLayout.addView(lineImage, lineImageParam);
        Picasso.with(mContext).load("http://static.example/image/gift-btn.png").into(lineImage);

        ImageView lineBgImage = new ImageView(mContext);
        FrameLayout.LayoutParams lineBgImageParam = new FrameLayout.LayoutParams(55, 55);
        lineBgImageParam.gravity = Gravity.CENTER;
        lineLayout.addView(lineBgImage, lineBgImageParam);
        Picasso.with(mContext).load("http://static.example/image/bamboo_white.png").into(lineBgImage);

        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(150, 150);
        lineParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutItem.addView(lineLayout, lineParam);

        // 用户信息
        LinearLayout nameLayout = new LinearLayout(mContext);
        nameLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParam.gravity = Gravity.CENTER_VERTICAL;

        TextView nameText = new TextView(mContext);
        nameText.setText("剩余竹子");
        nameText.setMaxLines(1);
        nameText.setMaxEms(10);
        nameText.setTextSize(16);
        nameText.setTextColor(Color.BLACK);
        nameText.setPadding(0, 0, 0, 5);

        TextView userNameText = new TextView(mContext);
        // Shows the coin count from the bean at build time. After that only the
        // HANDLER_REQUEST_USER branch changes it.
        userNameText.setText(String.valueOf(mUserCenterBean.getCoin_count()));
        userNameText.setId(WALLET_BAMBOO);
        userNameText.setMaxLines(1);
        userNameText.setTextSize(13);
        userNameText.setMaxEms(20);
        userNameText.setTextColor(Color.parseColor("#00d980"));

        nameLayout.addView(nameText);
        nameLayout.addView(userNameText);

        layoutItem.addView(nameLayout, nameParam);
        // end

        FrameLayout.LayoutParams headerChildParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerChildParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        allLayout.addView(layoutItem, headerChildParam);

        TextView rechargeTextView = new TextView(mContext);
        rechargeTextView.setText("立即充值");
        rechargeTextView.setTextSize(13);

        rechargeTextView.setGravity(Gravity.CENTER);
        rechargeTextView.setTextColor(Color.parseColor(TEXT_GREEN));
        rechargeTextView.setPadding(30, 20, 30, 20);
        // Does the same as showRechargeDialog: lazy creation, then a purchase whose result goes to
        // rechargeSubscribeHandler.
        rechargeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRechargeDialog == null) {
                    mRechargeDialog = new RechargeDialog(mContext);
                }

                mRechargeDialog.showRechargeDialog(mContext, rechargeSubscribeHandler);
            }
        });

        GradientDrawable rechargeDrawable = new GradientDrawable();
        // All eight radii are 30 px, which turns the recharge label into a green pill.
        rechargeDrawable.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        rechargeDrawable.setColor(Color.parseColor("#00d980"));
        rechargeTextView.setBackgroundDrawable(rechargeDrawable);

        FrameLayout.LayoutParams rechargeParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rechargeParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        allLayout.addView(rechargeTextView, rechargeParam);

        parentLayout.addView(allLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A 2 px divider, inset 20 px on each side, below the coin card.
        LinearLayout lineLayout1 = new LinearLayout(mContext);
        lineLayout1.setBackgroundColor(Color.parseColor("#eeeeee"));
        LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        lineParams1.leftMargin = 20;
        lineParams1.rightMargin = 20;
        lineParams1.gravity = Gravity.CENTER_HORIZONTAL;
        parentLayout.addView(lineLayout1, lineParams1);
    }

    /**
     * Message-centre sub-page, hidden at first. Tapping its single row shows a toast and hides the
     * new-message dot.
     */
    private void addMineMessage(LinearLayout parentLayout, int width) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(VIEW_MINE_MESSAGE);
        layout.setVisibility(View.GONE);

        addTitle(layout, width, "消息中心", "http://static.example/image/arrow-left.png", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage(false);
            }
        });

        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.VERTICAL);

        layoutItem.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));

        addButtonWithDrop(layoutItem, "系统消息", "#000000", "http://static.example/image/arrow-right.png", "http://static.example/image/new_message.png", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(mContext, "设置支付密码");
                showMessageTip(false);
            }
        });

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(layoutItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(scrollView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        parentLayout.addView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a row like addButtonWithIcon: a title with weight 1, an optional 16x16 dot image with
     * NEW_MESSAGE_DROP, an optional arrow, then a divider. The whole row is clickable when a
     * listener is given.
     */
    private void addButtonWithDrop(LinearLayout parentLayout, String title, String colorTitle, String icon, String showImage, View.OnClickListener listener) {
        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.VERTICAL);
        layoutItem.setBackgroundColor(Color.parseColor(WHITE));

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(WHITE));
        layout.setPadding(25, 40, 25, 40);
        layout.setBackgroundDrawable(gradientDrawable);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(16);
        // An empty colour falls back to black. Color.parseColor throws IllegalArgumentException on
        // a string it cannot parse.
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(colorTitle) ? "#000000" : colorTitle));
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.weight = 1;
        textView.setLayoutParams(textParam);
        layout.addView(textView);

        if (!TextUtils.isEmpty(showImage)) {
            ImageView dropImg = new ImageView(mContext);
            dropImg.setId(NEW_MESSAGE_DROP);
            layout.addView(dropImg, new LinearLayout.LayoutParams(16, 16));
            Picasso.with(mContext).load(showImage).into(dropImg);
        }

        if (!TextUtils.isEmpty(icon)) {
            ImageView imageView = new ImageView(mContext);
            // A system drawable is shown until Picasso finishes loading the icon into the same
            // view.
            imageView.setImageResource(android.R.drawable.ic_menu_crop);
            imageView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
            params.rightMargin = 30;
            layout.addView(imageView, params);

            Picasso.with(mContext).load(icon).into(imageView);
        }

        layoutItem.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (listener != null) {
            layoutItem.setOnClickListener(listener);
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        lineLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        lineParams.leftMargin = 20;
        lineParams.rightMargin = 20;
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutItem.addView(lineLayout, lineParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        parentLayout.addView(layoutItem, params);
    }

    /**
     * Real-name sub-page, hidden at first. It holds a grey tip box, name and ID inputs, and a
     * submit button that calls commitIdCard.
     */
    private void addMineIdentt(LinearLayout parentLayout, int width) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(VIEW_MINE_IDENTT);
        layout.setVisibility(View.GONE);

        addTitle(layout, width, "实名认证", "http://static.example/image/arrow-left.png", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdentt(false);
            }
        });

        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.VERTICAL);
        layoutItem.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));

        LinearLayout allItem = new LinearLayout(mContext);
        allItem.setBackgroundColor(Color.WHITE);
        allItem.setOrientation(LinearLayout.VERTICAL);
        allItem.setGravity(Gravity.CENTER_HORIZONTAL);
        allItem.setPadding(40, 30, 40, 30);

        LinearLayout tipLayout = new LinearLayout(mContext);
        tipLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        tipLayout.setPadding(20, 20, 20, 20);
        TextView tip1Text = new TextView(mContext);
        tip1Text.setText("信息仅用于认证且绝对保密");
        tip1Text.setTextColor(Color.BLACK);
        tip1Text.setTextSize(11);
        tip1Text.setPadding(10, 0, 10, 5);
        tipLayout.addView(tip1Text);
        TextView tip2Text = new TextView(mContext);
        tip2Text.setText("未成年人游戏支付额度有限制");
        tip2Text.setTextColor(Color.BLACK);
        tip2Text.setTextSize(11);
        tip2Text.setPadding(10, 0, 10, 0);
        tipLayout.addView(tip2Text);

        LinearLayout.LayoutParams tipParam = new LinearLayout.LayoutParams(width - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParam.bottomMargin = 20;
        allItem.addView(tipLayout, tipParam);

        // The inputs take the ids commitIdCard reads from and the handler clears.
        addInputView(allItem, "请输入真实姓名", "http://static.example/image/identt_name.png", IDENTT_VIEW_NAME_INPUT);
        addInputView(allItem, "请输入身份证号", "http://static.example/image/identt_id.png", IDENTT_VIEW_ID_INPUT);

        TextView commitText = new TextView(mContext);
        commitText.setText("确认提交");
        commitText.setTextSize(15);
        commitText.setGravity(Gravity.CENTER);
        commitText.setTextColor(Color.WHITE);
        commitText.setPadding(30, 30, 30, 30);
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitIdCard();
            }
        });

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(120);
        gradientDrawable.setColor(Color.parseColor("#00d980"));
        commitText.setBackgroundDrawable(gradientDrawable);

        LinearLayout.LayoutParams commitParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commitParam.gravity = Gravity.CENTER_HORIZONTAL;
        commitParam.leftMargin = 50;
        commitParam.rightMargin = 50;
        allItem.addView(commitText, commitParam);

        layoutItem.addView(allItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(layoutItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(scrollView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        parentLayout.addView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ProgressDialog progressDialog;
    /**
     * Reads both inputs, with "" for any missing view. The ID is checked first, so a bad or empty
     * ID number gets the ID toast even when the name is empty too. Only with a valid ID and a
     * non-empty name does it show the progress dialog and submit.
     */
    private void commitIdCard() {
        EditText nameEdit = (EditText) centerDialog.findViewById(IDENTT_VIEW_NAME_INPUT);
        EditText idEdit = (EditText) centerDialog.findViewById(IDENTT_VIEW_ID_INPUT);

        String name = "";
        String idText = "";
        if (nameEdit != null) {
            name = nameEdit.getText().toString();
        }

        if (idEdit != null) {
            idText = idEdit.getText().toString();
        }

        JIdCardUtils jIdCardUtils = new JIdCardUtils();
        if (!TextUtils.isEmpty(idText) && jIdCardUtils.validate(idText)) {
            if (TextUtils.isEmpty(name)) {
                showToast(mContext, "请正确输入姓名");
                return;
            }

            // Created once and reused. It cannot be cancelled by back or outside touch, so only a
            // server callback closes it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("实名认证中，请稍等...");
            }

            progressDialog.show();

            PaySDKCoreService.getInstance().recordIdCard(mContext, name, idText, new MyHttpResponseHandler() {
                @Override
                public void onSuccess(String msg) {
                    Log.e("robin", "onSuccess msg =" + msg );
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // A resultCode equal to Config.SUCCESS posts arg1 0 with a fixed success text.
                    // Any other code posts the server's resultDesc. Parse errors post a generic
                    // retry message.
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int code = jsonObject.getInt("resultCode");
                        if (code == Config.SUCCESS) {
                            Message message = handler.obtainMessage();
                            message.what = HANDLER_FINISH_RECORD_ID;
                            message.arg1 = 0;
                            message.obj = "实名认证成功";
                            message.sendToTarget();
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = HANDLER_FINISH_RECORD_ID;
                            message.arg1 = 1;
                            message.obj = jsonObject.getString("resultDesc");
                            message.sendToTarget();
                        }

                    } catch (Exception e) {
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_FINISH_RECORD_ID;
                        message.obj = "系统错误，请重试";
                        message.arg1 = 1;
                        message.sendToTarget();
                    }
                }

                @Override
                public void onFailure(VolleyError error, String msg) {
                    // Network failures post arg1 1 with the service's message appended, then close
                    // the progress dialog.
                    Message message = handler.obtainMessage();
                    message.what = HANDLER_FINISH_RECORD_ID;
                    message.obj = "提交失败，errMsg=" + msg;
                    message.arg1 = 1;
                    message.sendToTarget();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            showToast(mContext, "请正确输入身份证号码");
        }
    }

    /**
     * Builds one rounded grey pill with an icon and an EditText that takes editId, so the input
     * can be found again by that id.
     */
    private void addInputView(LinearLayout parentLayout, String hint, String iconUrl, int editId) {
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setPadding(10, 10, 10, 10);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(120);
        gradientDrawable.setColor(Color.parseColor("#eeeeee"));
        itemLayout.setBackgroundDrawable(gradientDrawable);

        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(50, 50);
        imageParam.gravity = Gravity.CENTER_VERTICAL;
        imageParam.leftMargin = 30;
        itemLayout.addView(imageView, imageParam);
        Picasso.with(mContext).load(iconUrl).into(imageView);

        EditText editText = new EditText(mContext);
        editText.setId(editId);
        editText.setTextColor(Color.BLACK);
        editText.setHint(hint);
        editText.setTextSize(15);
        editText.setMaxLines(1);
        // An alpha of 00 makes the edit box fully transparent, so the pill's grey background shows
        // through.
        editText.setBackgroundColor(Color.parseColor("#00eeeeee"));
        itemLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParam.bottomMargin = 30;
        itemParam.leftMargin = 50;
        itemParam.rightMargin = 50;
        parentLayout.addView(itemLayout, itemParam);
    }

    /**
     * Builds a sub-page header bar with a top-right rounded white background. Only the left icon
     * takes the listener, and the title is centred across the full width.
     */
    private void addTitle(LinearLayout parentLayout, int width, String title, String iconUrl, View.OnClickListener listener) {
        FrameLayout allLayout = new FrameLayout(mContext);
        allLayout.setPadding(30, 30, 30, 30);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{0, 0, RADIUS, RADIUS, 0, 0, 0, 0});
        gradientDrawable.setColor(Color.parseColor(WHITE));
        allLayout.setBackgroundDrawable(gradientDrawable);

        ImageView imageView = new ImageView(mContext);
        imageView.setPadding(15, 15, 15, 15);

        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        allLayout.addView(imageView, imageParam);
        Picasso.with(mContext).load(iconUrl).into(imageView);

        imageView.setOnClickListener(listener);

        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(18);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.gravity = Gravity.CENTER;
        allLayout.addView(textView, textViewParam);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.bottomMargin = 10;
        parentLayout.addView(allLayout, layoutParam);
    }

    /**
     * Builds a list row, left to right: title (weight 1), optional logo, optional value text
     * (weight 1, right-aligned), optional arrow. A 2 px divider goes below. The whole row gets the
     * listener only when one is given.
     */
    private void addButtonWithIcon(LinearLayout parentLayout, String title, String colorTitle, String text, String textColor, String arrowIcon, String logoIcon, int textId, View.OnClickListener listener) {
        LinearLayout layoutItem = new LinearLayout(mContext);
        layoutItem.setOrientation(LinearLayout.VERTICAL);
        layoutItem.setBackgroundColor(Color.parseColor(WHITE));

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(WHITE));
        layout.setPadding(25, 40, 25, 40);
        layout.setBackgroundDrawable(gradientDrawable);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(colorTitle) ? "#000000" : colorTitle));
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.weight = 1;
        textView.setLayoutParams(textParam);
        layout.addView(textView);

        if (!TextUtils.isEmpty(logoIcon)) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(android.R.drawable.ic_menu_crop);
            imageView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(68, 80);
            layout.addView(imageView, params);

            Picasso.with(mContext).load(logoIcon).into(imageView);
        }

        if (!TextUtils.isEmpty(text)) {
            TextView leftText = new TextView(mContext);
            leftText.setText(text);
            leftText.setTextSize(13);
            leftText.setMaxLines(1);
            leftText.setTextColor(Color.parseColor(TextUtils.isEmpty(textColor) ? "#bdbdbd" : textColor));
            leftText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Only positive ids are applied, so -1 leaves the value text without an id and no
            // later lookup can reach it.
            if (textId > 0) {
                leftText.setId(textId);
            }

            LinearLayout.LayoutParams leftTextParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftTextParam.weight = 1;
            // With no arrow, a 20 px right margin keeps the value text off the row's edge.
            if (TextUtils.isEmpty(arrowIcon)) {
                leftTextParam.rightMargin = 20;
            }

            layout.addView(leftText, leftTextParam);
        }

        if (!TextUtils.isEmpty(arrowIcon)) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(android.R.drawable.ic_menu_crop);
            imageView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
            params.rightMargin = 30;
            layout.addView(imageView, params);

            Picasso.with(mContext).load(arrowIcon).into(imageView);
        }

        layoutItem.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (listener != null) {
            layoutItem.setOnClickListener(listener);
        }

        LinearLayout lineLayout = new LinearLayout(mContext);
        lineLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        lineParams.leftMargin = 20;
        lineParams.rightMargin = 20;
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutItem.addView(lineLayout, lineParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        parentLayout.addView(layoutItem, params);
    }

    /**
     * Overload without a logo. It passes null, which TextUtils.isEmpty treats as empty, so no logo
     * view is added.
     */
    private void addButtonWithIcon(LinearLayout parentLayout, String title, String colorTitle, String text, String textColor, String arrowIcon, int textId,  View.OnClickListener listener) {
        addButtonWithIcon(parentLayout, title, colorTitle, text, textColor, arrowIcon, null, textId, listener);
    }

    /**
     * Highlights the chosen left tab: it loads the stored chosen-image URL and TEXT_GREEN for that
     * tab, and the plain URL and WHITE for the other. Example: BUTTON_LEFT_SERVICE turns mine
     * white with its plain image and service green with its chosen image.
     */
    private void buttonChoosed(int viewId) {
        // 左侧第一个按钮
        View firstChildLayout = centerDialog.findViewById(BUTTON_LEFT_MINE);
        ImageView firstImageView = (ImageView) firstChildLayout.findViewById(IMAGE_ID);
        TextView firstTextView = (TextView) firstChildLayout.findViewById(TEXT_ID);
        Picasso.with(mContext).load(firstImageView.getTag(viewId == BUTTON_LEFT_MINE ? IMAGE_TAG_CHOOSE : IMAGE_TAG_NOT_CHOOSE).toString()).into(firstImageView);
        firstTextView.setTextColor(Color.parseColor(viewId == BUTTON_LEFT_MINE ? TEXT_GREEN : WHITE));
        // end

        // 左侧第二个按钮
        View secondChildLayout = centerDialog.findViewById(BUTTON_LEFT_SERVICE);
        TextView secondTextView = (TextView) secondChildLayout.findViewById(TEXT_ID);
        ImageView secondImageView = (ImageView) secondChildLayout.findViewById(IMAGE_ID);
        Picasso.with(mContext).load(secondImageView.getTag(viewId == BUTTON_LEFT_SERVICE ? IMAGE_TAG_CHOOSE : IMAGE_TAG_NOT_CHOOSE).toString()).into(secondImageView);
        secondTextView.setTextColor(Color.parseColor(viewId == BUTTON_LEFT_SERVICE ? TEXT_GREEN : WHITE));
        // end
    }

    /**
     * Takes a left button id and shows the matching page. Any id other than the two handled here
     * hides both pages.
     */
    private void showView(int viewId) {
        centerDialog.findViewById(VIEW_LEFT_MINE).setVisibility(viewId == BUTTON_LEFT_MINE ? View.VISIBLE : View.GONE);
        centerDialog.findViewById(VIEW_LEFT_SERVICE).setVisibility(viewId == BUTTON_LEFT_SERVICE ? View.VISIBLE : View.GONE);
    }

    /**
     * true shows the account sub-page and hides the mine main view, and false does the reverse.
     * The other show* helpers below work the same way, each on its own sub-page.
     */
    private void showAccount(boolean isShow) {
        centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
        centerDialog.findViewById(VIEW_MINE_ACCOUNT).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showMission(boolean isShow) {
        centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
        centerDialog.findViewById(VIEW_MINE_MISSION).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showWallet(boolean isShow) {
        centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
        centerDialog.findViewById(VIEW_MINE_WALLET).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showMessage(boolean isShow) {
        centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
        centerDialog.findViewById(VIEW_MINE_MESSAGE).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's 16x16 space, so the row layout does not shift
     * when the dot goes.
     */
    private void showMessageTip(boolean isShow) {
        View view = centerDialog.findViewById(NEW_MESSAGE_DROP);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showIdentt(boolean isShow) {
        centerDialog.findViewById(VIEW_MINE_MAIN).setVisibility(isShow ? View.GONE : View.VISIBLE);
        centerDialog.findViewById(VIEW_MINE_IDENTT).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private BindDialog mBindDialog;

    /**
     * A non-cancellable alert with a single confirm button whose null listener just closes it.
     */
    private void showQQ() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("客服");
        builder.setMessage("QQ：1000000001");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * Dispatches on the id of the tapped view. Only the left tabs and the grid cells use this as
     * their listener, and other rows have their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping mine updates the highlight and then switches the visible page. Tapping
            // service opens the contact alert and leaves the current tab as it is.
            case BUTTON_LEFT_MINE:
                // 底部按钮选中状态改变
                buttonChoosed(v.getId());
                // 右侧界面切换
                showView(v.getId());
                break;
            case BUTTON_LEFT_GIFT:
                showToast(mContext, "暂未开放，敬请期待");
                break;
            case BUTTON_LEFT_SERVICE:
                showQQ();
                break;
            case BUTTON_MINE_ACCOUNT:
                showAccount(true);
                break;
            case BUTTON_MINE_MISSION:
                showToast(mContext, "暂未开放，敬请期待");
                break;
            case BUTTON_MINE_WALLET:
                showWallet(true);
                break;
            case BUTTON_MINE_MESSAGE:
                showToast(mContext, "暂未开放，敬请期待");
                break;
            case BUTTON_MINE_IDENTT:
                showIdentt(true);
                break;
            case BUTTON_SERVICE_ACCOUNT:
                showToast(mContext, "账号");
                break;
            case BUTTON_SERVICE_PAY:
                showToast(mContext, "充值");
                break;
            case BUTTON_SERVICE_LOGIN:
                showToast(mContext, "登录");
                break;
            case BUTTON_SERVICE_FEEDBACK:
                showToast(mContext, "反馈");
                break;
            // Starts PandaList from the application context. FLAG_ACTIVITY_NEW_TASK is required
            // when starting an activity from a non-activity context, and EXCLUDE_FROM_RECENTS
            // keeps the new task out of the recent-apps list.
            case BUTTON_LEFT_STORE:
                Intent intent = new Intent(mContext, PandaList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.getApplicationContext().startActivity(intent);
                break;

        }
    }

    /**
     * Posts the toast to the main Looper, so callers on any thread, such as network callbacks, can
     * use it. The local handler hides the field of the same name.
     */
    private void showToast(final Context context, final String text) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
