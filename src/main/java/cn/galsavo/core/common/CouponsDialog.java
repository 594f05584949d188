/*
 * Shows the user's coupons in a list dialog and lets each one be bound to the account or copied to
 * the clipboard. showDialog posts a request message to the handler, which shows a spinner, fetches
 * the list through PaySDKCoreService, keeps only coupons whose group_no matches the stored
 * "group_id", and posts the result back to itself. Row buttons and list taps post a click message,
 * which clickButton turns into either a bind request or a clipboard copy. A successful bind
 * replaces that coupon in the adapter's list. The network callbacks only send messages, so the
 * dialogs and toasts are handled by the handler's switch.
 */
package cn.galsavo.core.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.bean.CouponsBean;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.service.PaySDKCoreService;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 显示礼券的弹框
 */
public class CouponsDialog {
    /**
     * Fill and stroke colour of the row buttons.
     */
    private final String GREEN = "#66dec3";
    private Context mContext;
    /**
     * One spinner shared by the list fetch and the bind request; while it is showing,
     * HANDLER_REQUEST will not start a second fetch.
     */
    private ProgressDialog progressDialog;

    /**
     * The spinner is made non-cancellable so the back key and outside taps cannot hide it while a
     * request is pending; only the result messages dismiss it.
     */
    public CouponsDialog(Context context) {
        this.mContext = context;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在获取数据，请稍等...");
        }

    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Goes through the handler instead of fetching directly, so the request starts on the
        // handler's thread and showDialog returns at once.
        Message message = handler.obtainMessage();
        message.what = HANDLER_REQUEST;
        message.sendToTarget();
    }

    /**
     * Receives the filtered list from HANDLER_REQUEST_SUCCESS. An empty list, which happens when
     * the server returns coupons but none match the stored group, gives a toast instead of a
     * dialog.
     */
    private void showCoupons(Object data) {

        List<CouponsBean> listCoupons = (List<CouponsBean>) data;
        if (listCoupons != null && listCoupons.size() > 0) {
            // Kept in a field so HANDLER_APPLY_SUCCESS can update the row after a bind; each call
            // replaces it with a fresh adapter.
            mCouponsAdapter = new CouponsAdapter(listCoupons);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder
                    .setNegativeButton("关闭",
                            new DialogInterface.OnClickListener() {// 取消按钮事件

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setAdapter(mCouponsAdapter,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Tapping the row itself mirrors the row button: a usable code
                                    // (non-empty and not the text "null") sends arg1 1 to copy,
                                    // otherwise arg1 0 to bind.
                                    CouponsBean couponsbean = (CouponsBean) mCouponsAdapter.getItem(which);
                                    if (couponsbean != null) {
                                        Message message = handler.obtainMessage();
                                        message.what = HANDLER_CLICK_BUTTON;
                                        if (!TextUtils.isEmpty(couponsbean.getCoupon_code()) && !couponsbean.getCoupon_code().equalsIgnoreCase("null")) {
                                            message.arg1 = 1;
                                        } else {
                                            message.arg1 = 0;
                                        }
                                        message.obj = couponsbean;
                                        message.sendToTarget();
                                    }

                                }
                            }).create().show();
        } else {
            Toast.makeText(mContext, "目前无礼券", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * state 0 binds the coupon by name through the service and reports back with
     * HANDLER_APPLY_SUCCESS or HANDLER_APPLY_FAIL. Any other state copies the raw coupon code,
     * without the "礼券号:" prefix that is stored in the button tag. A null bean does nothing.
     */
    private void clickButton(int state, Object data) {
        CouponsBean couponsBean = (CouponsBean) data;
        if (couponsBean != null) {
            if (state == 0) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                //绑定礼券
                PaySDKCoreService.getInstance().applyCoupon(mContext, couponsBean.getName(), new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Message m = handler.obtainMessage();
                        // A missing key or parse error in the reply falls into the catch and is
                        // reported as a bind failure, the same as a non-success resultCode.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int resultCode = jsonObject.getInt("resultCode");
                            if (resultCode == Config.SUCCESS) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                if (object != null) {
                                    // The returned coupon, which now carries its code, later
                                    // replaces the list entry with the same name.
                                    CouponsBean bean = new CouponsBean();
                                    bean.setName(object.getString("name"));
                                    bean.setCoupon_code(object.getString("coupon_code"));
                                    bean.setGroup_no(object.getString("group_no"));
                                    bean.setApp_name(object.getString("app_name"));
                                    bean.setStart_time(object.getString("start_time"));
                                    bean.setEnd_time(object.getString("end_time"));
                                    bean.setDownload_url(object.getString("download_url"));
                                    bean.setIcon_url(object.getString("icon_url"));


                                    m.obj = bean;
                                    m.what = HANDLER_APPLY_SUCCESS;
                                } else {
                                    m.what = HANDLER_APPLY_FAIL;
                                }
                            } else {
                                m.what = HANDLER_APPLY_FAIL;
                            }
                        } catch (Exception e) {
                            m.what = HANDLER_APPLY_FAIL;
                        }

                        m.sendToTarget();
                    }

                    @Override
                    public void onFailure(VolleyError error,
                                          String responsePayload) {
                        // Network errors give the user no detail; HANDLER_APPLY_FAIL shows a fixed
                        // retry message.
                        Message m = handler.obtainMessage();
                        m.what = HANDLER_APPLY_FAIL;
                        m.sendToTarget();
                    }
                });
            } else {
                // The copy path makes no request, so the spinner is not shown.
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", couponsBean.getCoupon_code());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Supplies rows to the coupon dialog. It holds the list passed from showCoupons, so setItem
     * edits that list in place.
     */
    private class CouponsAdapter extends BaseAdapter {

        private List<CouponsBean> couponsList;

        public CouponsAdapter(List<CouponsBean> couponbeanList) {
            this.couponsList = couponbeanList;
        }

        @Override
        public int getCount() {
            return couponsList != null ? couponsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A position equal to getCount, or a null list, gives null; both click paths check for
            // null before acting.
            if (position != getCount() && couponsList != null)
                return couponsList.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the first entry whose name equals the new bean's name, then notifies so the
         * dialog re-runs getView and the row switches from bind to copy. With no match the list is
         * unchanged, but the rows are still refreshed.
         */
        public void setItem(CouponsBean couponsBean) {
            if (couponsList != null) {
                for (int i = 0; i < couponsList.size(); i++) {
                    if (couponsList.get(i).getName().equals(couponsBean.getName())) {
                        couponsList.set(i, couponsBean);
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                //水平布局
                LinearLayout horizontalLayout = new LinearLayout(mContext);
                view = horizontalLayout;
                LinearLayout.LayoutParams params;
                horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalLayout.setPadding(20, 20, 20, 20);
                //icon
                viewHolder.iconImage = new ImageView(mContext);
                viewHolder.iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                params = new LinearLayout.LayoutParams(100, 100);
                horizontalLayout.addView(viewHolder.iconImage, params);
                //垂直布局
                LinearLayout verticalLayout = new LinearLayout(mContext);
                verticalLayout.setOrientation(LinearLayout.VERTICAL);
                verticalLayout.setGravity(Gravity.LEFT);
                //名称
                viewHolder.name = new TextView(mContext);
                viewHolder.name.setTextColor(Color.BLACK);
                viewHolder.name.setTextSize(13);
                viewHolder.name.setLines(2);
                viewHolder.name.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.name.setMaxEms(10);
                viewHolder.name.setGravity(Gravity.LEFT);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                verticalLayout.addView(viewHolder.name, params);
                //补充布局
                LinearLayout layout = new LinearLayout(mContext);
                // Zero height with weight 1 makes this empty layout absorb the column's spare
                // height, which pushes the code text to the bottom of the 150-pixel column.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                params.weight = 1;
                verticalLayout.addView(layout, params);
                //礼券码
                viewHolder.couponCode = new TextView(mContext);
                viewHolder.couponCode.setTextColor(Color.GRAY);
                viewHolder.couponCode.setTextSize(12);
                viewHolder.couponCode.setLines(1);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                verticalLayout.addView(viewHolder.couponCode, params);
                params = new LinearLayout.LayoutParams(0, 150);
                params.weight = 1;
                params.leftMargin = 10;
                params.rightMargin = 10;
                horizontalLayout.addView(verticalLayout, params);
                //button
                viewHolder.button = new Button(mContext);
                viewHolder.button.setTextSize(13);
                viewHolder.button.setTextColor(Color.WHITE);
                viewHolder.button.setPadding(5, 0, 5, 0);
                GradientDrawable drawablebutton = new GradientDrawable();
                drawablebutton.setColor(Color.parseColor(GREEN));
                drawablebutton.setCornerRadius(10);
                drawablebutton.setStroke(1, Color.parseColor(GREEN));
                viewHolder.button.setBackgroundDrawable(drawablebutton);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60);
                horizontalLayout.addView(viewHolder.button, params);
                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_CLICK_BUTTON;
                        // The tag set in the bind step below decides the action: an empty tag
                        // means bind (arg1 0), otherwise copy (arg1 1). The tag and the holder's
                        // position are reset on every bind, so a recycled button always reflects
                        // its current coupon.
                        if (TextUtils.isEmpty(v.getTag().toString())) {
                            message.arg1 = 0;
                        } else {
                            message.arg1 = 1;
                        }
                        // If the holder's position is past the end of the list, obj is null and
                        // clickButton ignores the message.
                        message.obj = (couponsList != null && couponsList.size() > viewHolder.position) ? couponsList.get(viewHolder.position) : null;
                        message.sendToTarget();
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The position is updated even when no coupon is bound, so the button lookup always
            // uses this call's index.
            viewHolder.position = index;
            if (couponsList != null && couponsList.size() > index) {
                CouponsBean couponsbean = couponsList.get(index);
                //默认Icon
                String iconUrl = "http://images.example/image/touch_icon_small.png";
                if (!TextUtils.isEmpty(couponsbean.getIcon_url()) && !couponsbean.getIcon_url().equalsIgnoreCase("null")) {
                    iconUrl = couponsbean.getIcon_url();
                }
                // Picasso loads asynchronously into the reused image view, and each bind starts a
                // load for the current coupon's icon.
                Picasso.with(mContext).load(iconUrl).into(viewHolder.iconImage);
                //礼券名称
                viewHolder.name.setText(TextUtils.isEmpty(couponsbean.getName()) ? "" : "礼券:" + couponsbean.getName());
                //礼券码
                viewHolder.couponCode.setText("10000000000");
                // A code that is non-empty and not the string "null" means the coupon is already
                // bound: the code is shown and the button copies. Otherwise the code line is
                // hidden but keeps its space (INVISIBLE), and the empty tag makes the button bind.
                if (!TextUtils.isEmpty(couponsbean.getCoupon_code()) && !couponsbean.getCoupon_code().equalsIgnoreCase("null")) {
                    viewHolder.couponCode.setText(couponsbean.getCoupon_code());
                    viewHolder.couponCode.setVisibility(View.VISIBLE);
                    viewHolder.button.setText("复制");
                    viewHolder.button.setTag("礼券号:" + couponsbean.getCoupon_code());

                } else {
                    viewHolder.couponCode.setText("");
                    viewHolder.couponCode.setVisibility(View.INVISIBLE);
                    viewHolder.button.setText("绑定");
                    viewHolder.button.setTag("");
                }

            }
            return view;
        }

        /**
         * Cached child views of one row, plus the list index that the row currently shows.
         */
        class ViewHolder {
            public TextView name;
            public TextView couponCode;
            public ImageView iconImage;
            public Button button;
            public int position;
        }
    }

    /**
     * Null until showCoupons builds the first list dialog; HANDLER_APPLY_SUCCESS updates whichever
     * adapter was created last.
     */
    private CouponsAdapter mCouponsAdapter;

    //进度对话框
    private final int HANDLER_REQUEST = 0;
    //礼券列表成功
    private final int HANDLER_REQUEST_SUCCESS = 1;
    //礼券列表失败
    private final int HANDLER_REQUEST_FAIL = 2;
    //点击按钮
    private final int HANDLER_CLICK_BUTTON = 3;
    //绑定礼券成功
    private final int HANDLER_APPLY_SUCCESS = 4;
    //绑定礼券失败
    private final int HANDLER_APPLY_FAIL = 5;
    /**
     * Single dispatcher for every step. Built with the no-argument constructor, it is bound to the
     * Looper of the thread that creates the CouponsDialog. Construction therefore needs a thread
     * with a Looper, normally the UI thread, and every case below runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST:
                    // The showing spinner acts as a busy flag: a second showDialog during a fetch
                    // is ignored.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                        PaySDKCoreService.getInstance().getListCoupons(mContext, new MyHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                // This is the handler's own obtainMessage, so the result comes
                                // back to this switch.
                                Message m = obtainMessage();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int resultCode = jsonObject.getInt("resultCode");
                                    if (resultCode == Config.SUCCESS) {
                                        JSONArray array = jsonObject.getJSONArray("data");
                                        if (array != null) {
                                            int length = array.length();
                                            if (length > 0) {
                                                // Only coupons whose group_no equals the saved
                                                // "group_id" are kept. A non-empty server list can
                                                // therefore still produce an empty list.
                                                String group_no = SharedPreferUtil.read(mContext, "group_id");
                                                List<CouponsBean> list = new ArrayList<CouponsBean>();
                                                for (int i = 0; i < length; i++) {
                                                    JSONObject object = array.getJSONObject(i);
                                                    CouponsBean bean = new CouponsBean();
                                                    bean.setName(object.getString("name"));
                                                    bean.setCoupon_code(object.getString("coupon_code"));
                                                    bean.setGroup_no(object.getString("group_no"));
                                                    bean.setApp_name(object.getString("app_name"));
                                                    bean.setStart_time(object.getString("start_time"));
                                                    bean.setEnd_time(object.getString("end_time"));
                                                    bean.setDownload_url(object.getString("download_url"));
                                                    bean.setIcon_url(object.getString("icon_url"));
                                                    if (group_no.equals(bean.getGroup_no())) {
                                                        list.add(bean);
                                                    }
                                                }
                                                m.what = HANDLER_REQUEST_SUCCESS;
                                                m.obj = list;
                                            } else {
                                                m.what = HANDLER_REQUEST_FAIL;
                                                m.obj = "无礼券";
                                            }
                                        } else {
                                            m.what = HANDLER_REQUEST_FAIL;
                                            m.obj = jsonObject.getString("resultDesc");
                                        }
                                    } else {
                                        m.what = HANDLER_REQUEST_FAIL;
                                        m.obj = jsonObject.getString("resultDesc");
                                    }
                                } catch (Exception e) {
                                    // Parse errors show the exception text in the toast.
                                    m.what = HANDLER_REQUEST_FAIL;
                                    m.obj = "系统错误" + e.toString();
                                }
                                m.sendToTarget();
                            }

                            @Override
                            public void onFailure(VolleyError error, String responsePayload) {
                                Message m = obtainMessage();
                                m.what = HANDLER_REQUEST_FAIL;
                                // The server's payload is passed through as the toast text.
                                m.obj = responsePayload;
                                m.sendToTarget();
                            }
                        });
                    }
                    break;
                case HANDLER_REQUEST_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showCoupons(msg.obj);
                    break;
                case HANDLER_REQUEST_FAIL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case HANDLER_CLICK_BUTTON:
                    clickButton(msg.arg1, msg.obj);
                    break;
                case HANDLER_APPLY_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Puts the bound coupon, with its code, back into the list so the row now
                    // offers copying.
                    mCouponsAdapter.setItem((CouponsBean) msg.obj);
                    break;
                case HANDLER_APPLY_FAIL:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


}
