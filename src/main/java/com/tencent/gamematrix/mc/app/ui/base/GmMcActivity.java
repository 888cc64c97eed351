/*
 * Base activity that fixes the order of setup steps for its subclasses and ties RxJava
 * subscriptions and network-status handling to the lifecycle. onCreate runs preSuperOnCreate
 * before the framework call, sets the subclass layout, and restores saved state. It then registers
 * the network observer and calls init, which runs initParam, connectMVP, setupToolbar, setupView
 * and loadPageData in that order. Each code posted to NetWorkLiveData goes to refreshNetUI first,
 * then to a token-error check that shows a toast and calls handleTokenError. Subscriptions added
 * through addSubscription are cleared on every pause.
 */
package com.tencent.gamematrix.mc.app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.InputMethodManagerLeaks;
import com.tencent.gamematrix.mc.app.LiveData.NetWorkLiveData;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.utls.GmMcServerCodeDefine;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.shadow.core.runtime.ShadowActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class GmMcActivity extends ShadowActivity {

    private static final String TAG = "GmMcActivity";

    private boolean mIsPaused;
    private GmMcViewHolder mViewHolder;
    protected CompositeSubscription mSubscriptions;

    /**
     * Unchecked cast to whatever type the caller assigns to, so a wrong type fails with
     * ClassCastException at the call site, not here.
     */
    protected <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    /**
     * Built lazily from the content root and then cached, so it must not be first called before
     * setContentView.
     */
    protected final GmMcViewHolder VH() {
        if (mViewHolder == null) {
            mViewHolder = GmMcViewHolder.createFromView($(android.R.id.content));
        }
        return mViewHolder;
    }

    /**
     * The composite is created even when subs is null, so a later clearSubscription always has
     * something to act on.
     */
    protected void addSubscription(Subscription subs) {
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        if (subs != null) {
            mSubscriptions.add(subs);
        }
    }

    protected void removeSubscription(Subscription subs) {
        if (mSubscriptions != null && subs != null) {
            mSubscriptions.remove(subs);
        }
    }

    /**
     * clear unsubscribes and removes every entry but leaves the composite usable, so subscriptions
     * added after a pause are still accepted.
     */
    protected void clearSubscription() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }

    /**
     * Hook for work that must run before super.onCreate; no layout is set yet at this point.
     */
    protected void preSuperOnCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        preSuperOnCreate();

        super.onCreate(savedInstanceState);
        // The layout is set before init so that setupView can find views through $ and VH.
        setContentView(provideLayoutId());

        GULog.i(TAG, "onCreate: " + getClass().getSimpleName());
        handleSavedInstanceState(savedInstanceState);

        // Observed with this activity as lifecycle owner, so codes arrive only while it is started
        // and the observer is dropped on destroy.
        registerNetWorkLiveData();
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        GULog.i(TAG, "onSaveInstanceState: " + getClass().getSimpleName());
        super.onSaveInstanceState(outState);
    }

    protected void init() {
        initParam();
        connectMVP();
        setupToolbar();
        setupView();
        loadPageData();
    }

    private void registerNetWorkLiveData() {
        NetWorkLiveData.get().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                refreshNetUI(code);
                // Runs after refreshNetUI, so the subclass updates its UI before any token-expiry
                // toast and handleTokenError.
                handleCommonNetError(code);
            }
        });
    }

    /**
     * Only token-error codes get shared handling here; all other codes are left to refreshNetUI.
     */
    private void handleCommonNetError(int code) {
        if (GmMcServerCodeDefine.isTokenError(code)) {
            showLoadResultMsg(getString(R.string.mc_login_expired));
            handleTokenError();
        }
    }

    protected abstract void handleTokenError();

    protected abstract void refreshNetUI(int code);

    public void initParam() {

    }

    protected void handleSavedInstanceState(Bundle savedInstanceState) {

    }

    public void connectMVP() {
    }

    public void setupToolbar() {

    }

    protected void setupTransitions() {

    }

    protected abstract void setupView();

    public ShadowActivity getActivity() {
        return this;
    }

    public void handleError(int code, String errMsg) {

    }

    public void showLoadResultMsg(String msg) {
        // Uses the application context rather than this activity.
        GmMcTopToast.makeText(LibraryHelper.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected abstract int provideLayoutId();

    protected void loadPageData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        GULog.i(TAG, "onResume: " + this.getClass().getSimpleName() + ", versionName: " + ConfigBuild.VERSION_NAME);
        // Matched by simple-name string, so renaming that class would make it start reporting page
        // views.
        if (!this.getClass().getSimpleName().equals("GmMcHomeActivity")) {
            MonitorProvider.getInstance().setPageName(this.getClass().getSimpleName());
            MonitorProvider.getInstance().traceBeaconViewPage("viewpage", this.getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        GULog.i(TAG, "onPause: " + getClass().getSimpleName());
        InputMethodManagerLeaks.fixFocusedViewLeak(getApplication());
        // Clears on every pause, so anything subscribed in onCreate or init is gone after the
        // first pause; subclasses that need it again must resubscribe in onResume.
        clearSubscription();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GULog.i(TAG, "onStart: " + getClass().getSimpleName());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GULog.i(TAG, "onRestoreInstanceState: " + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        GULog.i(TAG, "onStop: " + getClass().getSimpleName());
    }

    /**
     * False until the first onPause, then true from each onPause until the next onResume.
     */
    public boolean isPauseState() {
        return mIsPaused;
    }
}
