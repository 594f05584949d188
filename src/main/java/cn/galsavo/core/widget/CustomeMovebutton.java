/*
 * Shows an image in its own application window that can be dragged, docks to the nearest screen
 * edge on release, and shrinks to half size at half opacity after five seconds without a touch.
 * The constructor reads the screen size into the shared layout params and loads the image.
 * showButton must attach the window before any drag or dock can update it. A Handler on the
 * constructing thread switches between full and shrunken size, and each touch cancels and
 * reschedules the pending shrink.
 */
package cn.galsavo.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CustomeMovebutton extends ImageView {

    /**
     * Screen midpoint computed in initParams; updateLayout measures the release point against it
     * to choose a docking edge.
     */
    Point center;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    /**
     * Offset of the finger inside the view at ACTION_DOWN. Subtracting it keeps the same point of
     * the image under the finger while dragging.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Current raw touch position, with y shifted up by the status bar height so it matches the
     * window's y coordinate.
     */
    private float x;
    private float y;
    /**
     * Adjusted position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private float mStartX;
    private float mStartY;
    int screenWidth;
    int screenHeight;
    String externalCacheDir;
    /**
     * Full window size in pixels. The hide message halves both values to 75.
     */
    private final int IMAGE_WIDTH = 150;
    private final int IMAGE_HEIGHT = 150;
    /**
     * Tracks whether the window is attached, so addView and removeView each run at most once per
     * show or hide.
     */
    private boolean isShow;
    private final int HANDLER_HIDE = 0;
    private final int HANDLER_SHOW = 1;
    /**
     * Raw, unadjusted coordinates of the last move, used by updateLayout when it gets no event.
     */
    float lastX;
    float lastY;
    private boolean needAutoChange;
    private View.OnClickListener mClickListener;

    public CustomeMovebutton(Context context, String url, boolean needAutoChange) {
        super(context);

        try {
            isShow = false;
            this.needAutoChange = needAutoChange;
            // With a null context, windowManager and the params stay null. Later updates then
            // throw, and their catch blocks swallow the exception.
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                initParams(context);
                File cacheDir = context.getExternalCacheDir();
                externalCacheDir = cacheDir == null ? null : cacheDir.toString();
            }
            setImage(url);

        } catch (Exception e) {

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        // frame.top of the visible display frame is used as the status bar height, because raw
        // coordinates include the bar and the window's y does not.
        this.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mTouchY = event.getY();
                mStartX = x;
                mStartY = y;
                // A touch cancels any pending shrink and restores full size and opacity at once.
                handler.removeMessages(HANDLER_HIDE);
                handler.sendEmptyMessage(HANDLER_SHOW);
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                // The raw values are cast to int, so lastX and lastY hold whole pixels.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                mTouchX = mTouchY = 0f;
                float endX = x;
                float endY = y;

                float xDiff = Math.abs(endX - mStartX);
                float yDiff = Math.abs(endY - mStartY);
                // Movement under 5 px on both axes counts as a tap. For example, down at (300,800)
                // and up at (303,798) fires the listener, while (310,800) docks instead.
                if (xDiff < 5 && yDiff < 5) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                } else {
                    updateLayout(event);
                }
                handler.removeMessages(HANDLER_HIDE);
                // The shrink is rescheduled 5000 ms after every release, tap or drag alike.
                handler.sendEmptyMessageDelayed(HANDLER_HIDE, 5000);
                break;
        }
        // Every event is consumed and super is never called, so the ImageView's own click handling
        // never runs. Clicks reach the listener only through the tap check above.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // Stores the listener rather than passing it to View, because onTouchEvent dispatches
        // clicks itself.
        this.mClickListener = clickListener;
    }

    /**
     * 更新view的坐标
     */
    private void updateViewPosition() {
        // With LEFT|TOP gravity, x and y are the window's top-left corner. Example: finger at raw
        // (300,800), status bar 60 and touch offset (20,30) give params (280,710).
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams);
    }

    /**
     * 根据相对屏幕中心的偏移停靠到最近的边缘
     */
    private void updateLayout(MotionEvent event) {
        // When auto docking is off, the window stays where it was dropped.
        if (!needAutoChange) {
            return;
        }
        float addX;
        float addY;

        if (event != null) {
            // The release point uses raw coordinates without the status-bar shift, while center
            // comes from the full display metrics.
            addX = event.getRawX() - center.x;
            addY = event.getRawY() - center.y;
        } else {
            addX = lastX - center.x;
            addY = lastY - center.y;
        }

        // The axis with the larger offset wins, and ties go to the horizontal edges. On a
        // 1080x1920 screen with center (540,960), release at (900,1000) gives addX=360 and
        // addY=40, so the window docks right. Zero offsets pick left or top.
        if (Math.abs(addX) >= Math.abs(addY)) {
            if (addX <= 0) {
                showInLeft();
            } else {
                showInRight();
            }

        } else {
            if (addY <= 0) {
                showInTop();
            } else {
                showInBottom();
            }

        }
    }

    /**
     * 停靠在右边
     */
    private void showInRight() {
        try {
            // Sets x to the full screen width and leaves y where the drag ended. The left, top and
            // bottom methods likewise change only one axis.
            windowManagerParams.x = screenWidth;
            windowManager.updateViewLayout(this, windowManagerParams);
        } catch (Exception e) {

        }
    }

    /**
     * 停靠在左边
     */
    private void showInLeft() {
        try {
            windowManagerParams.x = 0;
            windowManager.updateViewLayout(this, windowManagerParams);
        } catch (Exception e) {

        }
    }

    /**
     * 停靠在上边
     */
    private void showInTop() {
        try {
            windowManagerParams.y = 0;
            windowManager.updateViewLayout(this, windowManagerParams);
        } catch (Exception e) {

        }
    }

    /**
     * 停靠在下边
     */
    private void showInBottom() {
        try {
            windowManagerParams.y = screenHeight;
            windowManager.updateViewLayout(this, windowManagerParams);
        } catch (Exception e) {

        }
    }

    private void scaleImage() {
        try {
            // Hidden state: half opacity at 75x75. The window stays attached and isShow is
            // unchanged.
            windowManagerParams.alpha = 0.5f;
            windowManagerParams.width = IMAGE_WIDTH / 2;
            windowManagerParams.height = IMAGE_HEIGHT / 2;
            windowManager.updateViewLayout(this, windowManagerParams);
        } catch (Exception e) {

        }
    }


    private void resetImage() {
        try {
            // Replaces the WRAP_CONTENT size from initParams with a fixed 150x150, so the window
            // is sized by this method from the first show message on.
            windowManagerParams.alpha = 1f;
            windowManagerParams.width = IMAGE_WIDTH;
            windowManagerParams.height = IMAGE_HEIGHT;
            windowManager.updateViewLayout(this, windowManagerParams);
        } catch (Exception e) {

        }
    }


    public void showButton() {
        try {
            if (!isShow) {
                // addView runs before isShow is set, so if attaching throws, the flag stays false
                // and a later call can retry.
                windowManager.addView(this, windowManagerParams);
                isShow = true;
                handler.sendEmptyMessage(HANDLER_SHOW);
                handler.removeMessages(HANDLER_HIDE);
                // The first shrink is queued 5 s after showing. removeMessages just before keeps
                // only one pending shrink.
                handler.sendEmptyMessageDelayed(HANDLER_HIDE, 5000);
            }
        } catch (Exception e) {

        }

    }

    public void hideButton() {
        try {
            if (isShow) {
                // The flag is cleared before removeView, and the pending shrink is dropped so it
                // does not update a detached window.
                isShow = false;
                windowManager.removeView(this);
                handler.removeMessages(HANDLER_HIDE);
            }
        } catch (Exception e) {

        }

    }

    public boolean isShowPanda() {
        return isShow;
    }

    private void setImage(final String url) {
        // Picasso loads and sets the image asynchronously, so the constructor returns before the
        // picture appears.
        Picasso.with(getContext()).load(url).into(this);
    }

    private Bitmap getInternetPicture(String url) {
        try {
            Bitmap bitmap = null;
            File file = null;
            // The cache file is named after the last path segment of the url, inside the external
            // cache directory.
            if (!TextUtils.isEmpty(getCacheDir())) {
                file = new File(getCacheDir(), getFileName(url));
            }
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                URL pictureUrl = new URL(url);
                HttpURLConnection con = (HttpURLConnection) pictureUrl.openConnection();

                con.setRequestMethod("GET");

                con.setReadTimeout(5 * 1000);

                con.setConnectTimeout(5 * 1000);

                con.connect();

                // For any status other than 200, bitmap stays null and getBitmap passes the null
                // through.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();

                    file = new File(getCacheDir(), getFileName(url));

                    FileOutputStream fos = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];

                    int len = 0;

                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);

                    }

                    fos.close();

                    is.close();
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }


            return getBitmap(bitmap, IMAGE_WIDTH, IMAGE_HEIGHT);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught MalformedURLException or IOException, and always returns
        // null.
        return getBitmap(null, IMAGE_WIDTH, IMAGE_HEIGHT);

    }

    private Bitmap getBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return bitmap;
        }
        Bitmap originalBitmap = bitmap;
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();
        // 创建操作图片是用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        float scaleWidth = ((float) width / bitmapWidth);
        // The same factor is applied to both axes, so the aspect ratio is kept and only width is
        // matched. A 300x200 bitmap with width 150 scales by 0.5 to 150x100.
        matrix.postScale(scaleWidth, scaleWidth);
        bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        // The source bitmap is recycled only when createBitmap returned a different object.
        // Otherwise the result would be recycled too.
        if (originalBitmap != null && !originalBitmap.equals(bitmap) && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        return bitmap;
    }

    private String getCacheDir() {
        return externalCacheDir;
    }

    private String getFileName(String url) {
        // Takes the text after the last '/'. With no slash, lastIndexOf gives -1 and the whole url
        // is used.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private void initParams(Context context) {

        // Builds the params once. Later calls keep the existing position and size.
        if (windowManagerParams == null) {

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            // The midpoint is computed by integer division, so a 1081-pixel width gives center x
            // 540.
            center = new Point(screenWidth / 2, screenHeight / 2);

            windowManagerParams = new WindowManager.LayoutParams();
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowManagerParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE keeps key input with the window behind, and NOT_TOUCH_MODAL passes
            // touches outside this window through to it.
            windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
            // The first show places the window at the right edge, halfway down the screen.
            windowManagerParams.x = screenWidth;
            windowManagerParams.y = screenHeight / 2;
            windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_HIDE:
                    scaleImage();
                    break;
                case HANDLER_SHOW:
                    resetImage();
                    break;
            }
        }
    };
}
