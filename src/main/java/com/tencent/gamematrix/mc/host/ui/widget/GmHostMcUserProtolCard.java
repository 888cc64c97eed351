/*
 * Card that inflates a layout holding a name, a description and an image. It fills them from XML
 * attributes when the view is inflated from XML, and setData can replace them later.
 */
package com.tencent.gamematrix.mc.host.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamematrix.mc.host.R;

/**
 * Describe: 用户协议item
 */
public class GmHostMcUserProtolCard extends FrameLayout {

    private Context mContext;
    private TextView mTvDesc;
    private ImageView mTvImg;
    private TextView mTvName;

    /**
     * With null attrs, init stops after finding the views, so they show the layout's defaults
     * until setData is called.
     */
    public GmHostMcUserProtolCard(Context context) {
        super(context);
        init(context, null);
    }

    public GmHostMcUserProtolCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GmHostMcUserProtolCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.host_layout_user_protol_card, this);
        mTvDesc = findViewById(R.id.id_tv_desc);
        mTvImg = findViewById(R.id.id_img);
        mTvName = findViewById(R.id.id_tv_name);
        if (null == attrs) {
            return;
        }
        // Attributes are read by their position in the styleable array, so index 0 is the
        // description, 1 the image and 2 the name. Reordering that array changes the mapping.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GmMcUserProtolCard);
        String desc = typedArray.getString(0);
        // A missing image attribute yields 0, and setImageResource(0) leaves the ImageView without
        // a drawable.
        int drawableId = typedArray.getResourceId(1, 0);
        String name = typedArray.getString(2);
        typedArray.recycle();
        setData(name, desc, drawableId);
    }

    /**
     * TextView shows a null string as empty text.
     */
    public void setData(String name, String desc, int imageId) {
        mTvName.setText(name);
        mTvDesc.setText(desc);
        mTvImg.setImageResource(imageId);
    }
}
