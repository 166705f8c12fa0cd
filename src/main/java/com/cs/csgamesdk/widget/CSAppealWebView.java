/*
 * An activity that fills its screen with a WebView and loads appeal.php from Constant.BASE_URL
 * plus Constant.PAGE_URL.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.sdk.Constant;

/**
 * 申诉页面
 */
public class CSAppealWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constant.BASE_URL + Constant.PAGE_URL + "appeal.php");
    }
}
