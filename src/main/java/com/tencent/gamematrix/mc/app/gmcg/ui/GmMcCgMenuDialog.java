/*
 * Builds and runs the side menu dialog shown over a cloud game session. A Builder collects user,
 * time, VIP, download and game data, and the private constructor copies it into fields that
 * onCreate renders into the layout through the GmMcViewHolder returned by VH(). onCreate also
 * wires two linked areas: a function list whose entries either switch pages of a vertical,
 * swipe-disabled ViewPager2 (settings fragment and user-center fragment) or call the event
 * listener directly. Most user actions become calls on CgMenuEventListener, often followed by
 * dismiss(), and actions that need a cloud-game login are first gated by checkEnableClick(). Show
 * and dismiss listeners set from outside are stored and relayed by this dialog's own onShow and
 * onDismiss, while onStart and onStop keep the static isMenuDialogShow flag in step.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.gubase.dist.interfaces.IDownLoadController;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.menufunction.GmMcGameSettingsFragment;
import com.tencent.gamematrix.mc.app.menufunction.GmMcMenuDialogFragmentAdapter;
import com.tencent.gamematrix.mc.app.menufunction.GmMcUserCenterFragment;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcMenuDialogFunctionAdapter;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcMenuDialogFunctionAdapterItem;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewHolder;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;
import com.tencent.gamematrix.mc.host.whitelist.McHostResourceId;

import java.util.ArrayList;
import java.util.List;

/**
 * 云游戏内的侧边菜单弹窗
 */
