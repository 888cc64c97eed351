/*
 * Content frame that records whether the page shows content or is loading, and reports retry taps
 * to a listener. setStatus only acts when the status changes: it stores the new value, runs the
 * reset step and shows the content view if one is set. A retry button wired through
 * initRetryButton switches back to content before it calls onRetry.
 */
package com.tencent.gamematrix.mc.host.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import com.tencent.gamematrix.mc.host.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 页面状态控制<br>
 */
public class GmMcContentStatusLayout extends FrameLayout {

    public final static int STATUS_CONTENT = 0;// 普通内容
    public final static int STATUS_LOADING = 3;// 加载
    private ContentListener mContentListener;
    @ContentStatus
    private int mContentStatus = STATUS_CONTENT;
    private View mContentView;
    private Context mContext;

    public GmMcContentStatusLayout(Context context) {
        this(context, null);
    }

    public GmMcContentStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attr) {
        // The styled attributes are obtained and recycled right away, and no values are read from
        // them.
        TypedArray ta = mContext.obtainStyledAttributes(attr, R.styleable.GmMcContentStatusLayout);
        ta.recycle();
    }

    private void initViewOfStatusLoading(TypedArray ta) {
        LayoutParams layoutParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * resId must exist inside retryView, otherwise setting the click listener throws. Taps are
     * ignored while no listener is set. The status goes back to content before onRetry runs, so
     * the listener can switch it to loading again.
     */
    private void initRetryButton(View retryView, int resId) {
        View v = retryView.findViewById(resId);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mContentListener) {
                    setStatus(STATUS_CONTENT);
                    mContentListener.onRetry();
                }
            }
        });
    }

    public void setListener(ContentListener l) {
        this.mContentListener = l;
    }

    @ContentStatus
    public int getStatus() {
        return mContentStatus;
    }

    /**
     * Setting the status it already has returns early, so the reset and visibility steps run only
     * on a real change.
     */
    public void setStatus(@ContentStatus int status) {
        if (status == getStatus()) {
            return;
        }
        mContentStatus = status;
        resetInitView();
        // The content view is optional, and a null one is skipped.
        if (null != mContentView) {
            mContentView.setVisibility(VISIBLE);
        }
    }

    public void setStatusAsNormal() {
        setStatus(STATUS_CONTENT);
    }

    private void resetInitView() {

    }

    public void setLoadingProgress(int progress, String tips) {

    }

    public void showLoadingView(boolean show) {

    }

    /**
     * Callback that runs when a wired retry button is tapped.
     */
    public interface ContentListener {
        void onRetry();
    }

    /**
     * SOURCE retention means the annotation exists only for compile-time checks and is not kept in
     * the class files.
     */
    @IntDef({STATUS_CONTENT, STATUS_LOADING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentStatus {
    }

}
