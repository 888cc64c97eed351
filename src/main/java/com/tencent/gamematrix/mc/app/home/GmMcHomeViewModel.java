/*
 * Home-screen view model that loads startup data, applies the real-name gate, drives the
 * game-package download and tells the hosting fragment what to do through integer codes on one
 * shared LiveData. getPageData starts the chain: initAppData fills the core fields, primes the
 * shared DownloadController, runs checkRealNameAuth when the game requires it, and then reaches
 * afterCheckMcAppVersion, which either prepares a download or posts the banner-status code.
 * Download progress comes back through two cached callbacks that route each event to the MC-app or
 * game-app view method by downloadType. The class also implements IDownLoadController itself, so
 * views talk to downloads through it instead of through the controller directly.
 */
package com.tencent.gamematrix.mc.app.home;

import android.Manifest;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadController;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.gubase.util.util.RomUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.LiveData.NotifyFragmentLiveData;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo;
import com.tencent.gamematrix.mc.app.data.PopSideScreenData;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.download.DownloadStateManager;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcCoreData;
import com.tencent.gamematrix.mc.app.model.GmMcExtraInitData;
import com.tencent.gamematrix.mc.app.model.GmMcImageBannerHolder;
import com.tencent.gamematrix.mc.app.model.GmMcMenuInfo;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.model.McDouyuStreamData;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.McHttpListener;
import com.tencent.gamematrix.mc.app.network.service.body.DouyuReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.McDouyuRequestData;
import com.tencent.gamematrix.mc.app.network.service.resp.CheckNewInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserAuthResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserChildResult;
import com.tencent.gamematrix.mc.app.network.service.resp.NewActivityListBean;
import com.tencent.gamematrix.mc.app.network.service.resp.UserTimeInfo;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewModel;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getView() can be null after the view detaches, which is why nearly every view call below is
 * guarded; the onRequestPermissionsResult storage branch and the accept-button lambda in
 * startShowDownloadToast are not guarded.
 */
public class GmMcHomeViewModel extends GmMcViewModel<IHomeActivityView> implements IDownLoadController {
    private static final String TAG = "GmMcHomeViewModel";

    /**
     * Set from the successful core-data response in initAppData; it stays null until that request
     * succeeds.
     */
    public GmMcCoreData mCoreData;
    /**
     * Taken from the core data; needRealName, the play-mode choice and the monitor game id all
     * read it, and getRealNameAuth re-runs initAppData while it is still null.
     */
    public GmMcGameInfo mGameInfo;
    public GmMcPlaySceneInfo mPlaySceneInfo;
    public GmMcMenuInfo mGmMcMenuInfo;
    /**
     * Seeded from the model's cache in initAppData and replaced by fresh data in
     * getUserDetailInfo.
     */
    public GmMcSideHomeInfo mSideHomeInfo;
    public GmMcImageBannerHolder mLaunchBackGroundImage;
    public GmMcExtraInitData mExtraInitData;
    /**
     * Download settings from the extra init data; it stays null when that data is missing, and the
     * download-controller calls then receive null.
     */
    public DownloadGameBean mDownloadInfo;
    // 是否在等待获取启动页banner
    public boolean mIsWaitingGetBanner;
    public String sharpnessTag;
    /**
     * Mirrors the model's download-gift flag; it picks the gift wording and path in
     * startShowDownloadToast.
     */
    public boolean mHasDownloadGift = false;
    public GmMcExtraInitData.StartPageGiftBean mGiftInfo;
    public boolean mIsFromFloatBall;
    private boolean mShouldShowDouyuVideo = true;
    public int mUserLevel = 0;
    private boolean isFirstLoad = true;//首次加载
    public GmMcCoreData.AppInfo mAppInfo;
    /**
     * Single channel to the fragment: each notify method writes a distinct integer code, and the
     * observer decides what each code means.
     */
    private NotifyFragmentLiveData<Integer> mNotifyFragmentLiveData = new NotifyFragmentLiveData<>();
    public boolean mShouldShowActivityCenterRedDot;
    public boolean mNeedRefreshData = true;
    public boolean mNeedReload = false;
    public boolean mUpdatePrivacyData = false;

    /**
     * True from getPageData until startOrUpdate runs. While it is true, enterBannerStatus does not
     * post code 2, so the banner waits for the real-name check to let startup continue.
     */
    private boolean mIsWaitingRealName = false;

    /**
     * Obtained once from the application context, so the download state and listeners outlive this
     * view model.
     */
    private DownloadController mDownloadController = DownloadController.getInstance(LibraryHelper.getAppContext());
    private DownloadSpeedStrategy mDownloadSpeedStrategy = DownloadSpeedStrategy.getInstance(LibraryHelper.getAppContext());

    @Override
    public void stopDownLoad() {
        GULog.w(TAG, "can not stop down load!");
    }

    /**
     * Reads the current state straight from the shared controller without caching, so callers
     * always see the latest state.
     */
    @Override
    public DownLoadStateInfo getGameAppStateInfo() {
        return mDownloadController.getGameDownLoadStateInfo();
    }

    /**
     * The 0 argument is passed through to the controller as is.
     */
    @Override
    public void addDownLoadListener(IDownLoadCallback callback) {
        if (mDownloadController != null) {
            mDownloadController.addDownLoadListener(0, callback);
        }
    }

    @Override
    public void clearDownLoadListener(IDownLoadCallback callback) {
        if (mDownloadController != null) {
            mDownloadController.clearDownLoadListener(callback);
        }
    }