public class GmMcCgMenuDialog extends Dialog
        implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, GmMcSharpnessPopwindow.onPopWindowItemClick, View.OnLongClickListener {
    /**
     * Log tag shared by the dialog and its nested Builder, which also logs through it in
     * setMcSideHomeInfo.
     */
    private static final String TAG = GmMcCgMenuDialog.class.getSimpleName();

    private boolean isDownloadPause = false;
    /**
     * Delay in milliseconds between activity-center carousel steps, because Handler.postDelayed
     * takes milliseconds; 3000 moves one page every three seconds.
     */
    private static final int LOOP_ACTIVITY_PERIOD = 3000;
    /**
     * Created with the Looper of the thread that constructs the dialog, so the carousel runnable
     * is delivered on that same thread and can touch the pager there.
     */
    private Handler mLoopHandler = new Handler();
    // 活动中心轮播：切换到下一页并继续定时
    Runnable mLoopActivityRunnable = new Runnable() {
        @Override
        public void run() {
            // The carousel continues only while both the pager and the activity list are set; when
            // either is null the runnable returns without reposting, which ends the loop.
            if (mViewPager2 != null && mUserCenterActivityList != null) {
                int currentItem = mViewPager2.getCurrentItem();
                GULog.d(TAG, "index: " + currentItem);
                // Advances one page and wraps with modulo: with 3 activities and current page 2,
                // the next index is 3 % 3 = 0, back to the first page.
                int nextItem = currentItem + 1;
                if (mUserCenterActivityList.size() != 0) {
                    nextItem %= mUserCenterActivityList.size();
                }
                GmMcActivityCenterAdapterItem item = mUserCenterActivityList.get(nextItem);
                mViewPager2.setCurrentItem(nextItem);
                // Reposts itself, so a single startLoopActivity call keeps the cycle going until
                // the null guard above stops it.
                mLoopHandler.postDelayed(this, LOOP_ACTIVITY_PERIOD);
            }
        }
    };
    /**
     * Static, so it is shared by every instance and readable without one; it is true between
     * onStart and onStop of a menu dialog and false otherwise.
     */
    public static boolean isMenuDialogShow = false;

    /**
     * The first step is scheduled one full period from now rather than immediately, so the first
     * page stays visible for the whole 3000 ms.
     */
    private void startLoopActivity() {
        GULog.i(TAG, "startLoopActivity");
        mLoopHandler.postDelayed(mLoopActivityRunnable, LOOP_ACTIVITY_PERIOD);
    }

    /**
     * The Builder this dialog was created from, kept after its values have been copied into the
     * fields below.
     */
    private Builder mBuilder;

    /**
     * Context passed to the constructor; used for strings, colors and orientation, and for the
     * GmMcHomeActivity checks that decide whether the fragment pager gets an adapter and whether
     * the download strategy may resume.
     */
    private Context mContext;

    /**
     * Created lazily by VH() around the content view and reused afterwards.
     */
    private GmMcViewHolder mViewHolder;

    /**
     * Nickname as given by the builder; onCreate may replace it with a not-logged-in string or
     * shorten it before display.
     */
    private CharSequence mUserNickName;

    private String mUserHeadUrl;

    private String mSharpnessTag;

    /**
     * 显示统计信息
     */
    private boolean mShowNetworkInfo;

    /**
     * 是否显示新版本提示
     */
    private boolean mNeedShowNewVersion;

    /**
     * 启用云游戏调试
     */
    private boolean mEnableCloudGameDebug;

    /**
     * cg menu dialog 事件监听
     */
    private CgMenuEventListener mCgMenuEventListener;

    /**
     * 游戏Icon id
     */
    private int mGameIconId;

    private boolean isPlayMode;

    private String mGameName;

    /**
     * 剩余免费云游戏秒数
     */
    private long mFreeLeftCGTimeInSec;
    /**
     * 总免费云游戏秒数
     */
    private long mFreeTotalCGTimeInSec;
    /**
     * 礼包时间
     */
    private long mUserLeftCGTimeInSec;

    // 是否启用清晰度切换和网络信息
    private boolean mIsDefinitionEnable;
    /**
     * Gate for the network-info switch: when false, the settings fragment's switch is reset to the
     * stored GmMcCgConfig value and a toast is shown instead of notifying the listener.
     */
    private boolean mIsNetWorkEnable;
    /**
     * When false, the reboot entry shows a toast instead of calling onCgMenuAgainGame.
     */
    private boolean mIsAgainGame;
    /**
     * Cloud-game login state; together with GmMcHelper.isDeviceLogin() it decides the placeholder
     * texts and whether checkEnableClick lets gated actions through.
     */
    private boolean mIsLoginCloudGame;
    /**
     * Whether VIP is offered at all; the time display treats a user as unlimited only when this
     * and mIsOpenVip are both true.
     */
    private boolean mIsVipEnable;

    // 清晰度配置
    private List<GmMcSharpnessItem> mGameSharpnessCfg;

    /**
     * Pager adapter for the settings and user-center fragments; it stays null unless mContext is a
     * GmMcHomeActivity.
     */
    private GmMcMenuDialogFragmentAdapter mMenuDialogFragmentAdapter;
    private IDownLoadCallback mDownLoadListener;
    /**
     * Entries of the function list, built once by initFunctionAreaData and then kept, including
     * their selection flags.
     */
    private List<GmMcMenuDialogFunctionAdapterItem> mMenuDialogFunctionAdapterItems;
    /**
     * Activity-center entries from the builder; their count is also the bound the carousel wraps
     * its page index with.
     */
    private List<GmMcActivityCenterAdapterItem> mUserCenterActivityList;

    /**
     * 缓存的游戏信息
     */
    private GmMcGameInfo mCachedGameInfo;

    /**
     * 下载控制器
     */
    private IDownLoadController mDownloadController;

    /**
     * When true, the download red dot is made visible for any download state other than None.
     */
    private boolean mShowDownRedDot;

    /**
     * Handed to the function list adapter's constructor in setFunctionRecycleArea.
     */
    private boolean mShowActivityRedDot;

    /**
     * VIP state of the user; it picks the head placeholder, the header background and the expiry
     * text, and with mIsVipEnable switches the time display to the unlimited label.
     */
    private boolean mIsOpenVip;

    /**
     * Date part of the VIP end time, shown followed by "到期" only when mIsOpenVip is true.
     */
    private String mVipEndTime;

    /**
     * When true, a game mall entry is added to the function list.
     */
    private boolean mIsOpenGameMall;

    /**
     * Notch height; in landscape games onCreate turns it into the left padding of the menu root.
     */
    private int mNotchHeight;

    private String mGameBgImage;

    /**
     * A non-null value turns on the download/privacy area and the developer, operator and version
     * texts, and is required before clickResumeDownloadStrategy does anything.
     */
    private DownloadGameBean.McFeiyingDownload mFeiyingDownloadInfo;

    private DownloadGameBean.McFeiyingDownload mCachedFyDownloadInfo;

    /**
     * Listener passed to setOnShowListener; the dialog registers itself with the superclass and
     * relays to this one from onShow.
     */
    private DialogInterface.OnShowListener mCgMenuOnShowListener;

    /**
     * Listener passed to setOnDismissListener, relayed the same way from onDismiss.
     */
    private DialogInterface.OnDismissListener mCgMenuOnDismissListener;

    private RecyclerView mFunctionRecycleView;

    private GmMcMenuDialogFunctionAdapter mMenuDialogFunctionAdapter;

    private RecyclerView mSharpnessRecycleView;

    public GmMcSharpnessPopwindow mSharpnessPopwindow;

    private ViewPager2 mViewPager2;

    private GmMcSharpnessAdapter mSharpnessAdapter;

    /**
     * Vertical pager holding the settings fragment at index 0 and the user-center fragment at
     * index 1.
     */
    private ViewPager2 mFunctonFragmentViewPager;

    /**
     * 一天的秒数
     */
    public static final long ONE_DAY_TINE = 24 * 60 * 60;

    /**
     * Chains to the context constructor for the window style, then copies the builder values once;
     * builder changes made after this point are not picked up by these fields.
     */
    private GmMcCgMenuDialog(Builder builder) {
        this(builder.context);
        mBuilder = builder;

        {
            mUserNickName = builder.userNickName;
            mFreeLeftCGTimeInSec = builder.freeLeftCGTimeInSec;
            mFreeTotalCGTimeInSec = builder.freeTotalCGTimeInSec;
            mUserLeftCGTimeInSec = builder.userLeftCGTimeInSec;
            mUserHeadUrl = builder.userHeadUrl;
            mSharpnessTag = builder.sharpnessTag;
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
    }

    /**
     * Applies the GmMcCgMenuDialog style; being private, it is reached only through the Builder
     * path above.
     */
    private GmMcCgMenuDialog(Context context) {
        super(context, R.style.GmMcCgMenuDialog);
        mContext = context;
    }

    /**
     * Builder类，推荐使用Builder类构建Dialog
     */
    public static class Builder {
        /**
         * context
         */
        Context context;

        /**
         * 用户昵称
         */
        CharSequence userNickName;

        /**
         * 通用免费云游戏秒数
         */
        long freeLeftCGTimeInSec;

        /**
         * Total free seconds; onCreate compares it with ONE_DAY_TINE (86400) to choose between
         * real times and the unlimited label.
         */
        long freeTotalCGTimeInSec;

        /**
         * 用户剩余云游戏秒数
         */
        long userLeftCGTimeInSec;

        /**
         * 用户头像
         */
        String userHeadUrl;

        /**
         * 清晰度标识
         */
        String sharpnessTag = "normal";

        /**
         * 显示统计信息
         */
        boolean showNetworkInfo = true;

        /**
         * 是否显示新版本提示
         */
        boolean needShowNewVersion = false;

        /**
         * 启用云游戏调试
         */
        boolean enableCloudGameDebug = false;

        /**
         * cg menu dialog 事件监听
         */
        CgMenuEventListener cgMenuEventListener;

        /**
         * 下载控制器
         */
        IDownLoadController downLoadController;

        /**
         * 游戏Icon id
         */
        int gameIconId;

        /**
         * 游戏名称
         */
        String gameName;

        /**
         * 是否启用清晰度
         */
        private boolean isDefinitionEnable;

        private boolean isPlayMode;

        /**
         * 是否启用网络信息开关
         */
        private boolean isNetWorkEnable;
        /**
         * 是否启用再来一次功能
         */
        private boolean isAgainGame;
        /**
         * 是否已登录云游戏
         */
        boolean isLoginCloudGame;

        /* 刘海高度 */
        int notchHeight;

        /**
         * Set only by setMcSideHomeInfo, like the other VIP, mall, red-dot and activity fields
         * below, so they keep their defaults (false or null) when that method is skipped or
         * returns early.
         */
        private boolean isVipEnable;

        private boolean isOpenVip;

        private String vipEndTime;

        private boolean isOpenGameMall;

        private boolean showActivityRedDot;

        private GmMcGameInfo mCachedGameInfo;
        /**
         * 清晰度配置
         */
        private List<GmMcSharpnessItem> sharpnessConfig;
        /**
         * 活动中心数据
         */
        private List<GmMcActivityCenterAdapterItem> activityList;

        private String gameBgImage;

        private DownloadGameBean.McFeiyingDownload feiyingDownloadInfo;

        /**
         * Only the context is required; every other value has a default, such as sharpness tag
         * "normal" and network info shown.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Fills user, VIP, mall and activity fields from the side-home response, but only for a
         * device login; with a null response or without a device login it returns the builder
         * unchanged.
         */
        public Builder setMcSideHomeInfo(GmMcSideHomeInfo mcSideHomeInfo) {
            GULog.i(TAG, "setUserVipInfo isDeviceLogin: " + GmMcHelper.isDeviceLogin() + ", sideHomeInfo: " + mcSideHomeInfo);
            if (null == mcSideHomeInfo || !GmMcHelper.isDeviceLogin()) {
                return this;
            }

            // enable must be exactly 1; a missing vip_info or any other value leaves VIP disabled,
            // and the same rule applies to is_vip on the next line.
            this.isVipEnable = (null != mcSideHomeInfo.vip_info && 1 == mcSideHomeInfo.vip_info.enable) ? true : false;
            this.isOpenVip = (null != mcSideHomeInfo.guest_oauth && 1 == mcSideHomeInfo.guest_oauth.is_vip) ? true : false;

            if (null != mcSideHomeInfo.guest_oauth &&
                    null != mcSideHomeInfo.guest_oauth.vip_record &&
                    StringUtil.notEmpty(mcSideHomeInfo.guest_oauth.vip_record.end_time)) {
                // Keeps only the text before the first space, so a value "A B" is stored as "A"; a
                // value without spaces is kept whole.
                this.vipEndTime = mcSideHomeInfo.guest_oauth.vip_record.end_time.split(" ")[0];
            }

            // The nickname falls back from user.nick_name to guest_bind_game.client_open_id, and
            // to an empty string when neither object exists.
            this.userNickName = (null != mcSideHomeInfo.user && StringUtil.notEmpty(mcSideHomeInfo.user.nick_name)) ? mcSideHomeInfo.user.nick_name :
                    (null != mcSideHomeInfo.guest_bind_game) ? mcSideHomeInfo.guest_bind_game.client_open_id : "";

            if (null != mcSideHomeInfo.user) {
                this.userHeadUrl = mcSideHomeInfo.user.head_icon;
            }
            // The red-dot decision is read from GmMcUtils when the builder is filled, not when the
            // dialog is shown.
            this.showActivityRedDot = GmMcUtils.showActivityCenterRedDot();

            this.activityList = mcSideHomeInfo.getNewActivityCenterItem();
            // The mall entry is enabled only when shop_conf exists and reports shop payment
            // support.
            this.isOpenGameMall = (null != mcSideHomeInfo.shop_conf && mcSideHomeInfo.shop_conf.is_support_shop_pay) ? true : false;
            return this;
        }

        public Builder setFreeLeftCGTime(long cloudGameTimeInSec) {
            this.freeLeftCGTimeInSec = cloudGameTimeInSec;
            return this;
        }

        public Builder setFreeTotalCGTime(long freeTotalCGTime) {
            this.freeTotalCGTimeInSec = freeTotalCGTime;
            return this;
        }

        public Builder setUserLeftCGTime(long userCouponLeftCGTimeInSec) {
            this.userLeftCGTimeInSec = userCouponLeftCGTimeInSec;
            return this;
        }

        public Builder setSharpnessTag(String sharpnessTag) {
            this.sharpnessTag = sharpnessTag;
            return this;
        }

        public Builder enableShowNetworkInfo(boolean show) {
            this.showNetworkInfo = show;
            return this;
        }

        public Builder enableShowNewVersion(boolean needShowNewVersion) {
            this.needShowNewVersion = needShowNewVersion;
            return this;
        }

        public Builder setCgMenuEventListener(CgMenuEventListener eventListener) {
            this.cgMenuEventListener = eventListener;
            return this;
        }

        public Builder setDownloadController(IDownLoadController eventListener) {
            this.downLoadController = eventListener;
            return this;
        }

        public Builder setGameIcon(int resId) {
            this.gameIconId = resId;
            return this;
        }

        public Builder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public Builder enableCloudGameDebug(boolean enable) {
            this.enableCloudGameDebug = enable;
            return this;
        }

        public Builder setIsPlayMode(boolean enable) {
            this.isPlayMode = enable;
            return this;
        }

        public Builder setNotchHeight(int notchHeight) {
            this.notchHeight = notchHeight;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public GmMcCgMenuDialog build() {
            return new GmMcCgMenuDialog(this);
        }

        /**
         * A non-null dialog is returned unchanged and the builder values are ignored; only a null
         * argument produces a new dialog.
         */
        public GmMcCgMenuDialog build(GmMcCgMenuDialog dialog) {
            return dialog == null ? new GmMcCgMenuDialog(this) : dialog;
        }

        public Builder setDefinitionEnable(boolean isDefinitionEnable) {
            this.isDefinitionEnable = isDefinitionEnable;
            return this;
        }

        public Builder setNetWorkEnable(boolean isNetWorkEnable) {
            this.isNetWorkEnable = isNetWorkEnable;
            return this;
        }

        public Builder setAgainGameEnable(boolean isAgainGame) {
            this.isAgainGame = isAgainGame;
            return this;
        }

        public Builder setCloudGameLogin(boolean isLoginCloudGame) {
            this.isLoginCloudGame = isLoginCloudGame;
            return this;
        }

        public Builder setSharpnessConfig(List<GmMcSharpnessItem> sharpnessConfig) {
            this.sharpnessConfig = sharpnessConfig;
            return this;
        }

        public Builder setGameInfo(GmMcGameInfo gameInfo) {
            this.mCachedGameInfo = gameInfo;
            return this;
        }

        /**
         * 设置游戏背景图
         */
        public Builder setGameBgImage(String gameBgImage) {
            this.gameBgImage = gameBgImage;
            return this;
        }

        /**
         * 设置飞影的apk信息
         */
        public Builder setFeiyingDownloadInfo(DownloadGameBean.McFeiyingDownload feiyingDownloadInfo) {
            this.feiyingDownloadInfo = feiyingDownloadInfo;
            return this;
        }
    }

    /**
     * Wraps android.R.id.content once and caches the holder, so it should first be used after
     * setContentView has inflated the menu layout, as onCreate does.
     */
    protected GmMcViewHolder VH() {
        if (mViewHolder == null) {
            mViewHolder = GmMcViewHolder.createFromView(findViewById(android.R.id.content));
        }
        return mViewHolder;
    }

    /**
     * Inflates the menu, sets up a full-screen window anchored to the start edge, then fills every
     * view from the fields copied in the constructor; the fragment pager is created before the
     * function list whose clicks switch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cg_menu_new);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // set window features
        Window window = getWindow();
        if (window != null) {
            // Gravity.START places the panel on the leading edge of the screen.
            window.setGravity(Gravity.START);
            // 设置自定义的MenuDialog动画
            GULog.i(TAG, "setWindowAnimations id: " + Integer.toHexString(R.style.GmMcPluginMenuDialogAnim) + ", hostId: " + Integer.toHexString(McHostResourceId.mMenuDialogAnim) + ",mNotchHeight: " + mNotchHeight);
            // The full-screen flag plus MATCH_PARENT width and height make the window cover the
            // whole screen, so taps beside the panel land on the root view handled below.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The enter and exit animation is chosen by the current orientation, from host
            // resource ids.
            window.setWindowAnimations(isScreenPort() ? McHostResourceId.mPortMenuDialogAnim : McHostResourceId.mMenuDialogAnim);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // layoutInDisplayCutoutMode exists only from API 28 (P); on older versions the field
            // is left alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                GULog.i(TAG, "set layoutInDisplayCutoutMode LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Stable, full-screen layout flags let the content draw behind the system bars.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The edited LayoutParams take effect only once written back with setAttributes.
            window.setAttributes(layoutParams);
        }

        boolean showDownloadArea = (null != mFeiyingDownloadInfo);
        {
            // A tap on the root closes the menu and then tries to resume the download speed
            // strategy, the same call every onClick makes.
            VH().getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    clickResumeDownloadStrategy();
                }
            });
        }
        GULog.i(TAG, "onCreate isDeviceLogin: " + GmMcHelper.isDeviceLogin() + ", mIsLoginCloudGame: " + mIsLoginCloudGame + ", mGameBgImage: " + mGameBgImage
                + ", mFeiyingDownloadInfo: " + mFeiyingDownloadInfo);
        String devName = "", cpName = "", versionName = "";
        // Landscape games only: the left padding is mNotchHeight - 13 when the notch height is
        // positive, so 40 gives 27; otherwise it is 0.
        if (!GmMcHelper.isPortraitGame()) {
            VH().getView(R.id.cl_menu_dialog).setPadding(mNotchHeight > 0 ? mNotchHeight - 13 : 0, 0, 0, 0);
        }
        // Without download info the three detail strings stay empty.
        if (showDownloadArea) {
            devName = String.format(mContext.getString(R.string.game_app_dev_name), mFeiyingDownloadInfo.developer);
            cpName = String.format(mContext.getString(R.string.game_app_cp_name), mFeiyingDownloadInfo.cp_name);
            versionName = String.format(mContext.getString(R.string.game_app_version), mFeiyingDownloadInfo.version_name);
        }
        // Registers this dialog as the click listener of the entries below and as the long-click
        // listener of the head image; the VIP expiry text is empty unless mIsOpenVip.
        GmMcViewHolder viewHolder = VH()
                .setOnClickListener(R.id.cl_menu_dialog, this)
                //反馈
                .setOnClickListener(R.id.cl_home_side_dialog_game_settings_item_feedback, this)
                //退出
                .setOnClickListener(R.id.cl_home_side_dialog_exit, this)
                //下载游戏页
                .setOnClickListener(R.id.cl_home_side_dialog_download, this)
                .setOnClickListener(R.id.cl_menu_dialog_game_download, this)
                .setOnClickListener(R.id.cl_home_side_dialog_game_settings_item_reboot, this)
                .setOnClickListener(R.id.iv_home_side_open_vip_icon, this)
                .setOnLongClickListener(R.id.id_iv_user_head, this)
                // vip到期时间
                .setText(R.id.tv_vip_validity_period, mIsOpenVip ? mVipEndTime + "到期" : "");

        CharSequence displayName = mUserNickName;
        // A device login without cloud login shows a not-logged-in string; otherwise names longer
        // than 10 characters keep their first 9 plus "...", so a 12-character name shows 9
        // characters and the ellipsis.
        if (GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame) {
            displayName = mContext.getString(R.string.mc_did_not_log_in);
        } else if (displayName != null && displayName.length() > 10) {
            displayName = displayName.subSequence(0, 9) + "...";
        }
        // A user counts as limited when the free total is under ONE_DAY_TINE and not both VIP
        // flags are true; limited users get real times in the level-1 color, others the no-limit
        // label in the text-35 color. " -" replaces a time for a device login without cloud login
        // or when the free left value is -100. Example: total 7200, left 3600, non-VIP, logged in:
        // left shows calcTimeGapInSecond(3600) and total shows "/" plus calcTimeGapInSecond(7200).
        GmMcViewHolder vh = viewHolder.setText(R.id.id_tv_user_name, displayName)
                //免费用户剩余时长（真时间或者无限制）
                .setText(R.id.tv_real_free_time_left, mFreeTotalCGTimeInSec < ONE_DAY_TINE && !(mIsOpenVip & mIsVipEnable) ? (GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame) ? " -" : mFreeLeftCGTimeInSec != -100 ? TimeUtil.calcTimeGapInSecond(mFreeLeftCGTimeInSec) : " -" : mContext.getString(R.string.mc_vip_time_no_limit))
                //免费用户剩余总时长
                .setText(R.id.tv_real_free_time_total, mFreeTotalCGTimeInSec < ONE_DAY_TINE && mFreeLeftCGTimeInSec != -100 && !(mIsOpenVip & mIsVipEnable) ? "/" + TimeUtil.calcTimeGapInSecond(mFreeTotalCGTimeInSec) : "")
                //礼包时长
                .setText(R.id.tv_packt_time_left, (GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame) || mFreeLeftCGTimeInSec == -100 ? " -" : TimeUtil.calcTimeGapInSecond(mUserLeftCGTimeInSec))
                .setText(R.id.id_tv_menu_dialog_game_name, mGameName)
                //游戏运营商
                .setText(R.id.menu_mc_operator, cpName)
                //游戏开发商
                .setText(R.id.menu_mc_developer, devName)
                //游戏版本
                .setText(R.id.menu_mc_version, versionName)
                //免费用户剩余时长改变颜色
                .setTextColor(R.id.tv_real_free_time_left, mFreeTotalCGTimeInSec < ONE_DAY_TINE && !(mIsOpenVip & mIsVipEnable) ? mContext.getResources().getColor(R.color.gmmc_color_level_1) : mContext.getResources().getColor(R.color.gmmc_color_text_35))
                //礼包时长改变颜色
                .setTextColor(R.id.tv_packt_time_left, mFreeTotalCGTimeInSec < ONE_DAY_TINE && !(mIsOpenVip & mIsVipEnable) ? mContext.getResources().getColor(R.color.gmmc_color_level_1) : mContext.getResources().getColor(R.color.gmmc_color_text_35))
                //用户头像
                .loadFromPathOrResIdAsCircle(R.id.id_iv_user_head, GmMcHelper.isDeviceLogin() ? "" : mUserHeadUrl, mIsOpenVip ? R.mipmap.app_vip_icon_game : R.mipmap.app_closure_icon_game)
                //背景
                .setBackgroundResource(R.id.fl_user_center_info, mIsOpenVip ? R.mipmap.bg_vip : isScreenPort() ? R.mipmap.bg_port_menu_not_vip : R.mipmap.bg_not_vip)
                //用户是否开通vip
                .setGone(R.id.tv_menu_dialog_continue_vip, mIsVipEnable && mIsOpenVip)
                .setGone(R.id.tv_menu_dialog_open_vip, mIsVipEnable && !mIsOpenVip)
                //免费用户剩余总时长
                .setGone(R.id.tv_real_free_time_total, !(GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame))
                //礼包时长加号按钮:开启活动中心按钮时显示该入口
                .setGone(R.id.iv_center_packet_time_add, mCachedGameInfo != null && mCachedGameInfo.activity_center_button == 1)
                .setGone(R.id.launch_download_privacy_layout, showDownloadArea);
        // Loads the download info's icon path when that info exists and the path is not empty;
        // otherwise the resource id given to the builder is used.
        if (showDownloadArea && !mFeiyingDownloadInfo.icon.equals("")) {
            VH().loadFromPath(R.id.iv_menu_dialog_game_icon, mFeiyingDownloadInfo.icon);
        } else {
            VH().setImageResourceIfMatch(R.id.iv_menu_dialog_game_icon, mGameIconId, true);
        }

        // The sharpness area is set up only when the screen is not in portrait.
        if (!isScreenPort()) {
            setupSharpnessDetailArea();
        }
        // Pager first, then the function list that drives it, then the download entry state.
        setFunctionFragmentViewPager();
        setFunctionRecycleArea();
        setupDownloadStatusArea();
    }

    /**
     * Resumes the download speed strategy only when download info exists, the global game download
     * is DownLoading, and the context is a GmMcHomeActivity whose current fragment is a
     * GmMcCgPlayFragment; any other case does nothing.
     */
    private void clickResumeDownloadStrategy() {
        // 下载中且当前处于云游戏页面时恢复下载策略
        if (mFeiyingDownloadInfo != null) {
            // The state comes from the DownloadController singleton for the app context, not from
            // mDownloadController.
            DownLoadStateInfo gameAppStateInfo = DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo();
            if (gameAppStateInfo.mDownLoadState == DownLoadState.DownLoading) {
                if (mContext instanceof GmMcHomeActivity
                        && ((GmMcHomeActivity) mContext).getCurrentFragment() instanceof GmMcCgPlayFragment) {
                    DownloadSpeedStrategy.getInstance(mContext).resumeDownloadStrategy();
                    GULog.i(TAG, "DownloadSpeedStrategy onclick resumeDownloadStrategy");
                }
            }
        }
    }

    /**
     * 根据下载状态更新下载入口
     */
    private void setupDownloadStatusArea() {
        // Without a download controller the download entry keeps whatever the layout defines.
        if (null == mDownloadController) {
            return;
        }
        showDownloadStatusWithDownloadState(mDownloadController.getGameAppStateInfo());
    }

    private void showDownloadStatusWithDownloadState(DownLoadStateInfo downloadState) {
        GULog.i(TAG, "showDownloadStatusWithDownloadState info: " + downloadState);
        // A null info object or a null state inside it is treated as None.
        DownLoadState state = (null != downloadState && null != downloadState.mDownLoadState) ? downloadState.mDownLoadState : DownLoadState.None;
        // update download button state
        if (state == DownLoadState.None) {
            // None hides the download icon, the red dot and the download entry.
            VH().setGone(R.id.id_download_iv, false);
            VH().setGone(R.id.id_menu_red_dot, false);
            VH().setGone(R.id.cl_menu_dialog_game_download, false);
        } else {
            // Icon choice: DownloadReady shows install, InstalledReady shows open, and every other
            // non-None state shows download.
            if (state == DownLoadState.DownloadReady) {
                VH().loadFromResId(R.id.id_download_iv, R.mipmap.icon_launch_install);
            } else if (state == DownLoadState.InstalledReady) {
                VH().loadFromResId(R.id.id_download_iv, R.mipmap.ic_launch_open);
            } else {
                VH().loadFromResId(R.id.id_download_iv, R.mipmap.icon_launch_download);
            }
            VH().setGone(R.id.cl_menu_dialog_game_download, true);
            VH().setVisible(R.id.id_download_iv, true);
            if (mShowDownRedDot) {
                GULog.i(TAG, "Show red dot in menu.");
                VH().setVisible(R.id.id_menu_red_dot, true);
            }
        }

        if (state != DownLoadState.DownLoading && state != DownLoadState.DownloadPaused) {
            if (state == DownLoadState.DownloadReady) {
                if (mShowDownRedDot) {
                    VH().setVisible(R.id.id_menu_red_dot, true);
                }
            } else if (state == DownLoadState.InstalledReady) {
                if (mShowDownRedDot) {
                    VH().setVisible(R.id.id_menu_red_dot, true);
                }
            }
        }

        GULog.i(TAG, "showDownloadStatusWithDownloadState: " + state);
    }


    /**
     * Keeps the caller's listener and registers this dialog instead, so the superclass always
     * calls onShow here, which relays to the stored listener.
     */
    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mCgMenuOnShowListener = listener;
        super.setOnShowListener(this);
    }

    /**
     * Same relay for dismiss: the superclass calls onDismiss here, which forwards to the stored
     * listener.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mCgMenuOnDismissListener = listener;
        super.setOnDismissListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GULog.i(TAG, "onStart");
        // Marks the menu as shown for any code reading the static flag; onStop clears it.
        isMenuDialogShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        GULog.i(TAG, "onStop");
        isMenuDialogShow = false;
    }

    /**
     * Builds the list only when it is null or empty, so later calls keep the first list and its
     * selection flags. Order: game settings (selected, pager position 1), activity center if
     * activity_center_button is 1, game mall if enabled, user center (pager position 2).
     */
    private void initFunctionAreaData() {
        if (mMenuDialogFunctionAdapterItems == null || mMenuDialogFunctionAdapterItems.size() == 0) {
            mMenuDialogFunctionAdapterItems = new ArrayList<>();
            GmMcMenuDialogFunctionAdapterItem item = new GmMcMenuDialogFunctionAdapterItem("游戏设置", R.drawable.drawable_cg_menu_dialog_function_game_settings);
            item.mIsSelected = true;
            // A positive mViewPagerPosition is a one-based pager index; entries without one are
            // handled by name in the click handler of setFunctionRecycleArea.
            item.mViewPagerPosition = 1;
            mMenuDialogFunctionAdapterItems.add(item);
            if (null != mCachedGameInfo && mCachedGameInfo.activity_center_button == 1) {
                GmMcMenuDialogFunctionAdapterItem center = new GmMcMenuDialogFunctionAdapterItem("活动中心", R.drawable.drawable_cg_menu_dialog_function_huodong_centerl);
                mMenuDialogFunctionAdapterItems.add(center);

            }
            if (mIsOpenGameMall) {
                GmMcMenuDialogFunctionAdapterItem gameMallItem = new GmMcMenuDialogFunctionAdapterItem("游戏商城", R.drawable.drawable_cg_menu_dialog_function_game_mall);
                mMenuDialogFunctionAdapterItems.add(gameMallItem);
            }

            GmMcMenuDialogFunctionAdapterItem item2 = new GmMcMenuDialogFunctionAdapterItem("个人中心", R.drawable.drawable_cg_menu_dialog_function_user_center);
            item2.mViewPagerPosition = 2;
            mMenuDialogFunctionAdapterItems.add(item2);
        }
        GULog.i(TAG, "initFunctionAreaData size: " + mMenuDialogFunctionAdapterItems.size());
    }

    /**
     * 小菜单界面设置
     */
    private void setFunctionFragmentViewPager() {
        mFunctonFragmentViewPager = (ViewPager2) VH().$(R.id.vp_menu_dialog_function_area);

        List<Fragment> fragmentList = new ArrayList<>();
        //游戏设置界面
        GmMcGameSettingsFragment settingsFragment = GmMcGameSettingsFragment.newInstance(mGameSharpnessCfg, new GmMcGameSettingsFragment.GameSettingsListener() {
            @Override
            public void onSharpnessSettingChange(GmMcSharpnessItem item) {
                GULog.i(TAG, "onSharpnessSettingChange");
                // Sharpness choices are passed straight on to onCloudGameSharpnessSettingChange.
                onCloudGameSharpnessSettingChange(item);
            }

            @Override
            public void onNetworkCheckedChange(CompoundButton buttonView, boolean isChecked) {
                //统计信息埋点
                MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", isChecked ? "9" : "10");
                // The network switch is reset to the stored GmMcCgConfig value when the login gate
                // fails, or when network info is disabled (which also shows a toast); the listener
                // hears about the change only when both checks pass. With a null listener nothing
                // is reset.
                if (mCgMenuEventListener != null) {
                    if (checkEnableClick()) {
                        if (mIsNetWorkEnable) {
                            mCgMenuEventListener.onCgMenuEnableNetworkInfo(GmMcCgMenuDialog.this, isChecked);
                        } else {
                            buttonView.setChecked(GmMcCgConfig.getEnableNetworkInfo());
                            showToast(false);
                        }
                    } else {
                        buttonView.setChecked(GmMcCgConfig.getEnableNetworkInfo());
                    }
                }
            }

            @Override
            public void onHideFloutCheckedChange(CompoundButton buttonView, boolean isChecked) {
                // The hide-float-ball choice is saved directly, with no listener call.
                GmMcCgConfig.setEnableHideFloatBall(isChecked);
            }

            @Override
            public void onAutoDownloadCheckedChange(CompoundButton buttonView, boolean isChecked) {
                // The auto-download choice is saved and traced first; the listener call and
                // dismiss happen only when a listener exists.
                GmMcCgConfig.setEnableAutoDownload(isChecked);
                MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", isChecked ? "41" : "42");
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onSetAutoDownLoad(isChecked);
                    dismiss();
                }
            }
        });
        fragmentList.add(settingsFragment);

        // 个人中心界面
        GmMcUserCenterFragment userCenterFragment = GmMcUserCenterFragment.newInstance(new GmMcUserCenterFragment.UserCenterListener() {
            // Of the user-center callbacks, only time record, gift time and privacy list pass
            // through checkEnableClick; each callback calls its listener method and dismisses only
            // when a listener exists.
            @Override
            public void onGameTimeRecordClick() {
                if (!checkEnableClick()) {
                    return;
                }

                MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "34");
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onCgGameTimeDetailRecord(GmMcCgMenuDialog.this);
                    GmMcCgMenuDialog.this.dismiss();
                }
            }

            @Override
            public void onGameTimePacketClick() {
                if (!checkEnableClick()) {
                    return;
                }
                MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "35");
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onCgUserGiftTimeDetail(GmMcCgMenuDialog.this);
                    GmMcCgMenuDialog.this.dismiss();
                }
            }

            @Override
            public void onUserInfoCollectionSettingsClick() {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onPrivacyCompliance(GmMcCgMenuDialog.this);
                    GmMcCgMenuDialog.this.dismiss();
                }
            }

            @Override
            public void onUserInfoCollectionListClick() {
                if (!checkEnableClick()) {
                    return;
                }
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onPrivacyList(GmMcCgMenuDialog.this);
                    GmMcCgMenuDialog.this.dismiss();
                }
            }

            @Override
            public void onUserAgreementClick() {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onUserAgreement(GmMcCgMenuDialog.this);
                    GmMcCgMenuDialog.this.dismiss();
                }
            }

            @Override
            public void onUserHelpClick() {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onCgMenuHelp(GmMcCgMenuDialog.this);
                    GmMcCgMenuDialog.this.dismiss();
                }
            }

            @Override
            public void onDebugClick() {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onCgMenuCgDebug(GmMcCgMenuDialog.this);
                    dismiss();
                }
            }

            @Override
            public void onMenuHelpClick() {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onCgMenuAbout(GmMcCgMenuDialog.this);
                    dismiss();
                }
            }
        });
        fragmentList.add(userCenterFragment);

        // 底层适配器
        if (mContext != null && mContext instanceof GmMcHomeActivity) {
            // The fragment adapter is created only for a GmMcHomeActivity context; in any other
            // context the pager is given a null adapter.
            mMenuDialogFragmentAdapter = new GmMcMenuDialogFragmentAdapter((GmMcHomeActivity) mContext, fragmentList);
        }
        // Keeps one page on each side alive, so both fragments stay created while switching
        // between them.
        mFunctonFragmentViewPager.setOffscreenPageLimit(1);
        // ViewPager2's first child is its internal RecyclerView; turning off prefetch and its view
        // cache there limits pages kept beyond the offscreen limit. This runs before setAdapter,
        // while the pager is still empty.
        if (mFunctonFragmentViewPager.getChildCount() > 0) {
            if (mFunctonFragmentViewPager.getChildAt(0) instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) (mFunctonFragmentViewPager.getChildAt(0))).getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.setItemPrefetchEnabled(false);
                    ((RecyclerView) (mFunctonFragmentViewPager.getChildAt(0))).setItemViewCacheSize(0);
                }
            }
        }
        // Swiping is disabled, so pages change only through the function list.
        mFunctonFragmentViewPager.setUserInputEnabled(false);
        mFunctonFragmentViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        mFunctonFragmentViewPager.setAdapter(mMenuDialogFragmentAdapter);
        //默认显示设置页
        mFunctonFragmentViewPager.setCurrentItem(0, false);
    }

    /**
     * 小菜单功能界面
     */
    private void setFunctionRecycleArea() {
        // The data must exist first, because the adapter below is created with this list.
        initFunctionAreaData();
        mFunctionRecycleView = (RecyclerView) VH().$(R.id.rv_menu_dialog_function_area);
        mMenuDialogFunctionAdapter = new GmMcMenuDialogFunctionAdapter(mMenuDialogFunctionAdapterItems, mShowActivityRedDot);
        // Entries with a positive pager position switch the pager to position - 1 (settings 1
        // gives page 0, user center 2 gives page 1) if the adapter has that page; others are
        // matched by name, call the mall or activity-center listener, and are then deselected.
        mMenuDialogFunctionAdapter.setOnItemClickListener((view, position) -> {
            GmMcMenuDialogFunctionAdapterItem item = mMenuDialogFunctionAdapter.getItem(position);
            if (item != null) {
                GULog.i(TAG, "function item: " + item);
                if (item.mViewPagerPosition > 0) {
                    if (mMenuDialogFragmentAdapter != null && mMenuDialogFragmentAdapter.getItemCount() > item.mViewPagerPosition - 1) {
                        mFunctonFragmentViewPager.setCurrentItem(item.mViewPagerPosition - 1, false);
                    }
                } else {
                    switch (item.mFunctionName) {
                        case "游戏商城":
                            if (mCgMenuEventListener != null) {
                                mCgMenuEventListener.onUserGameMall(GmMcCgMenuDialog.this);
                            }
                            break;
                        case "活动中心":
                            if (mCgMenuEventListener != null) {
                                mCgMenuEventListener.onCgCenter(GmMcCgMenuDialog.this, null);
                            }
                            break;
                    }
                    //取消选中
                    item.mIsSelected = false;
                }
            }
        });
        LinearLayoutManager portLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        // Portrait games lay the list out horizontally, all others vertically.
        mFunctionRecycleView.setLayoutManager(GmMcHelper.isPortraitGame() ? layoutManager : portLayoutManager);
        mFunctionRecycleView.setAdapter(mMenuDialogFunctionAdapter);
    }

    private void setupSharpnessDetailArea() {
    }

    /**
     * Only the user head's long click reaches the listener; returning false leaves the event
     * unconsumed, so a normal click may still follow.
     */
    @Override
    public boolean onLongClick(View view) {
        GULog.i(TAG, "onLongClick!");
        if (view.getId() == R.id.id_iv_user_head) {
            if (mCgMenuEventListener != null) {
                mCgMenuEventListener.OnCgLongClickUserHead(this);
            }
        }
        return false;
    }

    /**
     * Every click, matched or not, first tries to resume the download strategy; then the view id
     * picks one listener call. None of these branches dismisses the dialog, and only the gift-time
     * and account-switch entries are login-gated.
     */
    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        clickResumeDownloadStrategy();
        if (buttonId == R.id.ll_user_center_share) {
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "11");
            if (mCgMenuEventListener != null) {
                mCgMenuEventListener.onCgMenuShare(this, false);
            }
        } else if (buttonId == R.id.cl_home_side_dialog_game_settings_item_feedback) {
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "12");
            if (mCgMenuEventListener != null) {
                mCgMenuEventListener.onCgMenuFeedBack(this);
            }
        } else if (buttonId == R.id.cl_home_side_dialog_exit) {
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "14");
            if (mCgMenuEventListener != null) {
                mCgMenuEventListener.onCgMenuExitGame(this);
            }
        } else if (buttonId == R.id.iv_center_packet_time_add) {
            if (!checkEnableClick()) {
                return;
            }
            GULog.d(TAG, "iv_center_packet_time_add");
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "33");
            if (mCgMenuEventListener != null) {
                mCgMenuEventListener.onCgCenter(GmMcCgMenuDialog.this, null);
            }
        } else if (buttonId == R.id.cl_home_side_dialog_game_settings_item_reboot) {
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", "23");
            // When mIsAgainGame is false the reboot entry only shows the "usable after entering
            // the game" toast.
            if (mIsAgainGame) {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onCgMenuAgainGame(this);
                }
            } else {
                showToast(true);
            }

        } else if (buttonId == R.id.ll_user_center_change) {
            //点击切号
            if (mCgMenuEventListener != null && checkEnableClick()) {
                mCgMenuEventListener.onCgMenuLogout(this);
            }
        } else {
            // 下载页面跳转
            if (buttonId == R.id.id_download_iv || buttonId == R.id.id_menu_red_dot || buttonId == R.id.cl_menu_dialog_game_download) {
                // The icon, the red dot and the download entry all open the download page.
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onCgMenuDownload(this);
                }
            }
            //免费用户跳转会员中心
            else if (buttonId == R.id.iv_home_side_open_vip_icon) {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onUserVipInfo(this);
                }
            } else if (buttonId == R.id.menu_private_setting) {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onUserPrivateSetting(this);
                }
            } else if (buttonId == R.id.menu_permission_setting) {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onUserPermissionSetting(this);
                }
            }
            //产品功能清单
            else if (buttonId == R.id.menu_product_info) {
                if (mCgMenuEventListener != null) {
                    mCgMenuEventListener.onProductInfo(this);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Relays to the listener stored by setOnDismissListener; with none stored, dismissal has
        // no extra effect.
        if (mCgMenuOnDismissListener != null) {
            mCgMenuOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Relays to the listener stored by setOnShowListener, if any.
        if (mCgMenuOnShowListener != null) {
            mCgMenuOnShowListener.onShow(dialog);
        }
    }

    @Override
    public void onItemClick(GmMcSharpnessItem item) {

    }

    /**
     * Returns the name of the first sharpness item marked as default, or "高清" when the list is
     * null, empty or has no default item.
     */
    private String getSharpnessSymbolByTag() {
        if (mGameSharpnessCfg != null && mGameSharpnessCfg.size() > 0) {
            for (GmMcSharpnessItem item : mGameSharpnessCfg) {
                if (item.pIsDefault) {
                    return item.pName;
                }
            }
        }
        return "高清";
    }

    /**
     * The listener receives the whole item; the VIP check here only writes a log line.
     */
    private void onCloudGameSharpnessSettingChange(GmMcSharpnessItem item) {
        final String tag = item.pName;
        if (item.pIsForVip) {
            if (!GmMcModel.get().isOpenVip()) {
                GULog.i(TAG, "can not chang sharpness!!");
            }
        }
        if (mCgMenuEventListener != null) {
            mCgMenuEventListener.onCgMenuSharpnessChanged(this, item);
        }
    }

    /**
     * Blocks an action for a device login without cloud-game login by showing the login reminder
     * toast and returning false; every other state passes.
     */
    private boolean checkEnableClick() {
        if (GmMcHelper.isDeviceLogin() && !mIsLoginCloudGame) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), mContext.getString(R.string.mc_login_reminder), 0).show();
            GULog.i(TAG, "can not clickable");
            return false;
        }
        return true;
    }

    /**
     * true gives the reboot message, false the settings message; both are shown on the application
     * context.
     */
    private void showToast(boolean isAgainGame) {
        if (isAgainGame) {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), "进入游戏后可使用", 0).show();
        } else {
            GmMcTopToast.makeText(LibraryHelper.getAppContext(), "请进入游戏后进行设置", 0).show();
        }

    }

    /**
     * Reads the orientation from the current configuration on each call, so later calls follow a
     * rotation made after creation.
     */
    private boolean isScreenPort() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
