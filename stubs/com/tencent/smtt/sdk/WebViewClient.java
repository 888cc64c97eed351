// Stand-in for the TBS (X5) web SDK: a platform WebViewClient that hands the platform's page callbacks on to the
// TBS-typed methods a subclass overrides.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * The real TBS client is no platform WebViewClient; here platform callbacks reach the TBS-typed
 * overloads.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        onPageStarted((WebView) view, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }
}