    /**
     * Shows the loading view and raises both waiting flags before the request, so that no
     * banner-status post can slip in ahead of the real-name gate.
     */
    public void getPageData() {
        GULog.i(TAG, "start get core data!");
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgGetData);
        getView().showLoadProgress(false, 0, "");
        // 启动页操作初始化
        mIsWaitingGetBanner = true;

        mIsWaitingRealName = true;

        initAppData();
    }

    /**
     * 获取必要的AppInfo
     */
    private void initAppData()  {
        //页面启动请求下发
        GmMcModel.get().getAppCoreInitData(true, new GmMcModel.ModelResultListener<GmMcCoreData>() {
            // The callbacks are lambdas or anonymous classes that reach the view through getView()
            // when the response arrives, not at request time.
            @Override
            public void onResultSuccess(GmMcCoreData data) {
                GULog.i(TAG, "initAppData success" + new Gson().toJson(data));
                mCoreData = data;
                mGameInfo = data.game;
                mPlaySceneInfo = data.scene;
                // The extra data and side-home info are read from the model's cache, not from this
                // response, so they may be null if the model has not cached them.
                mExtraInitData = GmMcModel.get().getCachedExtraDataInfo();
                UserTimeInfo userTimeInfo = data.user_time;
                // Only client_open_id is copied into the bean; when user_game_openid is absent,
                // the bean keeps its default fields.
                GmMcCoreData.UserGameBean userGameBean = new GmMcCoreData.UserGameBean();//根据user_game_openid信息构造userGameBean
                if (data.user_game_openid != null) {
                    userGameBean.client_open_id = data.user_game_openid.client_open_id;
                }

                mAppInfo = data.app;

                GULog.i(TAG, "initAppData success, mPlaySceneInfo= " + mPlaySceneInfo + ", mGameInfo= " + mGameInfo + ", mAppInfo= " + mAppInfo);
                mGmMcMenuInfo = new GmMcMenuInfo(userGameBean, userTimeInfo);
                mSideHomeInfo = GmMcModel.get().getCachedMcSideHomeInfo();

                if (mExtraInitData != null) {
                    mDownloadInfo = mExtraInitData.download;
                    // The download config's icon replaces the game icon only when it is non-empty;
                    // an empty string keeps the server-provided icon.
                    if (mGameInfo != null && mDownloadInfo != null && mDownloadInfo.fy_download_conf != null && !mDownloadInfo.fy_download_conf.icon.equals("")) {
                        mGameInfo.icon = mDownloadInfo.fy_download_conf.icon;
                    }
                    mUserLevel = mExtraInitData.user_level;
                    // Only the first start-page entry is used as the gift info;
                    // shouldShowLaunchPad checks the same entry's enable flag.
                    if (mExtraInitData.start_page != null && mExtraInitData.start_page.size() > 0) {
                        mGiftInfo = mExtraInitData.start_page.get(0);
                    }
                    mHasDownloadGift = GmMcModel.get().isHasDownloadGift();
                }
                // The download controller is initialised before the real-name branch, so download
                // state is already set up when afterCheckMcAppVersion reads it.
                GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgHandleAppDownload);
                if (mDownloadController != null) {
                    mDownloadController.initGameAppDownInfoState(mPlaySceneInfo, mDownloadInfo);
                }
                mDownloadController.needLoadLastGame(mDownloadInfo);
                // 需要实名时先检查实名，未弹窗才继续
                if (needRealName()) {
                    // The callback continues startup only when no dialog was shown. If
                    // checkRealNameAuth shows a certification, logout or minor dialog,
                    // startOrUpdate is not called here and the real-name flag stays true.
                    checkRealNameAuth(isShow -> {
                        if (!isShow)
                            startOrUpdate();
                    });
                } else {
                    startOrUpdate();
                }
                if (getView() != null) {
                    // The fallback 2 is used only when there is no game info; otherwise the
                    // server's play_mode is passed.
                    int cloudGameMode = 2;
                    if (mGameInfo != null) {
                        cloudGameMode = mGameInfo.play_mode;
                    }
                    getView().showUserInfo(cloudGameMode, mGmMcMenuInfo);
                }
                // Runs after the view update and records the game ids for monitoring.
                setMonitorProviderValue(data);
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                // Failure reports the error code and message to the view; in the QQ virtual
                // environment it also tells the init observer with -1 so that side does not wait.
                if (getView() != null) {
                    getView().onLaunchFail(errorMsg.mErrorCode, errorMsg.mErrorMsg);
                }

                if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
                    if (QqVirtualCommunicationTools.INSTANCE.getInitFinishObserver() != null) {
                        QqVirtualCommunicationTools.INSTANCE.getInitFinishObserver().update(null, -1);
                    }
                }
            }
        });

    }

    /**
     * Clearing the flag before afterCheckMcAppVersion lets enterBannerStatus, if reached, post
     * code 2 right away.
     */
    private void startOrUpdate() {
        mIsWaitingRealName = false;
        afterCheckMcAppVersion();
    }

    /**
     * True only when all three hold: wifi_auto_download equals 1, a download is still needed, and
     * the device is on mobile data. It is evaluated only for logging in startShowDownloadToast.
     */
    private boolean isManualDownLoad() {
        return mDownloadInfo != null && mDownloadInfo.wifi_auto_download == 1 && isNeedDownload(mDownloadInfo) && NetworkUtil.isMobileConnected(LibraryHelper.getAppContext());
    }

    private void checkNewUser(IRealDialogCallback iRealDialogCallback) {
        GULog.i(TAG, "checkNewUser come");
        GmMcModel.get().checkNew(isFirstLoad, new GmMcModel.ModelResultListener<CheckNewInfo>() {
            @Override
            public void onResultSuccess(CheckNewInfo data) {
                if (data == null) {
                    GULog.i(TAG, "checkNewUser needrealname error");
                    if (iRealDialogCallback != null) {
                        iRealDialogCallback.onDialogShow(false);
                    }
                } else {
                    GULog.i(TAG, "checkNewUser needrealname " + data.need_real_name + " is_new=" + data.is_new);
                    // 需要实名时，提示实名认证
                    if (data.need_real_name == 1) {
                        checkRealNameAuth(iRealDialogCallback);
                    } else {
                        if (iRealDialogCallback != null) {
                            iRealDialogCallback.onDialogShow(false);
                        }
                    }
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                GULog.i(TAG, "checkNewUser fail " + errorMsg);
                if (iRealDialogCallback != null) {
                    iRealDialogCallback.onDialogShow(false);
                }
            }
        });
        isFirstLoad = false;
    }

    /**
     * The game id defaults to "0" when game info is missing. Without play-scene info the method
     * returns before anything is recorded, so neither the monitor nor the stored keys get the game
     * id in that case.
     */
    private void setMonitorProviderValue(GmMcCoreData firstInitData) {
        String gameId = "0";
        if (mGameInfo != null) {
            gameId = mGameInfo.game_id;
        }
        if (mPlaySceneInfo == null)
            return;

        MonitorProvider.getInstance().setGameId(gameId);
        MonitorProvider.getInstance().setCloudGameInfo(mPlaySceneInfo.gamematrix_id);
        GmMcIOApi.putKVasString(".gmmc.key.gameid", gameId);
        GmMcIOApi.putKVasString(".gmmc.key.gameTag", mPlaySceneInfo.gamematrix_id);
    }

    /**
     * The view observes this to receive the integer codes written by the notify methods.
     */
    public NotifyFragmentLiveData<Integer> getNotifyFragmentLiveData() {
        return mNotifyFragmentLiveData;
    }

    /**
     * 通知 Fragment 退出游戏
     */
    public void notifyExitGame() {
        mNotifyFragmentLiveData.setValue(1);
    }

    /**
     * 通知 Fragment 点击了自定义操作按钮
     */
    public void notifyOperateTextClick() {
        mNotifyFragmentLiveData.setValue(4);
    }

    /**
     * 通知 Fragment 更换了云端画质
     */
    public void notifyChangeCgSharpness(String sharpnessName) {
        // The tag is stored before the code is set, so an observer that reads sharpnessTag on code
        // 5 sees the new name.
        sharpnessTag = sharpnessName;
        mNotifyFragmentLiveData.setValue(5);
    }

    /**
     * 通知 Fragment 再次进入云游戏
     */
    public void notifyPlayAgainCG() {
        mNotifyFragmentLiveData.setValue(6);
    }

    public void notifyCGDebug() {
        mNotifyFragmentLiveData.setValue(8);
    }

    public void notifyGameDowningDialogClose() {
        mNotifyFragmentLiveData.setValue(10);
    }

    public void notifyUpdateDragView() {
        mNotifyFragmentLiveData.setValue(12);
    }

    /**
     * requestCode is ignored; each permission in the list is handled on its own. Audio produces
     * code 14. Storage casts the view to GmMcHomeActivity, so this branch works only when the view
     * is that activity.
     */
    public void onRequestPermissionsResult(int requestCode, List<String> perms) {
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                // 录音权限授权成功
                mNotifyFragmentLiveData.setValue(14);
            } else if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 存储权限授权后打开相册选择图片
                ((GmMcHomeActivity) (getView())).openGalleryToPickImage();
            }
        }
    }

    /**
     * Two cases. When the package is downloaded or installed, the game-app dialog is shown.
     * Otherwise a two-line sized banner is built: the first line is the status text and the second
     * is the size in MB.
     */
    @Override
    public void showDownloadDialog() {
        if (getView() != null) {
            getView().clickDownload();
            DownLoadStateInfo downLoadStateInfo = mDownloadController.getGameDownLoadStateInfo();
            GULog.i(TAG, "showDownloadDialog downLoadStateInfo: " + downLoadStateInfo);
            // The state is read again from the controller for the second test and for the dialog,
            // not from the local copy.
            if (downLoadStateInfo.mDownLoadState == DownLoadState.DownloadReady || mDownloadController.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.InstalledReady) {
                getView().showGameAppDialog(mDownloadController.getGameDownLoadStateInfo());
            } else  {
                // 点击下载显示下载悬浮窗
                if (downLoadStateInfo.progress == 0) {
                    // At zero progress the banner shows the full package size. For example, with
                    // pkgSize 512.0 the second line is "(512.0MB)". The banner gets 100 and false,
                    // unlike the in-progress case.
                    String description = LibraryHelper.getAppContext().getString(R.string.game_app_play_while_download);
                    String s = String.format(description + "\n(%.1fMB)", downLoadStateInfo.pkgSize);
                    SpannableString ss = new SpannableString(s);
                    // The first span covers the description only; the second starts at
                    // description.length()+1 to skip the newline and runs to the end. If the
                    // localized string held a % sign, String.format would treat it as a format
                    // specifier.
                    ss.setSpan(new AbsoluteSizeSpan(21, true), 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(12, true), description.length() + 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getView().showDownloadBanner(ss, 100, 3, false);
                } else  {
                    String description;
                    if (downLoadStateInfo.mDownLoadState == DownLoadState.DownLoading) {
                        description = "下载中";
                    } else  {
                        description = "继续下载 ｜ 取消";
                    }
                    // Downloaded MB = pkgSize × progress / 100, so progress is read as a
                    // percentage. For example, pkgSize 250.0 at progress 40 gives
                    // "下载中\n(100.0MB/250.0MB)" while downloading; any other state uses the
                    // resume-or-cancel text.
                    String s = String.format(description + "\n(%.1fMB/%.1fMB)", downLoadStateInfo.pkgSize * downLoadStateInfo.progress / 100f, downLoadStateInfo.pkgSize);
                    SpannableString ss = new SpannableString(s);
                    ss.setSpan(new AbsoluteSizeSpan(18, true), 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(10, true), description.length() + 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Unlike the zero-progress banner, this one passes the real progress and true.
                    getView().showDownloadBanner(ss, downLoadStateInfo.progress, 3, true);
                }
            }
        }
    }

    @Override
    public void showBanner() {
    }

    /**
     * Dispatches on the current download state. Each case either starts or resumes through the
     * controller, surfaces an existing download, or only shows a toast.
     */
    @Override
    public void startDownLoad() {
        GULog.i(TAG, "startDownLoad state: " + mDownloadController.getGameDownLoadStateInfo().mDownLoadState + ", isNeedRestore: " + DownloadStateManager.getInstance().isNeedRestoreDownload);
        if (getView() != null) {
            getView().clickDownload();
        }
        switch (mDownloadController.getGameDownLoadStateInfo().mDownLoadState) {
            case NoDownLoad:
            case Downloadable:
                // Code 11 is sent only when the controller reports that the start succeeded.
                if (startGameClickDown(false)) {
                    handleStartGameDownload();
                }
                break;

            case DownloadPaused:
                // Code 11 is sent before the branch, so a paused download notifies the fragment
                // whether or not it is restored.
                handleStartGameDownload();
                // The restore flag is one-shot: it is cleared right after the restart, so later
                // taps show the download details instead.
                if (DownloadStateManager.getInstance().isNeedRestoreDownload) {
                    startGameClickDown(false);
                    DownloadStateManager.getInstance().isNeedRestoreDownload = false;
                } else  {
                    // 展示详情
                    if (getView() != null) {
                        getView().showGameAppDownload(mDownloadController.getGameDownLoadStateInfo());
                    }
                }
                break;

            // A running download is not restarted; the view checks its downloading dialog and code
            // 13 is sent.
            case DownLoading:
                // 检测下载弹窗，并把下载提到前台
                if (getView() != null) {
                    getView().checkDowningDialog();
                }
                notifyDownloadToFront();
                break;

            case NetworkClose:
                GmMcTopToast.makeText(LibraryHelper.getAppContext(), LibraryHelper.getAppContext().getString(R.string.game_download_network_error), Toast.LENGTH_SHORT).show();
                break;

            // These states go to the controller's click handler as well, and the controller
            // decides what a click means for each of them.
            case DownloadReady:
            case InstalledReady:
            case DownloadError:
                startGameClickDown(false);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing unless the controller and its state exist, the state is NoDownLoad or
     * DownloadPaused, and the shared restore flag is set. The flag is then cleared, so at most one
     * restore runs per flag.
     */
    public void restoreDownloadGame() {
        if (mDownloadController == null || mDownloadController.getGameDownLoadStateInfo() == null) {
            return;
        }
        DownLoadStateInfo downLoadStateInfo = mDownloadController.getGameDownLoadStateInfo();
        GULog.i(TAG, "restoreDownloadGame mDownLoadState: " + downLoadStateInfo.mDownLoadState + ", isNeedRestoreDownload: " + DownloadStateManager.getInstance().isNeedRestoreDownload);
        // 未下载或者下载中断时，恢复下载
        if (downLoadStateInfo.mDownLoadState == DownLoadState.NoDownLoad ||
                downLoadStateInfo.mDownLoadState == DownLoadState.DownloadPaused) {
            if (DownloadStateManager.getInstance().isNeedRestoreDownload) {
                startGameClickDown(false);
                DownloadStateManager.getInstance().isNeedRestoreDownload = false;
            }
        }
    }

    private void handleStartGameDownload() {
        notifyStartDownloadGame();
    }

    private void notifyStartDownloadGame() {
        if (mNotifyFragmentLiveData != null) {
            mNotifyFragmentLiveData.setValue(11);
        }
    }

    private void notifyDownloadToFront() {
        if (mNotifyFragmentLiveData != null) {
            mNotifyFragmentLiveData.setValue(13);
        }
    }

    private void notifyNetworkChange() {
        if (mNotifyFragmentLiveData != null) {
            mNotifyFragmentLiveData.setValue(15);
        }
    }

    public void pauseAndWaitingDownload() {

    }

    /**
     * Delegates to the controller's needLoadLastGame; it returns false when there is no
     * controller.
     */
    public boolean isNeedDownload(DownloadGameBean downloadInfo) {
        if (mDownloadController != null) {
            return mDownloadController.needLoadLastGame(downloadInfo);
        }
        return false;
    }

    /**
     * isAuto is passed straight to the controller; every call in this class passes false.
     */
    public boolean startGameClickDown(boolean isAuto) {
        return mDownloadController.startGameClickDown(isAuto);
    }

    /**
     * Returns this view model, so callers go through its IDownLoadController methods instead of
     * the raw controller.
     */
    public IDownLoadController getDownloadController() {
        return this;
    }

    /**
     * Cached so that every prepare call hands the controller the same listener instance.
     */
    private IDownLoadCallback mWaitingPreparedListener;
    /**
     * 下载准备就绪时回调的Listener
     */
    private IDownLoadCallback createWaitingPreparedListener() {
        if (mWaitingPreparedListener == null) {
            // downloadType 1 goes to the MC-app prepared handler; every other value is treated as
            // the game app.
            mWaitingPreparedListener = downLoadStateInfo -> {
                GULog.i(TAG,"download prepare ready, waiting listener: " + downLoadStateInfo);
                if (downLoadStateInfo.downloadType == 1) {
                    handleMcAppPrepared(downLoadStateInfo);
                } else {
                    handleGameAppPrepared(downLoadStateInfo);
                }
            };
        }
        return mWaitingPreparedListener;
    }

    private void handleMcAppPrepared(DownLoadStateInfo downLoadStateInfo) {
        if (getView() != null) {
            getView().handleMcAppPrepared(downLoadStateInfo);
        }
    }

    /**
     * The red dot on the drag view is set before the view handles the prepared game package.
     */
    private void handleGameAppPrepared(DownLoadStateInfo downLoadStateInfo) {
        if (getView() != null) {
            getView().showRedDotOnDragView();
            getView().handleGameAppPrepared(downLoadStateInfo);
        }
    }

    /**
     * Lazily created and reused, like the prepared listener, and routed by downloadType in the
     * same way.
     */
    private IDownLoadCallback mObserverDownLoadListener;
    private IDownLoadCallback createDownloadListener() {
        if (mObserverDownLoadListener == null) {
            mObserverDownLoadListener = downLoadStateInfo -> {
                GULog.w(TAG, "showUIWithState state: " + downLoadStateInfo.mDownLoadState + ", progress: " + downLoadStateInfo.progress + ", downloadType: " + downLoadStateInfo.downloadType);
                if (downLoadStateInfo.downloadType == 1) {
                    showMcAppDownload(downLoadStateInfo);
                } else {
                    showGameAppDownload(downLoadStateInfo);
                }
            };
        }
        return mObserverDownLoadListener;
    }

    private void showMcAppDownload(DownLoadStateInfo downLoadStateInfo) {
        if (getView() != null) {
            getView().showMcAppDownload(downLoadStateInfo);
        }
    }

    /**
     * Each game-app progress event updates both the download view and the launch-page content.
     */
    private void showGameAppDownload(DownLoadStateInfo downLoadStateInfo) {
        if (getView() != null) {
            getView().showGameAppDownload(downLoadStateInfo);
            getView().updateLaunchPageContent(downLoadStateInfo);
        }
    }

    /**
     * 需要下载游戏时准备下载，否则进入状态栏
     */
    public void afterCheckMcAppVersion() {
        GULog.i(TAG, "enter afterCheckAppVersion");

        // The same needLoadLastGame check as isNeedDownload, but without its null guard on the
        // controller.
        if (mDownloadController.needLoadLastGame(mDownloadInfo)) {
            GULog.i(TAG, "enter afterCheckAppVersion if needLoadLastGame");
            startPrepareGameAppDownload();
        } else  {
            //直接进入状态栏
            enterBannerStatus(mDownloadController.getGameDownLoadStateInfo());
        }
    }

    /**
     * 取消下载：删除下载包并重新准备下载
     */
    public void cancelDownload() {
        if (mDownloadController != null) {
            GULog.i(TAG, "cancelDownload");
            // The package is removed first and then prepared again, so the download is reset and
            // the same listeners are reinstalled.
            mDownloadController.removeGameDownload();
            startPrepareGameAppDownload();
        }
    }

    /**
     * The app state is updated before preparing. The two cached listeners are passed, so repeated
     * prepares do not create new callback objects.
     */
    public void startPrepareGameAppDownload() {
        GULog.i(TAG, "startPrepareGameAppDownload");
        GmMcHelper.updateAppState(GmMcAppState.GmMcAppStateCgHandleGameDownload);
        mDownloadController.prepareGameAppDownload(mDownloadInfo, createDownloadListener(), createWaitingPreparedListener());
    }

    public void startPrepareMcAppDownload() {
        GULog.i(TAG, "startPrepareMcAppDownload");
    }

    /**
     * 游戏下载中时提示稍后更新，始终返回 false
     */
    public boolean startMCVersionDownLoad() {
        // The toast appears only while the game is downloading and the MC-app file is not ready.
        if (mDownloadController.isGameDowning() && !mDownloadController.isMcAppFileReady()) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), LibraryHelper.getAppContext().getString(R.string.mc_update_later), Toast.LENGTH_SHORT).show();
            GULog.w(TAG, "game is downing, down load app latter!");
        }
        return false;
    }

    /**
     * 展示状态栏的开始方法，可以重复调用
     */
    public void startShowDownloadToast() {
        // Only the DownloadReady state produces a prompt. The prompt is shown until either button
        // sets isShowInstallButtonToast, and after that repeated calls do nothing.
        if (mDownloadController != null) {
            DownLoadStateInfo downLoadStateInfo = mDownloadController.getGameDownLoadStateInfo();
            if (downLoadStateInfo != null) {
                GULog.w(TAG, "startShowDownloadToast state: " + downLoadStateInfo.mDownLoadState + ", isManualDownLoad: "
                        + isManualDownLoad() + ", isShowDowningButtonToast: " + DownloadStateManager.getInstance().isShowDowningButtonToast
                        + ", isShowInstallButtonToast: " + DownloadStateManager.getInstance().isShowInstallButtonToast);
                switch (downLoadStateInfo.mDownLoadState) {
                    case DownloadReady:
                        String title = LibraryHelper.getAppContext().getString(R.string.game_app_finish_download);
                        String acceptText = "安装";
                        String rejectText = LibraryHelper.getAppContext().getString(R.string.not_update_install);
                        if (!DownloadStateManager.getInstance().isShowInstallButtonToast && getView() != null) {
                            // The gift variant is used only when activity 4 exists and
                            // mHasDownloadGift is true. The accept action checks the same two
                            // conditions, so the wording and the action match.
                            GmMcActivityCenterAdapterItem firstDownloadGiftActivity = GmMcModel.get().getNewActivityWithOnlyActivityId(4);//礼包，type为4
                            if (firstDownloadGiftActivity != null && mHasDownloadGift) {
                                acceptText = "领取并安装";
                                title = LibraryHelper.getAppContext().getString(R.string.game_download_get_download_gift_and_install);
                            }
                            // Accept either opens the activity-center gift dialog or calls
                            // startDownLoad. It then sets the shared flag and sends a click
                            // beacon. Reject only sets the flag.
                            getView().showDownloadButton(title, acceptText, rejectText, view -> {
                                GULog.i(TAG, "click acceptButton");
                                // 如果有首次下载礼包活动，则显示礼包dialog，否则直接start download
                                if (firstDownloadGiftActivity != null && mHasDownloadGift) {
                                    getView().showActivityCenterDialog(firstDownloadGiftActivity, true);
                                } else {
                                    startDownLoad();
                                }
                                // 点击之后不再提醒
                                DownloadStateManager.getInstance().isShowInstallButtonToast = true;
                                MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "29");

                            }, view -> {
                                GULog.i(TAG, "click rejectButton");
                                // 点击之后不再提醒
                                DownloadStateManager.getInstance().isShowInstallButtonToast = true;
                            });
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Always clears the banner-wait flag. Code 2 is posted only after real-name gating has
     * finished, and it is posted rather than set.
     */
    public void enterBannerStatus(DownLoadStateInfo downLoadStateInfo) {
        GULog.i(TAG, "enter banner status, state: " + downLoadStateInfo.mDownLoadState
                + ", describe: " + downLoadStateInfo.downloadStateText);

        mIsWaitingGetBanner = false;
        if (!mIsWaitingRealName) {
            mNotifyFragmentLiveData.postValue(2);
        }
    }

    public DownLoadStateInfo getGameAppDownStateInfo() {
        return mDownloadController.getGameDownLoadStateInfo();
    }

    /**
     * After the fetch, refreshFinished is called on both success and failure, so callers can
     * always stop their refresh UI.
     */
    public void getUserDetailInfo(boolean showDragView, RefreshUserInfoListener listener) {
        GmMcModel.get().getUserInfo(true, new GmMcModel.ModelResultListener<GmMcUserAllInfo>() {
            @Override
            public void onResultSuccess(GmMcUserAllInfo userAllInfo) {
                if (userAllInfo != null) {
                    GmMcSideHomeInfo mcSideHomeInfo = userAllInfo.mMcSideHomeInfo;
                    if (mcSideHomeInfo != null) {
                        mSideHomeInfo = userAllInfo.mMcSideHomeInfo;
                        if (mSideHomeInfo.activity_type_list != null && mSideHomeInfo.activity_type_list.size() > 0) {
                            // The gift flag is reset to false and then set to true if any listed
                            // activity has has_type4_dlgift equal to 1. Items with a null object
                            // are skipped for both the gift check and the red-dot count.
                            GmMcModel.get().setHasDownloadGift(false);
                            int showRedDotCount = 0;
                            for (NewActivityListBean newActivityListBean : mSideHomeInfo.activity_type_list) {
                                if (newActivityListBean.object != null) {
                                    // Each activity whose latest_create_time passes
                                    // calculateActivityCenterTime adds one to the red-dot count.
                                    // For example, two passing items out of five store a count of
                                    // 2 in the shared static.
                                    if (GmMcUtils.calculateActivityCenterTime(newActivityListBean.object.latest_create_time)) {
                                        showRedDotCount += 1;
                                    }
                                    if (newActivityListBean.object.has_type4_dlgift == 1) {
                                        GmMcModel.get().setHasDownloadGift(true);
                                    }
                                }
                            }
                            GmMcUtils.activityCenterRedDotCount = showRedDotCount;
                            mHasDownloadGift = GmMcModel.get().isHasDownloadGift();
                            if (getView() != null) {
                                getView().setDragLayoutRedDot();
                            }
                        }
                        if (getView() != null) {
                            if (showDragView) {
                                getView().showRealPlayTime(userAllInfo, true);
                            }
                            // The balance is free seconds plus gift seconds; for example, 600 +
                            // 300 stores 900. It is stored only while a view is attached.
                            GmMcModel.get().setBanlanceTime(mSideHomeInfo.user_time.left_free_time_second + mSideHomeInfo.user_time.gift_time_second);
                        }
                        // Recomputed after the count is stored, so it reflects this refresh when
                        // the activity list was non-empty.
                        mShouldShowActivityCenterRedDot = GmMcUtils.showActivityCenterRedDot();
                    } else  {
                        GmMcTopToast.makeText(LibraryHelper.getAppContext(), LibraryHelper.getAppContext().getString(R.string.mc_get_account_info_error), Toast.LENGTH_SHORT).show();
                    }
                }
                // A null userAllInfo skips every update but still finishes the listener.
                if (listener != null) {
                    listener.refreshFinished();
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                if (getView() != null) {
                    getView().showToastMessage(LibraryHelper.getAppContext().getString(R.string.mc_get_account_info_error));
                }
                if (listener != null) {
                    listener.refreshFinished();
                }
            }
        });
    }

    /**
     * 获取个人的实名认证情况
     *
     */
    public void getRealNameAuth(boolean isFromResult) {
        GULog.i(TAG, "getRealNameAuth  isFromResult: " + isFromResult);
        // isFromResult goes to both the request and the view, so the view can tell a re-check from
        // a first check.
        GmMcModel.get().postUserAuth(isFromResult, new GmMcModel.ModelResultListener<GmMcUserAuthResult>() {
            @Override
            public void onResultSuccess(GmMcUserAuthResult accountCertInfo) {
                String url = accountCertInfo.getCertUrlIfRequire();
                if (getView() != null) {
                    getView().showAccountCertDialogIfNecessary(StringUtil.notEmpty(url), url, isFromResult);
                }

                // 需要实名认证且还没有游戏信息时，重新 initAppData 获取数据
                if (!StringUtil.isEmpty(url)) {
                    // When certification is still required and no game info has loaded yet, the
                    // whole init is re-run to fetch it.
                    if (mGameInfo == null) {
                        initAppData();
                    }
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                GULog.w(TAG, "getRealNameAuth failed, " + errorMsg);
            }
        });

    }

    public void goActivityCenter() {
        if (getView() != null) {
            getView().showActivityCenterDialog();
        }
    }

    /**
     * True only when game info exists and its real_name field equals 1; without game info, no
     * check is made.
     */
    public boolean needRealName() {
        return mGameInfo != null && mGameInfo.real_name == 1;
    }

    /**
     * 获取用户实名认证状态：有提示信息则弹提示框，未实名跳转实名认证，已实名再查询是否未成年
     */
    public void checkRealNameAuth(IRealDialogCallback iRealDialogCallback) {
        GULog.i(TAG, "checkRealNameAuth  come ");
        // Without a real-name requirement, the callback is told that no dialog was shown, and
        // startup continues at once.
        if (!needRealName()) {
            if (iRealDialogCallback != null) {
                iRealDialogCallback.onDialogShow(false);
            }
            return;
        }
        // The callback is only ever called with false, meaning no dialog. When a logout, minor or
        // certification dialog is shown, the callback is not called, so the caller's continuation
        // waits on the dialog flow.
        GmMcModel.get().postUserAuth(false, new GmMcModel.ModelResultListener<GmMcUserAuthResult>() {
            @Override
            public void onResultSuccess(GmMcUserAuthResult accountCertInfo) {
                String url = accountCertInfo.getCertUrlIfRequire();
                GmMcUserAuthResult.InstructionsBean instructionsBean = accountCertInfo.getCertLogout();
                // A logout instruction with a message takes priority over the certification URL.
                if (instructionsBean != null && instructionsBean.msg != null) {
                    GULog.i(TAG, "checkRealNameAuth  has real error " + instructionsBean.msg);
                    if (getView() != null) {
                        getView().showTimeEmptyDialog(instructionsBean.title, instructionsBean.msg);
                    }
                } else if (StringUtil.isEmpty(url)) {
                    GULog.i(TAG, "checkRealNameAuth  has real name ");
                    //走查询老接口
                    GmMcModel.get().getUserOld(new GmMcModel.ModelResultListener<GmMcUserChildResult>() {
                        // Reached when there is no URL, meaning the user is already certified.
                        // Only isChild equal to 1 blocks startup with the minor dialog.
                        @Override
                        public void onResultSuccess(GmMcUserChildResult it) {
                            GULog.i(TAG, "checkRealNameAuth ischild " + (it.isChild == 1));
                            if (it.isChild == 1) {
                                if (getView() != null) {
                                    getView().showYoundDialog();
                                }
                            } else if (iRealDialogCallback != null) {
                                iRealDialogCallback.onDialogShow(false);
                            }
                        }

                        @Override
                        public void onResultFail(GmMcErrorMsg errorMsg) {
                            GULog.i(TAG, "checkRealNameAuth getUserOld fail " + errorMsg);
                            if (iRealDialogCallback != null) {
                                iRealDialogCallback.onDialogShow(false);
                            }
                        }
                    });
                } else  {
                    // A non-empty URL forces the certification dialog, and startup stays paused.
                    GULog.i(TAG, "checkRealNameAuth  go real name ");
                    if (getView() != null) {
                        getView().showAccountCertDialogForce(url);
                    }
                }
            }

            // If the auth request fails, startup is not blocked; it continues as if no dialog had
            // been shown.
            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                GULog.w(TAG, "checkRealNameAuth failed, " + errorMsg);
                if (iRealDialogCallback != null) {
                    iRealDialogCallback.onDialogShow(false);
                }
            }
        });
    }

    /**
     * 尝试显示侧屏功能
     * 检查是否需要显示，同时设置显示
     */
    public void tryShowSideScreen() {
        GULog.i(TAG, "tryShowSideScreen");
        // Shows the side screen only when the server asks for it (pop_assist_screen equal to 1)
        // and the user has not turned it off for today. Showing it also sends a showwindows
        // beacon.
        GmMcModel.get().postSideScreenInfo(new GmMcModel.ModelResultListener<PopSideScreenData>() {
            @Override
            public void onResultSuccess(PopSideScreenData popSideScreenData) {
                if (null != popSideScreenData) {
                    // checkShouldShowSideScreen is evaluated only after the server flag passes,
                    // because of short-circuit evaluation.
                    if (popSideScreenData.pop_assist_screen == 1 && checkShouldShowSideScreen()) {
                        GULog.i(TAG, "Show side screen.");
                        if (null != getView()) {
                            getView().actionShowSideScreen(true);
                        }
                        Map<String, String> datas = new HashMap<>();
                        datas.put("windowsid", "5");//上报固定传5
                        MonitorProvider.getInstance().traceBeaconEvent("showwindows", datas);
                    } else {
                        GULog.i(TAG, "Should not show side screen.");
                    }
                } else {
                    GULog.i(TAG, "PopSideScreenData is empty.");
                }
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                // nothing to do for now.
            }
        });
    }

    /**
     * 检查是否需要侧屏功能，应该不应该显示
     * @return  true if should show
     */
    public boolean checkShouldShowSideScreen() {
        // Today's date is formatted as yyyy-MM-dd and compared with the stored "not show" date.
        // With no stored value, the default "" is passed to isSameDay.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date(System.currentTimeMillis()));
        String startDate = GmMcIOApi.getKVasString("gmmc.key.side.screen.not.show", "");
        String endDate = dateStr;
        GULog.i(TAG, "check point: start date is: " + startDate + ", end date is: " + endDate);
        // 如果上次设置不显示的日期和今天是同一天，则不显示
        return !TimeUtil.isSameDay(startDate, endDate);
    }

    /**
     * Sends the device model with a null listener, so the result is not observed.
     */
    public void reportAppRecord (){
        GmMcModel.get().postReportAppRecord(RomUtils.getDeviceModel(),null);
    }

    /**
     * Every step is null and size checked; only the first start-page entry's enable flag equal to
     * 1 turns the launch pad on.
     */
    public boolean shouldShowLaunchPad() {
        return mExtraInitData != null && mExtraInitData.start_page != null && mExtraInitData.start_page.size() > 0 && mExtraInitData.start_page.get(0).enable == 1;
    }

    /**
     * 控制下载限速
     */
    public void pauseDownloadStrategy(boolean noLimit) {
        // true suspends the speed strategy, so downloads run without its limit; false resumes it.
        if (noLimit) {
            mDownloadSpeedStrategy.pauseDownloadStrategy();
        } else {
            mDownloadSpeedStrategy.resumeDownloadStrategy();
        }
    }

    /**
     * Fetches at most one video per calendar-day gap. The play stamp is saved only after a usable
     * video URL arrives, so empty or failed responses allow another try.
     */
    public void getDouyuStream() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = simpleDateFormat.format(date);
        // 首先判断是否已经播放过，一天只播放一次
        String lastTime = GmMcIOApi.getKVasString(".gmmc.key.douyu.play", "");

        // An empty stamp means the video has never played. Otherwise a day difference of 0 or less
        // from the stored "yyyy-MM-dd HH:mm:ss" time ends the call before any request is made.
        if (!lastTime.isEmpty() && GmMcUtils.calcDiffBetweenDays(TimeUtil.getDateFromString(lastTime, "yyyy-MM-dd HH:mm:ss"), date) <= 0) {
            GULog.i(TAG, "getDouyuStream video today is already showed! lastTime= " + lastTime);
            return;
        }

        GULog.i(TAG, "getDouyuStream start.");
        DouyuReqBody douyuReqBody = new DouyuReqBody();
        // The request body holds a fixed one-element id list, serialised to JSON with Gson.
        douyuReqBody.vid_list = new String[]{"yVmjvBgz0D87qkNb"};
        // The auth headers come from the account provider, and the response is parsed into
        // McDouyuRequestData with Gson.
        HttpManager.getInstance().doBodyPost()
                .url("https://m.gamer.qq.com/graph/app/vod/GetStreamV2")
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(douyuReqBody))
                .goCommonGson(McDouyuRequestData.class)
                .build()
                .execute(new McHttpListener<McDouyuRequestData>() {
                    @Override
                    public void onSuccess(McDouyuRequestData response) {
                        GULog.i(TAG, "getDouyuStream get stream success! data: " + new Gson().toJson(response));
                        // A null response or result ends the call quietly; only the first stream
                        // entry is considered.
                        if (response != null) {
                            if (response.result == null) {
                                GULog.i(TAG, "getDouyuStream result is null!");
                                return;
                            }
                            McDouyuStreamData douyuStreamData = response.result;
                            GULog.i(TAG, "getDouyuStream douyuStreamData= " + douyuStreamData);
                            // Every link from the stream list to thumb_video.normal must be
                            // non-null and non-empty before the stamp is saved and playback
                            // starts.
                            if (douyuStreamData.douyu_vod_stream != null && !douyuStreamData.douyu_vod_stream.isEmpty()) {
                                if (douyuStreamData.douyu_vod_stream.get(0) != null && douyuStreamData.douyu_vod_stream.get(0).thumb_video != null
                                        && douyuStreamData.douyu_vod_stream.get(0).thumb_video.normal != null && !douyuStreamData.douyu_vod_stream.get(0).thumb_video.normal.isEmpty()) {
                                    GULog.i(TAG, "getDouyuStream thumb_video: " + douyuStreamData.douyu_vod_stream.get(0).thumb_video.normal);
                                    // The stamp is written before the view call, so it is saved
                                    // even when no view is attached to play.
                                    GmMcIOApi.putKVasString(".gmmc.key.douyu.play", today);
                                    GULog.i(TAG, "getDouyuStream video today set! today= " + today);
                                    if (getView() != null) {
                                        getView().startDouyuStream(douyuStreamData.douyu_vod_stream.get(0).thumb_video.normal);
                                    }
                                }
                            } else  {
                                GULog.i(TAG, "getDouyuStream douyu_vod_stream is empty!");
                            }
                        }
                    }

                    // Failures are only logged and the stamp is not written, so a later call
                    // retries.
                    @Override
                    public void onError(VolleyError error) {
                        GULog.i(TAG, "getDouyuStream get stream failed: " + error.getMessage());
                    }
                });
    }

    /**
     * Implemented by callers of getUserDetailInfo, which calls it once per request, on both
     * success and failure.
     */
    public interface RefreshUserInfoListener {
        void refreshFinished();
    }
}
