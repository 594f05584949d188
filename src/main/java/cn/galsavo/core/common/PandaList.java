/*
 * Builds a scrolling, paged list of downloadable games entirely in code: a title bar with a close
 * icon, the list with a loading footer, a full-screen loading view and an error view with a retry
 * button, all stacked in one RelativeLayout. Pages come from PaySDKCoreService.getAppList. Every
 * network callback, adapter click and dialog change is posted to MyHandler, which calls back into
 * the activity so UI work runs on the handler's looper. Scrolling to the bottom asks for the next
 * page until pageId becomes -1. A download click fetches a download URL under a modal progress
 * dialog, then passes it to MyDownTools.
 */
package cn.galsavo.core.common;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.adapter.AppAdapter;
import cn.galsavo.core.common.bean.AppDataBean;
import cn.galsavo.core.common.bean.AppListDataBean;
import cn.galsavo.core.common.bean.DownBean;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.tool.MyDownTools;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PandaList extends Activity implements android.widget.AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Position one past the last visible row, written by onScroll and compared with totalItemCount
     * in onScrollStateChanged to detect the bottom.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Values placed in arg1 of a HANDLER_DODOWNLOAD message so doDown can tell the URL request's
     * success from its failure.
     */
    final static int SUCCESS = 0;
    final static int FAIL = 1;
    /**
     * Checked and, if missing, requested in onCreate; the list itself loads whether or not it is
     * granted.
     */
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ProgressDialog progressDialog;
    /**
     * Message codes dispatched by MyHandler.handleMessage; AppAdapter also receives mMyHandler,
     * and HANDLER_DOWN_BUTTON is the code it dispatches to downButtonClick.
     */
    private final static int HANDLER_FINISH_SUCCESS = 1;
    private final static int HANDLER_FINISH_FAIL = 2;
    private final static int HANDLER_DOWN_BUTTON = 3;
    private final static int HANDLER_RETRY = 4;
    private final static int HANDLER_SHOW_PROGRESS = 5;
    private final static int HANDLER_DODOWNLOAD = 6;
    private final int START_PAGE = 1;
    /**
     * Page currently requested or loaded; it is replaced by the server's current_page, and -1
     * marks that the last page is in, which stops further requests.
     */
    private int pageId = START_PAGE;
    /**
     * Page size sent with every getAppList request.
     */
    private int count = 10;
    private AppAdapter mAppAdapter;
    /**
     * Blocks a second next-page request while one is in flight; cleared by both finishLoadSuccess
     * and finishLoadFail.
     */
    private boolean isLoading;
    private ListView mAppListView;
    private LinearLayout footView;
    private List<AppDataBean> mData;
    private LinearLayout loadingView;
    private MyHandler mMyHandler;
    private LinearLayout errView;
    /**
     * Static, so it is shared by every instance; set when a download starts and used in doDown as
     * the APK file name, so a second click before the first reply overwrites it.
     */
    static String downId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before the views because addListView hands this handler to AppAdapter.
        mMyHandler = new MyHandler(this);
        RelativeLayout rel = new RelativeLayout(PandaList.this);
        rel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Add order sets drawing order in the RelativeLayout: the loading and error views cover
        // the list, and the title bar goes last so it stays on top.
        addListView(this, rel);
        addLoading(this, rel);
        addErrView(this, rel);
        addCloseView(this, rel);
        setContentView(rel);
        requestData();

        if (!checkPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    private boolean checkPermissions(String[] permissions) {
        // Below Android M permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns false at the first permission not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Id given to the close icon in addCloseView; declared constant so it can be used as a switch
     * label in onClick.
     */
    private final int BACK_BUTTON_ID = 16 << 24 | 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case BACK_BUTTON_ID:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 5 with 6 rows shown gives 11, equal to totalItemCount when 11
        // rows exist; the footer view counts as a row.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling has stopped with the last row on screen, not on every scroll
        // frame.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                // pageId is -1 after the last page, so no request goes out; otherwise, for
                // example, page 2 becomes 3.
                if (pageId >= 0) {
                    isLoading = true;
                    footView.setVisibility(View.VISIBLE);
                    pageId++;
                    requestData();
                }
            }
        }
    }

    private void requestData() {
        // Results are not applied here; they are posted to mMyHandler so the list and views change
        // only inside handleMessage.
        PaySDKCoreService.getInstance().getAppList(this, pageId, count, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String object) {
                // A null parse result (bad JSON, non-success resultCode or a missing field) is
                // handled the same way as a network failure.
                AppListDataBean appListDataBean = parseAppListDataBean(object);
                if (appListDataBean != null) {
                    Message message = mMyHandler.obtainMessage(HANDLER_FINISH_SUCCESS);
                    message.obj = appListDataBean;
                    message.sendToTarget();
                } else {
                    mMyHandler.obtainMessage(HANDLER_FINISH_FAIL).sendToTarget();
                }
            }

            @Override
            public void onFailure(VolleyError e, String errorResponse) {
                mMyHandler.obtainMessage(HANDLER_FINISH_FAIL).sendToTarget();
            }
        });
    }

    private void finishLoadSuccess(AppListDataBean appListDataBean) {
        // New games are appended to the adapter's shared list, so earlier pages stay visible.
        for (int i = 0; i < appListDataBean.getGame_list().size(); i++) {
            mData.add(appListDataBean.getGame_list().get(i));
        }

        pageId = appListDataBean.getCurrent_page();
        // -1 means the last page has been loaded
        if (pageId >= appListDataBean.getTotal_pages()) {
            pageId = -1;
        }
        isLoading = false;
        footView.setVisibility(View.GONE);
        // Needed because mData is the adapter's own list and was changed in place.
        mAppAdapter.notifyDataSetChanged();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (mAppListView != null) {
            mAppListView.setVisibility(View.VISIBLE);
        }
        if (errView != null) {
            errView.setVisibility(View.GONE);
        }
    }

    private void finishLoadFail() {
        isLoading = false;
        footView.setVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // The list is hidden after retry() and empty on the first load, and in both cases the
        // error view is shown instead.
        if (mAppListView.getVisibility() == View.VISIBLE) {
            if (mData != null && mData.size() > 0) {
                // The next page failed: step back so the next scroll to the bottom asks for it again
                pageId--;
                return;
            }
        }

        if (errView != null) {
            errView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from the error view's button through HANDLER_RETRY: it shows the loading view, hides
     * the list and error view, and starts again at page 1.
     */
    private void retry() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (mAppListView != null) {
            mAppListView.setVisibility(View.GONE);
        }
        if (errView != null) {
            errView.setVisibility(View.GONE);
        }
        pageId = 1;
        requestData();
    }

    /**
     * Title bar 100 pixels high: the title takes all width left over by weight 1, and the close
     * icon is 110 by 100 pixels and routes clicks to onClick through BACK_BUTTON_ID.
     */
    private void addCloseView(Context context, RelativeLayout rel) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.parseColor("#222222"));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setText("游戏列表");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(20, 0, 0, 0);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, 100);
        params1.weight = 1;
        linearLayout.addView(textView, params1);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageView.setPadding(10, 10, 20, 10);
        imageView.setOnClickListener(this);
        imageView.setId(BACK_BUTTON_ID);
        int imageSize = 100;
        linearLayout.addView(imageView, imageSize + 10, imageSize);
        rel.addView(linearLayout, RelativeLayout.LayoutParams.MATCH_PARENT, imageSize);
    }

    private void addErrView(Context context, RelativeLayout rel) {
        final int widget_height = 100;
        final int small = 10;
        errView = new LinearLayout(context);
        errView.setOrientation(LinearLayout.VERTICAL);
        errView.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setText("数据加载错误");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        textView.setPadding(0, 0, 0, small * 2);
        errView.addView(textView);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#66dec3"));
        // Eight values are x and y radii for each of the four corners, all 20.
        gd.setCornerRadii(new float[]{small * 2, small * 2, small * 2, small * 2, small * 2, small * 2, small * 2, small * 2});  // 创建圆角
        TextView button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setText("重试");
        button.setTextSize(15);
        button.setLayoutParams(new RelativeLayout.LayoutParams(small * 30, widget_height));
        button.setBackgroundDrawable(gd);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted through the handler instead of calling retry() directly; it ends on the
                // same path as other UI changes.
                mMyHandler.sendEmptyMessage(HANDLER_RETRY);
            }
        });
        errView.addView(button);
        rel.addView(errView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        errView.setVisibility(View.GONE);
    }

    private void addListView(Context context, RelativeLayout rel) {
        final int top_tip_view_height = 110;
        mAppListView = new ListView(context);
        RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Margin of 110 leaves the 100-pixel title bar, drawn on top, clear of the first row.
        rellayoutParams.topMargin = top_tip_view_height;
        mAppListView.setLayoutParams(rellayoutParams);
        mAppListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mAppListView.setDividerHeight(10);
        mAppListView.setVerticalScrollBarEnabled(false);

        mData = new ArrayList<AppDataBean>();
        mAppAdapter = new AppAdapter(mData, PandaList.this, mMyHandler);
        // Footer is added before setAdapter because older ListView versions accept a footer only
        // before an adapter is set.
        addFoot(context, mAppListView);
        mAppListView.setAdapter(mAppAdapter);
        mAppListView.setOnScrollListener(this);
        rel.addView(mAppListView);
    }

    private void addFoot(Context context, ListView listView) {
        footView = new LinearLayout(context);
        footView.setOrientation(LinearLayout.HORIZONTAL);
        footView.setPadding(10, 10, 10, 10);
        footView.setGravity(Gravity.CENTER);
        final int layout_width = 100;
        final int layout_height = 100;
        ProgressBar progressBar = new ProgressBar(context);
        footView.addView(progressBar, layout_width, layout_height);

        TextView tip = new TextView(context);
        tip.setText("正在加载......");
        tip.setTextColor(Color.GRAY);
        tip.setTextSize(15);
        footView.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footView);
        // Hidden until onScrollStateChanged starts a next-page request; finishLoadSuccess and
        // finishLoadFail hide it again.
        footView.setVisibility(View.GONE);
    }

    private void addLoading(Context context, RelativeLayout rel) {
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.HORIZONTAL);
        loadingView.setPadding(10, 10, 10, 10);
        loadingView.setGravity(Gravity.CENTER);
        final int layout_width = 100;
        final int layout_height = 100;
        ProgressBar progressBar = new ProgressBar(context);
        loadingView.addView(progressBar, layout_width, layout_height);

        TextView tip = new TextView(context);
        tip.setText("正在加载......");
        tip.setTextColor(Color.GRAY);
        tip.setTextSize(15);
        loadingView.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rel.addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Visible from the start so it covers the empty list until the first page arrives or
        // fails.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the AppDataBean that AppAdapter posted with HANDLER_DOWN_BUTTON; items with no id
     * are ignored.
     */
    private void downButtonClick(Object object) {
        if (object != null) {
            AppDataBean appDataBean = (AppDataBean) object;
            if (appDataBean != null && !TextUtils.isEmpty(appDataBean.getId())) {
                // Posted, not shown directly, so the dialog is created and shown in
                // showLoadingInHandler; doDown hides it when the reply comes.
                showLoading(true);
                downId = appDataBean.getId();
                PaySDKCoreService.getInstance().getDownurl(this, appDataBean.getId(), new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String object) {
                        // Both callbacks post HANDLER_DODOWNLOAD with SUCCESS or FAIL in arg1; on
                        // success the raw response text rides in obj.
                        Message message = mMyHandler.obtainMessage(HANDLER_DODOWNLOAD);
                        message.arg1 = SUCCESS;
                        message.obj = object;
                        message.sendToTarget();
                    }

                    @Override
                    public void onFailure(VolleyError e, String errorResponse) {
                        Message message = mMyHandler.obtainMessage(HANDLER_DODOWNLOAD);
                        message.arg1 = FAIL;
                        message.sendToTarget();
                    }
                });
            }
        }
    }

    private static class MyHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep a finished activity alive; if it has been
         * collected the message is dropped.
         */
        private final WeakReference<PandaList> mPandaList;

        private MyHandler(PandaList pandaList) {
            mPandaList = new WeakReference<PandaList>(pandaList);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PandaList pandaList = mPandaList.get();
            if (pandaList != null) {
                switch (msg.what) {
                    case HANDLER_FINISH_SUCCESS:
                        pandaList.finishLoadSuccess((AppListDataBean) msg.obj);
                        break;
                    case HANDLER_FINISH_FAIL:
                        pandaList.finishLoadFail();
                        break;
                    case HANDLER_DOWN_BUTTON:
                        pandaList.downButtonClick(msg.obj);
                        break;
                    case HANDLER_RETRY:
                        pandaList.retry();
                        break;
                    case HANDLER_SHOW_PROGRESS:
                        pandaList.showLoadingInHandler(msg);
                        break;
                    case HANDLER_DODOWNLOAD:
                        pandaList.doDown(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void doDown(Message msg) {
        // The dialog is hidden before either branch, so it never stays up after the reply.
        showLoading(false);
        if (msg.arg1 == SUCCESS) {
            DownBean downBean = parseDownBean(msg.obj.toString());
            // Both the download URL and the name must be non-empty; the file is saved as downId
            // plus ".apk".
            if (downBean != null && !TextUtils.isEmpty(downBean.getDownload_url()) && !TextUtils.isEmpty(downBean.getName())) {
                MyDownTools.getInstance(getApplicationContext()).downloadApk(downBean.getDownload_url(), downId + ".apk", downBean.getName());
                Toast.makeText(PandaList.this, "已添加到下载列表", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PandaList.this, "下载游戏失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PandaList.this, "下载游戏失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private DownBean parseDownBean(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject rootJson = new JSONObject(jsonString);
                // getInt and getJSONObject throw when the key is missing; the catch below turns
                // any such error into a null return.
                int resultCode = rootJson.getInt("resultCode");
                if (resultCode == Config.SUCCESS) {
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    if (dataJson != null) {
                        DownBean downBean = new DownBean();
                        // optString yields an empty string for missing keys, which doDown then
                        // rejects for the URL and name.
                        downBean.setDownload_url(dataJson.optString("download_url"));
                        downBean.setName(dataJson.optString("name"));
                        downBean.setGroup_no(dataJson.optString("group_no"));
                        downBean.setApp_no(dataJson.optString("app_no"));
                        return downBean;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private AppListDataBean parseAppListDataBean(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject rootJson = new JSONObject(jsonString);
                int resultCode = rootJson.getInt("resultCode");
                if (resultCode == Config.SUCCESS) {
                    JSONObject dataJson = rootJson.getJSONObject("data");
                    if (dataJson != null) {
                        AppListDataBean appListDataBean = new AppListDataBean();
                        appListDataBean.setGame_count(dataJson.getInt("game_count"));
                        appListDataBean.setPage_size(dataJson.getInt("page_size"));
                        appListDataBean.setTotal_pages(dataJson.getInt("total_pages"));
                        appListDataBean.setCurrent_page(dataJson.getInt("current_page"));
                        // page_data is an array of objects, each with its own gameslist; all their
                        // games are flattened into one list.
                        JSONArray pageDataJsonList = dataJson.getJSONArray("page_data");
                        if (pageDataJsonList != null) {
                            for (int i = 0; i < pageDataJsonList.length(); i++) {
                                JSONArray gamesListJsonList = pageDataJsonList.getJSONObject(i).getJSONArray("gameslist");
                                if (gamesListJsonList != null) {
                                    for (int c = 0; c < gamesListJsonList.length(); c++) {
                                        JSONObject gamesListJson = gamesListJsonList.getJSONObject(c);
                                        AppDataBean appDataBean = new AppDataBean();
                                        // getString and getBoolean throw on a missing field, so
                                        // one malformed game makes the whole page parse to null
                                        // and take the failure path.
                                        appDataBean.setDesc(gamesListJson.getString("category"));
                                        appDataBean.setImg(gamesListJson.getString("icon"));
                                        appDataBean.setName(gamesListJson.getString("name"));
                                        appDataBean.setSize(gamesListJson.getString("size"));
                                        appDataBean.setId(gamesListJson.getString("id"));
                                        appDataBean.setEnable_download(gamesListJson.getBoolean("enable_download"));
                                        appListDataBean.addGame_list(appDataBean);
                                    }
                                }
                            }
                            return appListDataBean;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void showLoading(boolean show) {
        // Goes through the handler so it can be called from network callbacks; arg1 is 1 to show
        // and 0 to hide.
        Message message = mMyHandler.obtainMessage();
        message.what = HANDLER_SHOW_PROGRESS;
        message.arg1 = show ? 1 : 0;
        message.sendToTarget();
    }

    private void showLoadingInHandler(Message msg) {
        // Created once on first use and reused; not cancelable, so the user cannot dismiss it
        // while the download URL request is pending.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("加载中，请稍等...");
        }
        if (msg.arg1 == 1) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }
}
