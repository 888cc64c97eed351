/*
 * Toolbar for web pages. It inflates its own layout with a back area, a centred title, close text,
 * a refresh icon and a background image, and gives them fixed colours and images during
 * construction. Callers get the close text, the refresh container and the title view through
 * getters. They hook clicks in through the two listener setters.
 */
package com.tencent.gamematrix.mc.host.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tencent.gamematrix.mc.host.R;

/**
 * WebView自定义标题
 */
public class CommonWebViewToolbar extends Toolbar {


    private Context mContext;
    private AttributeSet mAttrs;



    private LinearLayout mLinearLayout;
    private LinearLayout mLinearLayoutMore;
    private TextView mMainTitle;
    private ImageView mGoBackButton;
    private TextView mCloseText;
    private ImageView mRefresh;
    private static final String TAG = "CommonWebViewToolbar";
    private ImageView mBackground;





    public CommonWebViewToolbar(Context context) {
        this(context, null);
    }


    public CommonWebViewToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The other two constructors funnel here, with null attrs and a defStyleAttr of 0 where the
     * caller gives none.
     */
    public CommonWebViewToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAttrs = attrs;
        init(context, attrs);
    }

    /**初始化View*/
    private void init(Context context, AttributeSet attrs) {
        // Inflating with the toolbar itself as the parent attaches the layout's views directly
        // under this Toolbar.
        View mRootView = LayoutInflater.from(context).inflate(R.layout.host_toolbar_webview_layout, CommonWebViewToolbar.this);
        mLinearLayout = mRootView.findViewById(R.id.toolbar_navigation);
        mLinearLayoutMore = mRootView.findViewById(R.id.LinearLayout_fresh);
        mCloseText = mRootView.findViewById(R.id.toolbar_webview_close);
        mMainTitle = mRootView.findViewById(R.id.toolbar_title);
        mBackground = mRootView.findViewById(R.id.toolbar_bg);
        mGoBackButton = mRootView.findViewById(R.id.toolbar_navigation_icon);
        mRefresh = mRootView.findViewById(R.id.toolbar_refresh);

        // Runs during construction, so every id above must exist in host_toolbar_webview_layout or this
        // throws a NullPointerException.
        setDynamicImage();

    }


    /**设置Toolbar中间的主标题*/
    public void setMainTitle (String mainTitleContent) {
        // Setting a blank platform title keeps the Toolbar from drawing its own title over the
        // custom centred one.
        setTitle(" ");//目的是去除默认的Title,才好自定义Title
        if (mMainTitle != null) {
            mMainTitle.setText(mainTitleContent);
        }
    }


    public TextView getCloseText() {
        return mCloseText;
    }


    public LinearLayout getMoreChoose() {
        return mLinearLayoutMore;
    }


    public TextView getMainText() {
        return mMainTitle;
    }


    /**
     * Returns 0 when the theme has no actionBarSize, and the cast truncates any fractional pixels.
     */
    private int getActionBarSize() {
        TypedArray actionbarSizeTypedArray = mContext.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight =  (int)actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return actionBarHeight;

    }


    /**
     * 设置 web tool bar 的图片和文字颜色
     */
    private void setDynamicImage() {
        // The images and colours come from fixed resources, so the look does not depend on the XML
        // attributes.
        mBackground.setBackgroundResource(R.drawable.drawable_bg_web_toolbar);
        mGoBackButton.setImageResource(R.mipmap.bt_web_back);
        mCloseText.setTextColor(getResources().getColor(R.color.web_tool_bar));
        mMainTitle.setTextColor(getResources().getColor(R.color.web_tool_bar_title));
        mRefresh.setImageResource(R.mipmap.bt_refresh_web);
    }


    /**
     * The listener goes both to the Toolbar's own navigation button and to the custom back area,
     * so a tap on either runs it. A null listener still reaches super, but the back area keeps its
     * earlier listener.
     */
    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
        if (mLinearLayout != null && listener != null) {
            mLinearLayout.setOnClickListener(listener);
        }
    }


    /**
     * A null listener is ignored, and any earlier listener on the close text stays in place.
     */
    public void setCloseOnClickListener(OnClickListener listener) {
        if (mCloseText != null && listener != null) {
            mCloseText.setOnClickListener(listener);
        }
    }




}
