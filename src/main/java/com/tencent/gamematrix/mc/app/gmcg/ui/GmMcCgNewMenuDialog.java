/*
 * Builds and runs a full-screen side menu dialog for a cloud-gaming session, entering from the
 * start edge of the screen. The nested Builder gathers user, play-time, VIP, sharpness, QR-code
 * and download data, then hands itself to the private constructor, which copies each value into a
 * field. onCreate sets up the window, binds every view through a lazily created GmMcViewHolder,
 * and then fills the sharpness list and the download row. Clicks, toggles and long presses go to a
 * single CgMenuEventListener. Show and dismiss callbacks are wrapped so the dialog stays
 * registered with the base class, and a static flag records whether a menu is on screen between
 * onStart and onStop.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadController;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.DisplayUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.menufunction.GmMcMenuDialogFragmentAdapter;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.SceneShareData;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcMenuDialogFunctionAdapter;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcMenuDialogFunctionAdapterItem;
import com.tencent.gamematrix.mc.app.ui.base.GmMcColorTextBuilder;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewHolder;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;

import java.util.List;

/**
 * 云游侧边栏 Dialog，从左侧滑入
 */
public class GmMcCgNewMenuDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener , GmMcSharpnessPopwindow.onPopWindowItemClick , View.OnLongClickListener {

    /**
     * Log tag shared by the dialog and its Builder; the Builder's setMcSideHomeInfo logs under it
     * too.
     */
    private static final String TAG = "GmMcCgNewMenuDialog";
    /**
     * Delay in milliseconds between automatic page moves of the activity carousel;
     * mLoopActivityRunnable uses it each time it reposts itself.
     */
    private static final int LOOP_ACTIVITY_PERIOD = 3000; //活动滚动间隔
    /**
     * Context passed to the Builder, kept for resource lookups, string loading and instanceof
     * checks against GmMcHomeActivity.
     */
    private Context mContext;
    private Builder mBuilder;
    private CharSequence mUserNickName;
    private long mFreeLeftCGTimeInSec;
    private long mFreeTotalCGTimeInSec;
    /**
     * Paid remaining play time in seconds; onCreate adds it to mFreeLeftCGTimeInSec and formats
     * the sum for both time labels.
     */
    private long mUserLeftCGTimeInSec;
    private String mUserHeadUrl = "";
    private String mSharpnessTag = "normal"; //默认为普清
    /**
     * WeChat group QR code text; an empty string counts as "no code" in the join-group visibility
     * check and in the Builder.
     */
    private String mVxQrCode = "";
    private String mQqQrCode = "";
    private boolean mShowNetworkInfo = true;
    private boolean mNeedShowNewVersion = false;
    private boolean mEnableCloudGameDebug = false;
    /**
     * Receiver for every menu action; each call site checks it for null, so with no listener most
     * clicks do nothing beyond their beacon report.
     */
    private CgMenuEventListener mCgMenuEventListener;
    /**
     * 事件监听
     */
    private DialogInterface.OnShowListener mCgMenuOnShowListener;
    /**
     * Caller-supplied show and dismiss listeners are stored here rather than passed to the base
     * class, because the dialog registers itself with Dialog and forwards from onShow and
     * onDismiss.
     */
    private DialogInterface.OnDismissListener mCgMenuOnDismissListener;

    /**
     * Source of the game-app download state; when null, setupDownloadStatusArea returns early and
     * the download row keeps its layout defaults.
     */
    private IDownLoadController mDownloadController; //下载状态
    private int mGameIconId; //不用下载时的logo
    private String mGameName;
    private boolean isPlayMode;
    private boolean mIsDefinitionEnable; //切换清晰度是否有权限
    private boolean mIsNetWorkEnable; //网络状态是否有权限
    private boolean mIsAgainGame; //重启游戏是否有权限
    private boolean isDownloadPause = false;
    private boolean mShowDownRedDot;
    private boolean mIsOpenGameMall;
    /**
     * Notch size in pixels supplied by the caller; onCreate uses it to push the exit button clear
     * of the cutout in landscape.
     */
    private int mNotchHeight; //劉海屏
    private GmMcMenuDialogFragmentAdapter mMenuDialogFragmentAdapter;
    private List<GmMcMenuDialogFunctionAdapterItem> mMenuDialogFunctionAdapterItems;
    private GmMcMenuDialogFunctionAdapter mMenuDialogFunctionAdapter;
    private ViewPager2 mFunctonFragmentViewPager;
    private RecyclerView mFunctionRecycleView;
    private RecyclerView mSharpnessRecycleView;
    public GmMcSharpnessPopwindow mSharpnessPopwindow;
    private GmMcSharpnessAdapter mSharpnessAdapter;
    /**
     * Whether the user is signed in to the cloud-game service; it gates the time labels ("-" when
     * false) and checkEnableClick in device-login mode.
     */
    private boolean mIsLoginCloudGame;

    /**
     * Created lazily by VH() on first use, so it must not be read before setContentView has run in
     * onCreate.
     */
    private GmMcViewHolder mViewHolder;
    /**
     * 缓存gameInfo
     */
    private GmMcGameInfo mCachedGameInfo;

    /**
     * Pages for the activity carousel; the loop runnable reads its size to wrap the page index.
     */
    private List<GmMcActivityCenterAdapterItem> mUserCenterActivityList;
    private boolean mShowActivityRedDot;
    private ViewPager2 mViewPager2;

