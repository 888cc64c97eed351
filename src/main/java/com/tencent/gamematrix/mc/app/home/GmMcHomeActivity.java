/*
 * Hosts the home screen of the cloud-game client. It holds a navigation host that swaps between
 * the launch, play and closure fragments, a draggable floating button that opens the in-game menu,
 * a side-screen web panel and a muted preview video. Every onResume re-runs the login chain: the
 * login type query, then a saved account, a device-code login or the login activity, then an
 * optional whitelist check, before afterLoginForUser refreshes page data through
 * GmMcHomeViewModel. The view model calls back through IHomeActivityView to report download states
 * of the game app and the host app, which this activity turns into banners, dialogs and button
 * text. Dialog-visibility flags and the shared mDownLoadStateDescription carry state between those
 * callbacks, and the network and foreground/background observers live from onCreate to onDestroy.
 */
package com.tencent.gamematrix.mc.app.home;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.base.task.CGHandlerTimer;
import com.tencent.gamematrix.gubase.bugly.GUCrashReporter;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.login.GUBizAuthHelper;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.easypermissions.EasyPermissions;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.NotchUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.AppFrontBackHelper;
import com.tencent.gamematrix.mc.app.GmMcCgMenuEventListenerImpl;
import com.tencent.gamematrix.mc.app.GmMcConstant;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.LiveData.DownloadLiveData;
import com.tencent.gamematrix.mc.app.LiveData.QqEnvCommunicationLiveData;
import com.tencent.gamematrix.mc.app.LiveData.QqEnvData;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.auth.account.GmMcAccountInfo;
import com.tencent.gamematrix.mc.app.closure.GmMcClosureFragment;
import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.download.DownloadStateManager;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcCgNewMenuDialog;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcDragFrameLayout;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcSharpnessItem;
import com.tencent.gamematrix.mc.app.launch.GmMcLaunchFragment;
import com.tencent.gamematrix.mc.app.login.GmMcLoginActivity;
import com.tencent.gamematrix.mc.app.model.GmMcMenuInfo;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.monitor.beacon.MonitorConstant;
import com.tencent.gamematrix.mc.app.netstate.GmMcNetStateObserver;
import com.tencent.gamematrix.mc.app.network.service.GmMcHttpServerProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcActivityFinishInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcDeviceLoginCodeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcDeviceLoginInfoResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetCheckWhiteList;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetLoginTypeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.sideScreen.SideScreen;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcImageActivityCenterAdapter;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcTimeActivityCenterAdapter;
import com.tencent.gamematrix.mc.app.ui.base.GmMcColorTextBuilder;
import com.tencent.gamematrix.mc.app.ui.base.GmMcFragment;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;
import com.tencent.gamematrix.mc.app.ui.util.GmMcToastUtil;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebChromeClient;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewClient;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewUtil;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.ui.widget.GmcSimpleAdapter;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;
import com.tencent.gamematrix.mc.app.web.GmMcActivityCenterWebViewHolder;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.app.web.data.GmMcRewardAdCmd;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostAuthHelper;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;
import com.tencent.shadow.core.runtime.UriConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GmMcHomeActivity extends GmMcTopBarActivity implements IHomeActivityView, GmMcDragFrameLayout.DragViewClickListener,
        EasyPermissions.PermissionCallbacks, AppFrontBackHelper.OnAppStatusListener {
    private static final String TAG = "GmMcHomeActivity";
    /**
     * Milliseconds the bitrate tip area stays up before the shared runnable hides it.
     * showButtonToast posts the runnable with this delay, and pressing the tip's button removes it
     * early.
     */
    private static final int POST_DELAY_TIME = 5000;
    /**
     * Value of cGPlayMode that showUserInfo maps to setIsPlayMode(true). Any other mode, for
     * example 1, passes false to the menu builder.
     */
    private static final int CHANGWAN_PLAY_MODEL = 2;

    private FrameLayout sideScreenHolder;
    private SideScreen sideScreen;
    private FragmentManager fragmentManager;

    /**
     * When true, showGameAppDownload sends paused and downloading progress to the fragment banner
     * through showDownloadBanner. When false, it posts the state to DownloadLiveData instead.
     * clickDownload sets it, setDowningDialogDismiss clears it only when a banner was showing, and
     * cancelDownloadBanner overwrites it with its isCancel argument.
     */
    private boolean isGameDowningDialogVisible = false;
    /**
     * Checked first by handleMcAppPrepared for NoDownLoad, DownloadPaused and DownloadReady.
     * showUpdateMCVersionDialog returns at once while it is false, and that dialog's close and
     * download buttons both reset it to false.
     */
    private boolean isUpdateMCVersionDialogVisible = false;

    /**
     * Starts true, so the first host-app report of NoDownLoad, DownloadPaused or DownloadReady
     * opens the common update or install dialog. Every button in those two dialogs sets it false,
     * so later reports in the same activity skip the dialog and go straight to
     * afterCheckMcAppVersion.
     */
    private boolean isMCVersionCommonDialogVisible = true;
    /**
     * True from the moment a login retry/exit dialog is shown until either of its buttons is
     * pressed. That dialog comes from a failure in startLogin or from a device-login error.
     * isMcErrorDialogVisible() exposes the flag.
     */
    private boolean isMcErrorDialogVisible = false;

    /**
     * Guards reportAppRecord so that afterLoginForUser calls it once per activity instance, even
     * though the login chain reruns on every onResume.
     */
    private boolean isFirstLoadData;
    private boolean isFirstLaunch;
    /**
     * Set true in onCreate and cleared by setIsFirstShowAutoDownloadToastFalse.
     * showAutoDownloadToast therefore shows its long toast at most once per activity instance,
     * once a view is available.
     */
    private boolean isFirstShowAutoDownloadToast;
    private boolean isAutoDownload;

    /**
     * Last percent seen by checkDownloadActivity. Starting at -1 makes the first report count as a
     * change even when it is 0, so the 0% milestone gets posted.
     */
    private int mDownloadProcess = -1;
    /**
     * Network state last delivered by the observer, or -1 before any callback has arrived.
     * getCurrentNetworkType returns it.
     */
    private int mNetWorkType = -1;

    /**
     * Set true in onCreate; only a call to setFirstLaunchFalse clears it.
     */
    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void setFirstLaunchFalse() {
        this.isFirstLaunch = false;
    }

    public void setIsFirstShowAutoDownloadToastFalse() {
        this.isFirstShowAutoDownloadToast = false;
    }

    public boolean isFirstShowShowAutoDownloadToast() {
        return isFirstShowAutoDownloadToast;
    }

    private NavHostFragment mNavHostFragment;
    private GmMcNetStateObserver mGmMcNetStateObserver;
    private GmMcHomeViewModel mHomeViewModel;
    private GmMcCgMenuEventListenerImpl mCgMenuEventListenerImpl;
    /**
     * Business-auth helper obtained in initParam from McHostAuthHelper. It is public so other
     * components can reach it through this activity.
     */
    public GUBizAuthHelper mGUBizAuthHelper;
    /**
     * When true, showUserInfo asks the view model to refresh the drag view after configuring the
     * menu builder. Nothing in this class writes it.
     */
    public boolean isNeedUpdateDragView;
    /**
     * Last activity-center dialog built by showActivityCenterDialog; isActivityCenterShowing reads
     * its visibility.
     */
    private GmMcDialog mActivityCenterDialog;
    /**
     * Menu dialog built in showRealPlayTime from mBuild. hideMenu dismisses it, and the drag
     * layout also receives a reference to it.
     */
    private GmMcCgNewMenuDialog menuDialog;

    /**
     * Marks the app state as cloud-game start before launching. No FLAG_ACTIVITY_NEW_TASK is
     * added, so the context passed in must be an Activity; a non-Activity caller needs the
     * two-argument overload.
     */
    public static void start(Context cx) {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgStart);
        cx.startActivity(new Intent(cx, GmMcHomeActivity.class));
    }

    /**
     * Makes the same state update as the overload above and adds FLAG_ACTIVITY_NEW_TASK, so
     * non-Activity contexts can launch it. The START_FROM_FLOAT_BALL extra is read back in
     * onNewIntent when an existing instance receives the intent.
     */
    public static void start(Context cx, boolean isFromFloatBall) {
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgStart);
        Intent intent = new Intent(cx, GmMcHomeActivity.class);
        intent.putExtra("START_FROM_FLOAT_BALL", isFromFloatBall);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cx.startActivity(intent);
    }

    /**
     * Returns null in the virtual environment. setupView never binds mDragLayout there, and this
     * explicit check keeps callers from getting the layout in that mode, so callers must handle
     * null.
     */
    public GmMcDragFrameLayout getDragLayout() {
        if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
            return null;
        }
        return this.mDragLayout;
    }

    @Override
    protected boolean enableFitCutoutMode() {
        return true;
    }

    @Override
    protected boolean enableFullScreen() {
        return true;
    }

    /**
     * Floating draggable button. It stays null in the virtual environment, which is why every use
     * in this class is null-checked.
     */
    private GmMcDragFrameLayout mDragLayout;
    /**
     * Set only in the virtual environment. showUserInfo starts observing it the first time it
     * runs.
     */
    private QqEnvCommunicationLiveData mQqEnvCommunicationLiveData;

    /**
     * Binds views after the layout is inflated, taking one of two exclusive branches. Outside the
     * virtual environment, the drag layout is wired to this activity and hidden. Inside it, only
     * the command LiveData is fetched. Both paths then locate the navigation host, create the
     * side-screen fragment and commit it through initSideScreen.
     */
    @Override
    protected void setupView() {
        boolean isQqEnv = QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv();
        GULog.i(TAG, "is qqEnv: " + isQqEnv);
        if (!isQqEnv) {
            mDragLayout = (GmMcDragFrameLayout) VH().$(R.id.id_drag_layout);
            mDragLayout.setDragViewClickListener(this);
            // Hidden at start; a later showDragVisible(true) makes it appear.
            showDragVisible(false);
        } else {
            mQqEnvCommunicationLiveData = QqEnvCommunicationLiveData.Companion.getInstance();
        }

        // getCurrentFragment depends on this NavHostFragment. If it is null, every
        // fragment-dependent branch in this class is skipped.
        mNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.home_activity_nav_host_fragment);
        fragmentManager = getSupportFragmentManager();
        // Created here so that initSideScreen finds it non-null and commits this same instance
        // into side_screen_frame_layout.
        sideScreen = new SideScreen();
        sideScreenHolder = findViewById(R.id.side_screen_frame_layout);
        douyuVideoView = findViewById(R.id.id_iv_video);
        initSideScreen();
    }

    /**
     * Before super.onCreate, installs an inset listener that caches the notch height and sets the
     * first-run flags. After super.onCreate, it registers the foreground/background listener and
     * the network observer; onDestroy undoes both registrations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs only on API 26 and higher, and only while the cached notch height is 0. Once a
        // non-zero height is stored, later launches skip this listener and getNotchScreenHeight
        // reads the cached value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && GmMcIOApi.getKVasInt(".gmmc.key.notch.screen.height", 0 ) == 0) {
            GULog.i(TAG, "start isnotchScreen");
            if (getWindow() != null && getWindow().getDecorView() != null) {
                getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        GULog.i(TAG, "oncreate isnotchScreen: " + NotchUtils.isNotchPhone(getWindow())
                                + ", notchHeight: " + (GmMcHelper.isPortraitGame() ? NotchUtils.getNotchHeight(getWindow()) : NotchUtils.getNotchHeightByLandscape(getWindow())));
                        // The stored height depends on the game's orientation: portrait games
                        // store getNotchHeight and landscape games store
                        // getNotchHeightByLandscape.
                        GmMcIOApi.putKVasInt(".gmmc.key.notch.screen.height", (GmMcHelper.isPortraitGame() ? NotchUtils.getNotchHeight(getWindow()) : NotchUtils.getNotchHeightByLandscape(getWindow())));
                        // The listener removes itself only when a notch is detected. On other
                        // devices it stays attached and rewrites the stored value on every inset
                        // dispatch.
                        if (NotchUtils.isNotchPhone(getWindow())) {
                            getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                        }
                        return insets;
                    }
                });
            }
        }
        // First-run flags for this instance. afterLoginForUser, setFirstLaunchFalse and
        // showAutoDownloadToast each clear one of them after its one-time action.
        this.isFirstLoadData = true;
        this.isFirstLaunch = true;
        this.isFirstShowAutoDownloadToast = true;
        // The theme has to be set before super.onCreate creates the window and content views;
        // otherwise the views are inflated with the manifest theme.
        setTheme(R.style.AppTheme_SplashLandBlack);
        super.onCreate(savedInstanceState);
        // Registered for the whole activity lifetime and removed in onDestroy. The network
        // observer is also dropped in onBack and created again in onFront.
        registerAppFrontBackListener();
        registerNetworkConnectionChangeObserver();
        // The StrictMode VM policy is installed only in test builds.
        if (ConfigBuild.FOR_TEST_USE) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Handles commands pushed through QqEnvCommunicationLiveData, matched by exact command string.
     * A null payload and unknown commands are ignored. The VIP page is opened here with argument
     * 7, while the menu's VIP entries pass 1. A resolution command whose data string is empty
     * changes nothing.
     */
    private void handleQqEvnCommunication(QqEnvData data) {
        GULog.i(TAG, "handleQqEvnCommunication: " + data);
        if (data != null) {
            switch (data.getCmd()) {
                case "CMD_RESTART_CLOUD_GAME":
                    restartCloudGame();
                    break;
                case "CMD_START_LOGOUT_GAME":
                    GmMcHelper.logout(this, true);
                    break;
                case "CMD_GO_CLOUD_OPEN_VIP":
                    goWebPage(GmMcModel.get().getUserVipInfoUrl(7));
                    break;
                case "CMD_SET_CLOUD_GAME_RESOLUTION":
                    String resolution = data.getData();
                    if (StringUtil.notEmpty(resolution)) {
                        notifyChangeSharpness(resolution);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First step of the login chain, called from every onResume. On success, the server's
     * loginType and limitType go to realLogin. On failure, a retry/exit dialog appears. Retry
     * dismisses it and calls startLogin again, exit finishes the activity, and both clear
     * isMcErrorDialogVisible.
     */
    private void startLogin() {
        GmMcModel.get().getGameLoginType(new GmMcModel.ModelResultListener<GmMcGetLoginTypeResult>() {
            @Override
            public void onResultSuccess(GmMcGetLoginTypeResult resp) {
                realLogin(resp.loginType, resp.limitType);
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                new GmMcDialog.Builder(getActivity())
                        .setTitle(getString(R.string.mc_warning))
                        .setContent(getString(R.string.cloud_game_network_error))
                        .setPositiveButton(getString(R.string.mc_retry), (dialog) -> {
                            isMcErrorDialogVisible = false;
                            dialog.dismiss();
                            startLogin();
                        })
                        .setNegativeButton(getString(R.string.app_version_update_exit), (dialog) -> {
                            isMcErrorDialogVisible = false;
                            dialog.dismiss();
                            finish();
                        })
                        .show();
                // Set after show() returns, so the flag is up while the dialog is on screen; the
                // button callbacks reset it.
                isMcErrorDialogVisible = true;
            }
        });
    }

    /**
     * Stores the login and limit types, then branches on whether an account is already saved. With
     * a saved account, the state becomes AuthFinish; limit-type accounts are checked against the
     * server whitelist before afterLoginForUser runs. Without a saved account, loginType 1 starts
     * the two-step device login. Any other type hands over to GmMcLoginActivity and finishes this
     * activity.
     */
    private void realLogin(int loginType, int limitType) {
        // Cleared on every pass. startDoDeviceLogin sets it true only after a new device login has
        // saved an account.
        GmMcIOApi.putKVasBoolean("gmmc.key.need.delete.cache", false);
        GmMcAccountProvider.get().setMcLoginType(loginType);
        GmMcAccountProvider.get().setMcLimitType(limitType);
        GULog.i(TAG, "realGoNextPage logintype: " + loginType + ", limitType: " + limitType + ", readyLogin: " + GmMcAccountProvider.get().alreadyLogin());
        if (GmMcAccountProvider.get().alreadyLogin()) {
            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
            if (GmMcAccountProvider.get().isLimitType()) {
                GmMcModel.get().getCheckUserWhiteList(new GmMcModel.ModelResultListener<GmMcGetCheckWhiteList>() {
                    @Override
                    public void onResultSuccess(GmMcGetCheckWhiteList data) {
                        // A null response counts as allowed. A denied user gets a dialog whose
                        // only exit clears the login state and finishes the activity. The feedback
                        // button is added only when white_check_feedback is 1; it opens the
                        // help-feedback page built from the app, channel, game and device ids.
                        if (data != null && !data.isAllowed) {
                            GmMcDialog.Builder builder = new GmMcDialog.Builder(getActivity())
                                    .setTitle(data.white_check_title)
                                    .setContent(data.white_check_content)
                                    .setNegativeButton("好的",
                                            (dialog) -> {
                                                dialog.dismiss();
                                                GmMcHelper.clearLoginState();
                                                finish();
                                            });
                            if (data.white_check_feedback == 1) {
                                builder.setPositiveButton("反馈", (dialog) -> {
                                    dialog.dismiss();
                                    String url = GmMcHttpServerProvider.get().urlOfHelpFeedbackPage(
                                            GmMcConfig.sAppId, GmMcConfig.sChannelId, GmMcModel.get().getGameId(), GmMcModel.get().getUserDeviceId());
                                    GmMcWebPageActivity.start(getActivity(), url);
                                });
                            }
                            builder.show();
                        } else {
                            afterLoginForUser();
                        }
                    }

                    // When the whitelist request fails, the flow continues as if the user were
                    // allowed.
                    @Override
                    public void onResultFail(GmMcErrorMsg errorMsg) {
                        afterLoginForUser();
                    }
                });
            } else {
                afterLoginForUser();
            }
        } else {
            GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthStart);
            if (loginType == 1) {
                // step1 获取登录code
                startGetDeviceLoginCode();
            } else {
                // Passes the stored private-info string through to the login screen. This activity
                // finishes so the login screen replaces it.
                GmMcLoginActivity.start(this, false, true, McHostIOHelper.getKVasString(".gmmc.key.private.info", ""));
                finish();
            }
        }
    }

    /**
     * Step one of device login. A failure goes to handleErrorMsg, whose retry button restarts here
     * rather than at startLogin.
     */
    private void startGetDeviceLoginCode() {
        GmMcModel.get().postGetDeviceLoginCode(new GmMcModel.ModelResultListener<GmMcDeviceLoginCodeResult>() {
            @Override
            public void onResultSuccess(GmMcDeviceLoginCodeResult data) {
                // step2 进行登录
                startDoDeviceLogin(data.code);
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                handleErrorMsg(errorMsg);
            }
        });
    }

    /**
     * Step two of device login, using the code from step one. If the response has a null user, the
     * login events are still reported, but nothing is saved, no dialog appears and
     * afterLoginForUser is never reached. The screen then stays as it is until the next onResume
     * reruns the chain.
     */
    private void startDoDeviceLogin(String code) {
        GmMcModel.get().postDoDeviceLogin(code, new GmMcModel.ModelResultListener<GmMcDeviceLoginInfoResult>() {
            @Override
            public void onResultSuccess(GmMcDeviceLoginInfoResult loginResp) {
                // Reports login and registration whenever loginResp is present, before the null
                // check on user; the account is saved only when both are present.
                if (loginResp != null) {
                    onLoginSuccess("finger", loginResp.is_new);
                }
                if (loginResp != null && loginResp.user != null) {
                    // The device account is saved with AccountPlatform.DEVICE's ordinal as its
                    // login type. The uid, token, nickname, avatar and new-user flag come from the
                    // response.
                    GmMcAccountInfo userInfo = new GmMcAccountInfo();
                    userInfo.pUserLoginType = AccountPlatform.DEVICE.ordinal();
                    userInfo.pUserId = loginResp.user.uid;
                    userInfo.pUserToken = loginResp.token;
                    userInfo.pUserNickName = loginResp.user.nick_name;
                    userInfo.pUserHeadUrl = loginResp.user.head_icon;
                    userInfo.isNew = loginResp.is_new;
                    GULog.d(TAG, "onDeviceLoginFinished: " + userInfo);
                    GmMcAccountProvider.get().saveAccountInfo(userInfo);
                    GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateAuthFinish);
                    // Marks that cached data should be deleted after this fresh login. realLogin
                    // writes false again at the start of every later pass.
                    GmMcIOApi.putKVasBoolean("gmmc.key.need.delete.cache", true);
                    // The same whitelist check as in realLogin, but here it runs after every
                    // device login, not only for limit-type accounts.
                    GmMcModel.get().getCheckUserWhiteList(new GmMcModel.ModelResultListener<GmMcGetCheckWhiteList>() {
                        @Override
                        public void onResultSuccess(GmMcGetCheckWhiteList data) {
                            if (data != null && !data.isAllowed) {
                                GmMcDialog.Builder builder = new GmMcDialog.Builder(getActivity())
                                        .setTitle(data.white_check_title)
                                        .setContent(data.white_check_content)
                                        .setNegativeButton("好的",
                                                (dialog) -> {
                                                    dialog.dismiss();
                                                    GmMcHelper.clearLoginState();
                                                    finish();
                                                });
                                if (data.white_check_feedback == 1) {
                                    builder.setPositiveButton("反馈", (dialog) -> {
                                        dialog.dismiss();
                                        String url = GmMcHttpServerProvider.get().urlOfHelpFeedbackPage(
                                                GmMcConfig.sAppId, GmMcConfig.sChannelId, GmMcModel.get().getGameId(), GmMcModel.get().getUserDeviceId());
                                        GmMcWebPageActivity.start(getActivity(), url);
                                    });
                                }
                                builder.show();
                            } else {
                                afterLoginForUser();
                            }
                        }

                        @Override
                        public void onResultFail(GmMcErrorMsg errorMsg) {
                            afterLoginForUser();
                        }
                    });
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                handleErrorMsg(errorMsg);
            }
        });
    }

    /**
     * Runs once login is settled. It sets the monitor uid, falling back to the literal "uid" when
     * none is saved. It reports the app record once per instance and reloads page data when
     * mNeedRefreshData is true. It then forces that flag back to true, so a false written by
     * onActivityResult suppresses exactly one reload. For example, returning OK from a web page
     * skips the next refresh, and the resume after that refreshes again.
     */
    private void afterLoginForUser() {
        GULog.i(TAG, "GmMcHomeActivity onResume needFreshData: " + mHomeViewModel.mNeedRefreshData + ", reportAppRecord: " + isFirstLoadData);
        String userId = GmMcAccountProvider.get().getAccountInfo().pUserId;
        MonitorProvider.getInstance().setUid(userId == null ? "uid" : userId);
        if (mHomeViewModel != null && isFirstLoadData) {
            mHomeViewModel.reportAppRecord();
            isFirstLoadData = false;
        }
        if (mHomeViewModel.mNeedRefreshData) {
            mHomeViewModel.getPageData();
        }
        GULog.i(TAG, "initParam mIsFromFloatBall: " + mHomeViewModel.mIsFromFloatBall + ", bundle: " + getIntent().getExtras());
        mHomeViewModel.mNeedRefreshData = true;
        // Asks for location only when the feature is enabled and the user has neither granted nor
        // denied it. This call runs on every resume, so the check keeps it from re-prompting after
        // a denial.
        requestPermissionIfNecessary();
        // Re-shows the privacy compliance flow when the view model has flagged updated privacy
        // data, then clears the flag so the flow runs once per update. It is skipped until the
        // menu listener exists.
        if (mHomeViewModel.mUpdatePrivacyData && mCgMenuEventListenerImpl != null) {
            GULog.e(TAG, "onResume: 重新弹出doPrivacyCompliance");
            mCgMenuEventListenerImpl.doPrivacyCompliance(mHomeViewModel);
            mHomeViewModel.mUpdatePrivacyData = false;
        }
        String pluginVersion = McHostIOHelper.getKVasString(".gmmc.key.current.plugin.version", "");
        // Crash reports are tagged with the uid, the plugin version and the channel. For uid u,
        // plugin version v and channel c, the id reads u(v)-c; a missing plugin version leaves the
        // parentheses empty.
        GUCrashReporter.setUserId(String.format("%s(%s)-%s", GmMcHelper.getUserId(), pluginVersion, GmMcHelper.getChannelId()));
    }

    /**
     * Sets the login channel for beacon events and traces a login. A new user additionally traces
     * a registration.
     */
    private void onLoginSuccess(String type, boolean newUser) {
        MonitorProvider.getInstance().setLoginChannel(type);
        MonitorProvider.getInstance().traceBeaconWithChannelEvent("suclogin", null);
        if (newUser) {
            MonitorProvider.getInstance().traceBeaconWithChannelEvent("sucregister", null);
        }
    }

    /**
     * Error code -1 selects the network-error text. Any other code, or a null error, shows the
     * no-device text; for example, an error with code 404 yields the no-device message.
     */
    private void handleErrorMsg(GmMcErrorMsg errorMsg) {
        String devicesErrorMsg = getString(R.string.cloud_game_no_device_error);
        if (errorMsg != null && errorMsg.mErrorCode == -1) {
            devicesErrorMsg = getString(R.string.cloud_game_network_error);
        }
        showDeviceLoginErrorDialog(devicesErrorMsg);
    }

    /**
     * Retry restarts the device login at the code request and skips the login-type query; exit
     * finishes the activity.
     */
    private void showDeviceLoginErrorDialog(String msg) {
        new GmMcDialog.Builder(this)
                .setTitle(getString(R.string.mc_warning))
                .setContent(msg)
                .setPositiveButton(getString(R.string.mc_retry), (dialog) -> {
                    isMcErrorDialogVisible = false;
                    dialog.dismiss();
                    startGetDeviceLoginCode();
                })
                .setNegativeButton(getString(R.string.app_version_update_exit), (dialog) -> {
                    isMcErrorDialogVisible = false;
                    dialog.dismiss();
                    finish();
                })
                .show();
        isMcErrorDialogVisible = true;
    }

    public boolean isMcErrorDialogVisible() {
        GULog.i(TAG, "isMcErrorDialogVisible= " + isMcErrorDialogVisible);
        return this.isMcErrorDialogVisible;
    }

    /**
     * The view model comes from a ViewModelProvider scoped to this activity, so it survives
     * configuration changes. setView gives it this activity as the IHomeActivityView it calls
     * back.
     */
    @Override
    public void initParam() {
        super.initParam();
        GmMcMonitorDataReport.getInstance().GUMonitorSetUid(GmMcHelper.getUserId());
        mHomeViewModel = new ViewModelProvider(this).get(GmMcHomeViewModel.class);
        mHomeViewModel.setView(this);
        mGUBizAuthHelper = McHostAuthHelper.getInstance().getBizAuthHelper(this);
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        GULog.i(TAG, "loadPageData isFirstLoadData: " + isFirstLoadData);
    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected int getToolBarStyle() {
        return -1;
    }

    /**
     * A token error logs the user out and closes the home screen.
     */
    @Override
    protected void handleTokenError() {
        GULog.i(TAG, "handleTokenError");
        GmMcHelper.logout(this, false);
        finish();
    }


    /**
     * When an existing instance is launched again, the float-ball origin is taken from the new
     * intent, defaulting to false when the extra is missing. onPause resets it to false.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mHomeViewModel.mIsFromFloatBall = intent.getBooleanExtra("START_FROM_FLOAT_BALL", false);
        }
    }

    /**
     * Each resume restarts the preview stream and hides the top download prompt when the game app
     * is already installed. It then reruns the whole login chain; whether page data reloads is
     * decided later, in afterLoginForUser.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GULog.i(TAG, "onResume");
        GUMonitorReporter.reportAction("action.page.lifecycle", TAG, "onPageShow");
        if (mHomeViewModel != null) {
            mHomeViewModel.getDouyuStream();

            DownLoadStateInfo askMcAppStateInfo = mHomeViewModel.getGameAppDownStateInfo();
            if (askMcAppStateInfo != null && askMcAppStateInfo.mDownLoadState == DownLoadState.InstalledReady) {
                if (VH().getVisible(R.id.id_download_top_button)) {
                    // setGone with false hides the view and true shows it; showDownloadButton
                    // passes true to display this same prompt.
                    VH().setGone(R.id.id_download_top_button, false);
                }
            }
        }
        startLogin();
    }

    private final String[] mRequireStoragePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void requestStoragePermission() {
    }


    /**
     * Used by requestVoicePermission; the location array below is used by
     * requestPermissionIfNecessary.
     */
    private final String[] mRequireVoicePermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    private final String[] mRequireGPSPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private  void requestPermissionIfNecessary() {
        if (ConfigBuild.ENABLE_GPS && !EasyPermissions.hasPermissions(this, mRequireGPSPermissions)
                && !EasyPermissions.somePermissionDenied(this, mRequireGPSPermissions)) {
            String gpsRationalText = "此APP需要您同意才能使用定位服务，以便在游戏中体验【附近的人】【WiFi特权】等功能";
            doRequestPermissions(gpsRationalText, "gmmc.key.is.permission.fine.location", "定位权限", mRequireGPSPermissions);
        }
    }

    /**
     * Has an effect only in test builds; passing true makes the debug text visible.
     */
    public void showDebugInfo(boolean show) {
        if (ConfigBuild.FOR_TEST_USE) {
            VH().setGone(R.id.tv_debug_info, show);
        }
    }

    public void updateDebugInfo(String info) {
        if (ConfigBuild.FOR_TEST_USE) {
            VH().setText(R.id.tv_debug_info, info);
        }
    }

    /**
     * Uses the same gate as the location request: the feature is enabled, the permission is not
     * granted, and it was never denied before.
     */
    public void requestVoicePermission() {
        if (ConfigBuild.ENABLE_INPUT_VOICE && !EasyPermissions.hasPermissions(this, mRequireVoicePermissions)
                && !EasyPermissions.somePermissionDenied(this, mRequireVoicePermissions)) {
            doRequestPermissions(getString(R.string.mc_permission_microphone),
                    "gmmc.key.is.permission.record.audio", "语音权限", mRequireVoicePermissions);
        }
    }

    /**
     * With a preference key, the listener-based EasyPermissions overload is used. Hidden
     * (permanently denied) permissions open this app's system settings page, and a denial within
     * 48 hours shows a toast naming the permission. Without a key, the plain request is made. Both
     * paths use request code 1001, which comes back through onPermissionsGranted.
     */
    public void doRequestPermissions(String rationalText, @Nullable String spKey,
                                     String permissionText, String ...permissions) {
        GULog.w(TAG, "doRequestPermissions key: " + spKey + ", permissionName: " + permissionText);
        if (spKey != null) {
            GmMcIOApi.getKVasBoolean(spKey, false);
            EasyPermissions.requestPermissions(this, 1001, spKey,
                    rationalText,
                    new EasyPermissions.RequestPermissionsListener() {
                        @Override
                        public void onExistHiddenPermissions(String... permissions) {
                            GULog.i("EasyPermissions", "跳转到应用权限设置");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }

                        @Override
                        public void onPermissionDeniedWithIn48Hours() {
                            GULog.i("gmmc", "GmMcLoginActivity onPermissionRequestNotHandled: ");
                            GmMcToastUtil.show(String.format(getString(R.string.mc_permission_not_open), permissionText));
                        }
                    },
                    permissions);
        } else {
            EasyPermissions.requestPermissions(this,
                    rationalText,
                    1001, permissions);
        }
    }

    /**
     * EasyPermissions maps the raw result onto this activity's onPermissionsGranted and
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Granted results go to the view model together with their request code; denials are only
     * logged below.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        GULog.i("gmmc", "GmMcLoginActivity onPermissionsGranted: " + requestCode);
        if (mHomeViewModel != null) {
            mHomeViewModel.onRequestPermissionsResult(requestCode, list);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        GULog.i("gmmc", "GmMcLoginActivity onPermissionsDenied: " + requestCode);
    }


    /**
     * Stops per-screen work. It ends any drag in progress, turns off auto-download, clears the
     * float-ball origin, stops and hides the preview video, and cancels outstanding GmMcModel
     * work. The login chain and the stream start again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mDragLayout != null) {
            mDragLayout.cancelDrag();
        }
        DownloadStateManager.getInstance().isNeedAutoDownload = false;
        if (mHomeViewModel != null) {
            mHomeViewModel.mIsFromFloatBall = false;
        }
        if (douyuVideoView != null) {
            douyuVideoView.stopPlayback();
            douyuVideoView.setVisibility(View.GONE);
        }
        GmMcModel.get().cancel();
    }

    /**
     * Only the drag layout reacts to a configuration change, by restoring its saved position.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GULog.i(TAG, "onConfigurationChanged: " + newConfig.orientation +
                ", is qq vir：" + QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv());
        if (mDragLayout != null && !QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
            mDragLayout.restorePosition();
        }
    }


    @Override
    public void handleError(int errorCode, String errorMsg) {
        onLaunchFail(errorCode, errorMsg);
    }

    /**
     * The no-device-in-area error always shows a dialog that returns to the launch page. Any other
     * error shows a dialog only while the launch fragment is current, and that dialog reloads page
     * data before returning to the launch page. With another fragment current, the error is logged
     * and nothing is shown.
     */
    @Override
    public void onLaunchFail(int errorCode, String errorMsg) {
        GULog.i(TAG, "onLaunchFail.");
        if ((errorCode == GmCgError.ErrorNoDeviceInAreaToAllocDevice.getErrorCode())) {
            new GmMcDialog.Builder(this)
                    .setTitle(getString(R.string.mc_warning))
                    .setContent(errorMsg)
                    .setPositiveButton("确定", (dialog) -> {
                        dialog.dismiss();
                        if (mHomeViewModel != null) {
                            GULog.i(TAG, "onLaunchFail goLaunchPage.");
                            goLaunchPage();
                        } else {
                            finish();
                        }
                    }).show();
        } else if (getCurrentFragment() instanceof GmMcLaunchFragment) {
            new GmMcDialog.Builder(this)
                    .setTitle(getString(R.string.mc_warning))
                    .setContent(errorMsg)
                    .setPositiveButton("好的", (dialog) -> {
                        dialog.dismiss();
                        if (mHomeViewModel != null) {
                            loadContent();
                            goLaunchPage();
                        } else {
                            finish();
                        }
                    }).show();
        }
    }

    private void loadContent() {
        if (mHomeViewModel != null) {
            mHomeViewModel.getPageData();
        }
    }

    /**
     * Configures the in-game menu but does not show it. The listener is created only once; on that
     * first call, the virtual-environment command LiveData is observed and the init-finish
     * observer is notified. The builder is also created once and then reconfigured on every call.
     * showRealPlayTime later builds the dialog from it and shows it.
     */
    @Override
    public void showUserInfo(int cGPlayMode, GmMcMenuInfo menuInfo) {
        if (mCgMenuEventListenerImpl == null) {
            if (mQqEnvCommunicationLiveData != null && QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
                GULog.i(TAG, "start observe QqEnvCommunicationLiveData!");
                mQqEnvCommunicationLiveData.observe(this, data -> handleQqEvnCommunication(data));
                if (QqVirtualCommunicationTools.INSTANCE.getInitFinishObserver() != null) {
                    QqVirtualCommunicationTools.INSTANCE.getInitFinishObserver().update(null, 0);
                }
            }
            mCgMenuEventListenerImpl = new GmMcCgMenuEventListenerImpl(this) {

                // Overridden with an empty body, so the base hide-float handler is not run.
                @Override
                public void OnCgMenuHideFloat(DialogInterface dialog) {

                }

                @Override
                public void onCgMenuAbout(DialogInterface dialog) {
                    super.onCgMenuAbout(dialog);
                    GULog.i(TAG, "onCgMenuAbout SHOW_LAST_VERSION_APP");
                    clickVersionUpdate();
                }

                @Override
                public void onCgMenuExitGame(DialogInterface dialog) {
                    GULog.i(TAG, "onCgMenuExitGame");
                    super.onCgMenuExitGame(dialog);
                    exitGame();
                }

                // Picking a VIP-only sharpness without VIP shows a toast naming that sharpness and
                // opens the VIP page instead of changing the sharpness.
                @Override
                public void onCgMenuSharpnessChanged(DialogInterface dialog, GmMcSharpnessItem item) {
                    super.onCgMenuSharpnessChanged(dialog, item);
                    GULog.i(TAG, "onCgMenuSharpnessChanged: " + item.pName);
                    if (item.pIsForVip && !GmMcModel.get().isOpenVip()) {
                        showToastMessage(String.format("开通畅玩卡即可畅享%s画质", item.pName));
                        goWebPage(GmMcModel.get().getUserVipInfoUrl(1));
                    } else {
                        notifyChangeSharpness(item.pName);
                    }
                }

                @Override
                public void onCgMenuEnableNetworkInfo(DialogInterface dialog, boolean isShow) {
                    super.onCgMenuEnableNetworkInfo(dialog, isShow);
                }

                @Override
                public void onCgMenuShare(DialogInterface dialog, boolean screenShot) {
                    super.onCgMenuShare(dialog, screenShot);
                }

                // While the launch fragment is current, the help page opens for a result with
                // WEB_VIEW_REQUEST_CODE, so an OK result suppresses the next data refresh.
                // Otherwise the base handler runs. Feedback and order below follow the same rule.
                @Override
                public void onCgMenuHelp(DialogInterface dialog) {
                    if (getCurrentFragment() instanceof GmMcLaunchFragment) {
                        Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
                        intent.putExtra(".param.web.url", GmMcModel.get().getHelpWebUrl());
                        startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
                        dialog.dismiss();
                    } else {
                        super.onCgMenuHelp(dialog);
                    }
                }

                @Override
                public void onCgMenuFeedBack(DialogInterface dialog) {
                    if (getCurrentFragment() instanceof GmMcLaunchFragment) {
                        Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
                        intent.putExtra(".param.web.url", GmMcModel.get().getHelpFeedbackWebUrl());
                        startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
                        dialog.dismiss();
                    } else {
                        super.onCgMenuFeedBack(dialog);
                    }
                }

                @Override
                public void onCgMenuLogout(DialogInterface dialog) {
                    GULog.i(TAG, "onCgMenuLogout");
                    super.onCgMenuLogout(dialog);
                }

                @Override
                public void onCgMenuDownload(DialogInterface dialog) {
                    GULog.i(TAG, "onCgMenuDownload");
                    super.onCgMenuDownload(dialog);
                    if (mHomeViewModel != null) {
                        mHomeViewModel.getDownloadController().showDownloadDialog();
                    }
                }

                @Override
                public void onCgMenuOrder(DialogInterface dialog) {
                    if (getCurrentFragment() instanceof GmMcLaunchFragment) {
                        Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
                        intent.putExtra(".param.web.url", GmMcModel.get().getReserveUrl());
                        startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
                        dialog.dismiss();
                    } else {
                        super.onCgMenuOrder(dialog);
                    }
                }

                @Override
                public void onCgMenuCgDebug(DialogInterface dialog) {
                    super.onCgMenuCgDebug(dialog);
                    mHomeViewModel.notifyCGDebug();
                }

                @Override
                public void onCgMenuAgainGame(DialogInterface dialog) {
                    super.onCgMenuAgainGame(dialog);
                    restartCloudGame();
                }

                // Copies the uid to the clipboard, followed by " | " and the allocated device id
                // when one exists and is not empty. For example, uid "1001" with device "d7"
                // becomes "1001 | d7". getUid does the same outside the menu.
                @Override
                public void OnCgLongClickUserHead(DialogInterface dialog) {
                    super.OnCgLongClickUserHead(dialog);
                    GmMcColorTextBuilder sb = new GmMcColorTextBuilder();
                    String uid = GmMcHelper.getUserId();
                    GULog.i(TAG, "OnCgLongClickUserHead uid: " + uid + ", userInfo: " + String.valueOf(menuInfo));
                    sb.append(uid);
                    if (GmMcStateManager.get().getAllocatedDeviceInfo() != null) {
                        String deviceID = GmMcStateManager.get().getAllocatedDeviceInfo().getDeviceID();
                        if (StringUtil.notEmpty(deviceID)) {
                            sb.append(" | ").append(deviceID);
                        }
                    }
                    // 系统剪贴板
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(
                            "Label", sb.generate().toString()));
                    GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_copy_user_id), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void OnCgMenuRealNameAuth(DialogInterface dialog) {
                    super.OnCgMenuRealNameAuth(dialog);
                    dialog.dismiss();
                    mHomeViewModel.getRealNameAuth(false);
                }

                @Override
                public void onCgCenter(DialogInterface dialog, GmMcActivityCenterAdapterItem activityCenterAdapterItem) {
                    GULog.i(TAG, "onCgCenter");
                    super.onCgCenter(dialog, activityCenterAdapterItem);
                    dialog.dismiss();
                    showActivityCenterDialog(activityCenterAdapterItem, false);
                }

                @Override
                public void onPrivacyCompliance(DialogInterface dialog) {
                    super.onPrivacyCompliance(dialog);
                }

                @Override
                public void onCgUserTimeDetail(DialogInterface dialog) {
                    super.onCgUserTimeDetail(dialog);
                    GULog.i(TAG, "onCgUserTimeDetail");
                    dialog.dismiss();
                    goGameDetailRecordPage();
                }

                @Override
                public void onCgGameTimeDetailRecord(DialogInterface dialog) {
                    super.onCgGameTimeDetailRecord(dialog);
                    GULog.i(TAG, "onCgGameTimeDetailRecord");
                    dialog.dismiss();
                    goGameDetailRecordPage();
                }

                // Requires a bound game account; otherwise a login-reminder toast appears and the
                // menu stays open.
                @Override
                public void onCgUserGiftTimeDetail(DialogInterface dialog) {
                    super.onCgUserGiftTimeDetail(dialog);
                    GULog.i(TAG, "onCgGameTimeDetailRecord");
                    if (GmMcModel.get().isBindGameAccount()) {
                        dialog.dismiss();
                        goUserGiftTimePage();
                    } else {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_login_reminder), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPrivacyList(DialogInterface dialog) {
                    super.onPrivacyList(dialog);
                    goWebPage(GmMcModel.get().getPrivateListUrl());
                }

                @Override
                public void onUserAgreement(DialogInterface dialog) {
                    super.onUserAgreement(dialog);
                    goWebPage(GmMcModel.get().getUserAgreementUrl());
                }

                @Override
                public void onUserVipInfo(DialogInterface dialog) {
                    super.onUserVipInfo(dialog);
                    dialog.dismiss();
                    goWebPage(GmMcModel.get().getUserVipInfoUrl(1));
                    MonitorProvider.getInstance().traceBeaconClickEvent("clickpage",
                            "37");
                }

                @Override
                public void onUserGameMall(DialogInterface dialog) {
                    super.onUserGameMall(dialog);
                    goToCloudGameMall();
                }

                @Override
                public void onUserPrivateSetting(DialogInterface dialog) {
                    super.onUserPrivateSetting(dialog);
                    goToPrivateSetting();
                }

                @Override
                public void onUserPermissionSetting(DialogInterface dialog) {
                    super.onUserPermissionSetting(dialog);
                    goToPermissionSetting();
                }

                @Override
                public void onProductInfo(DialogInterface dialog) {
                    super.onProductInfo(dialog);
                    goToInfoPage();
                }

                // Hides through the activity, so the menu is dismissed and, in the play fragment,
                // the download strategy resumes.
                @Override
                public void onHideMenu(DialogInterface dialog) {
                    super.onHideMenu(dialog);
                    if(getActivity() != null) {
                        ((GmMcHomeActivity) getActivity()).hideMenu();
                    }
                }

                @Override
                public void onJoinGroup(DialogInterface dialog, String wxQr, String qqQr) {
                    super.onJoinGroup(dialog, wxQr, qqQr);
                    joinGroup(wxQr, qqQr);
                }

                // The customize button's index selects an external shop URL. That URL is loaded
                // into the side screen, which is then shown through actionShowSideScreen(false).
                @Override
                public void onCgMenuCustomizeButton(DialogInterface dialog, String index) {
                    super.onCgMenuCustomizeButton(dialog, index);
                    String url = GmMcHttpServerProvider.get().urlOfMCExternalShop(GmMcConfig.sAppId, GmMcConfig.sChannelId, index);
                    loadSideScreenWebPage(url);
                    actionShowSideScreen(false);
                }

                // Decides whether toggling auto-download should start or stop anything. Enabling
                // while the game is DownLoading does nothing. Disabling while nothing is
                // downloading does nothing, and so does disabling a download that was not
                // auto-started. The two remaining cases are enabling while idle or paused, and
                // disabling an auto-started download. Both call startGameClickDown(true), but only
                // when the config allows auto-download and the app is neither DownloadReady nor
                // InstalledReady; only enabling shows the toast.
                @Override
                public void onSetAutoDownLoad(boolean autoDownload) {
                    super.onSetAutoDownLoad(autoDownload);
                    if (mHomeViewModel != null) {
                        DownLoadStateInfo askMcAppStateInfo = mHomeViewModel.getGameAppDownStateInfo();
                        if (askMcAppStateInfo != null) {
                            DownLoadState status = askMcAppStateInfo.mDownLoadState;
                            GULog.i(TAG, "onSetAutoDownLoad=" + status);
                            //DownLoading 时，autoDownload 状态无需更新
                            if (status == DownLoadState.DownLoading && autoDownload) {
                                return;
                            }

                            if (status != DownLoadState.DownLoading && !autoDownload) {
                                return;
                            }
                            if (status == DownLoadState.DownLoading && !autoDownload && !DownloadStateManager.getInstance().isAutoDownload) {
                                return;
                            }

                            if (GmMcModel.get().checkAutoDownloadConfig() && status != DownLoadState.DownloadReady && status != DownLoadState.InstalledReady) {

                                if (autoDownload) {
                                    showAutoDownloadToast();
                                }
                                mHomeViewModel.startGameClickDown(true);
                            }

                        }
                    }

                }
            };
        }
        // The builder is kept across calls, and the setters below overwrite earlier values.
        if (mBuild == null) {
            mBuild = new GmMcCgNewMenuDialog.Builder(this);
        }

        // The Feiying download info is passed only when both mDownloadInfo and its
        // fy_download_conf exist, and null otherwise. Play mode is true only for cGPlayMode 2.
        mBuild.setSharpnessTag(GmMcCgConfig.getSharpnessTag())
                .enableShowNetworkInfo(GmMcCgConfig.getEnableNetworkInfo())
                .enableShowNewVersion(menuInfo.isNewVersion)
                .enableCloudGameDebug(ConfigBuild.FOR_TEST_USE)
                .setCgMenuEventListener(mCgMenuEventListenerImpl)
                .setGameName(ConfigBuild.GAME_NAME)
                .setGameIcon(McHostResourceId.mGameIconResourceId)
                .setGameInfo(mHomeViewModel.mGameInfo)
                .setFeiyingDownloadInfo(mHomeViewModel.mDownloadInfo != null &&
                        mHomeViewModel.mDownloadInfo.fy_download_conf != null ? mHomeViewModel.mDownloadInfo.fy_download_conf : null)
                .setDownloadController(mHomeViewModel.getDownloadController())
                .setIsPlayMode((CHANGWAN_PLAY_MODEL == cGPlayMode) ? true : false);
        GULog.i(TAG, "showUserInfo cGPlayMode: " + cGPlayMode + ", isNeedUpdateDragView: " + isNeedUpdateDragView + ", menuInfo: " + menuInfo);
        // Refreshes the drag view only when another component has set isNeedUpdateDragView.
        if (isNeedUpdateDragView) {
            mHomeViewModel.notifyUpdateDragView();
        }

    }

    /**
     * Records that auto-download is on and shows the long toast once. The first-show flag is
     * cleared only when the view model has a view, so if the view is missing, the toast is
     * attempted again on the next call.
     */
    public void showAutoDownloadToast() {
        boolean firstShowAutoToast = isFirstShowShowAutoDownloadToast();
        isAutoDownload = true;
        if (firstShowAutoToast) {
            //修改都自动下载提示
            if (mHomeViewModel != null && mHomeViewModel.getView() != null) {
                mHomeViewModel.getView().showToastMessage(getString(R.string.mc_change_setting_download), true);
                setIsFirstShowAutoDownloadToastFalse();
            }
        }
    }

    /**
     * From the launch fragment, the page opens for a result with request code 101; from any other
     * fragment, it opens as a plain activity.
     */
    private void goUserGiftTimePage() {
        if (getCurrentFragment() instanceof GmMcLaunchFragment) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", GmMcModel.get().getUserGiftTimeWebUrl());
            startActivityForResult(intent, 101);
        } else {
            GmMcWebPageActivity.start(getContext(), GmMcModel.get().getUserGiftTimeWebUrl());
        }
    }

    /**
     * Drops empty values here as well, so callers that skip the check, such as the menu listener,
     * cannot send an empty sharpness.
     */
    private void notifyChangeSharpness(String sharpness) {
        GULog.i(TAG, "notifyChangeSharpness: " + sharpness);
        if (mHomeViewModel != null && StringUtil.notEmpty(sharpness)) {
            mHomeViewModel.notifyChangeCgSharpness(sharpness);
        }
    }

    /**
     * An empty mall URL leaves the screen unchanged and traces no click beacon; otherwise the page
     * opens in portrait.
     */
    private void goToCloudGameMall() {
        String url = GmMcModel.get().getGameMallPageUrl();
        GULog.i(TAG, "onUserGameMall getGameMallPageUrl: " + url);
        if (StringUtil.notEmpty(url)) {
            goWebPagePortrait(GmMcModel.get().getGameMallPageUrl());
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage",
                    "40");
        }
    }

    /**
     * Opens the privacy guide from fy_download_conf; without the download info or its conf,
     * nothing happens.
     */
    private void goToPrivateSetting() {
        GULog.i(TAG, "goToPrivateSetting ");
        if (mHomeViewModel != null && mHomeViewModel.mDownloadInfo != null && mHomeViewModel.mDownloadInfo.fy_download_conf != null) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", mHomeViewModel.mDownloadInfo.fy_download_conf.privacy_guide_html);
            startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
        }
    }

    /**
     * Builds the product-details URL from the app id plus fy_chan_id and fy_app_id, converted to
     * strings.
     */
    private void goToInfoPage() {
        GULog.i(TAG, "goToInfoPage");
        if (mHomeViewModel != null && mHomeViewModel.mDownloadInfo != null) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", GmMcHttpServerProvider.get().urlOfUserProductDetails(GmMcHelper.getAppId(),
                    String.valueOf(mHomeViewModel.mDownloadInfo.fy_chan_id), String.valueOf(mHomeViewModel.mDownloadInfo.fy_app_id)));
            startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
        }
    }

    private void goToPermissionSetting() {
        String TAG = GmMcHomeActivity.TAG;
        GULog.i(TAG, "goToPrivateSetting ");
        if (mHomeViewModel != null && mHomeViewModel.mDownloadInfo != null ) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", mHomeViewModel.mDownloadInfo.system_permission_url);
            GULog.i(TAG, "startPermissionPage url: " + mHomeViewModel.mDownloadInfo.system_permission_url);
            startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
        }
    }

    /**
     * Forwards to the view model. Both the virtual-environment restart command and the menu's
     * play-again entry end up here.
     */
    private void restartCloudGame() {
        GULog.i(TAG, "restartCloudGame");
        if (mHomeViewModel != null) {
            mHomeViewModel.notifyPlayAgainCG();
        }
    }

    private void goGameDetailRecordPage() {
        if (getCurrentFragment() instanceof GmMcLaunchFragment) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", GmMcModel.get().getGameDetailTimeRecordWebUrl());
            startActivityForResult(intent, 101);
        } else {
            GmMcWebPageActivity.start(getContext(), GmMcModel.get().getGameDetailTimeRecordWebUrl());
        }
    }

    /**
     * Opens a URL in GmMcWebPageActivity. From the launch fragment it starts for a result with
     * code 101; elsewhere it uses the plain start helper.
     */
    private void goWebPage(String url) {
        GULog.i(TAG, "goWebPage: " + url);
        if (getCurrentFragment() instanceof GmMcLaunchFragment) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", url);
            startActivityForResult(intent, 101);
        } else {
            GmMcWebPageActivity.start(getContext(), url);
        }
    }

    /**
     * Menu dialog builder created in showUserInfo. Until it exists, showRealPlayTime cannot build
     * the menu and shows an error toast instead.
     */
    public GmMcCgNewMenuDialog.Builder mBuild;

    /**
     * Like goWebPage, but requests portrait orientation, through .param.web.orientation or through
     * the start overload.
     */
    private void goWebPagePortrait(String url) {
        GULog.i(TAG, "goWebPage: " + url);
        if (getCurrentFragment() instanceof GmMcLaunchFragment) {
            Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
            intent.putExtra(".param.web.url", url);
            intent.putExtra(".param.web.orientation", Configuration.ORIENTATION_PORTRAIT);
            startActivityForResult(intent, 101);
        } else {
            GmMcWebPageActivity.start(getContext(), url, Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Decides what happens once the host app's package state is known. For NoDownLoad,
     * DownloadPaused and DownloadReady, the full-screen update dialog wins if its flag is set,
     * then the common dialog, and otherwise the check continues with afterCheckMcAppVersion.
     * DownLoading dismisses the progress dialog and continues. While one of the dialogs is open,
     * continuing waits for a button that calls handleDialogClick with a continuing key.
     */
    @Override
    public void handleMcAppPrepared(DownLoadStateInfo mcAppStateInfo) {
        GULog.i(TAG, "handleMcAppPrepared state: " + mcAppStateInfo.mDownLoadState + ", isUpdateMCVersionDialogVisible: "
                + isUpdateMCVersionDialogVisible + ", isMCVersionCommonDialogVisible: " + isMCVersionCommonDialogVisible);
        switch (mcAppStateInfo.mDownLoadState) {
            case NoDownLoad:
            case DownloadPaused:
                if (isUpdateMCVersionDialogVisible) {
                    // The title string is passed as the label of the dialog's download button; the
                    // DownloadReady case below passes install text instead.
                    showUpdateMCVersionDialog(getString(R.string.app_version_update_title));
                } else if (isMCVersionCommonDialogVisible) {
                    showMCVersionUpdateCommonDialog();
                } else {
                    mHomeViewModel.afterCheckMcAppVersion();
                }
                break;
            case DownLoading:
                if (mDowningDialog != null) {
                    mDowningDialog.dismiss();
                    mDowningDialog = null;
                }
                mHomeViewModel.afterCheckMcAppVersion();
                break;
            case DownloadReady:
                if (isUpdateMCVersionDialogVisible) {
                    showUpdateMCVersionDialog("安装新版本");
                } else if (isMCVersionCommonDialogVisible) {
                    showMCVersionInstallCommonDialog();
                } else {
                    mHomeViewModel.afterCheckMcAppVersion();
                }
                break;
            default:
                mHomeViewModel.afterCheckMcAppVersion();
                break;

        }
    }

    @Override
    public void showRedDotOnDragView() {
        if (mDragLayout != null && GmMcUtils.checkShouldShowRedDot()) {
            mDragLayout.setRedDotShow();
        }
    }


    /**
     * Makes the same clipboard copy as the menu's long press on the user head, but can be called
     * without the menu.
     */
    public void getUid() {
        GmMcColorTextBuilder sb = new GmMcColorTextBuilder();
        String uid = GmMcHelper.getUserId();
        GULog.i(TAG, "getUid uid: " + uid);
        sb.append(uid);
        if (GmMcStateManager.get().getAllocatedDeviceInfo() != null) {
            String deviceID = GmMcStateManager.get().getAllocatedDeviceInfo().getDeviceID();
            if (StringUtil.notEmpty(deviceID)) {
                sb.append(" | ").append(deviceID);
            }
        }
        // 系统剪贴板
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(
                "Label", sb.generate().toString()));
        GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_copy_user_id), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the button text for the game app's prepared state, stores it on the passed info and
     * hands the info to enterBannerStatus. Text sizes are spans over fixed character positions. In
     * the NoDownLoad text, indices 0–4 cover the four-character label at 21dp, index 4 is the
     * newline, which stays unstyled, and index 5 to the end covers the size at 12dp.
     */
    @Override
    public void handleGameAppPrepared(DownLoadStateInfo gameAppStateInfo) {
        switch (gameAppStateInfo.mDownLoadState) {
            case NoDownLoad:
                // A remembered in-progress download is restarted at once, without the dialog path,
                // and the button reads as a start.
                boolean isContinueDownload = GmMcIOApi.getKVasBoolean(".gmmc.key.game.downing", false);
                GULog.i(TAG, " isContinueDownload: " + isContinueDownload);
                if (isContinueDownload) {
                    mHomeViewModel.startGameClickDown(false);
                    mDownLoadStateDescription = new SpannableString("开始下载");
                } else {
                    // Without download config, the size defaults to 0 and renders as "(0.0MB)"; a
                    // size of 123.45 would render as "(123.5MB)".
                    double realSize = mHomeViewModel.mDownloadInfo != null && mHomeViewModel.mDownloadInfo.fy_download_conf != null ?
                            mHomeViewModel.mDownloadInfo.fy_download_conf.getRealApkSize() : 0;
                    String str = String.format("边玩边下\n(%.1fMB)", realSize);
                    mDownLoadStateDescription = new SpannableString(str);
                    mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(21, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(12, true), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case DownloadPaused:
                double realSize = mHomeViewModel.mDownloadInfo != null && mHomeViewModel.mDownloadInfo.fy_download_conf != null ?
                        mHomeViewModel.mDownloadInfo.fy_download_conf.getRealApkSize() : 0;
                String str = String.format("继续下载 ｜ 取消\n(%.1fMB)", realSize);
                mDownLoadStateDescription = new SpannableString(str);
                // The paused label is nine characters: four, a space, the separator, a space and
                // two. So 0–9 is the label at 18dp, index 9 is the newline, and 10 to the end is
                // the size at 10dp.
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(18, true), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(10, true), 10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case DownLoading:
                // The downloaded size is pkgSize × progress / 100. With pkgSize 200 and progress
                // 30, the text ends "(60.0MB/200.0MB)". The three-character label spans 0–3, and
                // the sizes start after the newline at index 4.
                str = String.format("下载中\n(%.1fMB/%.1fMB)", (gameAppStateInfo.pkgSize * gameAppStateInfo.progress / 100), gameAppStateInfo.pkgSize);
                mDownLoadStateDescription = new SpannableString(str);
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(21, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(12, true), 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case DownloadError:
                mDownLoadStateDescription = new SpannableString("下载异常");
                break;
            case DownloadReady:
                mDownLoadStateDescription = new SpannableString(getString(R.string.instance_install));
                if (getCurrentFragment() != null && getCurrentFragment() instanceof GmMcLaunchFragment) {
                    ((GmMcLaunchFragment) getCurrentFragment()).updateLaunchPage(gameAppStateInfo.mDownLoadState);
                }
                break;
            case InstalledReady:
                mDownLoadStateDescription = new SpannableString("立刻启动");
                // Once the game is installed, the top download prompt is hidden and the launch
                // page is told about the new state.
                if (VH().getVisible(R.id.id_download_top_button)) {
                    VH().setGone(R.id.id_download_top_button, false);
                }
                if (getCurrentFragment() != null && getCurrentFragment() instanceof GmMcLaunchFragment) {
                    ((GmMcLaunchFragment) getCurrentFragment()).updateLaunchPage(gameAppStateInfo.mDownLoadState);
                }
                break;
            default:
                mDownLoadStateDescription = new SpannableString(getString(R.string.game_app_play_while_download));
                break;
        }
        // The text travels on the info object, so the banner shows whatever this switch produced.
        gameAppStateInfo.downloadStateText = mDownLoadStateDescription;
        mHomeViewModel.enterBannerStatus(gameAppStateInfo);
    }

    /**
     * Maps host-app download states onto the progress dialog. DownLoading updates or opens it,
     * while paused, ready and error dismiss it and drop the reference. A closed network shows a
     * toast.
     */
    @Override
    public void showMcAppDownload(DownLoadStateInfo mcAppStateInfo) {
        switch (mcAppStateInfo.mDownLoadState) {
            case DownLoading:
                showMcDowningDialog(mcAppStateInfo.progress, mcAppStateInfo.pkgSize);
                break;
            case DownloadPaused:
            case DownloadReady:
                if (mDowningDialog != null) {
                    mDowningDialog.dismiss();
                    mDowningDialog = null;
                }
                break;
            case NetworkClose:
                GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.game_download_network_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case DownloadError:
                String errstr = getString(R.string.game_app_download_failed);
                GULog.w(TAG, "ExceptionGot err info: " + errstr);
                if (mDowningDialog != null) {
                    mDowningDialog.dismiss();
                    mDowningDialog = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the launch fragment is already current, its onResume is called directly to refresh it
     * instead of navigating. Otherwise the navigation action to the launch fragment is taken.
     * Without a NavHostFragment, nothing happens.
     */
    private void goLaunchPage() {
        GULog.i(TAG, "goLaunchPage.");
        if (mNavHostFragment != null) {
            if (getCurrentFragment() != null && getCurrentFragment() instanceof GmMcLaunchFragment) {
                if (getCurrentFragment() instanceof GmMcLaunchFragment) {
                    GULog.i(TAG, "goLaunchPage launchFragment onResume.");
                    ((GmMcLaunchFragment) getCurrentFragment()).onResume();
                }
            } else {
                GULog.i(TAG, "goLaunchPage back to launchFragment.");
                mNavHostFragment.getNavController().navigate(R.id.action_to_launchFragment);
            }
        }
    }

    /**
     * Shows the install dialog for DownloadReady and the open dialog for InstalledReady. The
     * launch page is updated only when download config is present, and other states do nothing.
     */
    @Override
    public void showGameAppDialog(DownLoadStateInfo gameAppStateInfo) {
        GULog.i(TAG, "showGameAppDialog state: " + gameAppStateInfo.mDownLoadState + ", isGameDowningDialogVisible: "
                + isGameDowningDialogVisible + ", downloadType: " + GmMcModel.get().getDownloadType());
        switch (gameAppStateInfo.mDownLoadState) {
            case DownloadReady: {
                mDownLoadStateDescription = new SpannableString(getString(R.string.instance_install));
                showGameDownLoadDialog(getString(R.string.game_app_install_dialog_title),
                        getString(R.string.game_app_install_dialog_content), "安装", "取消");
                if (mHomeViewModel != null && mHomeViewModel.mDownloadInfo != null && mHomeViewModel.mDownloadInfo.fy_download_conf != null) {
                    if (getCurrentFragment() != null && getCurrentFragment() instanceof GmMcLaunchFragment) {
                        ((GmMcLaunchFragment) getCurrentFragment()).updateLaunchPage(gameAppStateInfo.mDownLoadState);
                    }
                }
            }
            break;
            case InstalledReady:
                mDownLoadStateDescription = new SpannableString(getString(R.string.game_app_launch));
                showGameDownLoadDialog(getString(R.string.mc_warm_reminder), getString(R.string.game_app_open_content), "打开", "取消");
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to game-app download progress. The drag layout's icon shows progress only while the
     * state is DownLoading. For the paused and downloading states, the text goes either to the
     * banner, when isGameDowningDialogVisible is set, or to DownloadLiveData. DownloadError reuses
     * the previous description instead of building a new one.
     */
    @Override
    public void showGameAppDownload(DownLoadStateInfo gameAppStateInfo) {
        GULog.i(TAG, "showGameAppDownload state: " + gameAppStateInfo + ", isGameDowningDialogVisible: " + isGameDowningDialogVisible);
        if (mDragLayout != null) {
            mDragLayout.setDownloadIcon(gameAppStateInfo.mDownLoadState == DownLoadState.DownLoading, gameAppStateInfo.progress);
        }
        switch (gameAppStateInfo.mDownLoadState) {
            case NoDownLoad:
                // do nothing
                break;
            case DownloadPaused:
                // 暂停时一样更新banner
                String desc = String.format("继续下载 ｜ 取消\n(%.1fMB/%.1fMB)", (gameAppStateInfo.pkgSize *
                        gameAppStateInfo.progress / 100), gameAppStateInfo.pkgSize);
                mDownLoadStateDescription = new SpannableString(desc);
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(18, true), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(10, true), 10, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                gameAppStateInfo.downloadStateText = mDownLoadStateDescription;
                if (isGameDowningDialogVisible) {
                    showDownloadBanner(mDownLoadStateDescription, gameAppStateInfo.progress, 3, true);
                } else {
                    // do not show downloading dialog
                    DownloadLiveData.get().setValue(gameAppStateInfo);
                }
                break;
            case DownLoading:
                String text = String.format("下载中\n(%.1fMB/%.1fMB)", (gameAppStateInfo.pkgSize *
                        gameAppStateInfo.progress / 100), gameAppStateInfo.pkgSize);
                mDownLoadStateDescription = new SpannableString(text);
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(21, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownLoadStateDescription.setSpan(new AbsoluteSizeSpan(12, true), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isGameDowningDialogVisible) {
                    showDownloadBanner(mDownLoadStateDescription, gameAppStateInfo.progress, 3, true);
                } else {
                    // do not show downloading dialog
                    gameAppStateInfo.downloadStateText = mDownLoadStateDescription;
                    DownloadLiveData.get().setValue(gameAppStateInfo);
                }
                // Milestone reporting uses realProgress, not the progress value shown in the text.
                checkDownloadActivity(gameAppStateInfo.realProgress);
                break;
            case DownloadError:
                String errstr = getString(R.string.game_app_download_failed);
                GULog.w(TAG, "ExceptionGot err info: " + errstr);
                if (mDowningDialog != null) {
                    mDowningDialog.dismiss();
                    mDowningDialog = null;
                }
                if (isGameDowningDialogVisible) {
                    gameAppStateInfo.downloadStateText = mDownLoadStateDescription;
                    DownloadLiveData.get().setValue(gameAppStateInfo);
                }
                break;
            case DownloadReady:

                // A finished download always reports the 100% milestone, even if the last progress
                // callback stopped below it.
                checkDownloadActivity(100);
                mDownLoadStateDescription = new SpannableString(getString(R.string.instance_install));
                if (isGameDowningDialogVisible) {
                    GULog.i(TAG, "showGameAppDownload DownloadReady, isGameDowningDialogVisible.");
                    gameAppStateInfo.downloadStateText = mDownLoadStateDescription;
                    DownloadLiveData.get().setValue(gameAppStateInfo);
                } else {
                    // With no banner showing, the play fragment gets a toast from the view model,
                    // while any other fragment gets the install dialog.
                    if (getCurrentFragment() instanceof GmMcCgPlayFragment && mHomeViewModel != null) {
                        GULog.i(TAG, "showGameAppDownload DownloadReady, startShowDownloadToast.");
                        mHomeViewModel.startShowDownloadToast();
                    } else {
                        GULog.i(TAG, "showGameAppDownload DownloadReady, showGameAppDialog.");
                        showGameAppDialog(gameAppStateInfo);
                    }
                }
                break;
            case InstalledReady:
                mDownLoadStateDescription = new SpannableString(getString(R.string.game_app_launch));
                if (isGameDowningDialogVisible) {
                    gameAppStateInfo.downloadStateText = mDownLoadStateDescription;
                    DownloadLiveData.get().setValue(gameAppStateInfo);
                }
                break;
            case NetworkClose:
                GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.game_download_network_error),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        GULog.i(TAG, "showGameAppDownload button text: " + gameAppStateInfo.downloadStateText + ", status: " + gameAppStateInfo.mDownLoadState);
    }

    /**
     * Clears the banner flag only when the current fragment's banner was actually showing and has
     * been dismissed.
     */
    public void setDowningDialogDismiss() {
        GULog.i(TAG, "setDowningDialogDismiss isDowningDialogVisible: " + isGameDowningDialogVisible);
        if (getCurrentFragment() != null && getCurrentFragment().isBannerShowing()) {
            getCurrentFragment().setBannerDialogDismiss();
            isGameDowningDialogVisible = false;
        }
    }

    /**
     * Posts download progress only at 0, 25, 50, 75 and 100 percent, and once per change. Going
     * from 24 to 25 posts 25, and a repeated 25 is ignored. Reaching 26 updates the stored value
     * without posting, and a jump straight from 24 to 26 never posts 25. On success, the reward
     * config for that percent decides whether a toast appears.
     */
    private void checkDownloadActivity(int percent) {
        if (percent != mDownloadProcess) {
            mDownloadProcess = percent;
            if (percent == 0 || percent == 25 || percent == 50 || percent == 75 || percent == 100) {
                GULog.i(TAG, "start checkDownloadActivity process: " + percent);
                GmMcModel.get().postReportDownloadProgress(percent, new GmMcModel.ModelResultListener<GmMcActivityFinishInfo>() {
                    @Override
                    public void onResultSuccess(GmMcActivityFinishInfo data) {
                        DownloadGameBean.McFirstDownloadTimeConf timeConf = GmMcModel.get().getTimeConfWithProgress(percent);
                        // A toast needs a reward config whose time package is longer than 0
                        // seconds and which has an announce label; otherwise only a log line is
                        // written.
                        if (timeConf != null && timeConf.time_pkg != null && timeConf.time_pkg.second > 0 && timeConf.remind_announce != null) {
                            String remindAnnounceLabel = timeConf.remind_announce + "完成, " + "增加";
                            String amountTimeText = TimeUtil.calcTimeGapInSecond(timeConf.time_pkg.second);
                            int duration = timeConf.time_pkg.period;
                            String btAnnounce;
                            SpannableString spString;
                            // Period 0 produces the same-day validity text; any other period N
                            // produces an N-day text. The span covers the duration part, between
                            // the label and the suffix.
                            if (duration == 0) {
                                btAnnounce = remindAnnounceLabel + amountTimeText + "时长(当天有效)";
                                spString = new SpannableString(btAnnounce);
                                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffbb2c")),
                                        remindAnnounceLabel.length(), remindAnnounceLabel.length() + amountTimeText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                showToastMessage(spString.toString());
                            } else {
                                btAnnounce = remindAnnounceLabel + amountTimeText + "时长(" + duration + "天有效)";
                                spString = new SpannableString(btAnnounce);
                                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffbb2c")),
                                        remindAnnounceLabel.length(), remindAnnounceLabel.length() + amountTimeText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                showToastMessage(spString.toString());
                            }
                            GULog.i(TAG, "checkDownloadActivity time is added. Amount: " + timeConf.time_pkg.second);
                        } else {
                            GULog.i(TAG, "checkDownloadActivity timeConf is empty.");
                        }
                    }

                    @Override
                    public void onResultFail(GmMcErrorMsg errorMsg) {
                        GULog.i(TAG, "checkDownloadActivity onResultFail, errMsg: " + errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Prefers the value cached by onCreate's inset listener. When nothing is cached, it measures
     * from the window according to the game's orientation, without storing the result.
     */
    private int getNotchScreenHeight() {
        int notchHeight = GmMcIOApi.getKVasInt(".gmmc.key.notch.screen.height", 0);
        if (notchHeight == 0 && getWindow() != null) {
            if (GmMcHelper.isPortraitGame()) {
                notchHeight = NotchUtils.getNotchHeight(getWindow());
            } else {
                notchHeight = NotchUtils.getNotchHeightByLandscape(getWindow());
            }
        }
        GULog.i(TAG, "getNotchScreenHeight: " + notchHeight);
        return notchHeight;
    }

    /**
     * Posted through LibraryHelper.runOnMainThread, and needs both the builder from showUserInfo
     * and side-home info; without them an account-info error toast appears. It copies the free,
     * total and gift times into the builder, then builds and shows the menu. In the play fragment,
     * it dims the background and pauses the download strategy, and on dismiss it undims and shows
     * the drag layout again. A failed time refresh still shows the menu, followed by a toast.
     */
    @Override
    public void showRealPlayTime(GmMcUserAllInfo userAllInfo, boolean isSuccess) {
        LibraryHelper.runOnMainThread(() -> {
            GULog.i(TAG, "showRealPlayTime: " + userAllInfo.mMcSideHomeInfo + ", isSuccess: " + isSuccess);
            GmMcSideHomeInfo sideHomeInfo = userAllInfo.mMcSideHomeInfo;
            if (mBuild != null && sideHomeInfo != null) {
                mBuild.setMcSideHomeInfo(sideHomeInfo);
                if (sideHomeInfo.user_time != null) {
                    mBuild.setFreeLeftCGTime(sideHomeInfo.user_time.left_free_time_second);
                    mBuild.setFreeTotalCGTime(sideHomeInfo.user_time.total_free_time_second);
                    mBuild.setUserLeftCGTime(sideHomeInfo.user_time.gift_time_second);
                }
                mBuild.enableShowNetworkInfo(GmMcCgConfig.getEnableNetworkInfo());
                // The cloud-game login entry shows only for a device login whose side-home info
                // reports a bound game account.
                mBuild.setCloudGameLogin(GmMcHelper.isDeviceLogin() && sideHomeInfo.isBindGameAccount());

                mBuild.setNotchHeight(getNotchScreenHeight());
                menuDialog = mBuild.build();
                if (mDragLayout != null) {
                    mDragLayout.setCgMenuDialog(menuDialog);
                }

                if (menuDialog != null) {
                    menuDialog.show();
                    if (getCurrentFragment() instanceof GmMcCgPlayFragment) {
                        ((GmMcCgPlayFragment) getCurrentFragment()).setDimBackground(true);
                        DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).pauseDownloadStrategy();

                        menuDialog.setOnDismissListener(dialog -> {
                            if (getCurrentFragment() instanceof GmMcCgPlayFragment) {
                                ((GmMcCgPlayFragment) getCurrentFragment()).setDimBackground(false);
                            }
                            if (mDragLayout != null) {
                                mDragLayout.setVisibility(true);
                            }
                        });
                    }
                }

                if (!isSuccess) {
                    GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_update_time_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_get_account_info_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isActivityCenterShowing() {
        GULog.i(TAG, "isActivityCenterShowing= " + (mActivityCenterDialog != null && mActivityCenterDialog.isVisible()));
        return (mActivityCenterDialog != null && mActivityCenterDialog.isVisible());
    }

    /**
     * Called when the user starts a download; from then on, progress appears in the banner.
     */
    @Override
    public void clickDownload() {
        isGameDowningDialogVisible = true;
    }

    @Override
    public void showLoadProgress(boolean visible, int progress, String text) {
        super.showLoadProgress(visible, progress, text);
    }

    /**
     * Shows the drag layout's red dot when either the download dot or the activity-center dot is
     * due.
     */
    @Override
    public void setDragLayoutRedDot() {
        if (mDragLayout != null && (GmMcUtils.checkShouldShowRedDot() || GmMcUtils.showActivityCenterRedDot())) {
            mDragLayout.setRedDotShow();
        }
    }

    /**
     * Tapping the floating button asks the view model for user details.
     */
    @Override
    public void onDragViewClick() {
        GULog.i(TAG, "onDragViewClick!!");
        if (mHomeViewModel != null) {
            mHomeViewModel.getUserDetailInfo(true, null);
        }
    }

    @Override
    public void onDownViewClick() {
        if (mHomeViewModel != null) {
            mHomeViewModel.notifyOperateTextClick();
        }
    }

    @Override
    public void onDragViewLongClick() {
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage",
                "31");
    }

    /**
     * Shared between handleGameAppPrepared, showGameAppDialog and showGameAppDownload. The
     * DownloadError branch of showGameAppDownload reuses whatever the last of them stored.
     */
    private SpannableString mDownLoadStateDescription;


    /**
     * Host-app download progress dialog. Code that dismisses it also sets the field to null.
     * checkDowningDialog drops a reference whose dialog is no longer showing, so
     * showMcDowningDialog can create a fresh one.
     */
    protected GmMcDialog mDowningDialog;

    /**
     * Game install/open dialog. Both of its buttons set this field to null, so the next
     * showGameDownLoadDialog builds a new dialog.
     */
    GmMcDialog mDownloadDialog;

    /**
     * 退出游戏
     */
    private void exitGame() {
        if (mHomeViewModel != null) {
            mHomeViewModel.notifyExitGame();
        }
    }

    public void clickVersionUpdate() {
        GULog.i(TAG, "clickVersionUpdate current: " + AppUtil.getCurrentVersion(LibraryHelper.getAppContext()));
        showLastMCVersionDialog();
    }

    /**
     * Shows the current-version dialog opened from the menu's about entry, looking up its
     * resources dynamically with fallbacks. Closing it resumes the download strategy.
     * Long-pressing the app name reveals and copies the channel ids, and long-pressing the icon
     * uploads the zipped log on a background thread.
     */
    private void showLastMCVersionDialog() {
        new GmMcDialog.Builder(this)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setHeight(DisplayUtil.DP2PX(260f))
                .setWidth(DisplayUtil.DP2PX(300f))
                .setDialogView(R.layout.layout_app_lastest_version_dialog)
                .setBuildChildListener((dialog, root, pos) -> {
                    root.setBackgroundResource(GmMcHelper.getDynamicResId("drawable_bg_mcdialog", "drawable", R.mipmap.bg_dialog_square));
                    ImageView closeIcon = (ImageView) root.findViewById(R.id.iv_mc_app_version_dialog_close);
                    if (closeIcon != null) {
                        int closeIconEndMarginResId = GmMcHelper.getDynamicResId("gmmc_version_dialog_close_end_margin", "dimen", R.dimen.gmmc_version_dialog_close_end_margin);
                        int closeIconTopMarginResId = GmMcHelper.getDynamicResId("gmmc_version_dialog_close_top_margin", "dimen", R.dimen.gmmc_version_dialog_close_top_margin);
                        // The margins are overridden only when both dynamic dimension ids resolve
                        // to positive ids.
                        if (closeIconEndMarginResId > 0 && closeIconTopMarginResId > 0) {
                            ConstraintLayout.LayoutParams closeLayoutParams = (ConstraintLayout.LayoutParams) closeIcon.getLayoutParams();
                            closeLayoutParams.topMargin = getResources().getDimensionPixelSize(closeIconTopMarginResId);
                            closeLayoutParams.rightMargin = getResources().getDimensionPixelSize(closeIconEndMarginResId);
                            closeIcon.setLayoutParams(closeLayoutParams);
                        }
                        closeIcon.setBackgroundResource(GmMcHelper.getDynamicResId("ic_close", "mipmap", R.mipmap.mc_activity_close));
                        closeIcon.setOnClickListener(v -> {
                            dialog.dismiss();
                            DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext()).resumeDownloadStrategy();
                            handleDialogClick(GmMcHomeActivity.VERSION_NOT_UPDATE_AFTER_CLICK);
                        });
                    }
                    TextView title = (TextView) root.findViewById(R.id.tv_mc_app_name);
                    if (title != null) {
                        title.setText(getString(R.string.mc_version_name, ConfigBuild.APP_NAME));
                        title.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_title", "color", R.color.gmmc_color_level_1)));
                        title.setOnLongClickListener(v -> {
                            onLongClickAppName(root.findViewById(R.id.tv_mc_app_channel),
                                    root.findViewById(R.id.tv_mc_config_channel));
                            return true;
                        });
                    }
                    TextView version = (TextView) root.findViewById(R.id.tv_mc_app_version);
                    if (version != null) {
                        // The version text reads appVersion(pluginVersion), with "0" when no
                        // plugin version is stored.
                        version.setText(String.format("%s(%s)",
                                AppUtil.getCurrentVersion(LibraryHelper.getAppContext()),
                                McHostIOHelper.getKVasString(".gmmc.key.current.plugin.version", "0")));
                        version.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_2", "color", R.color.gmmc_color_level_3)));
                    }
                    TextView tvVersion = (TextView) root.findViewById(R.id.text_new);
                    if (tvVersion != null) {
                        tvVersion.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_2", "color", R.color.gmmc_color_level_3)));
                    }

                    TextView xfSupportInfo = (TextView) root.findViewById(R.id.tv_last_version_xf_support);
                    if (xfSupportInfo != null) {
                        xfSupportInfo.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_1)));
                        xfSupportInfo.setText(getString(GmMcHelper.getDynamicResId("mc_cloud_game_support", "string",
                                R.string.mc_cloud_game_support)));
                    }

                    ImageView iconDownload = (ImageView) root.findViewById(R.id.iv_app_icon_for_download);
                    if (iconDownload != null) {
                        iconDownload.setImageResource(McHostResourceId.mMcIconResourceId);
                        // The upload runs on a new thread, off the UI thread, and returning true
                        // consumes the long press.
                        iconDownload.setOnLongClickListener(v -> {
                            // 后台上传log文件
                            new Thread(() -> {
                                String logZip = GULog.getZipLogPath();
                                GULog.i(TAG, "logZip: " + logZip + ", logPath: " + GULog.getXlogPath());
                                // 传log到后台api
                                GmMcModel.get().uploadLogFile(logZip, null, 0);
                            }).start();

                            return true;
                        });
                    }
                })
                .show();
    }

    /**
     * Copies the channel id, plus " | " and config_channel when the play scene has a config
     * channel, and shows both under the title. For example, channel "30" with config channel "7"
     * copies "30 | 7". The config line is hidden when there is no config channel.
     */
    private void onLongClickAppName(TextView appTitle, TextView configTitle) {
        GmMcColorTextBuilder sb = new GmMcColorTextBuilder();

        String channel = GmMcConfig.getChannelId();

        sb.append(channel);
        if (mHomeViewModel.mPlaySceneInfo != null && mHomeViewModel.mPlaySceneInfo.isConfigChannel()) {
            sb.append(" | ").append(String.format("%s", mHomeViewModel.mPlaySceneInfo.config_channel));
        }
        // 系统剪贴板
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(
                "Channel", sb.generate().toString()));

        GmMcTopToast.makeText(LibraryHelper.getAppContext(), getString(R.string.mc_copy_scene_id), Toast.LENGTH_SHORT).show();

        appTitle.setVisibility(View.VISIBLE);
        appTitle.setText(GmMcConfig.getChannelId());
        appTitle.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_2", "color", R.color.gmmc_color_level_3)));
        configTitle.setVisibility((mHomeViewModel.mPlaySceneInfo != null && mHomeViewModel.mPlaySceneInfo.isConfigChannel()) ?
                View.VISIBLE : View.GONE);
        configTitle.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_2", "color", R.color.gmmc_color_level_3)));
        if (mHomeViewModel.mPlaySceneInfo != null) {
            configTitle.setText(String.format("%s", mHomeViewModel.mPlaySceneInfo.config_channel));
        }
    }

    /**
     * Offers to install a downloaded host-app package. Install calls startMCVersionDownLoad: false
     * continues the version check via VERSION_NO_NETWORK, and true passes VERSION_DOWNING.
     * Declining continues via VERSION_NOT_INSTALL. Either button clears the common-dialog flag, so
     * the dialog is not offered again.
     */
    private void showMCVersionInstallCommonDialog() {
        if (!isMCVersionCommonDialogVisible) {
            GULog.w(TAG, "showMCVersionInstallDialog can not show!");
            return;
        }

        // Records the non-forced update dialog for monitoring before it is shown.
        MonitorProvider.getInstance().setDialogInfo(MonitorConstant.NO_FORCE_UPDTE_DIALOG_ID, 100);

        new GmMcDialog.Builder(this)
                .setTitle(getString(R.string.mc_version_update))
                .setContent(getString(R.string.install_mc_app, ConfigBuild.APP_NAME))
                .setPositiveButton(getString(R.string.instance_install), (dialog) -> {
                    isMCVersionCommonDialogVisible = false;
                    if (!mHomeViewModel.startMCVersionDownLoad()) {
                        GULog.w(TAG, "start version click down failed!");
                        handleDialogClick(VERSION_NO_NETWORK);
                    } else {
                        handleDialogClick(VERSION_DOWNING);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.not_update_install), (dialog) -> {
                    // 不更新
                    dialog.dismiss();
                    isMCVersionCommonDialogVisible = false;
                    handleDialogClick(VERSION_NOT_INSTALL);
                }).show();
    }

    /**
     * Keys for handleDialogClick. VERSION_NONE finishes the activity. DOWNING_ERROR, NOT_UPDATE,
     * NOT_INSTALL, NOT_UPDATE_FORCE and NO_NETWORK continue the version check.
     * CLOSE_DOWNING_DIALOG notifies the view model, and the remaining keys take the default
     * branch.
     */
    private static final int VERSION_NONE = 0;
    private static final int VERSION_NOT_UPDATE_FORCE = 1;
    private static final int VERSION_NOT_UPDATE = 2;
    private static final int VERSION_DOWNING_ERROR = 3;
    private static final int VERSION_NOT_INSTALL = 4;
    private static final int VERSION_DOWNING = 5;
    private static final int VERSION_NOT_UPDATE_AFTER_CLICK = 6;
    private static final int VERSION_CLOSE = 7;
    private static final int VERSION_UPDATE = 8;
    private static final int VERSION_NO_NETWORK = 16;

    private static final int CLOSE_DOWNING_DIALOG = 17;

    /**
     * Timer and the single pending task used by showBannerDelay; onDestroy cancels the task.
     */
    private CGHandlerTimer bannerShowTimer;
    private CGHandlerTimer.TimerTask bannerShowTask;


    /**
     * Full-screen host-app update dialog, whose String argument becomes the download button's
     * label. It returns immediately unless isUpdateMCVersionDialogVisible is true. Both close and
     * download clear that flag, so the dialog appears at most once until something sets the flag
     * again.
     */
    private void showUpdateMCVersionDialog(String url) {

        if (!isUpdateMCVersionDialogVisible) {
            GULog.i(TAG, "showUpdateMCVersionDialog not show!");
            return;
        }

        new GmMcDialog.Builder(this)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setHeight(DisplayUtil.DP2PX(300f))
                .setWidth(DisplayUtil.DP2PX(300f))
                .setDialogView(R.layout.layout_app_version_dialog)
                .setBuildChildListener((dialog, root, pos) -> {
                    ImageView closeIcon = (ImageView) root.findViewById(R.id.iv_mc_app_version_dialog_close);
                    closeIcon.setOnClickListener((v) -> {
                        isUpdateMCVersionDialogVisible = false;
                        dialog.dismiss();
                        handleDialogClick(VERSION_CLOSE);
                    });
                    TextView title = (TextView) root.findViewById(R.id.tv_mc_app_name);
                    title.setText(getString(R.string.mc_version_name, ConfigBuild.APP_NAME));
                    title.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_13", "color", R.color.gmmc_color_level_1)));
                    title.setOnLongClickListener(v -> {
                        onLongClickAppName(root.findViewById(R.id.tv_mc_app_channel),
                                root.findViewById(R.id.tv_mc_config_channel));
                        return true;
                    });
                    TextView version = (TextView) root.findViewById(R.id.tv_mc_app_version);
                    version.setText(String.format("%s(%s)", 0, ConfigBuild.SERVER_NAME));

                    TextView startDownload = (TextView) root.findViewById(R.id.tv_mc_app_download_state);
                    startDownload.setText(url);
                    startDownload.setOnClickListener((v) -> {
                        isUpdateMCVersionDialogVisible = false;
                        mHomeViewModel.startMCVersionDownLoad();
                        dialog.dismiss();
                        handleDialogClick(VERSION_UPDATE);
                    });
                    TextView checkWebsite = (TextView) root.findViewById(R.id.tv_mc_app_website);
                    if (checkWebsite != null) {
                        checkWebsite.setOnClickListener((v) -> {
                            GmMcWebPageActivity.start(getActivity(), "https://m.portal.example/v2/");
                            dialog.dismiss();
                        });
                        checkWebsite.setText(getString(GmMcHelper.getDynamicResId("mc_cloud_game_support", "string",
                                R.string.mc_cloud_game_support)));
                    }
                    ImageView iconDownload = (ImageView) root.findViewById(R.id.iv_app_icon_for_download);
                    iconDownload.setOnLongClickListener(v -> {
                        // 后台上传log文件
                        new Thread(() -> {
                            String logZip = GULog.getZipLogPath();
                            // 传log到后台api
                            GmMcModel.get().uploadLogFile(logZip, null, 0);
                        }).start();

                        return true;
                    });
                })
                .show();
    }

    /**
     * Non-forced update prompt. Declining continues the version check via VERSION_NOT_UPDATE.
     * Accepting starts the download and continues the check only when the start fails, via
     * VERSION_DOWNING_ERROR.
     */
    private void showMCVersionUpdateCommonDialog() {
        if (!isMCVersionCommonDialogVisible) {
            GULog.i(TAG, "can not showMCVersionUpdateCommonDialog");
            return;
        }

        String content = getString(R.string.app_version_update_tips, ConfigBuild.APP_NAME, 0);
        MonitorProvider.getInstance().setDialogInfo(MonitorConstant.NO_FORCE_UPDTE_DIALOG_ID, 100);

        new GmMcDialog.Builder(this)
                .setTitle(getString(R.string.app_version_update_title))
                .setContent(content)
                .setNegativeButton(getString(R.string.app_version_no_update), (dialog) -> {
                    isMCVersionCommonDialogVisible = false;
                    dialog.dismiss();
                    handleDialogClick(VERSION_NOT_UPDATE);
                })
                .setPositiveButton(getString(R.string.app_version_update_instance), (dialog) -> {
                    isMCVersionCommonDialogVisible = false;
                    if (!mHomeViewModel.startMCVersionDownLoad()) {
                        handleDialogClick(VERSION_DOWNING_ERROR);
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Updates the host-app progress dialog in place while it is showing; otherwise builds one if
     * none is held. The size text is size × percent / 100 over size, so size 150 at 40% reads
     * "(60.0MB/150.0MB)" and "40%". A held dialog that is no longer showing is left alone until
     * checkDowningDialog clears it.
     */
    protected void showMcDowningDialog(int percent, float size) {
        if (isDowningDialogVisible()) {
            if (downingSizeText != null) {
                downingSizeText.setText(String.format("(%.1fMB/%.1fMB)", (size * percent / 100), size));
            }
            if (downingProgressText != null) {
                downingProgressText.setText(percent + "%");
            }
            if (downingProgressBar != null) {
                downingProgressBar.setProgress(percent);
            }
        } else {
            if (mDowningDialog == null) {
                mDowningDialog = new GmMcDialog.Builder(this)
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setDialogView(R.layout.layout_no_close_downing_dialog)
                        .setBuildChildListener(((dialog, root, pos) -> {
                            TextView title = (TextView) root.findViewById(R.id.tv_mc_downing_dialog_title);
                            title.setText(getString(R.string.mc_app_downing_title));
                            title.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_13", "color", R.color.gmmc_color_level_1)));

                            downingSizeText = (TextView) root.findViewById(R.id.tv_mc_downing_dialog_size);
                            downingSizeText.setText(String.format("(%.1fMB/%.1fMB)", (size * percent / 100), size));
                            downingSizeText.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_13", "color", R.color.gmmc_color_level_1)));

                            downingProgressText = (TextView) root.findViewById(R.id.tv_mc_downing_dialog_process);
                            downingProgressText.setText(percent + "%");

                            downingProgressBar = (ProgressBar) root.findViewById(R.id.pb_mc_dialog_progress);
                            downingProgressBar.setProgress(percent);

                        })).show();
            } else {
                GULog.i(TAG, "mDowningDialog is not null and invisible");
            }
        }

    }

    /**
     * Set by the progress dialog's build listener and reused for in-place updates while that
     * dialog shows.
     */
    ProgressBar downingProgressBar;
    TextView downingProgressText;
    TextView downingSizeText;

    /**
     * Shows the game install/open dialog, or refreshes it if it is already up. When gift activity
     * 4 exists and the view model has a download gift, the content and the accept label are
     * replaced; the match is on the exact accept text that showGameAppDialog passes. A visible
     * dialog has its texts rewritten in place, and a held but hidden dialog is left as it is.
     */
    protected void showGameDownLoadDialog(String title, String content, String buttonAccept, String buttonCancel) {
        GULog.i(TAG, "showGameDownLoadDialog, title: " + title + " isVisible: " +
                isDownloadDialogVisible() + ", is null: " + (mDownloadDialog == null));
        GmMcActivityCenterAdapterItem giftActivity = GmMcModel.get().getNewActivityWithOnlyActivityId(4);
        if ((giftActivity != null) && mHomeViewModel.mHasDownloadGift) {
            if (buttonAccept.equals("安装")) {
                content = getString(R.string.game_download_install_with_gift);
                buttonAccept = "领取并安装";
            } else if (buttonAccept.equals("打开")) {
                content = getString(R.string.game_download_open_with_gift);
                buttonAccept = "领取并打开";
            }
        }
        if (isDownloadDialogVisible()) {
            View dialogView = mDownloadDialog.getDialogView();
            ((TextView)dialogView.findViewById(R.id.tv_mc_dialog_title)).setText(title);
            ((TextView)dialogView.findViewById(R.id.tv_mc_dialog_message)).setText(content);
            ((Button)dialogView.findViewById(R.id.btn_ok)).setText(buttonAccept);
            ((Button)dialogView.findViewById(R.id.btn_cancel)).setText(buttonCancel);
        } else {
            if (mDownloadDialog == null) {
                GmMcDialog.Builder builder = new GmMcDialog.Builder(this)
                        .setCancelable(false)
                        .setCancelableOutSide(false)
                        .setTitle(title)
                        .setContent(content)
                        .setPositiveButton(buttonAccept, (di) -> {
                            // Accepting clears the download red dot. With the gift available it
                            // opens the activity center on the gift with showVideo true; otherwise
                            // it starts the download.
                            di.dismiss();
                            mDownloadDialog = null;
                            clickRedDot(21);
                            GULog.i(TAG, "showGameDownLoadDialog giftActivity= " + giftActivity);
                            if (giftActivity != null && mHomeViewModel.mHasDownloadGift){
                                showActivityCenterDialog(giftActivity, true);
                            } else {
                                mHomeViewModel.startGameClickDown(false);
                            }
                        });

                // Download type 2 leaves out the cancel button, so the user can only accept.
                // Cancel returns to the launch page unless the launch fragment is waiting in the
                // queue.
                if (GmMcModel.get().getDownloadType() != 2) {
                    builder.setNegativeButton(buttonCancel, (di) -> {
                        di.dismiss();
                        mDownloadDialog = null;
                        if (getCurrentFragment() != null && getCurrentFragment() instanceof GmMcLaunchFragment &&
                                ((GmMcLaunchFragment) getCurrentFragment()).ismWaitInQueue() == false) {
                            ((GmMcLaunchFragment) getCurrentFragment()).showLaunchPage();
                        }
                    });
                }

                mDownloadDialog = builder.show();
                // Static flag read by GmMcHomeBaseFragment.
                GmMcHomeBaseFragment.isNeedShowDownloadDialog = true;
            }
        }
    }

    /**
     * Records that a red dot was seen. Type 20, the activity center, stores the time, decrements
     * the shared count and recomputes the view model's activity flag. It also hides the launch
     * page's activity dot when none remain. Type 21, the download dot, only stores the time. The
     * drag layout's dot and the launch page's download dot are hidden only when neither dot is due
     * and a view model exists.
     */
    public void clickRedDot(int type) {
        // Timestamps are stored as "yyyy-MM-dd HH:mm:ss" strings in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        switch (type) {
            case 20:
                GmMcIOApi.putKVasString(".gmmc.key.show.activity.red.dot", date);
                GmMcUtils.activityCenterRedDotCount--;
                if (mHomeViewModel != null && mHomeViewModel.mSideHomeInfo != null) {
                    mHomeViewModel.mShouldShowActivityCenterRedDot = GmMcUtils.showActivityCenterRedDot();
                }
                if (!GmMcUtils.showActivityCenterRedDot()){
                    if(getCurrentFragment() != null && getCurrentFragment() instanceof GmMcLaunchFragment) {
                        ((GmMcLaunchFragment)getCurrentFragment()).hideActivityRedDot();
                    }
                }
                break;
            case 21:
                GmMcIOApi.putKVasString(".gmmc.key.show.red.dot", date);
                break;
            default:
                break;
        }
        if (!GmMcUtils.checkShouldShowRedDot() && (mHomeViewModel != null && !mHomeViewModel.mShouldShowActivityCenterRedDot)) {
            if(mDragLayout != null) {
                mDragLayout.setRedDotGone();
                if(getCurrentFragment() != null && getCurrentFragment() instanceof GmMcLaunchFragment) {
                    ((GmMcLaunchFragment)getCurrentFragment()).hideDownloadRedDot();
                }
            }
        }
    }

    /**
     * Every condition must hold: the dialog and its view exist, the dialog is showing, and it is
     * not being removed.
     */
    public boolean isDownloadDialogVisible() {
        GULog.i(TAG, "isDownloadDialogVisible mDownloadDialog != null= " + (mDownloadDialog != null));
        return (mDownloadDialog != null && mDownloadDialog.getDialog() != null
                && mDownloadDialog.getDialogView() != null && mDownloadDialog.getDialog().isShowing()
                && !mDownloadDialog.isRemoving());
    }

    public boolean isDowningDialogVisible() {
        return (mDowningDialog != null && mDowningDialog.getDialog() != null &&
                mDowningDialog.getDialog().isShowing() && !mDowningDialog.isRemoving());
    }

    public void handleDialogClick(int key) {
        switch (key) {
            case VERSION_NONE:
                finish();
                break;
            case VERSION_DOWNING_ERROR:
            case VERSION_NOT_UPDATE:
            case VERSION_NOT_INSTALL:
            case VERSION_NOT_UPDATE_FORCE:
            case VERSION_NO_NETWORK:
                mHomeViewModel.afterCheckMcAppVersion();
                break;
            case CLOSE_DOWNING_DIALOG:
                mHomeViewModel.notifyGameDowningDialogClose();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the bitrate tip area with a message and one button, traces a showtoast beacon with the
     * text, and hides the area after POST_DELAY_TIME. Pressing the button cancels the pending
     * hide, hides the area and then runs the listener.
     */
    @Override
    public void showButtonToast(CharSequence text, CharSequence buttonText, View.OnClickListener listener) {
        GULog.i(TAG, "real showButtonToast");
        Map<String, String> map = new HashMap<>();
        map.put("toastname", text.toString());
        MonitorProvider.getInstance().traceBeaconEvent("showtoast", map);
        View toastView = VH().getView(R.id.id_area_switch_bitrate);
        VH().setGone(R.id.id_area_switch_bitrate, true)
                .setText(R.id.id_tv_bitrate_tips, text)
                .setText(R.id.id_btn_switch, buttonText)
                .setOnClickListener(R.id.id_btn_switch, (view) -> {
                    toastView.removeCallbacks(runnable);
                    VH().setGone(R.id.id_area_switch_bitrate, false);
                    listener.onClick(view);
                });
        toastView.postDelayed(runnable, POST_DELAY_TIME);
    }

    /**
     * Drops a held progress dialog that is no longer showing, so the next showMcDowningDialog
     * builds a new one.
     */
    @Override
    public void checkDowningDialog() {
        if (!isDowningDialogVisible()) {
            if (mDowningDialog != null) {
                GULog.d(TAG, "checkDowningDialog set mDowningDialog is null");
                mDowningDialog = null;
            }
        }
    }

    /**
     * Shows the top download prompt with themed buttons. Accept hides it, clears the download red
     * dot and runs agreeListener. Reject hides it and runs cancelListener.
     */
    @Override
    public void showDownloadButton(CharSequence text, CharSequence acceptText, CharSequence cancel,
                                   View.OnClickListener agreeListener, View.OnClickListener cancelListener) {
        GULog.i(TAG, "showDownloadButton text: " + text);
        VH().setGone(R.id.id_download_top_button, true)
                .setText(R.id.id_tv_download_tips, text)
                .setText(R.id.id_btn_download_accept, acceptText)
                .setBackgroundResource(R.id.id_btn_download_accept, GmMcHelper.getDynamicResId("button_positive", "mipmap", R.mipmap.button_positive))
                .setText(R.id.id_btn_download_reject, cancel)
                .setBackgroundResource(R.id.id_btn_download_reject, GmMcHelper.getDynamicResId("button_negative", "mipmap", R.mipmap.bt_second_level))
                .setTextColor(R.id.id_btn_download_reject, ContextCompat.getColor(LibraryHelper.getAppContext(), GmMcHelper.getDynamicResId("gmmc_color_level_2", "color", R.color.gmmc_color_level_5)))
                .setOnClickListener(R.id.id_btn_download_accept, (view) -> {
                    VH().setGone(R.id.id_download_top_button, false);
                    clickRedDot(21);
                    agreeListener.onClick(view);
                })
                .setOnClickListener(R.id.id_btn_download_reject, (view) -> {
                    VH().setGone(R.id.id_download_top_button, false);
                    cancelListener.onClick(view);
                });
    }


    /**
     * Only the forced certification dialog is kept here, so showAccountCertDialogForce can avoid
     * stacking a second one.
     */
    private GmMcDialog mRealNameDialog;

    /**
     * Has three outcomes. With show true, it prompts certification, and choosing to go sets
     * mNeedRefreshData so the return refreshes data. Otherwise, fromRealName shows the success
     * dialog, and the remaining case shows an already-certified notice.
     */
    @Override
    public void showAccountCertDialogIfNecessary(boolean show, String authUrl, boolean fromRealName) {
        GULog.i(TAG, "showAccountCertDialogIfNecessary shouldDoCert: " + show + ", returnFromCert: " + fromRealName);
        if (show) {
            new GmMcDialog.Builder(this)
                    .setTitle(getString(R.string.mc_real_name_auth_title))
                    .setContent(getString(R.string.mc_real_name_auth_reminder))
                    .setPositiveButton(getString(R.string.mc_real_name_auth_go), (dialog) -> {
                        dialog.dismiss();
                        mHomeViewModel.mNeedRefreshData = true;
                        goAccountCertPage(authUrl);
                    }).setNegativeButton("下次再说", IDialog::dismiss).show();
        } else if (fromRealName) {
            new GmMcDialog.Builder(this)
                    .setTitle(getString(R.string.mc_real_name_auth_succeed))
                    .setContent(getString(R.string.mc_real_name_auth_succeed_content))
                    .setPositiveButton(getString(R.string.mc_i_know), IDialog::dismiss).show();
        } else {
            new GmMcDialog.Builder(this)
                    .setTitle(getString(R.string.mc_real_name_auth_title))
                    .setContent(getString(R.string.mc_real_name_auth_ok))
                    .setPositiveButton(getString(R.string.mc_i_know), IDialog::dismiss).show();
        }
    }

    /**
     * Non-cancelable certification prompt. It is skipped when the URL is empty or the same dialog
     * is already visible. Cancel returns to the launch page.
     */
    @Override
    public void showAccountCertDialogForce(String certUrl) {
        if (StringUtil.notEmpty(certUrl) && !isGmcDialogVisible(mRealNameDialog)) {
            mRealNameDialog = new GmMcDialog.Builder(this)
                    .setTitle(getString(R.string.mc_real_name_auth_title))
                    .setContent(getString(R.string.mc_real_name_auth_reminder))
                    .setCancelableOutSide(false)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.mc_real_name_auth_go), (dialog) -> {
                        dialog.dismiss();
                        mHomeViewModel.mNeedRefreshData = true;
                        goAccountCertPage(certUrl);
                    })
                    .setNegativeButton(getString(R.string.mc_cancel_button), (dialog) -> {
                        dialog.dismiss();
                        goLaunchPage();
                    }).show();
        }
    }

    public boolean isRealNameShow() {
        if (mRealNameDialog != null && isGmcDialogVisible(mRealNameDialog)) {
            return true;
        }
        return false;
    }

    /**
     * After the user acknowledges, they are returned to the launch page.
     */
    @Override
    public void showTimeEmptyDialog(String title, String content) {
        new GmMcDialog.Builder(this)
                .setTitle(title)
                .setContent(content)
                .setPositiveButton(getString(R.string.mc_i_know), (dialog) -> {
                    dialog.dismiss();
                    goLaunchPage();
                }).show();
    }

    /**
     * isGameDowningDialogVisible takes the isCancel value. When the call comes from the dialog and
     * the server recommends the download (recommend_download 1), but nothing has been received and
     * no download is running, a reminder offers to start it. In the play fragment, a running
     * download has its strategy resumed with pauseDownloadStrategy(false).
     */
    @Override
    public void cancelDownloadBanner(boolean isCancel, boolean isFromDialog) {
        isGameDowningDialogVisible = isCancel;
        if(isFromDialog) {
            if(mHomeViewModel != null && mHomeViewModel.mDownloadInfo != null && mHomeViewModel.mDownloadInfo.recommend_download == 1) {
                DownLoadStateInfo state = DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo();
                if(state.mDownLoadState != DownLoadState.DownLoading && state.receiveSize == 0.0f){
                    new GmMcDialog.Builder(this)
                            .setTitle(getString(R.string.mc_warm_reminder))
                            .setContent(getString(GmMcHelper.getDynamicResId("game_app_download_reminder", "string",
                                    R.string.game_app_download_reminder)))
                            .setPositiveButton(getString(R.string.game_app_play_while_download), (dialog) -> {
                                dialog.dismiss();
                                showToastMessage(getString(R.string.game_app_start_download_toast));
                                if (mHomeViewModel != null) {
                                    mHomeViewModel.startGameClickDown(false);
                                }
                            }).setColseButton(true, IDialog::dismiss).show();
                }
            }
        }

        if(getCurrentFragment() instanceof GmMcCgPlayFragment) {
            DownLoadStateInfo info = DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo();
            if(info.mDownLoadState == DownLoadState.DownLoading) {
                mHomeViewModel.pauseDownloadStrategy(false);
            }
        }

    }

    /**
     * Applies only while the launch fragment is current; a null info is logged and ignored.
     */
    @Override
    public void updateLaunchPageContent(DownLoadStateInfo info) {
        if (!(getCurrentFragment() instanceof GmMcLaunchFragment)) {
            return;
        }
        if (info == null) {
            GULog.i(TAG, "updateLaunchPageContent downLoadStateInfo is null!");
            return;
        }
        ((GmMcLaunchFragment) getCurrentFragment()).updateSliceDownloadButtonText(info.mDownLoadState);
    }


    private VideoView douyuVideoView;
    private MediaPlayer mediaPlayer;

    /**
     * Plays the preview stream muted, and stops and hides it after 5 × 1000 = 5000 ms if it is
     * still playing. A null view or an empty URL returns before anything starts. The volume is set
     * in the prepared callback because VideoView hands over its MediaPlayer only once it has
     * prepared.
     */
    @Override
    public void startDouyuStream(String streamUrl) {
        if (douyuVideoView == null) {
            GULog.i(TAG, "startDouyuStream douyuVideoView is null");
            return;
        }

        if (streamUrl == null || streamUrl.isEmpty()) {
            GULog.i(TAG, "startDouyuStream link is empty!");
            return;
        }
        GULog.i(TAG, "startDouyuStream: " + streamUrl);
        douyuVideoView.setVideoURI(UriConverter.parse(streamUrl));//播放地址
        douyuVideoView.setOnPreparedListener(videoMediaPlayer -> {
            if (videoMediaPlayer != null) {
                mediaPlayer = videoMediaPlayer;
                mediaPlayer.setVolume(0, 0);
            }
        });
        douyuVideoView.start();//开始播放视频

        MonitorProvider.getInstance().traceBeaconEvent("adinvoke",null);
        douyuVideoView.postDelayed(() -> {
            if (douyuVideoView.isPlaying()) {
                GULog.i(TAG, "startDouyuStream stop.");
                douyuVideoView.stopPlayback();
                douyuVideoView.setVisibility(View.GONE);
            }
        },5 * 1000);
    }

    /**
     * Forwards to the current fragment's banner with banner type 3, whatever bannerType was
     * passed.
     */
    @Override
    public void showDownloadBanner(SpannableString text, int percent, int bannerType, boolean isShow) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().showBannerDialog(text, percent, 3, isShow);
        }
    }

    public boolean isDownloadBannerVisible() {
        if (getCurrentFragment() != null && getCurrentFragment().isDownloadBanner() && getCurrentFragment().isBannerShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void showToastMessage(String message) {
        GmMcTopToast.makeText(LibraryHelper.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * showLongTime selects LENGTH_LONG; otherwise the toast uses LENGTH_SHORT.
     */
    @Override
    public void showToastMessage(String message, boolean showLongTime) {
        int displayTime = Toast.LENGTH_SHORT;
        if(showLongTime) {
            displayTime = Toast.LENGTH_LONG;
        }
        GmMcTopToast.makeText(LibraryHelper.getAppContext(), message, displayTime).show();
    }

    @Override
    public void showActivityCenterDialog() {
        showActivityCenterDialog(null, false);
    }

    /**
     * Reloads the side page through its reloadData JavaScript function, clears its history and
     * shows the holder. In landscape, the right padding leaves room for the notch: a cached height
     * of 80 gives a padding of 67, and 0 gives 0. In the play fragment, it records the side screen
     * on the download strategy, dims the background and pauses the strategy.
     */
    @Override
    public void actionShowSideScreen(boolean restart) {
        if (sideScreen == null) {
            GULog.i(TAG, "actionShowSideScreen sideScreen is null");
            return;
        }
        sideScreen.webPage.loadUrl("javascript:reloadData()");
        sideScreen.webPage.clearHistory();
        sideScreen.setNotShowAgainButton(restart);
        if (!GmMcHelper.isPortraitGame()) {
            VH().getView(R.id.side_screen_web_page).setPadding(0, 0, getNotchScreenHeight() > 0 ? (getNotchScreenHeight() - 13) : 0, 0);
            VH().getView(R.id.screen_not_show_area).setPadding(0, 0, getNotchScreenHeight() > 0 ? (getNotchScreenHeight() - 13) : 0, 0);
        }
        sideScreenHolder.setVisibility(View.VISIBLE);
        if (getCurrentFragment() instanceof GmMcCgPlayFragment) {
            DownloadSpeedStrategy.getInstance(getContext()).showSideScreen = true;
            ((GmMcCgPlayFragment) getCurrentFragment()).setDimBackground(true);
            mHomeViewModel.pauseDownloadStrategy(true);
        }
    }

    /**
     * Creates fresh clients for this web view and loads the URL; a null view or URL does nothing.
     */
    public void loadWebPage(GmMcWebView webView, String url) {
        GULog.i(TAG, "Loading webview for url: " + url);
        if (webView != null && url != null) {
            GmMcWebViewClient webClient = GmMcWebViewClient.create(this, webView);
            ConfigWebView(webView,  webClient, GmMcWebChromeClient.create(this),
                    url);
        }
    }

    /**
     * The clients are attached inside configWebView's completion callback. A string that passes
     * verifyUrl is loaded as a URL, and anything else is rendered as inline HTML through loadData.
     */
    public void ConfigWebView(GmMcWebView web, GmMcWebViewClient client, GmMcWebChromeClient chromeClient,
                              String url) {
        GmMcWebViewUtil.configWebView(web, url, true, () -> {
            web.setWebChromeClient(chromeClient);
            web.setWebViewClient(client);
            if (GmMcWebViewUtil.verifyUrl(url)) {
                GULog.i(TAG, "verify url: " + url);
                web.loadUrl(url);
            } else {
                web.loadData(url, "text/html; charset=UTF-8", null);
            }
        });
    }

    /**
     * Also registers the clients on the SideScreen, then loads through ConfigWebView. Without a
     * side screen or its web view, nothing happens.
     */
    public void loadSideScreenWebPage(String url) {
        GULog.i(TAG, "loadSideScreenWebPage: " + url);
        if(sideScreen == null || sideScreen.webPage == null) {
            return;
        }

        GmMcWebView web = sideScreen.webPage;
        GmMcWebViewClient client = GmMcWebViewClient.create(this, web);
        GmMcWebChromeClient chromeClient = GmMcWebChromeClient.create(this);
        sideScreen.setWebViewClient(client);
        sideScreen.setWebChromeClient(chromeClient);
        ConfigWebView(web,  client, chromeClient, url);
    }

    /**
     * Chooses the video banner URL when the banner is ready and the picture URL otherwise.
     */
    public void loadBannerWebPage(GmMcWebView web, boolean isbannerReady) {
        if (web != null) {
            String url = isbannerReady ? GmMcModel.get().getBannerVideoUrl() : GmMcModel.get().getBannerPicUrl();
            loadWebPage(web, url);
        }
    }

    @Override
    public void showYoundDialog() {
        new GmMcDialog.Builder(this)
                .setTitle(getString(R.string.mc_teenager_title))
                .setContent(getString(GmMcHelper.getDynamicResId("mc_teenager_content", "string",
                        R.string.mc_teenager_content)))
                .setPositiveButton(getString(R.string.mc_i_know), (dialog)-> {
                    dialog.dismiss();
                    goLaunchPage();
                }).show();
    }

    /**
     * Opens the certification page with fromtype "realName", for a result with
     * REAL_NAME_AUTH_REQUEST_CODE.
     */
    private void goAccountCertPage(String url) {
        GULog.i(TAG, "goAccountCertPage: " + url);
        Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
        intent.putExtra(".param.web.url", url);
        intent.putExtra(".param.web.fromtype", "realName");
        startActivityForResult(intent, GmMcConstant.REAL_NAME_AUTH_REQUEST_CODE);
    }

    /**
     * Removes the pending auto-hide before hiding, so the runnable cannot fire later.
     */
    public void hideButtonToast() {
        VH().getView(R.id.id_area_switch_bitrate).removeCallbacks(runnable);
        VH().setGone(R.id.id_area_switch_bitrate, false);
    }

    /**
     * A single shared instance, so showButtonToast and hideButtonToast cancel the same posted
     * hide. An exception while hiding is printed and ignored.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                VH().setGone(R.id.id_area_switch_bitrate, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Routes activity results. An OK from a web page opened with WEB_VIEW_REQUEST_CODE suppresses
     * the next data refresh, and the menu listener sees every result. A biz-auth result started by
     * a web-page login goes to nativeLoginHandler with the stored completion handler, and the
     * web-login flag is cleared. Other biz-auth results go to the current fragment, and any other
     * code goes to the current fragment and the side screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GULog.i(TAG, "onActivityResult resultCode: " + requestCode + ", resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GmMcConstant.WEB_VIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mHomeViewModel.mNeedRefreshData = false;
        }
        if (mCgMenuEventListenerImpl != null) {
            mCgMenuEventListenerImpl.onActivityResult(requestCode, resultCode, data);
        }
        GmMcFragment fragment = getCurrentFragment();
        if (requestCode == GmMcConstant.REQUEST_CODE_BIZ_AUTH) {
            if (mIsLoginFromWebview) {
                mHomeViewModel.mNeedRefreshData = false;
                nativeLoginHandler(GUBizAuthHelper.getBizAuthResult(data),
                        GUBizAuthHelper.getBizAuthFailedMessage(data),
                        mLoginCompletionHandler);
                mIsLoginFromWebview = false;
            } else {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            if (fragment != null) {
                GULog.i(TAG, "onActivityResult currentFragment: " + fragment);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            if (sideScreen != null) {
                GULog.i(TAG, "onActivityResult sideScreen onActivityResult.");
                sideScreen.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns the nav host's primary navigation fragment cast to GmMcHomeBaseFragment. It returns
     * null when there is no nav host or when the child fragment manager throws
     * IllegalStateException.
     */
    public GmMcHomeBaseFragment getCurrentFragment() {
        if (mNavHostFragment != null) {
            try {
                return (GmMcHomeBaseFragment) ((NavHostFragment) mNavHostFragment).getChildFragmentManager().getPrimaryNavigationFragment();
            } catch (IllegalStateException e) {
                GULog.w(TAG, "getCurrentFragment failed! ");
                return null;
            }
        }
        return null;
    }

    /**
     * The default back handling runs first, then the view model is told to exit the game.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitGame();
    }

    /**
     * The picked image comes back with REQUEST_CODE_PICK_IMAGE, and onActivityResult passes it to
     * the current fragment and the side screen.
     */
    public void openGalleryToPickImage() {
        GULog.i(TAG, "start openGalleryToPickImage");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, GmMcConstant.REQUEST_CODE_PICK_IMAGE);
    }

    private boolean isDisplayDeviceID(String uid) {
        return (GmMcStateManager.get().getCurDeviceState().equals(GmMcDeviceState.GmMcDeviceStateAliveBeforeUse) ||
                GmMcStateManager.get().getCurDeviceState().equals(GmMcDeviceState.GmMcDeviceStateUsing) ||
                GmMcStateManager.get().getCurDeviceState().equals(GmMcDeviceState.GmMcDeviceStateAliveAfterUse)) &&
                !TextUtils.isEmpty(uid);
    }

    /**
     * Opens the activity center, preselecting item when one is given. Device-login users without a
     * bound game account get a toast and a resumed download strategy instead. Missing activity
     * types are filled in from the cached side-home info, and an empty item list shows nothing.
     */
    @Override
    public void showActivityCenterDialog(GmMcActivityCenterAdapterItem item, boolean showVideo) {

        if (GmMcHelper.isDeviceLogin() && !GmMcModel.get().isBindGameAccount()) {
            GULog.i(TAG, "showActivityCenterDialog not bind game account!");
            showToastMessage(getString(R.string.mc_require_login));
            mHomeViewModel.pauseDownloadStrategy(false);
            return;
        }

        if (mHomeViewModel.mSideHomeInfo != null) {
            if (mHomeViewModel.mSideHomeInfo.activity_type_list == null) {
                mHomeViewModel.mSideHomeInfo.activity_type_list = GmMcModel.get().getCachedMcSideHomeInfo().activity_type_list;
            }
            GULog.i(TAG, "mSideHomeInfo.activity_type_list= " + mHomeViewModel.mSideHomeInfo.activity_type_list +
                    ", mSideHomeInfo.activity_list= " + mHomeViewModel.mSideHomeInfo.activity_list);
            List<GmMcActivityCenterAdapterItem> gameCenterList = mHomeViewModel.mSideHomeInfo.getNewActivityCenterItem();
            GULog.i(TAG, "gameCenterList= " + gameCenterList);
            if (gameCenterList.size() == 0) {
                GULog.i(TAG, "showActivityCenterDialog gameCenterList is empty");
                return;
            }
            // The position is the index of the item with the same activityId, or 0 when no item is
            // given. If the id is not in the list, the loop runs to the end: with three items the
            // position becomes 3, chooseActCenterItem rejects it, and nothing is preselected.
            int position = 0;
            if (item != null) {
                for (GmMcActivityCenterAdapterItem listItem : gameCenterList) {
                    if (listItem.activityId == item.activityId) {
                        GULog.i(TAG, "find postion: " + position + ", item: " + listItem);
                        // For the gift activity (type 4), reached after a download while a gift is
                        // pending, the gift web page is told that the download finished.
                        if (listItem.activityType == 4 && showVideo && GmMcModel.get().isHasDownloadGift()) {
                            GmMcWebView web = GmMcActivityCenterWebViewHolder.getInstance().getGameGiftWebView();
                            if (web != null){
                                web.loadUrl("javascript:downloadFinish()");
                            }
                        }
                        break;
                    }
                    position++;
                }
            }
            GULog.i(TAG, "showActivityCenterDialog list size: " + gameCenterList.size() + ", position: " + position);
            final int selectedPosition = position;

            // The dialog is 300×466 dp in portrait and 595×311 dp in landscape. The tab list runs
            // horizontally in portrait and vertically in landscape.
            GmMcDialog.Builder builder = new GmMcDialog.Builder(GmMcHomeActivity.this)
                    .setCancelable(true)
                    .setCancelableOutSide(false)
                    .setHeight(DisplayUtil.DP2PX(isScreenPort() ? 466f : 311f))
                    .setWidth(DisplayUtil.DP2PX(isScreenPort() ? 300f : 595f))
                    .setDialogView(R.layout.layout_game_activity_center_dialog)
                    .setBuildChildListener((dialog, root, pos) -> {
                        root.setBackgroundResource(GmMcHelper.getDynamicResId("bg_activity_dialog", "mipmap", R.mipmap.bg_activity_dialog));
                        ImageView closeIcon = (ImageView) root.findViewById(R.id.id_more_del_iv);
                        closeIcon.setBackgroundResource(GmMcHelper.getDynamicResId("ic_close", "mipmap", R.mipmap.mc_activity_close));
                        RecyclerView itemRecyclerView = (RecyclerView) root.findViewById(R.id.id_act_rv_item);

                        closeIcon.setOnClickListener((v) -> {
                            dialog.dismiss();
                        });

                        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.id_act_rv);
                        recyclerView.setLayoutManager(isScreenPort() ? new LinearLayoutManager(GmMcHomeActivity.this, LinearLayoutManager.HORIZONTAL, false) : new LinearLayoutManager(GmMcHomeActivity.this));

                        GmcSimpleAdapter simpleAdapter = new GmcSimpleAdapter<GmMcActivityCenterAdapterItem>(R.layout.layout_item_activity_center_name);
                        recyclerView.setAdapter(simpleAdapter);
                        simpleAdapter.setList(gameCenterList).setSimpleAdapterListener(new GmcSimpleAdapter.SimpleAdapterListener<GmMcActivityCenterAdapterItem>() {
                            @Override
                            public void onBindView(View view, GmMcActivityCenterAdapterItem itemData, int position) {
                                TextView itemName = view.findViewById(R.id.id_act_entry_name);

                                ImageView actSelBg = (ImageView)view.findViewById(R.id.id_activity_center_sel_bg);
                                TextView redDot = (TextView)view.findViewById(R.id.id_activity_center_red_dot);
                                actSelBg.setBackgroundResource(GmMcHelper.getDynamicResId("bg_activity_left_select_bg",
                                        "mipmap", R.mipmap.bg_activity_left_select_bg));

                                itemName.setText(itemData.activityTitle);
                                // Only items with a non-empty latestCreateTime can show the red
                                // dot, and only while the view model's activity red-dot flag is
                                // set; selected items hide it below.
                                if (itemData.latestCreateTime != null && !(itemData.latestCreateTime.equals(""))) {
                                    if (mHomeViewModel != null) {
                                        redDot.setVisibility(mHomeViewModel.mShouldShowActivityCenterRedDot ? View.VISIBLE : View.GONE);
                                    }
                                }

                                // A tab click traces the clickactivity beacon, selects the item in
                                // the detail list and redraws the tabs to move the highlight.
                                itemName.setOnClickListener(v -> {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("activitytitle", itemData.activityTitle);
                                    map.put("activityorder", String.valueOf(position));
                                    map.put("activityurl", itemData.activityUrl);
                                    map.put("activitybuttontype", String.valueOf(1));
                                    map.put("activitybuttonname", String.valueOf(itemData.activityUrl));
                                    MonitorProvider.getInstance().traceBeaconEvent("clickactivity", map);

                                    if (itemRecyclerView != null) {
                                        chooseActCenterItem(itemRecyclerView, gameCenterList, position, dialog);
                                        simpleAdapter.notifyDataSetChanged();
                                    }
                                });

                                if (itemData.isSel) {
                                    itemName.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_text_13", "color", R.color.gmmc_color_text_13)));
                                    itemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    redDot.setVisibility(View.GONE);
                                    actSelBg.setVisibility(View.VISIBLE);
                                } else {
                                    itemName.setTextColor(getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_2", "color", R.color.gmmc_color_text_48)));
                                    itemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                    actSelBg.setVisibility(View.GONE);
                                }
                            }
                        }).notifyDataSetChanged();

                        // Selects the starting tab once the dialog's views exist.
                        if (itemRecyclerView != null) {
                            chooseActCenterItem(itemRecyclerView, gameCenterList, selectedPosition, dialog);
                        }
                    });


            mActivityCenterDialog = builder.show();
        } else {
            GULog.i(TAG, "showActivityCenterDialog mSideHomeInfo is null");
        }
    }

    /**
     * Selects one activity and fills the detail list with its content. Invalid input is logged and
     * ignored: a null list or view, or a position outside 0..size-1. Every item is deselected
     * first, so exactly one has isSel true afterwards. Selecting an item with a latestCreateTime
     * clears the activity-center red dot. Time activities use the time adapter; other activities
     * use a one-item image adapter.
     */
    public void chooseActCenterItem(RecyclerView recyclerView, List<GmMcActivityCenterAdapterItem> mList,
                                    int position, IDialog dialog) {
        if (recyclerView == null || mList == null || position < 0 || position > (mList.size() - 1)) {
            GULog.i(TAG, "chooseActCenterItem failed!");
            return;
        }
        for (GmMcActivityCenterAdapterItem itemInChoose : mList) {
            itemInChoose.isSel = false;
        }

        GmMcActivityCenterAdapterItem adapterItem = mList.get(position);
        Map<String, String> map = new HashMap<>();
        map.put("activitytitle", adapterItem.activityTitle);
        map.put("activityorder", String.valueOf(position));
        map.put("activityurl", adapterItem.activityUrl);
        map.put("activityplat", String.valueOf(adapterItem.activityPlatform));
        MonitorProvider.getInstance().traceBeaconEvent("showactivity", map);

        adapterItem.isSel = true;
        if (adapterItem.latestCreateTime != null && !(adapterItem.latestCreateTime.equals(""))) {
            GULog.i(TAG, "chooseActCenterItem clickRedDot");
            clickRedDot(20);
        }

        if (adapterItem.isTimeActivity()) {
            GULog.i(TAG, "chooseActCenterItem time Activity size: " + adapterItem.timeActivityList.size());
            GmMcTimeActivityCenterAdapter centerAdapter = new GmMcTimeActivityCenterAdapter(GmMcHomeActivity.this, adapterItem.timeActivityList);
            centerAdapter.setItemListener((titleContent, vipTime, item) -> {
                GULog.i(TAG, "timeActivityCenterAdapter onclick: " + String.valueOf(item));
                // Time activity type 60 triggers sharing; other types only log.
                if (item.activity_type == 60) {
                    if (mCgMenuEventListenerImpl != null) {
                        mCgMenuEventListenerImpl.doShare(true);
                    }
                }
            });
            recyclerView.setAdapter(centerAdapter);

        } else {
            GULog.i(TAG, "chooseActCenterItem image Activity");
            List<GmMcActivityCenterAdapterItem> activityItem = new ArrayList<>();
            activityItem.add(adapterItem);
            GmMcImageActivityCenterAdapter imageActCenterAdapter = new GmMcImageActivityCenterAdapter(activityItem);
            imageActCenterAdapter.setItemListener(new GmMcImageActivityCenterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int clickPosition, GmMcActivityCenterAdapterItem item) {
                    Map<String, String> map = new HashMap<>();
                    map.put("activitytitle", item.activityTitle);
                    map.put("activityorder", String.valueOf(position));
                    map.put("activityurl", item.activityUrl);
                    map.put("activitybuttontype", String.valueOf(2));
                    map.put("activitybuttonname", String.valueOf(item.activityUrl));
                    MonitorProvider.getInstance().traceBeaconEvent("clickactivity", map);

                    // Image activity types: 1 opens the download dialog, 2 shares and 3 opens
                    // activityUrl for a result. Other types do nothing.
                    switch (item.activityType) {
                        case 1: // 下载
                            if (mCgMenuEventListenerImpl != null) {
                                mHomeViewModel.showDownloadDialog();
                            }
                            break;
                        case 2: // 分享
                            if (mCgMenuEventListenerImpl != null) {
                                mCgMenuEventListenerImpl.doShare(true);
                            }
                            break;
                        case 3: //C位展示、网页展示
                            // web view
                            if (item.activityUrl != null) {
                                Intent intent = new Intent(getActivity(), GmMcWebPageActivity.class);
                                intent.putExtra(".param.web.url", item.activityUrl);
                                startActivityForResult(intent, GmMcConstant.WEB_VIEW_REQUEST_CODE);
                            }
                            break;
                    }
                }

                @Override
                public void onCodeClick(int code, String command, CompletionHandler<String> webViewHandler) {
                    // Web page codes: 6 marks the dialog as from-login and starts a native login
                    // for the page. 4 dismisses the dialog, then opens the mall when the command
                    // is "1", or returns to the launch page from the closure fragment. 5 opens the
                    // command as a URL.
                    switch (code) {
                        case 6:
                            dialog.setDialogFromLogin(true);
                            startWebPageLogin(command, webViewHandler);
                            break;
                        case 4:
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if ("1".equals(command))  {
                                goWebPagePortrait(GmMcModel.get().getGameMallPageUrl());
                            }else if (getCurrentFragment() instanceof GmMcClosureFragment) {
                                ((GmMcClosureFragment) getCurrentFragment()).goLaunchPage();
                            }
                            break;
                        case 5:
                            GmMcWebPageActivity.start(getContext(), command);
                            break;
                        case 7:
                            GULog.i(TAG, "START_REWARD_AD params: " + command + ", ENABLE_AD: false");
                            if (command != null) {
                                GmMcRewardAdCmd jsonData = new Gson().fromJson(command, GmMcRewardAdCmd.class);
                            }
                            break;
                    }
                }
            });
            recyclerView.setAdapter(imageActCenterAdapter);
        }

        // The detail list always uses a vertical layout manager, whichever adapter was set.
        recyclerView.setLayoutManager(new LinearLayoutManager(GmMcHomeActivity.this));
    }

    /**
     * Completion handler of the web page that asked for a native login. onActivityResult uses it
     * together with mIsLoginFromWebview for the biz-auth request code.
     */
    private CompletionHandler<String> mLoginCompletionHandler;

    private boolean mIsLoginFromWebview = false;

    /**
     * Stores the web handler and marks the login as web-initiated before starting the native
     * login, so the result can be routed back to the page.
     */
    public void startWebPageLogin(String loginType, CompletionHandler<String> webViewHandler) {
        this.mLoginCompletionHandler = webViewHandler;
        mIsLoginFromWebview = true;
        startNativeLogin(loginType);
    }

    /**
     * The same visibility test as isDownloadDialogVisible, without the dialog-view check.
     */
    public boolean isGmcDialogVisible(GmMcDialog dialog) {
        if (dialog != null && dialog.getDialog() != null
                && dialog.getDialog().isShowing() && !dialog.isRemoving()) {
            return true;
        }
        return false;
    }

    public void showDownLoadBanner() {
        if(mHomeViewModel != null) {
            mHomeViewModel.showDownloadDialog();
        }
    }

    /**
     * Builds the payment-success text from the formatted duration and the activity id; the toast's
     * button opens the activity center.
     */
    public void showChargeTimeButtonToast(int time, int activityId) {
        String text = String.format(getString(R.string.mc_pay_succeed), TimeUtil.calcTimeGapInSecond(time), activityId);
        String button = getString(R.string.mc_go_activity);
        GULog.i(TAG, "showChargeTimeButtonToast text: " + text);
        showButtonToast(text, button, (view) -> {
            showActivityCenterDialog();
        });
    }

    /**
     * Shows an action text on the drag layout after a delay. Only one task is pending at a time,
     * because a new call cancels the previous one. The delay is scheduled in TimeUnit.MINUTES, so
     * second = 2 waits two minutes. Nothing is shown if the activity is finishing or destroyed by
     * then.
     */
    public void showBannerDelay(int second, final String action, final String imageUrl) {
        if(bannerShowTimer == null) {
            bannerShowTimer = new CGHandlerTimer();
        }
        if(bannerShowTask != null) {
            bannerShowTimer.cancel(bannerShowTask);
        }

        GULog.i(TAG, "showBannerDelay " + second + " currentTime=" + System.currentTimeMillis());
        bannerShowTask = bannerShowTimer.schedule(() -> {
                if(mDragLayout != null) {
                    GULog.i(TAG, "showBannerDelay " + second + " currentTime=" + System.currentTimeMillis());
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isFinishing() && !isDestroyed()) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && !isFinishing())){
                        mDragLayout.setGameText(action, imageUrl);
                    }
                }
        },second, TimeUnit.MINUTES);
    }

    /**
     * Cancels any pending banner task and removes both observers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bannerShowTask != null && bannerShowTimer != null) {
            bannerShowTimer.cancel(bannerShowTask);
        }
        unRegisterAppFrontBackListener();
        unregisterNetworkConnectionChangeObserver();
    }

    /**
     * Coming to the foreground re-creates the network observer dropped in onBack; the null check
     * in the register method prevents a duplicate.
     */
    @Override
    public void onFront() {
        GULog.i(TAG, "onFront");
        registerNetworkConnectionChangeObserver();
    }

    @Override
    public void onBack() {
        GULog.w(TAG, "app is onBack");
        unregisterNetworkConnectionChangeObserver();
    }

    private void registerAppFrontBackListener() {
        AppFrontBackHelper.getInstance().register(this);
    }

    private void unRegisterAppFrontBackListener() {
        AppFrontBackHelper.getInstance().unRegister(this);
    }

    /**
     * Creates and registers the observer only when none exists. Changes are forwarded to the play
     * fragment. State 1 outside the play fragment, while a game download is running, shows the
     * game_app_download_cellular toast.
     */
    private void registerNetworkConnectionChangeObserver() {
        if (mGmMcNetStateObserver == null) {
            mGmMcNetStateObserver  = GmMcNetStateObserver.create(getContext(), new GmMcNetStateObserver.NetworkChangeListener() {
                @Override
                public void onNetworkChange(int netWorkState) {
                    GULog.i(TAG, "onNetworkChange type: " + netWorkState);
                    mNetWorkType = netWorkState;
                    if(getCurrentFragment() instanceof GmMcCgPlayFragment) {
                        ((GmMcCgPlayFragment)getCurrentFragment()).onNetworkChange(netWorkState);
                    }
                    if(netWorkState == 1 && !(getCurrentFragment() instanceof GmMcCgPlayFragment)) {
                        DownLoadStateInfo state = DownloadController.getInstance(getApplicationContext()).getGameDownLoadStateInfo();
                        if(state != null && state.mDownLoadState == DownLoadState.DownLoading) {
                            showToastMessage(getString(R.string.game_app_download_cellular));
                        }
                    }
                }

                @Override
                public void onCurrentNetwork(int netWorkState) {
                    GULog.i(TAG, "onCurrentNetwork type: " + netWorkState);
                    mNetWorkType = netWorkState;
                }
            });
            mGmMcNetStateObserver.register();
        }
    }

    /**
     * Setting the field to null lets a later register call create a new observer.
     */
    private void unregisterNetworkConnectionChangeObserver() {
        if (mGmMcNetStateObserver != null) {
            mGmMcNetStateObserver.unRegister();
            mGmMcNetStateObserver = null;
        }
    }

    public void showDragVisible(boolean visible) {
        GULog.i(TAG, "showDragVisible " + visible);
        if(mDragLayout != null) {
            mDragLayout.setDragIsVisible(visible);
        }
    }

    public int getCurrentNetworkType() {
        return mNetWorkType;
    }

    //////////////// sidebar ////////////////
    public void initSideScreen() {
        // Replaces whatever is in side_screen_frame_layout with sideScreen and commits
        // synchronously, allowing state loss. The fragment is therefore attached when this
        // returns, even if state has already been saved.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (sideScreen == null) {
            sideScreen = new SideScreen();
        }
        fragmentTransaction.replace(R.id.side_screen_frame_layout, sideScreen).commitNowAllowingStateLoss();
    }

    /**
     * Reverses actionShowSideScreen. It hides the holder and clears the download strategy's
     * side-screen flag; in the play fragment it also undims and resumes the strategy.
     */
    public void hideSideScreen() {
        GULog.i(TAG, "Hide side screen.");
        sideScreenHolder.clearAnimation();
        sideScreenHolder.setVisibility(View.GONE);
        DownloadSpeedStrategy.getInstance(getContext()).showSideScreen = false;
        if (getCurrentFragment() instanceof GmMcCgPlayFragment) {
            ((GmMcCgPlayFragment) getCurrentFragment()).setDimBackground(false);
            mHomeViewModel.pauseDownloadStrategy(false);
        }
    }

    /**
     * Loads the side page first. When isButtonShown is true, the view model decides whether to
     * show it; otherwise it is shown right away.
     */
    public void showSideScreen(String actionName, boolean isButtonShown) {
        GULog.i(TAG, "showSideScreen checkBackend= " + isButtonShown);
        loadSideScreenWebPage(actionName);
        if (isButtonShown) {
            if (mHomeViewModel != null) {
                mHomeViewModel.tryShowSideScreen();
            }
        } else {
            actionShowSideScreen(false);
        }
    }

    /**
     * Dismisses the menu and, in the play fragment, resumes the download strategy that was paused
     * when the menu opened.
     */
    public void hideMenu() {
        GULog.i(TAG, "hideMenu.");

        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        if (getCurrentFragment() instanceof GmMcCgPlayFragment) {
            mHomeViewModel.pauseDownloadStrategy(false);
        }
    }

    /**
     * Shows group QR codes. With both paths set, the wxPath image shows first. With only qqPath,
     * the qq image shows, its button is fully opaque and the divider is hidden. isWxShow tracks
     * which image is visible, and save stores that one. The toggle buttons swap the image and,
     * over 300 ms, fade the chosen button to opacity 1 and the other to 0.5.
     */
    public void joinGroup(String wxPath, String qqPath) {
        new GmMcDialog.Builder(getActivity())
                .setDialogView(R.layout.layout_dialog_wx_and_qq)
                .setHeight(DisplayUtil.DP2PX(250f))
                .setWidth(DisplayUtil.DP2PX(400f))
                .setCancelableOutSide(false)
                .setColseButton(true, IDialog::dismiss)
                .setBuildChildListener((dialog, root, pos) -> {
                    ImageView qqButton = (ImageView) root.findViewById(R.id.platform_qq);
                    ImageView wxButton = (ImageView) root.findViewById(R.id.platform_wx);
                    View middleView = root.findViewById(R.id.platform_middle_view);

                    ImageView showSelectPic = (ImageView) root.findViewById(R.id.group_qrcode);

                    ConstraintLayout constraintLayout = (ConstraintLayout) root.findViewById(R.id.platform_area);
                    Button btnOk = (Button) root.findViewById(R.id.btn_ok);

                    final AtomicBoolean isWxShow = new AtomicBoolean(false);

                    if (!wxPath.isEmpty()) {
                        GmMcImageLoader.loadFromPath(showSelectPic, wxPath);
                        if (wxButton != null) {
                            isWxShow.set(true);
                            wxButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!qqPath.isEmpty() && (qqButton != null)) {
                        if (wxPath.isEmpty()) {
                            isWxShow.set(false);
                            GmMcImageLoader.loadFromPath(showSelectPic, qqPath);
                            if (middleView != null) {
                                middleView.setVisibility(View.GONE);
                            }
                            qqButton.setAlpha(1f);
                        } else {
                            if (middleView != null && wxButton != null) {
                                middleView.setVisibility(wxButton.getVisibility());
                            }
                        }
                        qqButton.setVisibility(View.VISIBLE);
                    }

                    if (constraintLayout != null && showSelectPic != null && btnOk != null) {
                        btnOk.setOnClickListener((view) -> {
                            // Below API 29, writing to shared storage needs
                            // WRITE_EXTERNAL_STORAGE, which is requested here with request code 1
                            // when it is missing.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // 如果没有权限，请求权限
                                    GULog.i(TAG, "saveImageToGallery permission denied. Requesting permission.");
                                    ActivityCompat.requestPermissions(this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1); // 请求码
                                }
                            }
                            GmMcUtils.saveImageFromUrl(!isWxShow.get() ? qqPath : wxPath);
                            dialog.dismiss();
                        });

                        if (wxButton != null) {
                            wxButton.setOnClickListener(win -> {
                                isWxShow.set(true);
                                GmMcImageLoader.loadFromPath(showSelectPic, wxPath);
                                wxButton.animate().alpha(1f).setDuration(300).start();
                                if (qqButton != null) {
                                    qqButton.animate().alpha(0.5f).setDuration(300).start();
                                }
                            });
                        }

                        if (qqButton != null) {
                            qqButton.setOnClickListener(win -> {
                                isWxShow.set(false);
                                GmMcImageLoader.loadFromPath(showSelectPic, qqPath);
                                qqButton.animate().alpha(1f).setDuration(300).start();
                                if (wxButton != null) {
                                    wxButton.animate().alpha(0.5f).setDuration(300).start();
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Saves a JPEG at quality 100 named IMG_<current millis>.jpg into Pictures. On API 29 and
     * higher it inserts through MediaStore with RELATIVE_PATH. Older versions write the file
     * directly and broadcast a media scan so the gallery picks it up. A null insert Uri ends
     * without any toast, and any exception shows the failure toast.
     */
    public void saveImageToGallery(Bitmap bitmap) {
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore API
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream out = getContentResolver().openOutputStream(uri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    if (out != null) out.close();
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Android 9 及以下使用传统文件方式
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath();

                File file = new File(imagesDir, fileName);
                OutputStream out = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                // 通知系统更新媒体库
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                sendBroadcast(mediaScanIntent);
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 24 and higher, entering multi-window sets the strategy's multi-window flag and pauses
     * the download strategy; leaving clears the flag and resumes it. Nothing happens without a
     * view model.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
            GULog.i(TAG, "onMultiWindowModeChanged isInMultiWindowMode=" + isInMultiWindowMode);
            if (isInMultiWindowMode) {
                if(mHomeViewModel != null) {
                    DownloadSpeedStrategy.getInstance(getContext()).isInMultiWindowMode = true;
                    mHomeViewModel.pauseDownloadStrategy(true);
                }
            } else {
                if (mHomeViewModel != null) {
                    DownloadSpeedStrategy.getInstance(getContext()).isInMultiWindowMode = false;
                    mHomeViewModel.pauseDownloadStrategy(false);
                }
            }
        }
    }
}
