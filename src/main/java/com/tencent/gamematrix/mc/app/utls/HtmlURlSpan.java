/*
 * A link span that opens its URL in the app's native web page activity instead of the default link
 * handling, drawn in a configurable hex color without an underline.
 */
package com.tencent.gamematrix.mc.app.utls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.tencent.gamematrix.mc.app.web.GmMcNativeWebPageActivity;

public class HtmlURlSpan extends URLSpan {

    private Context mContext;
    private String color;

    public HtmlURlSpan(Context context, String url) {
        super(url);
        mContext = context;

    }

    public HtmlURlSpan(Context context, String url, String color) {
        super(url);
        mContext = context;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        Context context = mContext;
        String path = getURL();
        // Overrides URLSpan's default view-intent so the link opens inside the app.
        GmMcNativeWebPageActivity.start(context, path);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Without a color, the fixed default is used. Color.parseColor throws on a malformed
        // string.
        String color = this.color != null ? this.color : "#ffbe35";
        ds.setColor(Color.parseColor(color));
        ds.setUnderlineText(false);
    }

}
