/*
 * Runs the host's splash screen: it registers a network broadcast receiver and, on resume while no
 * dialog is up, fetches the user agreement and compares it with the copy saved at the last
 * acceptance. It then shows the full or incremental agreement dialog, or goes straight on. After
 * acceptance, startGotoNext waits on a worker thread for the plugin copy and then asks
 * McHostHomeViewModel to start the plugin. The view model reports back through IHostHomeView, and
 * host and plugin download states drive the install/update dialog, a progress dialog, the progress
 * text and finishing the activity. Dialog-visibility flags shared with onResume stop repeat
 * agreement requests, and mHandler carries work back to the main thread.
 */
package com.tencent.gamematrix.mc.host.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.JsonUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.host.GmMcHostApplication;
import com.tencent.gamematrix.mc.host.McHostIOApi;
import com.tencent.gamematrix.mc.host.PluginHelper;
import com.tencent.gamematrix.mc.host.R;
import com.tencent.gamematrix.mc.host.config.McHostConfigActivity;
import com.tencent.gamematrix.mc.host.data.net.GmMcHostModel;
import com.tencent.gamematrix.mc.host.data.net.services.resp.GmHostMcBasePrivateInfo;
import com.tencent.gamematrix.mc.host.data.net.services.resp.McHostPrivateInfo;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.mc.host.error.GmHostMcErrorMsg;
import com.tencent.gamematrix.mc.host.monitor.McHostMonitorReport;
import com.tencent.gamematrix.mc.host.ui.base.McHostTopBarActivity;
import com.tencent.gamematrix.mc.host.ui.dialog.GmHostMcDialog;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.mc.host.utils.HostJsonUtil;
import com.tencent.gamematrix.mc.host.utils.HostNetworkConnectionChangeReceiver;
import com.tencent.gamematrix.mc.host.utils.HtmlURlSpan;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements IHostHomeView so that McHostHomeViewModel, once given this activity through setView,
 * can call the show and handle methods below with its download and prepare results.
 */
