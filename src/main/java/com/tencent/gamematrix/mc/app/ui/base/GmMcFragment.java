/*
 * Base fragment that runs subclass hooks at fixed lifecycle points: initParam in onCreate, and
 * layout inflation then setupView in onCreateView. afterActivityCreated runs in onActivityCreated.
 * It expects its host to be a GmMcTopBarActivity and keeps that reference for subclasses. The lazy
 * VH helper is built from the inflated root and reset each time the view is recreated. Lifecycle
 * calls are logged, and each resume reports the fragment's class name as a viewed page.
 */
package com.tencent.gamematrix.mc.app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;

public abstract class GmMcFragment extends Fragment {

    private static final String TAG = "GmMcFragment";

    /**
     * Set in onAttach and null before it; attaching to any other activity type throws
     * ClassCastException there.
     */
    public GmMcTopBarActivity mActivity;

    protected abstract void initParam();

    protected abstract int provideLayoutId();

    protected abstract void setupView(View rootView, Bundle savedInstanceState);

    protected abstract void afterActivityCreated(Bundle savedInstanceState);

    protected GmMcActivity getHoldingActivity() {
        return mActivity;
    }

    private GmMcViewHolder mViewHolder;

    /**
     * Depends on mRootView, so it must be first called only after onCreateView has inflated the
     * layout.
     */
    protected final GmMcViewHolder VH() {
        if (mViewHolder == null) {
            mViewHolder = GmMcViewHolder.createFromView(mRootView);
        }
        return mViewHolder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        GULog.i(TAG, "onAttach " + getClass().getSimpleName());
        mActivity = (GmMcTopBarActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GULog.i(TAG, "onCreate " + getClass().getSimpleName());
        initParam();
    }

    private View mRootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(provideLayoutId(), container, false);
        // Dropped so that after the view is recreated, VH rebuilds from the new root instead of
        // holding views from the old one.
        mViewHolder = null;
        setupView(mRootView, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after setupView has already run on the inflated root.
        afterActivityCreated(savedInstanceState);
        GULog.i(TAG, "onActivityCreated " + getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        GULog.i(TAG, "onStart " + getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GULog.i(TAG, "onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        GULog.i(TAG, "onViewStateRestored");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        GULog.i(TAG, "setUserVisibleHint " + getClass().getSimpleName() + ", isVisibleToUser: " + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        GULog.i(TAG, "onHiddenChanged " + getClass().getSimpleName() + ", hidden: " + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        GULog.i(TAG, "onResume " + getClass().getSimpleName());
        // Every fragment subclass reports here; unlike the activity, no class name is excluded.
        MonitorProvider.getInstance().setPageName(this.getClass().getSimpleName());
        MonitorProvider.getInstance().traceBeaconViewPage("viewpage", this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        GULog.i(TAG, "onPause " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GULog.i(TAG, "onDestroy " + getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