    private boolean mIsOpenVip;
    private boolean mIsVipEnable;
    private String mVipEndTime;
    private String mGameBgImage;
    /**
     * Download info passed by the caller; a non-null value is the first condition
     * clickResumeDownloadStrategy checks before resuming the speed strategy.
     */
    private DownloadGameBean.McFeiyingDownload mFeiyingDownloadInfo;
    private DownloadGameBean.McFeiyingDownload mCachedFyDownloadInfo;
    private IDownLoadCallback mDownLoadListener;
    private List<GmMcSharpnessItem> mGameSharpnessCfg; //通用分辨率配置

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the dialog; construction must happen on a thread that has a Looper.
     */
    private Handler mLoopHandler = new Handler();
    //活动轮播，切到下一页后按间隔继续
    Runnable mLoopActivityRunnable = new Runnable() {
        // Moves the carousel one page forward, wrapping to the start, then reposts itself so
        // paging continues every LOOP_ACTIVITY_PERIOD until the callback is removed from
        // mLoopHandler.
        @Override
        public void run() {
            // Both the pager and the list must be set, otherwise the runnable stops without
            // reposting.
            if (mViewPager2 != null && mUserCenterActivityList != null) {
                int currentItem = mViewPager2.getCurrentItem();
                GULog.d(TAG, "index: " + currentItem);
                int next = currentItem + 1;
                if (mUserCenterActivityList.size() != 0) {
                    // Wraps past the last page: with 3 items and the current page at 2, next
                    // becomes 3 % 3 = 0.
                    next %= mUserCenterActivityList.size();
                }
                GmMcActivityCenterAdapterItem item = mUserCenterActivityList.get(next);
                mViewPager2.setCurrentItem(next);
                // Reschedules itself on the same handler, so the loop keeps running until
                // mLoopActivityRunnable is removed from mLoopHandler.
                mLoopHandler.postDelayed(this, LOOP_ACTIVITY_PERIOD);
            }
        }
    };

    /**
     * 一天的秒数
     */
    public static final long ONE_DAY_TINE = 24 * 60 * 60;
    /**
     * Static, so it is shared by all instances; onStart sets it true and onStop sets it false, and
     * other code can read it to tell whether a menu is visible.
     */
    public static boolean isMenuDialogShow;


    /**
     * Applies the GmMcCgMenuDialog theme; it is reached only through the Builder constructor
     * below.
     */
    private GmMcCgNewMenuDialog(Context context) {
        super(context, R.style.GmMcCgMenuDialog);
        mContext = context;
    }

    /**
     * Copies each Builder value into a field once; later changes to the Builder do not reach an
     * already built dialog.
     */
    private GmMcCgNewMenuDialog(Builder builder) {
        this(builder.context);
        mBuilder = builder;
        mUserNickName = builder.userNickName;
        mFreeLeftCGTimeInSec = builder.freeLeftCGTimeInSec;
        mFreeTotalCGTimeInSec = builder.freeTotalCGTimeInSec;
        mUserLeftCGTimeInSec = builder.userLeftCGTimeInSec;
        mUserHeadUrl = builder.userHeadUrl;
        mSharpnessTag = builder.sharpnessTag;
        mVxQrCode = builder.vxQrCode;
        mQqQrCode = builder.qqQrCode;
        mShowNetworkInfo = builder.showNetworkInfo;
        mNeedShowNewVersion = builder.needShowNewVersion;
        mEnableCloudGameDebug = builder.enableCloudGameDebug;
        mCgMenuEventListener = builder.cgMenuEventListener;
        mDownloadController = builder.downLoadController;
        mGameIconId = builder.gameIconId;
        mGameName = builder.gameName;
        isPlayMode = builder.isPlayMode;
        mIsDefinitionEnable = builder.isDefinitionEnable;
        mGameSharpnessCfg = builder.sharpnessConfig;
        mIsNetWorkEnable = builder.isNetWorkEnable;
        mIsAgainGame = builder.isAgainGame;
        mIsLoginCloudGame = builder.isLoginCloudGame;
        mCachedGameInfo = builder.mCachedGameInfo;
        mUserCenterActivityList = builder.activityList;
        mShowActivityRedDot = builder.showActivityRedDot;
        mIsOpenVip = builder.isOpenVip;
        mIsVipEnable = builder.isVipEnable;
        mVipEndTime = builder.vipEndTime;
        mIsOpenGameMall = builder.isOpenGameMall;
        mNotchHeight = builder.notchHeight;
        mGameBgImage = builder.gameBgImage;
        mFeiyingDownloadInfo = builder.feiyingDownloadInfo;
    }

    /**
     * Resolves android.R.id.content on first call and caches the holder; calls before
     * setContentView would wrap an empty content frame.
     */
    protected GmMcViewHolder VH() {
        if (mViewHolder == null) {
            View view = findViewById(android.R.id.content);
            mViewHolder = GmMcViewHolder.createFromView(view);
        }
        return mViewHolder;
    }

