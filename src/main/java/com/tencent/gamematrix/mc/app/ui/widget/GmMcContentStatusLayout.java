/*
 * Wraps screen content in a FrameLayout that records a content status and overlays a loading
 * animation when asked. The loading view is created lazily and centred on the first request to
 * show it. Show and hide requests are posted to that view's message queue. setStatus records a new
 * status, hides the loading view and makes mContentView visible when one is set. A retry helper
 * wires a button so that clicking it returns the layout to STATUS_CONTENT and calls
 * ContentListener.onRetry.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import com.tencent.gamematrix.mc.app.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GmMcContentStatusLayout extends FrameLayout {

    @IntDef({STATUS_CONTENT, STATUS_LOADING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentStatus {
    }

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 3;

    private Context mContext;
    private @ContentStatus
    int mContentStatus = STATUS_CONTENT;
    private View mContentView;
    private ContentListener mContentListener;

    //正在加载数据动画
    private GmMcXianYouLoadingView mLoadingView;

    public interface ContentListener {
        void onRetry();
    }

    public GmMcContentStatusLayout(Context context) {
        this(context, null);
    }

    public GmMcContentStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(attrs);
    }

    public void setListener(ContentListener contentListener) {
        this.mContentListener = contentListener;
    }

    private void initView(AttributeSet attrs) {
        // The styled attributes are obtained and recycled without reading any value.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.GmMcContentStatusLayout);
        a.recycle();
    }

    private void initViewOfStatusLoading() {
        mLoadingView = new GmMcXianYouLoadingView(getContext());
        FrameLayout.LayoutParams loadingLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.gravity = Gravity.CENTER;
        addView(mLoadingView, loadingLayoutParams);
        // Starts hidden; only showLoadingView(true) makes it visible.
        mLoadingView.setVisibility(GONE);
    }

    private void initRetryButton(View view, int btnResId) {
        View retryButton = view.findViewById(btnResId);
        retryButton.setOnClickListener(v -> {
            // With no listener set, a click does nothing and the status is left unchanged.
            if (mContentListener == null) {
                return;
            }
            setStatus(STATUS_CONTENT);
            mContentListener.onRetry();
        });
    }


    private void resetInitView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }

    public @ContentStatus
    int getStatus() {
        return mContentStatus;
    }

    public void setStatus(@ContentStatus int status) {
        // Repeating the current status returns early, so no views are touched.
        if (status == getStatus()) {
            return;
        }
        mContentStatus = status;
        resetInitView();
        if (mContentView != null) {
            mContentView.setVisibility(VISIBLE);
        }
    }

    public void setStatusAsNormal() {
        setStatus(STATUS_CONTENT);
    }

    public void showLoadingView(boolean bShow) {
        // The view is built only when asked to show it; hiding before it exists does nothing.
        if (bShow && mLoadingView == null) {
            initViewOfStatusLoading();
        }
        if (mLoadingView != null) {
            // The change runs later on the UI thread. bringToFront keeps the animation drawn above
            // children added after it.
            mLoadingView.post(() -> {
                if (bShow) {
                    mLoadingView.bringToFront();
                    if (mLoadingView.getVisibility() != View.VISIBLE) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                } else if (mLoadingView.getVisibility() != View.GONE) {
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setLoadingProgress(int progress, String text) {
        // Ignored until the loading view has been created by showLoadingView(true).
        if (mLoadingView != null) {
            mLoadingView.setLoadingProgress(progress, text);
        }
    }
}