public class McHostHomeActivity extends McHostTopBarActivity implements IHostHomeView {
    private static final String TAG = McHostHomeActivity.class.getSimpleName();
    private ProgressBar mProgressBar;
    private TextView mTxProgress;
    private TextView mTVEnterTips;
    /**
     * Both flags are raised just before their dialogs show and are read by onResume. Only the
     * network-error flag is lowered again, by that dialog's buttons.
     */
    private boolean isShowProtocolDialog = false;
    private boolean isShowNetErrorDialog = false;
    /**
     * Created while the activity is constructed on the main thread, so this Handler posts to the
     * main looper. Worker-thread code and view-model callbacks use it to reach the views.
     */
    private Handler mHandler = new Handler();
    private HostNetworkConnectionChangeReceiver mNetworkConnectionChangeReceiver;
    private McHostHomeViewModel mcHostHomeViewModel;
    /**
     * Compared with ConfigBuild.GAMELOGO_CHANNEL to choose the black splash theme and the logo
     * visibility. Any other channel gets the white theme.
     */
    private static final String GAME_LOGO_CHANNEL = "1";
    /**
     * Holds the agreement last returned by the server, or null when the response itself was null.
     * It is passed to goDefaultPrivate right after it is set.
     */
    private McHostPrivateInfo lastGmMcPrivateInfo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, McHostHomeActivity.class));
    }

    /**
     * Set true once the install/update dialog is shown and set back to false by either of its
     * buttons. It blocks a second copy of that dialog and the agreement request in onResume.
     */
    private boolean isMCVersionCommonDialogVisible = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The config flag is read before super.onCreate, so a test build that has never been
        // configured can be sent to McHostConfigActivity.
        boolean alreadyConfig = McHostIOApi.getKVasBoolean(
                "gmmc.key.test.package.config.id", false);

        GULog.i(TAG, "onCreate alreadyConfig: " + alreadyConfig + ", versionName: 5.2.4.6000104");
        // finish() only schedules the close. In that case super.onCreate and
        // registerNetworkListener still run, so onDestroy later has a registration to undo.
        if (ConfigBuild.FOR_TEST_USE && !alreadyConfig) {
            McHostConfigActivity.start(this);
            finish();
        }
        super.onCreate(savedInstanceState);
        registerNetworkListener();
    }

    /**
     * Listens for Wi-Fi state, network state and connectivity broadcasts with one receiver
     * instance, which is created once and reused if this runs again.
     */
    private void registerNetworkListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (mNetworkConnectionChangeReceiver == null) {
            mNetworkConnectionChangeReceiver = new HostNetworkConnectionChangeReceiver();
        }
        registerReceiver(mNetworkConnectionChangeReceiver, intentFilter);
    }

    private void unRegisterNetworkListener() {
        // The null check keeps unregisterReceiver from being reached before any receiver was
        // created.
        if (mNetworkConnectionChangeReceiver != null) {
            unregisterReceiver(mNetworkConnectionChangeReceiver);
        }
    }

    @Override
    public void initParam() {
        // The provider is scoped to this activity, so the same view model comes back after
        // configuration changes. setView hands it this screen, and its results return through
        // IHostHomeView.
        mcHostHomeViewModel = new ViewModelProvider(this).get(McHostHomeViewModel.class);
        mcHostHomeViewModel.setView(this);

    }

    @Override
    protected boolean enableFullScreen() {
        // Channel "1" gets the black landscape splash theme and every other channel the white one;
        // full screen is requested in both cases.
        if (ConfigBuild.GAMELOGO_CHANNEL.equals(GAME_LOGO_CHANNEL)) {
            setTheme(R.style.AppTheme_SplashLandBlack);
        } else {
            setTheme(R.style.AppTheme_SplashLandWhite);
        }
        return true;
    }

    @Override
    protected void setupView() {
        // The logo view may be absent from the layout, so it is checked first. Channel "1" passes
        // true to setGone and other channels pass false.
        if (VH().getView(R.id.id_splash_xianfeng_logo) != null) {
            if (ConfigBuild.GAMELOGO_CHANNEL.equals(GAME_LOGO_CHANNEL)) {
                VH().setGone(R.id.id_splash_xianfeng_logo, true);
            } else {
                VH().setGone(R.id.id_splash_xianfeng_logo, false);
            }
        }

        mTxProgress = VH().$(R.id.id_progress_txt);
        mProgressBar = VH().$(R.id.pb_mc_load_progress);
        // With a max of 100, the bar takes the plain percentages that the download callbacks
        // report.
        mProgressBar.setMax(100);

        VH().setText(R.id.id_current_host_version, AppUtil.getCurrentVersion(LibraryHelper.getAppContext()));
        // The stored plugin version is shown in parentheses, so "1.2" becomes "(1.2)". An empty
        // value shows nothing.
        String localPluginVersion = McHostIOApi.getKVasString(".gmmc.key.current.plugin.version", "");
        VH().setText(R.id.id_current_plugin_version, StringUtil.notEmpty(localPluginVersion)
                ? String.format("(%s)", localPluginVersion) : "");
        // When the resource flag asks to hide the cloud game icon and the text view exists, false
        // is passed to setGone for that view.
        if (getContext().getResources().getBoolean(R.bool.gmmc_hide_splash_cloud_game_icon) && VH().getView(R.id.splash_xf_text) != null
        ) {
            VH().setGone(R.id.splash_xf_text, false);
        }

        VH().setText(R.id.tx_cloud_game_support , getString(R.string.mc_cloud_game_support));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agreement request is skipped while a host download dialog, a version dialog, the
        // agreement dialog or its network-error dialog is showing. This keeps a return to the page from stacking a second
        // agreement dialog over them.
        boolean isMCDownTaskVisible = isDowningDialogVisible();
        GULog.i(TAG, "onResume isDownloadingMc=" + isMCDownTaskVisible + ", " +
                "isMCVersionCommonDialogVisible=" + isMCVersionCommonDialogVisible);
        if (!isMCDownTaskVisible && !isMCVersionCommonDialogVisible && !isShowProtocolDialog
                && !isShowNetErrorDialog) {
            getLastProtocal();
        }
        // The page-show action is reported on every resume, whether or not the agreement was
        // requested.
        McHostMonitorReport.INSTANCE.reportAction("action.page.lifecycle", TAG, "onPageShow");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration made in onCreate.
        unRegisterNetworkListener();
    }


    /**
     * The 1s delay runs before the wait on the plugin copy. When the copy future exists,
     * startPlugin runs after it finishes or after 6s. A timeout, interruption or failure
     * prints the stack trace, and the plugin is still started.
     */
    private void startGotoNext() {
        GULog.i(TAG, "startGotoNext");
        // postDelayed runs its task on the main thread, so the blocking wait is moved onto a new
        // thread. The final startPlugin call is posted back through mHandler so the view model is
        // driven from the main thread.
        mHandler.postDelayed(() -> new Thread(() -> {
            // A null future means no copy is pending, and the wait is skipped.
            Future<?> future = PluginHelper.getInstance().getCopyPluginFuture();
            if (future != null) {
                try {
                    // Waits on a worker thread for up to 6s while the copy finishes.
                    boolean copyResult = (Boolean) future.get(6L, TimeUnit.SECONDS);
                    GULog.i(TAG, "copyResult: " + copyResult);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
            }
            // Reached alike after a successful wait, a timeout, an interruption or an execution
            // failure.
            mHandler.post(() -> {
                // The null check covers the case where initParam has not yet set the view model.
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.startPlugin();
                }
            });
        }).start(), 1000);

    }

    /**
     * Fetches the current agreement from GmMcHostModel. Success moves on to goDefaultPrivate;
     * failure shows a blocking retry dialog.
     */
    private void getLastProtocal() {
        GmMcHostModel.Companion.getInstance().getPrivateInfo(new GmMcHostModel.ModelResultListener<GmHostMcBasePrivateInfo>() {
            @Override
            public void onResultSuccess(GmHostMcBasePrivateInfo gmMcBasicResultResponse) {
                lastGmMcPrivateInfo = gmMcBasicResultResponse != null ? gmMcBasicResultResponse.getInfo()
                        : null;
                goDefaultPrivate(lastGmMcPrivateInfo);
                // Stores the agreement's check-agreement button value, or an empty string when no
                // agreement came back, after goDefaultPrivate has already been called.
                McHostIOApi.putKVasString(".gmmc.key.private.info",
                        lastGmMcPrivateInfo != null ? lastGmMcPrivateInfo.getButton_check_agreement()
                                : "");
            }

            @Override
            public void onResultFail(GmHostMcErrorMsg errorMsg) {
                GULog.i(TAG, "getLastProtocal failed!");
                // The flag is set before the dialog opens, so an onResume while it is open does
                // not send a second request.
                isShowNetErrorDialog = true;
                new GmHostMcDialog.Builder(getContext())
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setTitle("异常")
                        .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gmmc_host_dialog_width))
                        .setContent("网络连接不可用，请重试>o<")
                        .setPositiveButton("重试", dialog -> {
                            dialog.dismiss();
                            isShowNetErrorDialog = false;
                            // Retry clears the flag and calls this method again, so a repeated
                            // failure opens a fresh dialog. Cancel closes the activity instead.
                            getLastProtocal();
                        })
                        .setNegativeButton("取消", dialog -> {
                            dialog.dismiss();
                            isShowNetErrorDialog = false;
                            finish();
                        })
                        .show();

            }
        });
    }

    /**
     * Chooses between the full agreement, the incremental one, or going straight on, using the
     * copy saved at the last acceptance. With no cache it shows the full dialog. With cache "1"
     * and server "2" carrying increase fields, it shows the incremental dialog. With server "2"
     * but no increase fields, it shows the full dialog. With the same update time, it calls
     * startGotoNext.
     */
    private void goDefaultPrivate(McHostPrivateInfo data) {
        //从磁盘中取出上一次的缓存
        String json = McHostIOApi.getKVasString("gmmc.key.is.private.cache", "");
        // An empty cache string means nothing was ever accepted here, so cachePrivateInfo is null
        // and the full agreement is chosen.
        McHostPrivateInfo cachePrivateInfo = StringUtil.notEmpty(json) ? HostJsonUtil.fromJson(json, McHostPrivateInfo.class) : null;
        boolean isShowAll = !isShowIncrease(data, cachePrivateInfo);
        GULog.i(TAG, "goDefaultPrivate data " + data + ", showAll: " + isShowAll + "  cache=" + cachePrivateInfo);

        // With no agreement from the server, the plugin starts without asking. With a cache but no
        // incremental change and the same update time, it also starts straight away.
        if (data == null) {
            //协议下发为空
            startGotoNext();
        } else {
            if (cachePrivateInfo == null || !isShowAll
                    || !TextUtils.equals(data.getUpdate_time(), cachePrivateInfo.getUpdate_time())) { // 缓存没有，取最新的  有，选取增量
                //展示弹窗
                showProtocal(data, isShowAll);
            } else {
                startGotoNext();
            }
        }
    }

    /**
     * True only when several conditions all hold. Both agreements must exist, and the server
     * update time must be non-empty, not "0" and different from the cached one. The server must
     * also supply both an incremental title and incremental content. For example, server "5"
     * against cache "4" with both fields filled gives true, while server "0" gives false.
     */
    private boolean isShowIncrease(McHostPrivateInfo plist, McHostPrivateInfo cash) {
        return (null != plist && null != cash
                && plist.getUpdate_time() != null
                && !plist.getUpdate_time().equals(cash.getUpdate_time())
                && !TextUtils.isEmpty(plist.getIncrease_title())
                && !TextUtils.isEmpty(plist.getIncrease_content())
                && !TextUtils.isEmpty(plist.getUpdate_time())
                && !plist.getUpdate_time().equals("0"));

    }

    private void showProtocal(McHostPrivateInfo data, boolean isShowAll) {
        GULog.i(TAG, "showProtocal isShowAll=" + isShowAll);
        // The whole content is used when isShowAll is true and the incremental content otherwise.
        // Either is parsed as HTML.
        Spanned spanned = Html.fromHtml(isShowAll ? data.getWhole_content() : data.getIncrease_content());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        // Each link span is replaced in place. The custom span and a colour span take the
        // original's start, end and flags, and then the original URLSpan is removed, leaving only
        // the replacement on that range.
        for (URLSpan el : spannableStringBuilder.getSpans(0, spanned.length(),
                URLSpan.class)) {

            HtmlURlSpan htmlURlSpan = new HtmlURlSpan(this, el.getURL());

            int start = spannableStringBuilder.getSpanStart(el);

            int end = spannableStringBuilder.getSpanEnd(el);

            int flags = spannableStringBuilder.getSpanFlags(el);

            spannableStringBuilder.setSpan(htmlURlSpan, start, end, flags);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gmmc_color_level_5)), start, end, flags);
            spannableStringBuilder.removeSpan(el);
        }
        // Raised before showing, so onResume skips a new agreement request while this dialog is
        // open.
        isShowProtocolDialog = true;
        new GmHostMcDialog.Builder(this)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setHeight(isScreenPort() ? getContext().getResources().getDimensionPixelSize(R.dimen.gmmc_user_protocol_dialog_height_port) :
                        getContext().getResources().getDimensionPixelSize(R.dimen.gmmc_user_protocol_dialog_height_land))
                .setWidth(isScreenPort() ?
                        getContext().getResources().getDimensionPixelSize(R.dimen.gmmc_user_protocol_dialog_width_port) :
                        getContext().getResources().getDimensionPixelSize(R.dimen.gmmc_user_protocol_dialog_width_land))
                .setDialogView(R.layout.host_layout_dialog_user_protocol)
                .setBuildChildListener((dialog, view, viewType) -> {
                    TextView mTvDialogTitle = (TextView) view.findViewById(R.id.tv_mc_dialog_title_protocol);
                    if (isShowAll) {
                        mTvDialogTitle.setText(data.getWhole_title());
                    } else {
                        mTvDialogTitle.setText(data.getIncrease_title());
                    }
                    TextView mTvDialogContent = view.findViewById(R.id.tv_mc_dialog_message_protocol);
                    mTvDialogContent.setText(spannableStringBuilder);
                    // LinkMovementMethod is what lets taps reach the clickable spans in the
                    // content.
                    mTvDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
                    Button mBtCancel = view.findViewById(R.id.btn_cancel_protocol);
                    // Declining closes the activity without saving, so the cache stays as it was
                    // and the next check decides again.
                    mBtCancel.setOnClickListener(v -> {
                        dialog.dismiss();
                        finish();
                    });
                    Button mBtOk = view.findViewById(R.id.btn_ok_protocol);
                    mBtOk.setOnClickListener(v -> {

                        //记录到磁盘的缓存中，作为上一个版本的判断
                        dialog.dismiss();
                        // The saved JSON is what goDefaultPrivate later compares against. The
                        // agreement flag and initAfterUserPrivacy both run before the plugin start
                        // sequence begins.
                        McHostIOApi.putKVasString("gmmc.key.is.private.cache", JsonUtil.toJson(data));
                        McHostIOApi.putKVasBoolean("gmmc.key.greed.user.protocol", true);
                        GmMcHostApplication.initAfterUserPrivacy();
                        startGotoNext();

                    });
                })
                .show();
    }

    /**
     * 显示云游蒙层
     * <p><p/>
     * true 加载中 ; false  加载成功(消失)
     */
    @Override
    public void showPluginLoading(boolean isEnable, String serverPluginVersion) {
        GULog.i(TAG, "showPluginLoading " + isEnable + ", pluginVersion: " + serverPluginVersion);
        // Posted through mHandler, so the view updates run on the main thread whatever thread
        // calls this.
        mHandler.post(() -> {
            VH().setGone(R.id.id_area_enter_game_tips, isEnable);
            String pluginVersion = StringUtil.notEmpty(serverPluginVersion)
                    ? String.format("(%s)", serverPluginVersion) : "";
            VH().setText(R.id.id_current_plugin_version, pluginVersion);
        });

    }

    @Override
    public void updateLoadProgress(int progress, String taskName) {
        GULog.i(TAG, "updateLoadProgress 加载中...." + taskName + ", progressPercent: " + progress);
        // The text is the task name directly followed by the percent, so task "Loading" at 40
        // shows "Loading40%".
        mHandler.post(() -> mTxProgress.setText(taskName + progress + "%"));


    }

    @Override
    public void loadPluginComplete(String json) {
        GULog.i(TAG, "loadPluginComplete " + json);
        // A completed plugin load ends the splash; the json is only logged here.
        finish();
    }

    @Override
    public void loadPluginError(String msg) {
        GULog.i(TAG, "loadPluginError " + msg);
        // finish() runs first, and the whole process is ended three seconds later with
        // System.exit(0) through the main-thread handler.
        finish();
        mHandler.postDelayed(() -> {
            System.exit(0);
        }, 3000);
    }

    @Override
    public boolean isScreenPort() {
        // Used by showProtocal to pick the portrait or landscape dialog size.
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * isAppReady true asks the user to install an already downloaded package. False asks the user
     * to download an update and shows the package size from mHostVersion, or 0 when none is known.
     */
    private void showMCVersionInstallCommonDialog(boolean isAppReady) {
        if (isMCVersionCommonDialogVisible) {
            GULog.w(TAG, "showMCVersionInstallDialog can not show!");
        } else {
            String tip, title, btOk;
            if (isAppReady) {
                tip = getString(R.string.install_mc_app, ConfigBuild.APP_NAME);
            } else {
                tip = getString(R.string.app_version_update_tips, ConfigBuild.APP_NAME, (mcHostHomeViewModel != null && mcHostHomeViewModel.mHostVersion != null) ? mcHostHomeViewModel.mHostVersion.getPkg_size() : 0F);
            }
            title = getString(isAppReady ? R.string.mc_version_update : R.string.app_version_update_title);
            btOk = getString(isAppReady ? R.string.instance_install : R.string.app_version_update_instance);
            // update_type 1: forced update
            boolean isForceUpdate = mcHostHomeViewModel.mHostVersion != null && mcHostHomeViewModel.mHostVersion.getUpdate_type() == 1;
            // Under a forced update the cancel button is labelled as exit; otherwise its label
            // depends on isAppReady.
            String btCancel = getString(isForceUpdate ? R.string.app_version_update_exit : isAppReady ? R.string.not_update_install : R.string.app_version_no_update);

            new GmHostMcDialog.Builder(this)
                    .setTitle(title)
                    .setContent(tip)
                    .setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gmmc_host_dialog_width))
                    .setPositiveButton(btOk, dialog -> {
                        dialog.dismiss();
                        // Starts the host download. handleDialogClick(2) then does nothing
                        // further, and clearing the flag lets a later dialog show.
                        mcHostHomeViewModel.startMCVersionDownLoad();
                        handleDialogClick(2);
                        isMCVersionCommonDialogVisible = false;
                    })
                    .setNegativeButton(btCancel, dialog -> {
                        dialog.dismiss();
                        // Under a forced update this finishes the activity (type 0). Otherwise
                        // type 1 resumes the view model's flow after the version check.
                        handleDialogClick(isForceUpdate ? 0 : 1);
                        isMCVersionCommonDialogVisible = false;
                    })
                    .show();
            isMCVersionCommonDialogVisible = true;
        }
    }

    // type 0: exit, 1: cancel, 2: ok
    public void handleDialogClick(int type) {
        GULog.i(TAG, "handleDialogClick type: " + type);
        // Type 2 and any other value fall to default and do nothing.
        switch (type) {
            case 0:
                finish();
                break;
            case 1:
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.afterCheckMcAppVersion();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built once by showMcDowningDialog and kept afterwards. Its child views are captured into the
     * fields below at build time.
     */
    protected GmHostMcDialog mDowningDialog;

    public boolean isDowningDialogVisible() {
        // Counts as visible only when the dialog and its inner dialog exist, the inner dialog is
        // showing, and it is not being removed.
        return mDowningDialog != null && mDowningDialog.getDialog() != null
                && mDowningDialog.getDialog().isShowing() && !mDowningDialog.isRemoving();
    }

    TextView downingProgressText, downingSizeText;
    ProgressBar downingProgressBar;

    /**
     * While the dialog is visible, only its texts and bar are refreshed. For example, totalSize
     * 200 and present 45 give 200*45/100 = 90.0, shown as "(90.0MB/200.0MB)".
     */
    protected void showMcDowningDialog(int present, float totalSize) {
        if (isDowningDialogVisible()) {
            if (downingSizeText != null) {
                downingSizeText.setText(String.format("(%.1fMB/%.1fMB)",
                        totalSize * present / 100, totalSize));
            }
            if (downingProgressText != null) {
                downingProgressText.setText(present + "%");
            }
            if (downingProgressBar != null) {
                downingProgressBar.setProgress(present);
            }
        } else {
            // The first call builds and shows the dialog. Once it has been built, a call that
            // finds it not visible only logs.
            if (mDowningDialog == null) {
                mDowningDialog = new GmHostMcDialog.Builder(this)
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setDialogView(R.layout.host_layout_no_close_downing_dialog)
                        .setWidth(DisplayUtil.DP2PX(360))
                        .setBuildChildListener((dialog, view, viewType) -> {
                            TextView tvTitle = view.findViewById(R.id.tv_mc_downing_dialog_title);
                            tvTitle.setText(getString(R.string.mc_app_downing_title));
                            downingSizeText = view.findViewById(R.id.tv_mc_downing_dialog_size);
                            downingSizeText.setText(String.format("(%.1fMB/%.1fMB)",
                                    totalSize * present / 100, totalSize));
                            downingProgressText = view.findViewById(R.id.tv_mc_downing_dialog_process);
                            downingProgressText.setText(present + "%");
                            downingProgressBar = view.findViewById(R.id.pb_mc_dialog_progress);
                            downingProgressBar.setProgress(present);
                        }).show();
            } else {
                GULog.i(TAG, "mDowningDialog is not null and invisible");
            }
        }
    }

    @Override
    public void showMcHostDownload(DownLoadStateInfo downLoadStateInfo) {
        GULog.i(TAG, "showMcHostDownload downState: " + downLoadStateInfo);
        switch (downLoadStateInfo.mDownLoadState) {
            case DownLoading:
                // The progress dialog is refreshed with the reported percent and package size.
                showMcDowningDialog(downLoadStateInfo.progress, downLoadStateInfo.pkgSize);
                break;
            case DownloadReady:
                String currentVersion = AppUtil.getCurrentVersion(LibraryHelper.getAppContext());
                GULog.i(TAG, "DownloadReady currentVersion: " + currentVersion);
                // There is no break here, so after saving the current host version DownloadReady
                // goes on to the DownloadPaused steps: it dismisses a visible progress dialog and
                // calls startMCVersionDownLoad.
                McHostIOApi.putKVasString(".gmmc.key.last.host.version",
                        currentVersion);
            case DownloadPaused:
                if (isDowningDialogVisible()) {
                    mDowningDialog.dismiss();
                }
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.startMCVersionDownLoad();
                }
                break;
            default:
                if (isDowningDialogVisible()) {
                    mDowningDialog.dismiss();
                }
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.afterCheckMcAppVersion();
                }
            case NetworkClose:
                showLoadResultMsg("网络断开，下载中断，请检查网络");
                break;
        }
    }

    @Override
    public void showMcPluginDownload(DownLoadStateInfo downLoadStateInfo) {
        GULog.i(TAG, "showMcPluginDownload: " + downLoadStateInfo);

        switch (downLoadStateInfo.mDownLoadState) {
            case DownloadReady:
            // DownloadReady and InstalledReady both continue the flow as a successful plugin
            // check.
            case InstalledReady:
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.afterCheckMcPluginVersion(true);
                }
                // The success report is sent only while the persisted flag is false, and the flag
                // is then set true on every pass, so it goes out once per install.
                boolean isSuccessFirstReport = McHostIOApi.getKVasBoolean(".gmmc.key.finish.download.plugin", false);
                if (!isSuccessFirstReport) {
                    McHostMonitorReport.INSTANCE.reportPerf("finish_download_plugin", null, "success"
                            , mcHostHomeViewModel != null ? mcHostHomeViewModel.getPluginVersion() : "plugin");
                }
                McHostIOApi.putKVasBoolean(".gmmc.key.finish.download.plugin", true);
                break;
            case DownloadPaused:
                if (mcHostHomeViewModel != null) {
                    // A paused plugin download is restarted.
                    mcHostHomeViewModel.startMcPluginVersionDownload();
                }
                break;
            case DownLoading:
                // Plugin progress goes to the splash progress text rather than to the dialog.
                updateLoadProgress(downLoadStateInfo.progress, "游戏资源更新中");
                break;
            case NetworkClose:
                showLoadResultMsg("网络断开，下载中断，请检查网络");
                break;
            default:
                // Only DownloadError is reported as a failed download, but every state that
                // reaches default ends the plugin check as failed.
                if (downLoadStateInfo.mDownLoadState ==DownLoadState.DownloadError) {
                    McHostMonitorReport.INSTANCE.reportPerf("finish_download_plugin", null, "failed"
                            , mcHostHomeViewModel != null ? mcHostHomeViewModel.getPluginVersion() : "plugin");
                }
                GULog.w(TAG, "ExceptionGot err info: 下载失败，请重试");
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.afterCheckMcPluginVersion(false);
                }
                break;
        }

    }

    @Override
    public void handleMcHostPrepared(DownLoadStateInfo state) {
        GULog.i(TAG, "handleMcAppPrepared state: " + state.mDownLoadState + ", isMCVersionCommonDialogVisible: " + isMCVersionCommonDialogVisible);

        // NoDownLoad asks for an update download and DownloadReady asks to install. DownloadPaused
        // resumes the download, DownLoading waits for later callbacks, and any other state
        // continues as after the version check.
        switch (state.mDownLoadState) {
            case NoDownLoad:
                showMCVersionInstallCommonDialog(false);
                break;
            case DownloadReady:
                showMCVersionInstallCommonDialog(true);
                break;
            case DownloadPaused:
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.startMCVersionDownLoad();
                }
                break;
            case DownLoading:
                break;
            default:
                mcHostHomeViewModel.afterCheckMcAppVersion();
                break;

        }


    }

    @Override
    public void handleMcPluginPrepared(DownLoadStateInfo state) {
        GULog.i(TAG, "handleMcPluginPrepared state: " + state.mDownLoadState);
        switch (state.mDownLoadState) {
            case NoDownLoad:
            case DownloadPaused:
                // Both NoDownLoad and DownloadPaused show the loading area with the server plugin
                // version and then start the plugin download.
                if (mcHostHomeViewModel != null) {
                    showPluginLoading(true, mcHostHomeViewModel.getCurrentServerPluginVersion());
                    mcHostHomeViewModel.startMcPluginVersionDownload();
                }
                break;
            case DownLoading:
                //等待
                break;
            case DownloadReady:
                //继续走插件下载流程
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.afterCheckMcPluginVersion(true);
                }
                break;
            default:
                if (mcHostHomeViewModel != null) {
                    mcHostHomeViewModel.afterCheckMcPluginVersion(false);
                }
                break;
        }


    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.host_activity_splash;
    }

    @Override
    protected int getToolBarStyle() {
        return -1;
    }

    private void onLongClickAppName(TextView identity, TextView name) {

    }

    @Override
    protected void handleTokenError() {

    }


}