    /**
     * Sets the layout, configures the window, binds and styles views, and wires click handlers,
     * then fills the sharpness list and download row, which rely on those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_cg_menu);

        // Back press and touches outside both dismiss the menu.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (null != window) {
            // Gravity START places the panel on the leading edge, which on right-to-left layouts
            // is the right side.
            window.setGravity(Gravity.START); //从左侧滑入
            int id = R.style.GmMcPluginMenuDialogAnim;
            GULog.i(TAG, "setWindowAnimations id: " + Integer.toHexString(id) + ", hostId: "
                    + Integer.toHexString(McHostResourceId.mMenuDialogAnim) + ",mNotchHeight: " + mNotchHeight);
            // Hides the status bar while the menu is shown so it matches the full-screen game
            // underneath.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait and landscape use separate host animation resources, chosen from the
            // current configuration orientation.
            window.setWindowAnimations(isScreenPort() ? McHostResourceId.mPortMenuDialogAnim : McHostResourceId.mMenuDialogAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window fills the screen; the visible panel width comes from the layout, and the
            // rest of the root view catches outside taps.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Cutout mode exists only from API 28; on older versions the window keeps the default
            // cutout handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                GULog.i(TAG, "set layoutInDisplayCutoutMode LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Lays content out behind system bars with stable insets, so the panel does not jump
            // when bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Attributes are applied only after every field of params has been changed.
            window.setAttributes(params);
        }

        //添加点击空白处触发 Dialog dismiss方法
        VH().getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then resumes the download speed strategy if a download is
                // running under the play fragment.
                dismiss();
                clickResumeDownloadStrategy();
            }
        });
        // Logs the login flags and background image for diagnosing which branch of the layout
        // setup runs.
        GULog.i(TAG, "onCreate isDeviceLogin: " + GmMcHelper.isDeviceLogin() + ", mIsLoginCloudGame: " + mIsLoginCloudGame +
                ", mGameBgImage: " + mGameBgImage + ", mFeiyingDownloadInfo: " + mFeiyingDownloadInfo);

        // Only landscape games need the exit button moved, since the notch then sits on the side
        // edge.
        if (!GmMcHelper.isPortraitGame()) { //改变劉海边距
            ConstraintLayout.LayoutParams exitCgParams = (ConstraintLayout.LayoutParams) VH().getView(R.id.cl_home_side_dialog_exit).getLayoutParams();
            // With a notch of 80 px the margin is 80 + DP2PX(15); without a notch it is a fixed
            // DP2PX(38).
            exitCgParams.setMarginStart(mNotchHeight > 0 ? mNotchHeight + DisplayUtil.DP2PX(15) : DisplayUtil.DP2PX(38)); //解决刘海屏遮挡问题
            VH().getView(R.id.cl_home_side_dialog_exit).setLayoutParams(exitCgParams);
        }

        // Reads a boolean that can be overridden by a host resource; when it is false, the
        // settings-title image is passed false to setGone at the end of the chain.
        boolean menuTitleGoLeft = mContext.getResources().getBoolean(GmMcHelper.getDynamicResId("gmmc_menu_title_go_left", "bool", R.bool.gmmc_menu_title_go_left));

        // Host drawable id for the toggle switches; later calls fall back to the local drawable
        // when it resolves to 0 or less.
        int shapenessSelectorIconId = GmMcHelper.getDynamicResId("drawable_bg_side_home_checkbox_item_shapeness", "drawable", R.drawable.drawable_bg_side_home_checkbox_item_shapeness);
        // Resources.NotFoundException from any lookup below stops the rest of the chain, but
        // sharpness and download setup after the catch still run.
        try {

            // Shop URL from the shared model; the shop row's setGone flag is true only when it is
            // non-null and non-empty.
            String externalShopUrl = GmMcModel.get().getExternalShopUrl();
            SceneShareData.CommonSceneData commonJumpData = GmMcModel.get().getCommonJumpData();

            // Each style lookup goes through getDynamicResId with a local fallback id, so
            // host-provided resources replace local ones when present; paired setGone calls such
            // as the VIP-enable panels receive opposite flags so only one of each pair gets true.
            VH().setOnClickListener(R.id.cl_menu_dialog, this)
                    .setOnClickListener(R.id.cl_home_side_dialog_game_settings_item_feedback, this)
                    .setOnClickListener(R.id.cl_home_side_dialog_game_settings_item_share, this)
                    .setOnClickListener(R.id.cl_home_side_dialog_game_settings_item_shop, this)
                    .setOnClickListener(R.id.cl_home_side_dialog_exit, this)
                    .setOnClickListener(R.id.cl_home_side_dialog_download, this)
                    .setOnClickListener(R.id.cl_home_side_dialog_game_settings_item_reboot, this)
                    .setOnClickListener(R.id.iv_home_side_open_vip_icon, this)
                    .setOnClickListener(R.id.cloud_game_debug, this)
                    .setOnClickListener(R.id.cloud_game_debug_no_vip, this)
                    .setOnClickListener(R.id.iv_home_side_play_time_helper, this)
                    .setOnClickListener(R.id.iv_home_side_play_time_helper_not_enable, this)
                    .setOnClickListener(R.id.home_side_join_group, this)
                    .setViewLayoutParams(R.id.iv_bg_home_side_exit,
                            GmMcHelper.getDynamicResId("gamer_side_home_exit_weight", "dimen", R.dimen.gamer_side_home_exit_weight),
                            GmMcHelper.getDynamicResId("gamer_side_home_exit_height", "dimen", R.dimen.gamer_side_home_exit_height))
                    .setBackgroundResource(R.id.cl_menu_dialog, GmMcHelper.getDynamicResId("drawable_bg_menu_dialog", "drawable", R.drawable.drawable_bg_menu_dialog))
                    .setBackgroundResource(R.id.iv_bg_home_side_exit, GmMcHelper.getDynamicResId("bg_home_side_exit", "mipmap", R.mipmap.bg_home_side_exit))
                    .setGone(R.id.cl_home_side_dialog_changwan_enable_userinfo, mIsVipEnable)
                    .setGone(R.id.cl_home_side_dialog_changwan_not_enable_userinfo, !mIsVipEnable)
                    .setGone(R.id.gift_time_area, !mIsOpenVip)
                    .setGone(R.id.vip_time_area, mIsOpenVip)
                    .setGone(R.id.home_side_join_group_area, !mVxQrCode.isEmpty() || !mQqQrCode.isEmpty())
                    .setGone(R.id.cloud_game_debug, ConfigBuild.FOR_TEST_USE ? true : false)
                    .setGone(R.id.cloud_game_debug_no_vip, ConfigBuild.FOR_TEST_USE ? true : false)
                    .setGone(R.id.cl_home_side_dialog_game_settings_item_shop, (externalShopUrl != null && !externalShopUrl.isEmpty()))
                    .setTextColor(R.id.vip_time_area, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_vip)))
                    .setTextColor(R.id.tv_bg_home_side_exit_game, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_text_40)))
                    .setText(R.id.tv_bg_home_side_exit_game, mContext.getResources().getString(GmMcHelper.getDynamicResId("game_exit", "string", R.string.game_exit)))
                    .setTextColor(R.id.tv_home_side_download_description, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_text_40)))
                    .setText(R.id.tv_home_side_open_vip, mIsOpenVip ? "续费畅玩卡" : "开通畅玩卡")
                    .setTextColor(R.id.tv_home_side_open_vip,
                            mIsOpenVip ? mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_text_35)) :
                                    mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_text_15)))
                    .setTextColor(R.id.tv_home_side_open_vip_description,
                            mIsOpenVip ? mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_vip", "color", R.color.gmmc_color_text_35)) :
                                    mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_not_vip", "color", R.color.gmmc_color_text_15)))
                    .setText(R.id.tv_home_side_given_time_value, GmMcHelper.isDeviceLogin() && mIsLoginCloudGame ?
                            TimeUtil.calcTimeGapInSecond(mUserLeftCGTimeInSec + mFreeLeftCGTimeInSec) : "-")
                    .setText(R.id.tv_home_side_dialog_game_settings_reboot_item, mContext.getResources().getString(GmMcHelper.getDynamicResId("game_restart", "string", R.string.game_restart)))
                    .setTextColor(R.id.tv_home_side_given_time_value, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_5", "color", R.color.gmmc_color_text_42)))
                    .setTextColor(R.id.tv_home_side_given_time__description, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_text_15)))
                    .setTextColor(R.id.tv_home_side_dialog_game_settings_feedback_item, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.tv_home_side_dialog_game_settings_ai, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.tv_home_side_dialog_game_settings_shop, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.tv_home_side_dialog_game_settings_share, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.tv_home_side_dialog_game_settings_reboot_item, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.tv_home_side_dialog_game_settings_wx, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.home_side_join_group_click, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.home_side_join_group, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_5", "color", R.color.gmmc_color_level_5)))
                    .setTextColor(R.id.home_side_join_group_text, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.id_tv_float, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.id_tv_network, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.tv_menu_dialog_setting_sharpness_name, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_menu_title", "color", R.color.gmmc_color_level_3)))
                    .setTextColor(R.id.tv_home_side_dialog_game_settings_title, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_text_40)))
                    .setTextColor(R.id.tv_home_side_given_time__description_not_enable, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_1", "color", R.color.gmmc_color_text_15)))
                    .setTextColor(R.id.tv_home_side_given_time_value_not_enable, mContext.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_5", "color", R.color.gmmc_color_text_37)))
                    .setText(R.id.tv_home_side_given_time_value_not_enable, GmMcHelper.isDeviceLogin() && mIsLoginCloudGame ?
                            TimeUtil.calcTimeGapInSecond(mUserLeftCGTimeInSec + mFreeLeftCGTimeInSec) : "-")
                    .setOnLongClickListener(R.id.iv_home_side_time_vip_icon, this::onLongClick)
                    .setBackgroundResource(R.id.iv_home_side_open_vip_icon, mIsOpenVip ? GmMcHelper.getDynamicResId("bg_home_side_continue_vip_icon", "mipmap", R.mipmap.bg_home_side_continue_vip_icon) :
                            GmMcHelper.getDynamicResId("bg_home_side_open_vip_icon", "mipmap", R.mipmap.bg_home_side_open_vip_icon))
                    .setBackgroundResource(R.id.iv_home_side_time_vip_icon, mIsOpenVip ? GmMcHelper.getDynamicResId("bg_home_side_time_icon_vip_open", "mipmap", R.mipmap.ic_vip) :
                            GmMcHelper.getDynamicResId("bg_home_side_time_icon_vip_not", "mipmap", R.mipmap.ic_not_vip))
                    .setBackgroundResource(R.id.iv_home_side_changwan, mIsOpenVip ? GmMcHelper.getDynamicResId("bg_home_side_changwan_open", "mipmap", R.mipmap.bg_home_side_changwan_open) :
                            GmMcHelper.getDynamicResId("bg_home_side_changwan_not", "mipmap", R.mipmap.bg_home_side_changwan_not))
                    .setBackgroundResource(R.id.cl_home_side_dialog_game_settings, GmMcHelper.getDynamicResId("drawable_bg_menu_dialog_game_settings_head", "drawable", R.drawable.drawable_bg_menu_dialog_game_settings_head))
                    .setBackgroundResource(R.id.cl_home_side_dialog_game_settings_title, GmMcHelper.getDynamicResId("bg_home_side_game_settings_title_icon", "mipmap", 0))
                    .setBackgroundResource(R.id.home_side_dialog_game_settings_item, GmMcHelper.getDynamicResId("drawable_bg_menu_dialog_game_settings_item", "drawable", R.drawable.drawable_bg_menu_dialog_game_settings_item))
                    .setBackgroundResource(R.id.cl_home_side_dialog_game_settings_content, GmMcHelper.getDynamicResId("drawable_bg_menu_dialog_game_settings_content", "drawable", R.drawable.drawable_bg_menu_dialog_game_settings_content))
                    .setBackgroundResource(R.id.cl_home_side_dialog_ai, GmMcHelper.getDynamicResId("drawable_bg_menu_dialog_game_settings_item", "drawable", R.drawable.drawable_bg_menu_dialog_game_settings_item))
                    .setBackgroundResource(R.id.cl_home_side_dialog_customize, GmMcHelper.getDynamicResId("drawable_bg_menu_dialog_game_settings_item", "drawable", R.drawable.drawable_bg_menu_dialog_game_settings_item))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_feedback, GmMcHelper.getDynamicResId("bg_home_side_game_settings_feedback_icon", "mipmap", R.mipmap.bg_home_side_game_settings_feedback_icon))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_ai, GmMcHelper.getDynamicResId("ic_ai", "mipmap", R.mipmap.ic_ai))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_ai_arrow, GmMcHelper.getDynamicResId("bg_home_side_game_settings_arrow", "mipmap", R.mipmap.bg_home_side_game_settings_arrow))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_wx_arrow, GmMcHelper.getDynamicResId("bg_home_side_game_settings_arrow", "mipmap", R.mipmap.bg_home_side_game_settings_arrow))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_share, GmMcHelper.getDynamicResId("ic_ball_share", "mipmap", R.mipmap.ic_ball_share))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_shop, GmMcHelper.getDynamicResId("ic_shop", "mipmap", R.mipmap.ic_shop))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_reboot, GmMcHelper.getDynamicResId("bg_home_side_game_settings_reboot_icon", "mipmap", R.mipmap.bg_home_side_game_settings_reboot_icon))
                    .setBackgroundResource(R.id.iv_home_side_dialog_game_settings_item_customize, GmMcHelper.getDynamicResId("bg_menu_common", "mipmap", R.mipmap.bg_menu_common))
                    .setBackgroundResource(R.id.iv_home_side_play_time_helper, GmMcHelper.getDynamicResId("bg_home_side_playtime_helper_icon", "mipmap", R.mipmap.bg_home_side_playtime_helper_icon))
                    .setBackgroundResource(R.id.iv_home_side_changwan_not_enable, GmMcHelper.getDynamicResId("bg_home_side_changwan_not_enable", "mipmap", R.mipmap.bg_home_side_changwan_not_enable))
                    .setBackgroundResource(R.id.iv_home_side_time_not_enable_icon, GmMcHelper.getDynamicResId("bg_home_side_time_icon_vip_not_enable", "mipmap", R.mipmap.ic_time))
                    .setBackgroundResource(R.id.iv_home_side_play_time_helper_not_enable, GmMcHelper.getDynamicResId("bg_home_side_playtime_helper_icon", "mipmap", R.mipmap.bg_home_side_playtime_helper_icon))
                    .setBackgroundResourceForce(R.id.id_switch_hide_floatview, shapenessSelectorIconId > 0 ? shapenessSelectorIconId : R.drawable.drawable_bg_side_home_checkbox_item_shapeness)
                    .setBackgroundResourceForce(R.id.id_switch_show_network, shapenessSelectorIconId > 0 ? shapenessSelectorIconId : R.drawable.drawable_bg_side_home_checkbox_item_shapeness)
                    .setSelected(R.id.id_switch_show_network, GmMcCgConfig.getEnableNetworkInfo())
                    .setOnClickListener(R.id.id_switch_show_network, view -> {
                        // The new state is the opposite of the current selection; the handler may
                        // set the selection back if the change is refused.
                        boolean check = !view.isSelected();
                        // Passes the view so the handler can restore the switch from GmMcCgConfig
                        // when the toggle is not allowed.
                        onNetworkCheckedChange(view, check);
                    })
                    .setSelected(R.id.id_switch_hide_floatview, GmMcCgConfig.getEnableHideFloatBall())
                    .setOnClickListener(R.id.id_switch_hide_floatview, view -> {
                        // Same inversion as the network switch, but this toggle is never refused.
                        boolean check = !view.isSelected();
                        // Applies the selection and stores it in GmMcCgConfig immediately.
                        onHideFloutCheckedChange(view, check);
                    })
                    .setOnLongClickListener(R.id.iv_home_side_time_not_enable_icon, view -> onLongClickGetUid())
                    .setOnLongClickListener(R.id.iv_home_side_time_vip_icon, view -> onLongClickGetUid())
                    .setGone(R.id.iv_home_side_dialog_game_settings_title, !menuTitleGoLeft);

            // The custom jump button appears only when the model's data exists, is enabled with
            // value 1, and has both a non-empty label and a non-empty URL.
            if (null != commonJumpData && commonJumpData.enable == 1
                    && !TextUtils.isEmpty(commonJumpData.desc)
                    && !TextUtils.isEmpty(commonJumpData.url)) { //显示通用跳转按钮
                // Logged so it is clear in traces why the custom button became visible.
                GULog.i(TAG, "onCreate should show common button!");
                // The label and URL come from the same commonJumpData captured when onCreate ran,
                // so later changes in the model do not reach this button.
                VH().setVisible(R.id.cl_home_side_dialog_customize, true)
                        .setText(R.id.tv_home_side_dialog_game_settings_wx, commonJumpData.desc)
                        .setOnClickListener(R.id.cl_home_side_dialog_customize, view -> {
                            // The URL is handed to the listener together with the dialog; with no
                            // listener the tap does nothing.
                            if (null != mCgMenuEventListener) {
                                mCgMenuEventListener.onCgMenuCustomizeButton(GmMcCgNewMenuDialog.this, commonJumpData.url);
                            }
                        });
            }
        } catch (Resources.NotFoundException e) {
            // Only a stack trace is printed; the dialog still shows with whatever was bound before
            // the failing lookup.
            e.printStackTrace();
        }


        // Runs after the try block so a missing resource above does not stop the sharpness list
        // and download row from being set up.
        setupSharpnessDetailArea();
        setupDownloadStatusArea();
    }

    /**
     * Reports beacon code "9" when switching on and "10" when switching off, then applies the
     * change only when a listener exists, the login check passes, and network info is permitted.
     */
    private void onNetworkCheckedChange(View buttonView, boolean isChecked) {
        MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", isChecked ? "9" : "10");
        // With no listener, nothing beyond the beacon happens and the switch selection is left as
        // it was.
        if (null != mCgMenuEventListener) {
            if (!checkEnableClick()) {
                // Resets the switch to the stored config value, undoing the visual toggle after
                // checkEnableClick has shown its toast.
                buttonView.setSelected(GmMcCgConfig.getEnableNetworkInfo());
                return;
            }
            // In the allowed branch the selected state is not set here; it is left to the
            // listener.
            if (mIsNetWorkEnable) {
                mCgMenuEventListener.onCgMenuEnableNetworkInfo(this, isChecked);
            } else {
                // When not permitted, the switch is reset and the "set it after entering the game"
                // toast is shown.
                buttonView.setSelected(GmMcCgConfig.getEnableNetworkInfo());
                showToast(false);
            }
        }
    }

