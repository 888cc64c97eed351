/*
 * Turns the toolbar into a custom web-page header by inflating a layout into itself and keeping
 * references to its child views. Right after inflation it applies colours and images chosen
 * through GmMcHelper.getDynamicResId, with a packaged resource as the default for each. Callers
 * can change padding for notched screens, set the title and attach click listeners. The navigation
 * listener is also copied onto the navigation container, so a tap anywhere in that area reaches
 * the same handler.
 */
package com.tencent.gamematrix.mc.app.ui.web;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;

public class CommonWebViewToolbar extends androidx.appcompat.widget.Toolbar {
    private static final String TAG = "CommonWebViewToolbar";
    private ImageView mGoBackButton;

    /**
     * Root of the inflated layout; setToolbarPadding applies its padding here and not on the
     * Toolbar itself.
     */
    private ConstraintLayout mContentParent;//根布局
    private TextView mMainTitle;

    private TextView mCloseText;
    private LinearLayout mLinearLayout;

    private LinearLayout mLinearLayoutMore;

    private ImageView mRefresh;
    private Context mContext;
    private AttributeSet mAttrs;
    private ImageView mBackground;
    private LinearLayout mLinearLayoutSwitchUser;

    public CommonWebViewToolbar(Context context) {
        this(context, null);
    }

    public CommonWebViewToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CommonWebViewToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mAttrs = attrs;
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout as children of the toolbar, so the returned
        // view is the toolbar and each findViewById searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.toolbar_webview_layout, this);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.toolbar_navigation);
        mLinearLayoutMore = (LinearLayout) view.findViewById(R.id.LinearLayout_fresh);
        mCloseText = (TextView) view.findViewById(R.id.toolbar_webview_close);
        mMainTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mLinearLayoutSwitchUser = (LinearLayout) view.findViewById(R.id.LinearLayout_switch_user);
        mContentParent = (ConstraintLayout) view.findViewById(R.id.toolbar_layout);
        mBackground = (ImageView) view.findViewById(R.id.toolbar_bg);
        mGoBackButton = (ImageView) view.findViewById(R.id.toolbar_navigation_icon);
        mRefresh = (ImageView) view.findViewById(R.id.toolbar_refresh);

        // Must run after the lookups above, because it dereferences the background, back icon,
        // close text, title and refresh views without null checks; the layout must contain all
        // five.
        setDynamicImage();
    }

    public void setMainTitle(String title) {
        // Sets the Toolbar's own title to a single space so that the visible text comes from
        // mMainTitle.
        setTitle(" ");
        if (mMainTitle != null) {
            mMainTitle.setText(title);
        }
    }

    public void setToolbarPadding(int left, int top, int right, int bottom) {
        if (mContentParent != null) {
            mContentParent.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 刘海屏专用方式
     *
     * @param margin 适配距离间隔
     */
    public void setNotchMargin(int margin) {
        // Pads the navigation group on the left and the refresh group on the right by the same
        // amount, and sets every other side to 0; for example, margin 80 gives left padding 80 on
        // one group and right padding 80 on the other.
        if (mLinearLayout != null) {
            mLinearLayout.setPadding(margin, 0, 0, 0);
        }

        if (mLinearLayoutMore != null) {
            mLinearLayoutMore.setPadding(0, 0, margin, 0);
        }
    }

    public void resetNotchMargin() {
        // Sets every side to 0; any padding these views had before setNotchMargin is not restored.
        if (mLinearLayout != null) {
            mLinearLayout.setPadding(0, 0, 0, 0);
        }

        if (mLinearLayoutMore != null) {
            mLinearLayoutMore.setPadding(0, 0, 0, 0);
        }


    }


    /**
     * @return 根据需求可以获取这些View再进行配置
     */

    public TextView getCloseText() {
        return mCloseText;
    }


    public LinearLayout getMoreChoose() {
        return mLinearLayoutMore;
    }

    public LinearLayout getSwitchUser() {
        return mLinearLayoutSwitchUser;
    }

    public TextView getMainText() {
        return mMainTitle;
    }


    private int getActionBarSize() {
        // Resolves the theme's actionBarSize attribute to pixels, or 0 if the theme does not
        // define it; recycle releases the TypedArray after the value is read.
        TypedArray a = mContext.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int size = (int) a.getDimension(0, 0);
        a.recycle();
        return size;
    }


    private void setDynamicImage() {

        // Each lookup passes a resource name, a resource type and the packaged id that goes with
        // it; the returned id is then applied to the matching view.
        mBackground.setBackgroundResource(GmMcHelper.getDynamicResId("drawable_bg_web_toolbar", "drawable", R.drawable.drawable_bg_web_toolbar));
        mGoBackButton.setImageResource(GmMcHelper.getDynamicResId("bt_web_back", "mipmap", R.mipmap.icon_web_toolbar_back));

        mCloseText.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("web_tool_bar", "color", R.color.gmmc_color_level_4)));

        mMainTitle.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("web_tool_bar_title", "color", R.color.gmmc_color_level_1)));

        mRefresh.setImageResource(GmMcHelper.getDynamicResId("bt_refresh_web", "mipmap", R.mipmap.icon_web_toolbar_refresh));

    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
        // A null listener is not copied to the container, so passing null clears only the
        // Toolbar's own navigation listener and the container keeps the previous one.
        if (mLinearLayout != null && listener != null) {
            mLinearLayout.setOnClickListener(listener);
        }
    }


    public void setCloseOnClickListener(OnClickListener listener) {
        // A null listener is ignored, so this method cannot remove a listener that was already
        // set.
        if (mCloseText != null && listener != null) {
            mCloseText.setOnClickListener(listener);
        }
    }
}
