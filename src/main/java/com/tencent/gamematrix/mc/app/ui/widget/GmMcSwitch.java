/*
 * A Switch with its on/off labels cleared, centered gravity and app selector drawables for thumb
 * and track. setNoClickDrawable swaps in fixed "off" drawables for both.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.mc.app.R;

public class GmMcSwitch extends Switch {

    /**
     * Kept so that setNoClickDrawable can load drawables after construction.
     */
    private Context mContext;
    public GmMcSwitch(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public GmMcSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        setTextOn("");
        setTextOff("");
        setGravity(Gravity.CENTER);
        setThumbDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_switch_thumb_selector));
        setTrackDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_switch_track_selctor));
    }

    /**
     * Changes only the look. The checked and enabled states are left as they were.
     */
    public void setNoClickDrawable() {
        setTextOn("");
        setTextOff("");
        setGravity(Gravity.CENTER);
        setThumbDrawable(ContextCompat.getDrawable(mContext, R.drawable.drawable_switch_custom_thumb_off));
        setTrackDrawable(ContextCompat.getDrawable(mContext, R.drawable.drawable_switch_custom_track_off));
    }
}