    /**
     * Unlike the network toggle, this one has no permission or login check and never calls the
     * listener; the flag is kept only in GmMcCgConfig.
     */
    private void onHideFloutCheckedChange(View buttonView, boolean isChecked) {
        GULog.i(TAG, "onHideFloutCheckedChange isChecked: " + isChecked);
        // Sets the selection right away; the switch is not re-bound from config later, so skipping
        // this would leave the view out of date.
        buttonView.setSelected(isChecked); //立即应用不然下次不绑定view更新不了
        GmMcCgConfig.setEnableHideFloatBall(isChecked); //暂时还不需要和外部通信
    }

    /**
     * Returns true, consuming the long press, only when the context is GmMcHomeActivity, after
     * asking it for the UID; otherwise returns false so the press is not consumed.
     */
    private boolean onLongClickGetUid() {
        if (mContext != null && mContext instanceof GmMcHomeActivity) {
            ((GmMcHomeActivity) mContext).getUid();
            return true;
        }
        return false;
    }

    /**
     * Resumes the download speed strategy only when all four conditions hold: download info was
     * supplied, the global controller reports DownLoading, the context is GmMcHomeActivity, and
     * its current fragment is GmMcCgPlayFragment.
     */
    private void clickResumeDownloadStrategy() {
        if (mFeiyingDownloadInfo != null && DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo().mDownLoadState
                == DownLoadState.DownLoading && mContext instanceof GmMcHomeActivity && ((GmMcHomeActivity) mContext).getCurrentFragment() instanceof GmMcCgPlayFragment) {
            DownloadSpeedStrategy.getInstance(this.mContext).resumeDownloadStrategy();
            GULog.i(TAG, "DownloadSpeedStrategy onclick resumeDownloadStrategy");
        }
    }

