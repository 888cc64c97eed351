/*
 * A card that inflates a layout holding a name, a description and an image. It fills them from XML
 * attributes at construction when attributes are given, or later through setData.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamematrix.mc.app.R;

public class GmMcUserProtolCard extends FrameLayout {

    private Context mContext;
    private TextView mTvDesc;
    private ImageView mTvImg;
    private TextView mTvName;


    public GmMcUserProtolCard(Context context) {
        super(context);
        init(context, null);
    }

    public GmMcUserProtolCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GmMcUserProtolCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_user_protol_card, this);

        mTvDesc = findViewById(R.id.id_tv_desc);
        mTvImg = findViewById(R.id.id_img);
        mTvName = findViewById(R.id.id_tv_name);

        if (attrs != null) {
            // Attributes are read by index: 0 is the description, 1 the image resource id, 2 the
            // name. This order must match the GmMcUserProtolCard styleable declaration. A missing
            // image gives id 0.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GmMcUserProtolCard);
            String desc = ta.getString(0);
            int imgID = ta.getResourceId(1, 0);
            String name = ta.getString(2);
            ta.recycle();
            // Runs only when attrs is non-null. The one-argument constructor leaves the views as
            // the layout defines them until setData is called.
            setData(name, desc, imgID);
        }
    }

    /**
     * Sets all three views in one call. icon is a drawable resource id, not a URL or bitmap.
     */
    public void setData(String name, String desc, int icon) {
        mTvName.setText(name);
        mTvDesc.setText(desc);
        mTvImg.setImageResource(icon);
    }
}
