/*
 * Lets the user pick a year and month in a hand-built dialog, fetches that month's transaction
 * records, and shows them as a list. Control runs from showDialog to buildMyDatePick, whose OK
 * button posts a HANDLER_REQUEST message to the shared handler, with the year in arg1 and the
 * month in arg2. The handler closes the picker, shows the spinner and calls getOrderStatements.
 * The network callback parses the reply into text lines and posts HANDLER_SHOW_LIST or
 * HANDLER_REQUEST_FAIL back to the same handler, which hides the spinner and shows the list or a
 * toast.
 */
package cn.galsavo.core.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易对账：按月份查询交易记录的对话框
 */
public class OrderStatementsDialog {
    /**
     * Used as the border colour of the dialog and buttons and as the background of both number
     * pickers.
     */
    private final String GREEN = "#66dec3";
    /**
     * View ids given to the year and month NumberPickers, so the OK listener can find them again
     * with findViewById on the dialog.
     */
    private final int YEAR_PICK = 0x50000001;
    private final int MONTH_PICK = 0x50000002;
    /**
     * Message codes: a request carries year and month in arg1 and arg2, show-list carries a
     * String[] in obj, and failure carries the error text in obj.
     */
    private final int HANDLER_REQUEST = 0;
    private final int HANDLER_SHOW_LIST = 1;
    private final int HANDLER_REQUEST_FAIL = 2;
    Context mContext;
    private Dialog mDatePickerDialog;
    private ProgressDialog progressDialog;
    /**
     * Created with no Looper argument, so it binds to the thread that builds this object. The
     * network callback posts its result through this handler, so dialogs and toasts are always
     * touched from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST:
                    // The null checks let this branch run even if no picker or spinner exists.
                    if (null != mDatePickerDialog) {
                        mDatePickerDialog.dismiss();
                    }
                    if (null != progressDialog) {
                        progressDialog.show();
                    }
                    // Year and month are sent as plain decimal strings, with no zero padding. For
                    // example, arg1 2024 and arg2 3 become "2024" and "3".
                    PaySDKCoreService.getInstance().getOrderStatements(mContext, String.valueOf(msg.arg1), String.valueOf(msg.arg2), new MyHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            //解析
                            Log.e("dev_log", "response=" + response);
                            // obtainMessage belongs to the enclosing Handler, so the result is
                            // delivered back to handleMessage and not handled inside this
                            // callback.
                            Message m = obtainMessage();
                            try {
                                JSONObject json = new JSONObject(response);
                                int resultCode = json.getInt("resultCode");
                                // Records are read only when resultCode equals Config.SUCCESS. Any
                                // other code shows the server's resultDesc.
                                if (resultCode == Config.SUCCESS) {
                                    // If "data" is missing or is not an array, getJSONArray
                                    // throws, and the catch below reports it as a system error.
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    if (null != jsonArray) {
                                        int size = jsonArray.length();
                                        // Grows by one slot per row through Arrays.copyOf, so
                                        // after the loop its length equals size. An empty data
                                        // array gives a zero-length array, which showListDialog
                                        // shows as a no-records message.
                                        String[] records = {};
                                        for (int i = 0; i < size; i++) {
                                            // Each row is itself a JSON array read by position: 0
                                            // is the time, 1 the goods name, 2 the total price and
                                            // 3 the payment method. A row ["2024-03-05
                                            // 10:00:00","Gold","6.00","card"] becomes four
                                            // labelled lines, with the time last.
                                            JSONArray goodsJson = jsonArray.getJSONArray(i);
                                            String desc = "商品:" + goodsJson.getString(1) + "\n" + "总价:" + goodsJson.getString(2) + "\n" + "方式:" + goodsJson.getString(3) + "\n" + "时间:" + convertDate(goodsJson.getString(0));
                                            records = Arrays.copyOf(records, records.length + 1);
                                            records[i] = desc;
                                        }
                                        m.what = HANDLER_SHOW_LIST;
                                        m.obj = records;
                                    } else {
                                        m.what = HANDLER_REQUEST_FAIL;
                                        m.obj = json.getString("resultDesc");
                                    }
                                } else {
                                    m.what = HANDLER_REQUEST_FAIL;
                                    m.obj = json.getString("resultDesc");
                                }
                            } catch (Exception e) {
                                m.what = HANDLER_REQUEST_FAIL;
                                m.obj = "系统错误" + e.toString();
                            }
                            m.sendToTarget();
                        }

                        @Override
                        public void onFailure(VolleyError error, String content) {
                            // On a transport failure, the content string passed to the callback
                            // becomes the toast text.
                            Message m = obtainMessage();
                            m.what = HANDLER_REQUEST_FAIL;
                            m.obj = content;
                            m.sendToTarget();
                        }
                    });
                    break;
                case HANDLER_SHOW_LIST:
                    // The spinner is hidden before the result dialog opens, so the two never
                    // overlap.
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    // If obj is null, showListDialog returns without showing anything, though the
                    // spinner is already gone.
                    String[] records = (String[]) msg.obj;
                    showListDialog(records);
                    break;
                case HANDLER_REQUEST_FAIL:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Builds the spinner once per instance. It cannot be cancelled by back or an outside touch, so
     * it stays until a show-list or failure message dismisses it. Every dialog here uses mContext,
     * so it must be a context that can host dialogs.
     */
    public OrderStatementsDialog(Context context) {
        mContext = context;
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在提交，请稍等...");
        }
    }

    /**
     * Ignores the call while a picker is already on screen, so repeated taps do not stack dialogs.
     * Otherwise it builds a new picker, which replaces mDatePickerDialog.
     */
    public void showDialog() {
        if (null != mDatePickerDialog && mDatePickerDialog.isShowing()) {
            return;
        }
        buildMyDatePick();
    }

    /**
     * A null array does nothing. A zero-length array shows a fixed message. Otherwise each record
     * is one list row, and only the OK button has an action.
     */
    private void showListDialog(String[] records) {
        if (null == records) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("交易记录");
        if (records.length == 0) {
            builder.setMessage("本月您还没有任何交易记录");
        } else {
            builder.setItems(records, null);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Depth-first search through the view tree. Returns the first DatePicker found, or null when
     * the group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 解析 date 后重新格式化
     *
     * @param date 时间字符串
     * @return 格式化后的时间
     */
    public static String convertDate(String date) {
        // Parses and then formats with the same pattern, so the result is the input in normalised
        // form. For example, "2024-3-5 9:07:00" becomes "2024-03-05 09:07:00", and any text after
        // the seconds is dropped. If the input cannot be parsed, parse returns null and format
        // then throws, which the caller's catch turns into a failure message.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime = sdf.parse(date, new ParsePosition(0));
        return sdf.format(dateTime);
    }

    /**
     * 版本判断
     */
    public static int getSDKVersionNumber() {
        // SDK_INT is the device's API level, read directly from the platform.
        int sdkVersion;
        try {
            sdkVersion = android.os.Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Hides the day column of a DatePicker so only year and month are shown. Below API 21 it finds
     * the day field by name through reflection; from 21 it looks up the system "day" view id. Any
     * exception is logged and the picker is left as it was.
     */
    private void hideDay(DatePicker datePicker) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                // getDeclaredFields sees only fields declared on the runtime class itself, not
                // those inherited from a superclass.
                Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            } else {
                // 通过系统资源 id 找到“日”选择器并隐藏
                int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                // getIdentifier returns 0 when no such resource exists, and the lookup is then
                // skipped.
                if (dayId != 0) {
                    View dayPicker = datePicker.findViewById(dayId);
                    if (dayPicker != null) {
                        dayPicker.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dev_log", "hideDay e=" + e.toString());
        }
    }

    /**
     * Builds the picker dialog entirely in code as a vertical stack: title, divider, year and
     * month pickers, divider, then Cancel and OK. It then shows the dialog and wires the buttons.
     */
    private void buildMyDatePick() {
        Calendar calendar = Calendar.getInstance();
        // This width is applied to both the picker row and the button row.
        int width = ScreenCoefficient.getWidthForDialog(mContext);
        mDatePickerDialog = new Dialog(mContext);
        mDatePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent so the rounded corners of the GradientDrawable
        // below show through.
        mDatePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(5, 5, 5, 5);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        gradientDrawable.setCornerRadius(30);
        gradientDrawable.setStroke(1, Color.parseColor(GREEN));
        linearLayout.setBackgroundDrawable(gradientDrawable);
        {
            //标题
            TextView textView = new TextView(mContext);
            textView.setText("请选择充值记录的月份");
            textView.setPadding(10, 20, 10, 20);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(18);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout lineView = new LinearLayout(mContext);
            lineView.setBackgroundColor(Color.GRAY);
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineLayoutParams.bottomMargin = 10;
            lineLayoutParams.topMargin = 10;
            linearLayout.addView(lineView, lineLayoutParams);
        }
        {
            LinearLayout pickerLayout = new LinearLayout(mContext);
            pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
            pickerLayout.setGravity(Gravity.CENTER);
            NumberPicker year = new NumberPicker(mContext);
            year.setId(YEAR_PICK);
            // Years are limited to 2000–2030, and the picker starts on the current year.
            year.setMaxValue(2030);
            year.setMinValue(2000);
            year.setValue(calendar.get(Calendar.YEAR));
            year.setBackgroundColor(Color.parseColor(GREEN));
            pickerLayout.addView(year, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(mContext);
            textView.setText("年");
            textView.setTextSize(15);
            textView.setTextColor(Color.GRAY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            pickerLayout.addView(textView, layoutParams);
            NumberPicker month = new NumberPicker(mContext);
            month.setId(MONTH_PICK);
            month.setMaxValue(12);
            month.setMinValue(1);
            // Calendar.MONTH counts from 0, so adding 1 maps January 0 to 1 and December 11 to 12,
            // matching the 1–12 range.
            month.setValue(calendar.get(Calendar.MONTH) + 1);
            month.setBackgroundColor(Color.parseColor(GREEN));
            pickerLayout.addView(month, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView = new TextView(mContext);
            textView.setText("月");
            textView.setTextSize(15);
            textView.setTextColor(Color.GRAY);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            pickerLayout.addView(textView, layoutParams);

            linearLayout.addView(pickerLayout, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        {
            LinearLayout lineView = new LinearLayout(mContext);
            lineView.setBackgroundColor(Color.GRAY);
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineLayoutParams.bottomMargin = 10;
            lineLayoutParams.topMargin = 10;
            linearLayout.addView(lineView, lineLayoutParams);
        }
        Button cancelButton;
        Button okButton;
        {
            LinearLayout buttonLayout = new LinearLayout(mContext);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER);
            {
                cancelButton = new Button(mContext);
                cancelButton.setText("取消");
                cancelButton.setTextColor(Color.BLACK);
                cancelButton.setTextSize(15);
                cancelButton.setPadding(0, 5, 0, 5);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.WHITE);
                gd.setCornerRadius(30);
                gd.setStroke(1, Color.parseColor(GREEN));
                cancelButton.setBackgroundDrawable(gd);
                // A width of 0 with weight 1 makes Cancel and OK share the row equally. The height
                // is 90 pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 90);
                lp.weight = 1;
                lp.leftMargin = 30;
                buttonLayout.addView(cancelButton, lp);
            }
            {
                okButton = new Button(mContext);
                okButton.setText("确定");
                okButton.setTextColor(Color.BLACK);
                okButton.setTextSize(15);
                okButton.setPadding(0, 5, 0, 5);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.WHITE);
                gd.setCornerRadius(30);
                gd.setStroke(1, Color.parseColor(GREEN));
                okButton.setBackgroundDrawable(gd);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 90);
                lp.weight = 1;
                lp.leftMargin = 30;
                lp.rightMargin = 30;
                buttonLayout.addView(okButton, lp);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 20;
            lp.bottomMargin = 20;
            linearLayout.addView(buttonLayout, lp);
        }
        // The listeners are attached after show. This works because they only run on a later
        // click, and the content view is already set.
        mDatePickerDialog.setContentView(linearLayout);
        mDatePickerDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDatePickerDialog.dismiss();
                    }
                });
        okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pickers are looked up by the ids set above rather than captured as
                        // variables.
                        NumberPicker year = (NumberPicker) mDatePickerDialog.findViewById(YEAR_PICK);
                        NumberPicker month = (NumberPicker) mDatePickerDialog.findViewById(MONTH_PICK);
                        Log.e("dev_log", "年=" + year.getValue() + "月=" + month.getValue());
                        // The request is posted as a message instead of being started here, so it
                        // runs on the handler after this click returns.
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_REQUEST;
                        message.arg1 = year.getValue();
                        message.arg2 = month.getValue();
                        message.sendToTarget();
                        mDatePickerDialog.dismiss();
                    }
                });
    }
}