    /**
     * 设置游戏状态显示
     */
    private void setupDownloadStatusArea() {
        // Without a controller the row keeps its layout defaults, including its visibility.
        if (null == mDownloadController) {
            return;
        }

        // Reads the game-app state once at creation; the row is not refreshed while the dialog
        // stays open.
        showDownloadStatusWithDownloadState(mDownloadController.getGameAppStateInfo());
    }

    /**
     * Maps a download state to an icon and label for the download row; each icon id may be
     * replaced by a host resource.
     */
    private void showDownloadStatusWithDownloadState(DownLoadStateInfo info) {
        GULog.i(TAG, "showDownloadStatusWithDownloadState info: " + info);
        // A null info or a null state is treated as None, so both end in the setGone(false)
        // branch.
        DownLoadState state = info == null || info.mDownLoadState == null ? DownLoadState.None : info.mDownLoadState;
        if (state == DownLoadState.None) {
            // None passes false to setGone for the whole download row, while every other state
            // updates the icon and text instead.
            VH().setGone(R.id.cl_home_side_dialog_download, false);
        } else if (state == DownLoadState.DownloadReady) {
            VH().loadFromResId(R.id.iv_home_side_download_icon, GmMcHelper.getDynamicResId("bg_home_side_install_game_icon", "mipmap", R.mipmap.bg_home_side_install_game_icon));
            VH().setText(R.id.tv_home_side_download_description, "安装游戏");
        } else if (state == DownLoadState.InstalledReady) {
            VH().loadFromResId(R.id.iv_home_side_download_icon, GmMcHelper.getDynamicResId("bg_home_side_installready_game_icon", "mipmap", R.mipmap.bg_home_side_installready_game_icon));
            VH().setText(R.id.tv_home_side_download_description, "打开游戏");
        } else if (state == DownLoadState.DownLoading) {
            VH().loadFromResId(R.id.iv_home_side_download_icon, GmMcHelper.getDynamicResId("bg_home_side_downning_game_icon", "mipmap", R.mipmap.bg_home_side_downning_game_icon));
            VH().setText(R.id.tv_home_side_download_description, "暂停下载");
        } else if (state == DownLoadState.DownloadPaused) {
            VH().loadFromResId(R.id.iv_home_side_download_icon, GmMcHelper.getDynamicResId("bg_home_side_pause_download_game_icon", "mipmap", R.mipmap.bg_home_side_pause_download_game_icon));
            VH().setText(R.id.tv_home_side_download_description, "继续下载");
        } else {
            // Any state not listed above, such as a not-yet-downloaded game, shows the "download
            // game" icon and label.
            VH().loadFromResId(R.id.iv_home_side_download_icon, GmMcHelper.getDynamicResId("bg_home_side_download_game_icon", "mipmap", R.mipmap.bg_home_side_download_game_icon));
            VH().setText(R.id.tv_home_side_download_description, "下载游戏");
        }
    }


