/*
 * Web-page bridge that hands a game download URL to the system DownloadManager. The file name is
 * guessed from the URL with the APK MIME type as fallback and serves as both the notification
 * title and the file name in the public Downloads folder; the notification stays after completion
 * and the enqueue id is not kept.
 */
package com.cs.csgamesdk.ui.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

/**
 * 提供给网页的接口：把游戏的下载地址交给系统下载管理器
 */
public class CSDownloadGame {

    private Context mContext;

    public CSDownloadGame(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void downloadGame(String url) {
        String fileName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
