/*
 * WebView subclass that only passes both standard view constructors through to DWebView, so
 * layouts and code can create it.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamematrix.mc.app.ui.web.dsbridge.DWebView;

public class GmMcWebView extends DWebView {
    public GmMcWebView(Context context) {
        super(context);
    }

    public GmMcWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