    /**
     * Sets the given {@link DialogInterface.OnShowListener} to be notified as soon as the dialog is shown.
     *
     * @param listener an implementation of
     *                 {@link DialogInterface.OnShowListener}
     *                 that should be notified when the dialog is shown
     */
    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        // The base class always gets this dialog as its listener; the caller's listener is stored
        // and called from onShow.
        mCgMenuOnShowListener = listener;
        super.setOnShowListener(this);
    }

    /**
     * Sets the given {@link DialogInterface.OnDismissListener} to be notified as soon as the dialog is dismissed.
     *
     * @param listener an implementation of
     *                 {@link DialogInterface.OnDismissListener}
     *                 that should be notified when the dialog is dismissed
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mCgMenuOnDismissListener = listener;
        // Same wrapping as setOnShowListener: the caller's listener is stored and called from
        // onDismiss.
        super.setOnDismissListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GULog.i(TAG, "onStart");
        // Set after super.onStart, so the flag is true only once the dialog has started.
        isMenuDialogShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        GULog.i(TAG, "onStop");
        // Cleared on every stop, including dismiss, so the static flag follows the most recent
        // dialog's lifecycle.
        isMenuDialogShow = false;
    }

    /**
     * 侧边栏分辨率设置详情区域
     */
    private void setupSharpnessDetailArea() {

        // The view is looked up before the config check, so the field is set even when no adapter
        // is attached.
        mSharpnessRecycleView = (RecyclerView) VH().$(R.id.rv_id_game_settings_area_detail_shapeness);

        List<GmMcSharpnessItem> choicenessItems = mGameSharpnessCfg;
        // A null or empty config leaves the list with no adapter, so no sharpness options appear.
        if (null == choicenessItems || choicenessItems.size() <= 0) {
            return;
        }
        // The adapter gets the Builder's list itself, so changes the caller makes to that list
        // later reach the adapter.
        mSharpnessAdapter = new GmMcSharpnessAdapter(choicenessItems);
        GULog.i(TAG, "setupSharpnessDetailArea size: " + choicenessItems.size());

        //设置点击监听
        mSharpnessAdapter.setOnItemClickListener((view, position) -> {
            // The adapter's getItem may return null; only the title on the next line has a
            // fallback for that.
            GmMcSharpnessItem sharpnessItem = mSharpnessAdapter.getItem(position);
            // "高清" is the fallback title used in the beacon text when there is no item.
            String title = sharpnessItem == null ? "高清" : sharpnessItem.pName;
            // Forwards the item before reporting, so the listener sees the change whether or not
            // the beacon call succeeds.
            onCloudGameSharpnessSettingChange(sharpnessItem);

            // For an item named X the reported text is 菜单栏_"X", with the name wrapped in double
            // quotes.
            CharSequence spanText = new GmMcColorTextBuilder().append("菜单栏_").append("\"" + title + "\"").generate();
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", spanText.toString());
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Options are laid out in one horizontal row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter is attached only when the layout contains the list view.
        if (null != mSharpnessRecycleView) {
            mSharpnessRecycleView.setLayoutManager(manager);
            mSharpnessRecycleView.setAdapter(mSharpnessAdapter);
        }
    }

    @Override
    public void onItemClick(GmMcSharpnessItem gmMcSharpnessItem) {

    }

    /**
     * Calls OnCgLongClickUserHead only for the user-head view; it returns false in every case, so
     * the long press is never marked consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        GULog.i(TAG, "onLongClick!");
        int id = v.getId();
        if (id == R.id.id_iv_user_head) {
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.OnCgLongClickUserHead(GmMcCgNewMenuDialog.this);
            }
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The view id picks the branch below; ids with no branch only run the download-strategy
        // step.
        int id = view.getId();
        // Runs before dispatch on every click handled here, so any menu tap can resume a download
        // running under the play fragment.
        clickResumeDownloadStrategy();

        // Beacon code "12", then the listener's feedback callback.
        if (id == R.id.cl_home_side_dialog_game_settings_item_feedback) { //意见反馈
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "12");
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgMenuFeedBack(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.cl_home_side_dialog_game_settings_item_share) { //分享好友
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "11");
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgMenuShare(GmMcCgNewMenuDialog.this, mIsLoginCloudGame);
            }
        } else if (id == R.id.cl_home_side_dialog_game_settings_item_shop) { //进入游戏商城
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgMenuShop(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.cl_home_side_dialog_exit) { //退出游戏
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "14");
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgMenuExitGame(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.cl_home_side_dialog_game_settings_item_reboot) { //重启游戏
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "23");
            // Without restart permission, the "available after entering the game" toast is shown
            // instead of calling the listener.
            if (mIsAgainGame) {
                if (null != mCgMenuEventListener) {
                    mCgMenuEventListener.onCgMenuAgainGame(GmMcCgNewMenuDialog.this);
                }
            } else {
                //toast
                showToast(true);
            }
        } else if (id == R.id.cl_home_side_dialog_download) { //游戏状态操作
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgMenuDownload(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.iv_home_side_open_vip_icon) { //vip信息
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onUserVipInfo(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.iv_home_side_play_time_helper || id == R.id.iv_home_side_play_time_helper_not_enable) { //畅玩助手
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgUserGiftTimeDetail(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.cloud_game_debug) { // 畅玩调试
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgMenuCgDebug(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.cloud_game_debug_no_vip) { // 畅玩调试
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onCgMenuCgDebug(GmMcCgNewMenuDialog.this);
            }
        } else if (id == R.id.home_side_join_group) { // 加入交流群
            if (null != mCgMenuEventListener) {
                mCgMenuEventListener.onJoinGroup(GmMcCgNewMenuDialog.this, mVxQrCode, mQqQrCode);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != mCgMenuOnDismissListener) {
            mCgMenuOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (null != mCgMenuOnShowListener) {
            mCgMenuOnShowListener.onShow(dialog);
        }
    }

    /**
     * Returns the name of the first item flagged pIsDefault; with no config or no default item it
     * returns "高清". For items [A, B(default), C(default)] the result is B's name.
     */
    private String getSharpnessSymbolByTag() {
        List<GmMcSharpnessItem> items = mGameSharpnessCfg;
        if (null != items && items.size() > 0) {
            for (GmMcSharpnessItem item : items) {
                if (item.pIsDefault) {
                    return item.pName;
                }
            }
        }
        return "高清";
    }

    /**
     * 云游戏分辨率设置传递
     */
    private void onCloudGameSharpnessSettingChange(GmMcSharpnessItem sharpnessItem) {
        // The item must be non-null, since its name is read at once.
        String title = sharpnessItem.pName;
        // The VIP check only writes a log line; the listener below is called in both cases.
        if (sharpnessItem.pIsForVip && !GmMcModel.get().isOpenVip()) {
            GULog.i(TAG, "can not chang sharpness!!");
        }
        if (null != mCgMenuEventListener) {
            mCgMenuEventListener.onCgMenuSharpnessChanged(GmMcCgNewMenuDialog.this, sharpnessItem);
        }
    }

    /**
     * 如果敞开登录，且没有登陆云游戏，就不能使用，禁用。
     */
    private boolean checkEnableClick() {
        // Blocks only in device-login mode when the cloud-game login is missing; the user gets a
        // top toast and the caller reverts its toggle.
        if (GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), mContext.getString(R.string.mc_login_reminder), Toast.LENGTH_SHORT).show();
            GULog.i(TAG, "can not clickable");
            return false;
        } else {
            return true;
        }
    }

    /**
     * true gives the restart-game message and false the network-setting message; both use the app
     * context, so they outlive the dialog.
     */
    private void showToast(boolean isAgainGame) {
        if (isAgainGame) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), "进入游戏后可使用", Toast.LENGTH_SHORT).show();
        } else {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), "请进入游戏后进行设置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the current configuration, so the result follows rotation at the moment onCreate asks.
     */
    private boolean isScreenPort() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GULog.i(TAG, "onWindowFocusChanged");
        GmMcUtils.hideNavigationBar(getWindow());
    }




    /**
     * Collects menu data with chained setters; build() then copies it into a new dialog, and
     * fields with no setter keep their defaults unless setMcSideHomeInfo fills them.
     */
    public static class Builder {

        private List<GmMcActivityCenterAdapterItem> activityList;
        CharSequence userNickName;
        Context context;
        long freeLeftCGTimeInSec;
        long freeTotalCGTimeInSec;
        long userLeftCGTimeInSec;
        String userHeadUrl;
        String sharpnessTag = "normal"; //默认为普清
        String vxQrCode = "";
        String qqQrCode = "";
        boolean showNetworkInfo = true;
        boolean needShowNewVersion = false;
        boolean enableCloudGameDebug = false;
        CgMenuEventListener cgMenuEventListener;
        boolean isLoginCloudGame;

        IDownLoadController downLoadController; //下载状态
        int gameIconId; //不用下载时的logo
        String gameName;
        private boolean showActivityRedDot;
        private boolean isPlayMode;
        private boolean isDefinitionEnable; //切换清晰度是否有权限
        private boolean isNetWorkEnable; //网络状态是否有权限
        private boolean isAgainGame; //重启游戏是否有权限
        private boolean isOpenGameMall;
        int notchHeight;

        private boolean isOpenVip;
        private boolean isVipEnable;
        private String vipEndTime;
        private String gameBgImage;
        private DownloadGameBean.McFeiyingDownload feiyingDownloadInfo;

        /**
         * 分辨率配置
         */
        private List<GmMcSharpnessItem> sharpnessConfig;
        private GmMcGameInfo mCachedGameInfo;

        /**
         * Fills VIP, nickname, avatar, QR codes, activity list and shop flags only when info is
         * non-null and the device is logged in; otherwise it keeps the current values. It also
         * writes the VIP flag into the shared GmMcModel.
         */
        public Builder setMcSideHomeInfo(GmMcSideHomeInfo info) {
            GULog.i(TAG, "setUserVipInfo isDeviceLogin: " + GmMcHelper.isDeviceLogin() + ", sideHomeInfo: " + info);
            if (info != null && GmMcHelper.isDeviceLogin()) {
                // VIP features count as enabled only when vip_info exists with enable equal to 1.
                isVipEnable = info.vip_info != null && info.vip_info.enable == 1;
                isOpenVip = info.guest_oauth != null && info.guest_oauth.is_vip == 1;
                // Stored in the model because onCloudGameSharpnessSettingChange later reads the
                // VIP flag from there, not from this Builder.
                GmMcModel.get().setIsOpenVip(isOpenVip);
                if (info.guest_oauth != null && info.guest_oauth.vip_record != null && StringUtil.notEmpty(info.guest_oauth.vip_record.end_time)) {
                    // Keeps the text before the first space, so a value like "YYYY-MM-DD hh:mm:ss"
                    // becomes "YYYY-MM-DD".
                    vipEndTime = info.guest_oauth.vip_record.end_time.split(" ")[0];
                }
                // Uses the nickname when present, else the bound game's client_open_id, else an
                // empty string; a null client_open_id stays null.
                userNickName = info.user != null && StringUtil.notEmpty(info.user.nick_name) ? info.user.nick_name : info.guest_bind_game != null ? info.guest_bind_game.client_open_id : "";
                if (info.user != null) {
                    this.userHeadUrl = info.user.head_icon;
                }
                // Only the first community-guide entry is used, and only when it exists, is
                // enabled with 1, and has an object.
                if (info.community_guide_info != null && !info.community_guide_info.isEmpty() && info.community_guide_info.get(0) != null && info.community_guide_info.get(0).enable == 1 && info.community_guide_info.get(0).object != null) {
                    GmMcSideHomeInfo.PrivateGroupObject object = info.community_guide_info.get(0).object;
                    // Each code is kept only when its own enable flag is 1 and its text is
                    // non-empty; otherwise it becomes "", which the dialog reads as absent.
                    vxQrCode = object.enable_wx_qr_code == 1 && StringUtil.notEmpty(object.wx_qr_code) ?  object.wx_qr_code : "";
                    qqQrCode= object.enable_qq_qr_code == 1 && StringUtil.notEmpty(object.qq_qr_code) ?  object.qq_qr_code : "";
                }
                // Read from GmMcUtils here, so the red-dot state is fixed when the Builder is
                // filled, not when the dialog opens.
                showActivityRedDot = GmMcUtils.showActivityCenterRedDot();
                activityList = info.getNewActivityCenterItem();
                // false when shop_conf is missing.
                isOpenGameMall = info.shop_conf != null && info.shop_conf.is_support_shop_pay;
            }
            return this;
        }

        /**
         * The context becomes the dialog's context and is used for its theme and resources.
         */
        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Value in seconds; it is added to the user's left time for the displayed total.
         */
        public Builder setFreeLeftCGTime(long freeLeftCGTime) {
            this.freeLeftCGTimeInSec = freeLeftCGTime;
            return this;
        }

        public Builder setFreeTotalCGTime(long freeTotalCGTime) {
            this.freeTotalCGTimeInSec = freeTotalCGTime;
            return this;
        }

        /**
         * Value in seconds; combined with the free left time in onCreate before formatting.
         */
        public Builder setUserLeftCGTime(long userLeftCGTime) {
            this.userLeftCGTimeInSec = userLeftCGTime;
            return this;
        }

        public Builder setSharpnessTag(String tag) {
            this.sharpnessTag = tag;
            return this;
        }

        /**
         * Stored in the dialog, but the network switch's selection comes from GmMcCgConfig, not
         * from this value.
         */
        public Builder enableShowNetworkInfo(boolean enable) {
            this.showNetworkInfo = enable;
            return this;
        }

        public Builder enableShowNewVersion(boolean enable) {
            this.needShowNewVersion = enable;
            return this;
        }

        public Builder setCgMenuEventListener(CgMenuEventListener listener) {
            this.cgMenuEventListener = listener;
            return this;
        }


        public Builder setDownloadController(IDownLoadController downloadController) {
            this.downLoadController = downloadController;
            return this;
        }

        public Builder setGameIcon(int res) {
            this.gameIconId = res;
            return this;
        }

        public Builder setGameName(String name) {
            this.gameName = name;
            return this;
        }

        public Builder enableCloudGameDebug(boolean enable) {
            enableCloudGameDebug = enable;
            return this;
        }

        public Builder setIsPlayMode(boolean mode) {
            this.isPlayMode = mode;
            return this;
        }

        public Builder setNotchHeight(int notchHeight) {
            this.notchHeight = notchHeight;
            return this;
        }

        /**
         * Each call creates a new dialog from the current Builder values.
         */
        public GmMcCgNewMenuDialog build() {
            return new GmMcCgNewMenuDialog(this);
        }

        /**
         * Reuses the given dialog when it is non-null and returns it unchanged; the Builder's
         * current values are not applied to it.
         */
        public GmMcCgNewMenuDialog build(GmMcCgNewMenuDialog dialog) {
            if (null == dialog) {
                return new GmMcCgNewMenuDialog(this);
            }
            return dialog;
        }

        /**
         * true allows sharpness switching.
         */
        public Builder setDefinitionEnable(boolean authList) {
            isDefinitionEnable = authList;
            return this;
        }

        /**
         * When false, the network switch reverts and shows a toast instead of calling the
         * listener.
         */
        public Builder setNetWorkEnable(boolean netWorkEnable) {
            isNetWorkEnable = netWorkEnable;
            return this;
        }

        /**
         * When false, the restart row shows a toast instead of calling onCgMenuAgainGame.
         */
        public Builder setAgainGameEnable(boolean againGameEnable) {
            isAgainGame = againGameEnable;
            return this;
        }

        /**
         * Together with device-login mode, this decides whether time labels show a value and
         * whether checkEnableClick passes.
         */
        public Builder setCloudGameLogin(boolean isLoginCloudGame) {
            this.isLoginCloudGame = isLoginCloudGame;
            return this;
        }

        /**
         * The list is passed on as is and becomes the adapter's data; null or empty hides the
         * sharpness options.
         */
        public Builder setSharpnessConfig(List<GmMcSharpnessItem> items) {
            sharpnessConfig = items;
            return this;
        }

        public Builder setGameInfo(GmMcGameInfo gameInfo) {
            mCachedGameInfo = gameInfo;
            return this;
        }

        public Builder setGameBgImage(String gameBgImage) {
            this.gameBgImage = gameBgImage;
            return this;
        }

        /**
         * A non-null value lets menu taps and outside taps resume the download speed strategy.
         */
        public Builder setFeiyingDownloadInfo(DownloadGameBean.McFeiyingDownload downloadInfo) {
            this.feiyingDownloadInfo = downloadInfo;
            return this;
        }
    }


}
