/*
 * Shows the URL from the Intent extra "url" in a WebView built in code, with JavaScript and DOM
 * storage enabled. Both client callbacks pass every URL to payResult. Once a URL containing
 * pay_result.php appears, payResult reads order_id and status from its query into a PayResponse,
 * calls CSGameSDK.paycallback if one is set, and closes the activity. mPayResultHandled makes the
 * report happen at most once per activity.
 */
package com.cs.csgamesdk.h5pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.entity.PayResponse;
import com.cs.csgamesdk.sdk.CSGameSDK;

/**
 * 支付页面：加载支付链接，到达 pay_result.php 时把支付结果交给游戏并关闭
 */
public class WebViewActivity extends Activity {

    /**
     * Set before the callback is called, so a second sighting of the result URL skips the report.
     */
    private boolean mPayResultHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the result page stops the WebView from loading it; every
                // other URL loads normally.
                return payResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The return value is ignored here. This catches the result page when it loads
                // without passing through shouldOverrideUrlLoading, as the URL given to loadUrl
                // does.
                payResult(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * 支付结果页：status 为 "1" 时支付成功。Whichever of the two client calls sees it first
     * reports it; the other finds it already handled.
     */
    private boolean payResult(String url) {
        if (url == null || !url.contains("pay_result.php")) {
            return false;
        }
        if (!mPayResultHandled) {
            mPayResultHandled = true;
            Uri uri = Uri.parse(url);
            PayResponse payResponse = new PayResponse();
            payResponse.setOrderId(uri.getQueryParameter("order_id"));
            payResponse.setStatus(uri.getQueryParameter("status"));
            if (CSGameSDK.paycallback != null) {
                // Only a status of exactly "1" counts as success, reported with code 0; a missing
                // or other status calls onFailure. For example, a query of order_id=A1&status=1
                // reports success for order A1.
                if ("1".equals(payResponse.getStatus())) {
                    CSGameSDK.paycallback.onSuccess(0, payResponse);
                } else {
                    CSGameSDK.paycallback.onFailure();
                }
            }
            // The activity closes even when no callback is registered.
            finish();
        }
        return true;
    }
}
