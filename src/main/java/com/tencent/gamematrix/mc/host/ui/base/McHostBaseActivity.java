/*
 * Base activity that fixes the creation order for subclasses. onCreate runs preSuperOnCreate
 * before super.onCreate, then sets the layout from provideLayoutId, passes the saved state (null
 * on a first launch) to handleSavedInstanceState, and then calls init. init runs initParam,
 * connectMVP, setupToolbar, setupView and loadPageData in that order. A view holder for the
 * content root is built lazily and cached, and lifecycle steps are logged.
 */
package com.tencent.gamematrix.mc.host.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

public abstract class McHostBaseActivity extends AppCompatActivity {
    private final static String TAG = "McHostBaseActivity";
    private McHostViewHolder mViewHolder;

    /**
     * Generic lookup: the return type is inferred from the caller's assignment, so a mismatched
     * type fails with a ClassCastException where the result is assigned.
     */
    protected <T extends View> T $(int viewId) {
        return super.findViewById(viewId);
    }

    /**
     * Built on the first call from the android.R.id.content root and reused afterwards, so every
     * later call returns the same holder.
     */
    protected final McHostViewHolder VH() {
        if (mViewHolder == null) {
            mViewHolder = McHostViewHolder.createFromView($(android.R.id.content));
        }
        return mViewHolder;
    }

    /**
     * Runs before super.onCreate and before any content is set, so subclasses can still request
     * window features here.
     */
    protected void preSuperOnCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preSuperOnCreate();

        super.onCreate(savedInstanceState);
        // Set before init, so all setup steps that look up views find them in this layout.
        setContentView(provideLayoutId());
        GULog.i("gmmc", "onCreate: " + getClass().getSimpleName());

        handleSavedInstanceState(savedInstanceState);
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        GULog.i("gmmc", "onSaveInstanceState: " + getClass().getSimpleName());
        super.onSaveInstanceState(outState);
    }

    protected void handleSavedInstanceState(Bundle savedInstanceState) {

    }

    //供子类重写
    protected abstract int provideLayoutId();

    /**
     * Subclasses that override this must call super to keep the five steps and their order.
     */
    protected void init() {
        initParam();
        connectMVP();
        setupToolbar();
        setupView();
        loadPageData();
    }

    public void initParam() {
    }

    /**
     * mvp模式 把 m,v,p连接起来
     */
    public void connectMVP() {
    }

    /**
     * 给view的Toolbar 设置参数
     */
    public void setupToolbar() {
    }

    /**
     * 给view设置参数
     */
    protected abstract void setupView();

    /**
     * 加载该页请求的数据
     */
    protected void loadPageData() {

    }

    /**
     * 刷新网络状态
     */
    protected abstract void refreshNetUI(int netType);

    /**
     * 供子类重写
     */
    protected abstract void handleTokenError();

    /**
     * 错误回调
     */
    public void handleError(int errCode, String errMsg) {
    }

    /**
     * 公共网络错误处理
     */
    private void handleCommonNetError(int errCode) {
    }

    /**
     * 供子类显示提示消息
     */
    public void showLoadResultMsg(String msg) {
        LibraryHelper.showToast(msg);
    }

    /**
     * 设置activity切换动画
     */
    protected void setupTransitions() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        GULog.i(TAG, "onResume: " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GULog.i("gmmc", "onPause: " + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        GULog.i("gmmc", "onStop: " + getClass().getSimpleName());
    }

    /**
     * Returns this activity, for code that expects an explicit Activity reference.
     */
    public Activity getActivity() {
        return this;
    }

}
