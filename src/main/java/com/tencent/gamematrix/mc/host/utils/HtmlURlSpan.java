/*
 * A clickable link span that opens its URL in the app's native web page activity instead of the
 * default handler, and draws the link in a fixed colour with no underline.
 */
package com.tencent.gamematrix.mc.host.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.tencent.gamematrix.mc.host.McHostNativeWebPageActivity;

public class HtmlURlSpan extends URLSpan {
    /**
     * The context given at construction, kept for as long as the span is and passed unchanged to
     * the activity starter on each click.
     */
    private Context mContext;

    public HtmlURlSpan(Context context, String url) {
        super(url);
        this.mContext = context;
    }

    @Override
    public void onClick(View widget) {
        McHostNativeWebPageActivity.start(mContext, getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#ffa443")); // 设置字体颜色
        ds.setUnderlineText(false); // 设置是否需要下划线， true是需要，false是不需要
    }
}
