/*
 * Hosts a WebView in a floating dialog and loads the URL it was given. The item type (4 to 7) sets
 * the title text; other types keep whatever title the layout defines. The page gets two JavaScript
 * bridges, and links stay inside this view. SSL errors cancel the load, and the back button
 * reopens the float menu.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.ui.base.BaseFloatDialog;
import com.cs.csgamesdk.ui.view.OnSingleClickListener;
import com.cs.csgamesdk.ui.webview.CSDownloadGame;
import com.cs.csgamesdk.ui.webview.CSGameSDKAndroidJS;

public class CSFloatWebview extends BaseFloatDialog {
    private WebView cs_float_webview;
    private ImageView iv_back_dialog;
    private TextView cs_title_float_webview;
    private Context mContext;
    private String mURL;
    /**
     * Item type from the float menu; only used to pick the title.
     */
    private int mType;

    public CSFloatWebview(Context context, String url, int type) {
        super(context);
        mContext = context;
        mURL = url;
        mType = type;
    }

    @Override
    protected void findViewById() {
        cs_float_webview = findViewById("cs_float_webview");
        iv_back_dialog = findViewById("iv_back_dialog");
        cs_title_float_webview = findViewById("cs_title_float_webview");

    }

    @Override
    protected void processLogic() {
        // One fixed title per type from 4 to 7.
        if (mType == 4){
            cs_title_float_webview.setText("VIP美女客服");
        }else if (mType == 5){
            cs_title_float_webview.setText("热门游戏推荐");
        }else if (mType == 6){
            cs_title_float_webview.setText("最新猛料");
        }else if (mType == 7){
            cs_title_float_webview.setText("活动");
        }

        WebSettings webSettings = cs_float_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The second argument is the global name the page's scripts call. This bridge also
        // receives the dialog itself.
        cs_float_webview.addJavascriptInterface(new CSGameSDKAndroidJS(mContext, this), "CSGameSDKAndroidJS");
        //DownloadGame 是给页面提供的 自定义方法
        cs_float_webview.addJavascriptInterface(new CSDownloadGame(mContext), "DownloadGame");
        // 设置可以支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        // Allows the page to request multiple windows.
        webSettings.setSupportMultipleWindows(true);
        // 是否显示网络图片
        webSettings.setBlockNetworkImage(false);

        cs_float_webview.setVerticalScrollBarEnabled(true);
        cs_float_webview.setHorizontalScrollBarEnabled(true);

        cs_float_webview.loadUrl(mURL);
        cs_float_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时停止加载
                handler.cancel();
            }


            // These overrides only call super and add no behaviour.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // 开始加载网页时要做的工作
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

    }

    @Override
    protected void setListener() {
        // Back does not return to a previous web page; it closes the dialog and opens a new float
        // menu.
        iv_back_dialog.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                csFloatDialog.show();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_float_webview");
    }
}
