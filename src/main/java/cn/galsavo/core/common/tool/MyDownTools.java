/*
 * Keeps one DownloadManager-backed instance for the whole process and turns an APK URL into a
 * queued download.
 */
package cn.galsavo.core.common.tool;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Queues downloads with Android's DownloadManager, into the public downloads folder.
 */
public class MyDownTools {
    private static MyDownTools instance;
    private final DownloadManager downloadManager;

    private MyDownTools(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Synchronized so that two first callers cannot build two instances. The application context
     * is kept, so the static field never holds an activity.
     */
    public static synchronized MyDownTools getInstance(Context context) {
        if (instance == null) {
            instance = new MyDownTools(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the id that DownloadManager gives the queued download. The file is saved under the
     * public Downloads folder as fileName, and its notification stays visible after the download
     * completes.
     */
    public long downloadApk(String url, String fileName, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The APK MIME type lets the finished file be opened as a package to install.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return downloadManager.enqueue(request);
    }
}
