/*
 * Builds one styled CharSequence from text fragments appended in order, each optionally coloured
 * and optionally clickable. The append overloads only record a fragment; no span is made until
 * generate runs. generate walks the fragments in order and wraps each in its own SpannableString.
 * It adds a colour span when a colour string is set and a click span when a callback is set, then
 * concatenates the results. Fragments are never removed, so calling generate again returns the
 * same text plus any fragments appended since.
 */
package com.tencent.gamematrix.mc.app.ui.base;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.gamematrix.gubase.util.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GmMcColorTextBuilder {

    /**
     * List order is output order; each append adds one entry, even for duplicate text.
     */
    private List<TextFragment> mTextFragments = new ArrayList<>();
    private static class TextFragment {
        String textString;
        String textColor;
        Clickable textClickable;
    }

    public interface Clickable {
        void onClick();
    }

    public GmMcColorTextBuilder append(String text) {
        TextFragment textFragment = new TextFragment();
        textFragment.textString = text;
        textFragment.textColor = null;
        textFragment.textClickable = null;
        mTextFragments.add(textFragment);
        return this;
    }

    /**
     * The colour string is only parsed in generate through Color.parseColor, so a value such as
     * "#FF8800" is accepted there and a malformed one throws at that point, not here.
     */
    public GmMcColorTextBuilder append(String text, String color) {
        TextFragment textFragment = new TextFragment();
        textFragment.textString = text;
        textFragment.textColor = color;
        textFragment.textClickable = null;
        mTextFragments.add(textFragment);
        return this;
    }

    /**
     * A TextView showing the result needs a movement method such as LinkMovementMethod for taps on
     * this fragment to reach the callback.
     */
    public GmMcColorTextBuilder append(String text, String color, final Clickable clickable) {
        TextFragment textFragment = new TextFragment();
        textFragment.textString = text;
        textFragment.textColor = color;
        textFragment.textClickable = clickable;
        mTextFragments.add(textFragment);
        return this;
    }

    public CharSequence generate() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (final TextFragment textFragment : mTextFragments) {
            SpannableString outputText = new SpannableString(textFragment.textString);
            if (StringUtil.notEmpty(textFragment.textColor)) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(textFragment.textColor));
                // Covers the whole fragment; with INCLUSIVE_EXCLUSIVE, text later inserted at its
                // start takes the colour and text inserted at its end does not.
                outputText.setSpan(foregroundColorSpan, 0, textFragment.textString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (textFragment.textClickable != null) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Paints the clickable text in the fragment's own colour without the
                        // default link underline.
                        ds.setColor(Color.parseColor(textFragment.textColor));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        if (textFragment.textClickable != null) {
                            textFragment.textClickable.onClick();
                        }
                    }
                };
                outputText.setSpan(clickableSpan, 0, textFragment.textString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Appending shifts spans by the current length; after "Hello " (6 chars), a 4-char
            // fragment spans 6 to 10.
            ssb.append(outputText);
        }

        return ssb;
    }
}
