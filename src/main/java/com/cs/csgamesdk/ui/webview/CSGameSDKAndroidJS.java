package com.cs.csgamesdk.ui.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 提供给网页的接口：网页可关闭承载它的对话框
 */
public class CSGameSDKAndroidJS {

    private Context mContext;
    private Dialog mDialog;

    public CSGameSDKAndroidJS(Context context, Dialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    @JavascriptInterface
    public void closeDialog() {
        // JavaScript calls arrive on a WebView thread; the dialog is closed on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
            }
        });
    }
}
