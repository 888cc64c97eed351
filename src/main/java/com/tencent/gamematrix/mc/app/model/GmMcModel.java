/*
 * Singleton model that sends the app's HTTP requests through HttpManager and keeps the replies in
 * fields that the getters read later. A typical request method builds a JSON body or a query map
 * from the GmMcConfig app and channel ids, adds account headers, parses a McCommonResp with Gson,
 * and reports through ModelResultListener: code 0 goes to onResultSuccess, other codes become
 * "2_<code>" failures, and network errors become a -1/"2_-1" failure. The private cache setters
 * spread data across fields: core init data fills the side-home holder, bind openid, balance time
 * and app info, and storing game or play-scene info rebuilds a set of web page URLs.
 * getAppCoreInitData has to run first for many getters, because it chains the extra-init request,
 * the scene config request and activity-center web view creation. clear empties the cached replies
 * it names and resets several URL, account and flag fields.
 */
package com.tencent.gamematrix.mc.app.model;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.base.utils.CGJsonUtil;
import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.api.GULogTask;
import com.tencent.gamematrix.gubase.log.api.GUUploadLogConfig;
import com.tencent.gamematrix.gubase.log.uploader.IUploadLogListener;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.McCommonResp;
import com.tencent.gamematrix.gubase.util.deviceinfo.EasyMemoryMod;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.helper.Singleton;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.JsonUtil;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.gubase.util.util.RomUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.auth.platform.device.DeviceInfoBean;
import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo;
import com.tencent.gamematrix.mc.app.data.PopSideScreenData;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.home.req.GmMcSideScreenPopReqBody;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.network.McHttpListener;
import com.tencent.gamematrix.mc.app.network.service.GmMcHttpServerProvider;
import com.tencent.gamematrix.mc.app.network.service.body.ActivityPackageReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.AppRecordReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.AuthLoginReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.GetLoginInfoReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.GmMcCoreInitReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.GmMcDeviceLoginCodeReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.GmMcDeviceLoginReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.GmMcDeviceLoginUnbindReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.GmMcExtraInitDataReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.GmMcSideHomeBody;
import com.tencent.gamematrix.mc.app.network.service.body.HeartbeatProxyBody;
import com.tencent.gamematrix.mc.app.network.service.body.QQLoginAndBindReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.QQLoginReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.RecordBannerShowReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.ReportDownloadReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.ReportExecuteBody;
import com.tencent.gamematrix.mc.app.network.service.body.WXLoginAndBindReqBody;
import com.tencent.gamematrix.mc.app.network.service.body.WxLoginReqBody;
import com.tencent.gamematrix.mc.app.network.service.resp.ActivityListBean;
import com.tencent.gamematrix.mc.app.network.service.resp.CheckNewInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcActivityFinishInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcAppVersionInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcBannerInfoDetail;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcBasePrivateInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcClientIpInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcClientTokenRes;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcDeviceLoginCodeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcDeviceLoginInfoResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGameInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetCheckWhiteList;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetLoginInfoResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcGetLoginTypeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcHeartBeatResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcLoginInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcLoginResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcLoginTimeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNewBannerInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcNoData;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPlaySceneInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcPushNotificationInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcQueryFaceWXUrlInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcSideHomeInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcTimeShareInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUploadFileResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserAuthResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserChildResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserInfo;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserLeftGameTimeResult;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcVipInfoResp;
import com.tencent.gamematrix.mc.app.network.service.resp.LoginAndBindResult;
import com.tencent.gamematrix.mc.app.network.service.resp.NewActivityListBean;
import com.tencent.gamematrix.mc.app.network.service.resp.SceneShareData;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.ui.mvp.IGmMcMvpModel;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;
import com.tencent.gamematrix.mc.app.utls.GmMcNativeHelper;
import com.tencent.gamematrix.mc.app.web.GmMcActivityCenterWebViewHolder;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostAuthHelper;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GmMcModel implements IGmMcMvpModel {

    private static final String TAG = "GmMcModel";

    /**
     * Lazily built through the Singleton helper, so the first get() creates the one instance and
     * every caller then shares the same cache fields and the same mGmCgApiService.
     */
    private static final Singleton<GmMcModel> sInstance = new Singleton<GmMcModel>() {
        @Override
        protected GmMcModel create() {
            return new GmMcModel();
        }
    };

    private GmMcModel(){}

    public static GmMcModel get(){
        return sInstance.get();
    }

    /**
     * Cancels requests queued under HttpManager's default tag; requests that were given their own
     * tag with setTag are left running.
     */
    public void cancel() { HttpManager.getInstance().cancelDefaultTag(); }

    /**
     * getGamePlaySceneInfo and getBannerInfo attach the caller's textTag with setTag, so passing
     * that same tag here aborts those requests before their callbacks run.
     */
    public void cancel(String textTag) { HttpManager.getInstance().cancel(textTag); }

    /**
     * Each cache setter runs its own side effects, so the order of these calls matters.
     * setCachedGameInfo(null) and setCachedPlaySceneInfo(null) leave the generated URLs alone
     * because try2GenerateWebUrl needs game info, which is why several URL fields are blanked by
     * hand further down.
     */
    public void clear() {
        setCachedAppVersionInfo(null);
        setCachedGameInfo(null);
        setCachedBannerInfo(null);
        setCachedPlaySceneInfo(null);
        setCachedUserInfo(null);
        setCachedMcSideHOmeInfo(null);
        setCachedPushNotificationInfo(null);
        setCachedAppInfo(null);
        setCachedExtraDataInfo(null);
        // This runs after the side-home holder has been set to null, so
        // setCachedCoreDataInfo(null) creates a new empty GmMcSideHomeInfo. After clear the holder
        // is therefore empty rather than null, and hasAdActivity or isBindGameAccount read its
        // defaults.
        setCachedCoreDataInfo(null);
        mSharePicUrl = "";
        mHelpWebUrl = "";
        mHelpFeedbackWebUrl = "";
        mOperationContentWebUrl = "";
        mOpenVipUrl = "";
        mBindOpenid = "";
        mDeviceId = "";
        mBanlanceTime = 0;
        mIsOpenVip = false;
        mIsEnableOpenVip = false;
        mOpenAppId = "";
        mOpenId = "";
        // mUserCenterLoginUrl, mReserveUrl, mGameMallPageUrl, mShareH5Url, mExternalShopUrl,
        // mUsedChannelId, mHasDownloadGift, mCachedClientIpInfo and mCachedUserAllInfo are not
        // reset here, so they keep their values until the next request overwrites them.
        mUserLevel = 0;
    }

    /**
     * The provider id comes from the app section of the core init reply, stored through
     * setCachedAppInfo. Before that reply arrives it is an empty string, and the reward-ad and
     * Xianfeng download URLs then carry an empty provider id.
     */
    public String getProviderId() {
        if (mCachedAppInfo != null) {
            GULog.i(TAG, "getProviderId= " + mCachedAppInfo.provider_id_of_buss_platform);
            return mCachedAppInfo.provider_id_of_buss_platform;
        } else {
            return "";
        }
    }

    /**
     * mUserLevel is set from user_level each time the extra init data arrives in
     * getAppCoreInitData, or through setUserLevel, and clear resets it to 0.
     */
    public int getUserLevel() {
        GULog.i(TAG, "getUserLevel: " + mUserLevel);
        return mUserLevel;
    }

    public void setUserLevel(int userLevel) {
        mUserLevel = userLevel;
    }

    public boolean isOpenVip() {
        GULog.i(TAG, "isOpenVip: " + mIsOpenVip);
        return mIsOpenVip;
    }

    public boolean isHasDownloadGift() { return mHasDownloadGift; }

    /**
     * Stores the argument in mHasDownloadGift. getAppCoreInitData also sets the flag to true when
     * an item in the side-home activity_type_list has has_type4_dlgift equal to 1, and clear does
     * not reset it.
     */
    public void setHasDownloadGift(boolean userLevel) {
        mHasDownloadGift = userLevel;
    }

    public boolean isEnableOpenVip() {
        GULog.i(TAG, "isEnableOpenVip: " + mIsEnableOpenVip);
        return mIsEnableOpenVip;
    }

    /**
     * Delegates to the side-home holder and returns false only when no holder exists. Once core
     * init or getMcSideHomeInfo has run, the holder's own data decides the answer.
     */
    public boolean hasAdActivity() {
        if (mCachedMcSideHomeInfo != null) {
            return mCachedMcSideHomeInfo.isHasAdActivity();
        }
        return false;
    }

    public String getOpenAppId() {
        return mOpenAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public ActivityListBean getAdActivity() {
        if (mCachedMcSideHomeInfo != null) {
            return mCachedMcSideHomeInfo.getAdActivity();
        }
        return null;
    }

    /**
     * Returns null when no side-home data is held. Otherwise the holder looks the item up by the
     * given type.
     */
    public GmMcActivityCenterAdapterItem getActivityWithOnlyActivityId(int type) {
        if (mCachedMcSideHomeInfo == null) {
            GULog.i(TAG, "getActivityWithOnlyActivityId mCachedMcSideHomeInfo is null.");
            return null;
        }
        return mCachedMcSideHomeInfo.getActivityWithOnlyActivityId(type);
    }

    /**
     * Same null guard as getActivityWithOnlyActivityId, but the lookup goes through the holder's
     * newer activity list accessor.
     */
    public GmMcActivityCenterAdapterItem getNewActivityWithOnlyActivityId(int type) {
        if (mCachedMcSideHomeInfo == null) {
            GULog.i(TAG, "getActivityWithOnlyActivityId mCachedMcSideHomeInfo is null.");
            return null;
        }
        return mCachedMcSideHomeInfo.getNewActivityWithOnlyActivityId(type);
    }

    /**
     * The value is set in setCachedCoreDataInfo as gift_time_second plus left_free_time_second.
     * For example, 600 gift seconds and 1200 free seconds give 1800, and setBanlanceTime can
     * overwrite it later.
     */
    public long getBalanceTime() {
        return mBanlanceTime;
    }

    /**
     * Returns an empty string until core init has stored game info. Request bodies such as the
     * extra-init and side-home ones then send an empty game id.
     */
    public String getGameId() {
        if (mCachedGameInfo != null) {
            return mCachedGameInfo.game_id;
        }
        return "";
    }

    public void setBanlanceTime(long banlanceTime) {
        GULog.i(TAG, "setBanlanceTime: " + banlanceTime);
        mBanlanceTime = banlanceTime;
    }

    /**
     * recommend_download from the last non-null download bean passed to setCachedDownloadInfo. A
     * null bean leaves the previous value, and nothing in clear resets it.
     */
    public int getDownloadType() {
        return mDownloadType;
    }

    /**
     * getBannerInfo stores banner_id here after a successful banner reply, so windId tracks the
     * most recently loaded banner.
     */
    public void setWindId(int id) {
        windId = id;
    }

    public int getWindId() {
        return windId;
    }

    //用户绑定的openid 是空的代表用户未绑定游戏账号
    public boolean isBindGameAccount() {
        // True if either source shows a binding: a non-empty mBindOpenid, which may come from core
        // data, side-home guest_bind_game or a user game bean, or the side-home holder's own flag.
        return StringUtil.notEmpty(mBindOpenid) || (mCachedMcSideHomeInfo != null && mCachedMcSideHomeInfo.isBindGameAccount());
    }

    public String getBindOpenid() {
        GULog.i(TAG, "getBindOpenid: " + mBindOpenid);
        return mBindOpenid;
    }
    // for cache
    private void setCachedAppVersionInfo(GmMcAppVersionInfo appVersionInfo) {
        mCachedAppVersionInfo = appVersionInfo;
    }
    // for cache
    private void setCachedUserAllInfo(GmMcUserAllInfo userAllinfo) {
        mCachedUserAllInfo = userAllinfo;
    }
    public DownloadGameBean getCachedDownloadInfo() { return mCachedDownloadInfo; }

    // for cache
    public void setCachedDownloadInfo(DownloadGameBean downloadGameBean) {
        mCachedDownloadInfo = downloadGameBean;
        if (downloadGameBean != null) {
            mDownloadType = downloadGameBean.recommend_download;
        }
    }

    public GmMcCoreData.AppInfo getCachedAppInfo() { return mCachedAppInfo; }

    // for cache
    public void setCachedAppInfo(GmMcCoreData.AppInfo appInfo) {
        GULog.i(TAG, "setCachedAppInfo");
        mCachedAppInfo = appInfo;
    }

    public GmMcCoreData.UserGameBean getCachedUserGameBeanInfo() { return mCachedUserGameBeanInfo; }

    // for cache
    public void setCachedUserGameBeanInfo(GmMcCoreData.UserGameBean userGameBean) {
        mCachedUserGameBeanInfo = userGameBean;
        if (userGameBean != null) {
            mBindOpenid = userGameBean.client_open_id;
        }
    }

    public GmMcSideHomeInfo getCachedMcSideHomeInfo() { return mCachedMcSideHomeInfo; }
    // for cache
    private void setCachedCoreDataInfo(GmMcCoreData coreDataInfo) {
        mCachedCoreData = coreDataInfo;
        if (mCachedMcSideHomeInfo == null) {
            mCachedMcSideHomeInfo = new GmMcSideHomeInfo();
        }
        if (coreDataInfo != null) {
            if (coreDataInfo.user_game_openid != null) {
                mBindOpenid = coreDataInfo.user_game_openid.client_open_id;
            }

            if (coreDataInfo.user_time != null) {
                // Seconds are summed as longs. For example, gift_time_second 300 plus
                // left_free_time_second 0 stores 300 and logs it through setBanlanceTime.
                setBanlanceTime(coreDataInfo.user_time.gift_time_second + coreDataInfo.user_time.left_free_time_second);
            }

            // guest_oauth and vip_info are copied even when null, which clears the holder's
            // previous values. user_time is only replaced when the reply has one.
            mCachedMcSideHomeInfo.guest_oauth = coreDataInfo.guest_oauth;
            if (coreDataInfo.guest_oauth != null) {
                mOpenAppId = coreDataInfo.guest_oauth.open_app_id;
                mOpenId = coreDataInfo.guest_oauth.open_id;
            }

            mCachedMcSideHomeInfo.vip_info = coreDataInfo.vip_info;
            if (coreDataInfo.user_time != null) {
                mCachedMcSideHomeInfo.user_time = coreDataInfo.user_time;
            }

            // App info is only replaced when present, so a reply without an app section keeps the
            // earlier provider id.
            if (coreDataInfo.app != null) {
                setCachedAppInfo(coreDataInfo.app);
            }
        }
    }
    // for cache
    private void setCachedExtraDataInfo(GmMcExtraInitData extraDataInfo) {
        mCachedExtraInitData = extraDataInfo;
        if (mCachedMcSideHomeInfo != null) {
            if (extraDataInfo != null) {
                mCachedMcSideHomeInfo.shop_conf = extraDataInfo.shop_conf;
                mCachedMcSideHomeInfo.activity_list = extraDataInfo.activity_list;
            } else {
                mCachedMcSideHomeInfo.shop_conf = null;
                mCachedMcSideHomeInfo.activity_list = null;
            }
        }
    }

    public GmMcExtraInitData getCachedExtraDataInfo() { return mCachedExtraInitData; }

    /**
     * Needs all four conditions: the server main switch, the server download flag, the local
     * GmMcCgConfig auto-download setting, and a Wi-Fi connection. If any one fails, no auto
     * download starts.
     */
    public boolean checkNeedAutoDownload() {
        return checkAutoDownloadMainSwitch()
                && checkIsAutoDownload()
                && GmMcCgConfig.getAutoDownload()
                && NetworkUtil.isWifiConnected(LibraryHelper.getAppContext());
    }

    /**
     * Same as checkNeedAutoDownload except that the local GmMcCgConfig setting is ignored, so it
     * reports whether the server and network would allow auto download.
     */
    public boolean checkAutoDownloadConfig() {
        return checkAutoDownloadMainSwitch()
                && checkIsAutoDownload()
                && NetworkUtil.isWifiConnected(LibraryHelper.getAppContext());
    }

    // check main switch auto_download
    public boolean checkAutoDownloadMainSwitch() {
        // Only the first entry of the auto_download list is read. A missing list, an empty list or
        // a null object gives false, and only the exact value 1 counts as on.
        return mCachedExtraInitData != null
                && mCachedExtraInitData.auto_download != null
                && !mCachedExtraInitData.auto_download.isEmpty()
                && mCachedExtraInitData.auto_download.get(0).object != null
                && mCachedExtraInitData.auto_download.get(0).object.auto_download == 1;
    }

    // check main switch download
    public boolean checkIsAutoDownload() {
        // Reads the same first entry as checkAutoDownloadMainSwitch but tests is_download, so the
        // two switches can differ on one config object.
        return mCachedExtraInitData != null
                && mCachedExtraInitData.auto_download != null
                && !mCachedExtraInitData.auto_download.isEmpty()
                && mCachedExtraInitData.auto_download.get(0).object != null
                && mCachedExtraInitData.auto_download.get(0).object.is_download == 1;
    }

    public List<ActivityListBean> getCachedActivityList (){
        return mCachedExtraInitData != null ? mCachedExtraInitData.activity_list : null;
    }

    // for cache
    private void setCachedGameInfo(GmMcGameInfo gameInfo) {
        mCachedGameInfo = gameInfo;
        try2GenerateWebUrl(0);
    }

    //for cache
    private void setCachedPushNotificationInfo(GmMcPushNotificationInfo pushNotificationInfo) {
        mCachedPushNotificationInfo = pushNotificationInfo;
    }

    //for cache
    private void setCachedClientIpInfo(GmMcClientIpInfo clientIpInfo) {
        mCachedClientIpInfo = clientIpInfo;
    }

    // for cache
    private void setCachedMcSideHOmeInfo(GmMcSideHomeInfo mcSideHOmeInfo) {
        mCachedMcSideHomeInfo = mcSideHOmeInfo;
        if (mcSideHOmeInfo != null) {
            if (mcSideHOmeInfo.shop_conf != null) {
                // Reads through the field just assigned, which is the same object as the argument.
                // The mall flag is updated before the mall URL and charge-time URL are built, so
                // they reflect the new shop setting.
                mIsOpenGameMall = mCachedMcSideHomeInfo.shop_conf.is_support_shop_pay;
                tryGenerateGameMallUrl();
            }
            // Overwrites the openid set by core data whenever the side-home reply includes
            // guest_bind_game, so the last reply to arrive wins.
            if (mCachedMcSideHomeInfo.guest_bind_game != null) {
                mBindOpenid = mCachedMcSideHomeInfo.guest_bind_game.client_open_id;
            }
        }

    }

    //for cache
    private void setCachedPlaySceneInfo(GmMcPlaySceneInfo playSceneInfo) {
        mCachedPlaySceneInfo = playSceneInfo;
        try2GenerateWebUrl(0);
    }

    // for cache
    private void setCachedUserInfo(GmMcUserInfo userInfo) {
        mCachedUserInfo = userInfo;
    }

    // for cache
    private void setCachedBannerInfo(GmMcNewBannerInfo bannerInfo) {
        mCachedBannerInfo = bannerInfo;
    }

    public String getSharePicUrl() {
        return mSharePicUrl;
    }

    public void setSharePicUrl(String url) {
        mSharePicUrl = url;
    }

    public String getHelpWebUrl() {
        return mHelpWebUrl;
    }

    /**
     * isLogin true returns the change-account page and false returns the login page. Both stay at
     * their initial empty strings until try2GenerateWebUrl has run with game info.
     */
    public String getUserCenterLoginUrl(boolean isLogin) {
        if (isLogin) {
            return mUserCenterChangeAccountUrl;
        } else {
            return mUserCenterLoginUrl;
        }
    }

    public String getHelpFeedbackWebUrl() { return mHelpFeedbackWebUrl; }

    public String getLaunchDownloadDetailUrl() { return mLaunchDownloadDetailUrl; }

    /**
     * Returns an empty string, not null, when no extra-init download section is cached, so callers
     * can show the text directly.
     */
    public String getDownloadBannerText() {
        return mCachedExtraInitData != null && mCachedExtraInitData.download != null ? mCachedExtraInitData.download.download_tip_text : "";
    }

    public List<DownloadGameBean.McFirstDownloadTimeConf> getFirstDownloadTimeConf() {
        return mCachedExtraInitData != null && mCachedExtraInitData.download != null ? mCachedExtraInitData.download.first_download_time_conf : null;
    }

    /**
     * Matching is exact on download_threshold, and the first match wins. For example, progress 50
     * finds an entry with threshold 50, while progress 49 returns null even if entries for 40 and
     * 50 exist.
     */
    public DownloadGameBean.McFirstDownloadTimeConf getTimeConfWithProgress(int progress) {
        DownloadGameBean.McFirstDownloadTimeConf timeConf = null;
        if (mCachedExtraInitData != null && mCachedExtraInitData.download != null 
                && mCachedExtraInitData.download.first_download_time_conf != null) {
            for (DownloadGameBean.McFirstDownloadTimeConf item : mCachedExtraInitData.download.first_download_time_conf) {
                if (item != null && item.download_threshold == progress) {
                    timeConf = item;
                    break;
                }
            }
        }
        return timeConf;
    }

    public String getGameDetailTimeRecordWebUrl() {
        return mGameDetailTimeRecordUrl;
    }

    public String getPrivateListUrl() { return mPrivateListUrl; }

    public String getUserAgreementUrl() { return mUserAgreementUrl; }

    public void setUserDeviceId(String deviceId) { mDeviceId = deviceId; }

    public String getUserDeviceId() { return mDeviceId; }

    public void clearUserDeviceId(){ mDeviceId = ""; }

    public String getUserGiftTimeWebUrl() { return mUserGiftTimeUrl; }

    public String getReserveUrl() { return mReserveUrl; }

    public String getOperationContentWebUrl() {
        return mOperationContentWebUrl;
    }

    /**
     * The video URL check comes first, so a missing fy_download_conf or video link gives false
     * even when is_display_video is 1. Otherwise only the value 1 enables video.
     */
    public boolean isDisplayVideo() {
        boolean is_display_video = false;
        if (mCachedExtraInitData != null && mCachedExtraInitData.download != null) {
            String vidUrl = getBannerVidUrl();
            GULog.i(TAG, "isDisplayVideo get video= " + vidUrl);
            if (vidUrl.equals("")) {
                return false;
            }

            GULog.i(TAG, "isDisplayVideo= " + mCachedExtraInitData.download.is_display_video);
            is_display_video = (mCachedExtraInitData.download.is_display_video == 1);
        }

        return is_display_video;
    }

    /**
     * The background URL is form-encoded so it can be passed as one query value to
     * urlOfBannerPicShow and urlOfBannerVideoShow. Java requires UTF-8 support, so the raw-string
     * fallback is not expected to run.
     */
    private String getBannerPictureUrl() {
        String pictureUrl = "";
        if (mCachedExtraInitData != null && mCachedExtraInitData.download != null) {
            if (mCachedExtraInitData.download.background_url != null) {
                try {
                    pictureUrl = URLEncoder.encode(mCachedExtraInitData.download.background_url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    pictureUrl = mCachedExtraInitData.download.background_url;
                }
            }
        }
        return pictureUrl;
    }

    /**
     * Encoded the same way as the picture URL. The empty string returned when fy_download_conf or
     * game_video_url is missing is what isDisplayVideo tests.
     */
    private String getBannerVidUrl() {
        String vidUrl = "";
        if (mCachedExtraInitData != null && mCachedExtraInitData.download != null) {
            if (mCachedExtraInitData.download.fy_download_conf != null 
                    && mCachedExtraInitData.download.fy_download_conf.game_video_url != null) {
                try {
                    vidUrl = URLEncoder.encode(mCachedExtraInitData.download.fy_download_conf.game_video_url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    vidUrl = mCachedExtraInitData.download.fy_download_conf.game_video_url;
                }
            }
        }
        return vidUrl;
    }

    /**
     * -1 means no game info is cached, so callers can tell it apart from the server's own
     * end_news_enable values.
     */
    public int getClosureNewsEnable() {
        return mCachedGameInfo != null ? mCachedGameInfo.end_news_enable : -1;
    }

    /**
     * Rebuilt on every call rather than read from the field, so the "1"/"0" shop flag always
     * reflects the latest mIsOpenGameMall set from side-home shop_conf.
     */
    public String getGameChargeTimeUrl() {
        mGameChargeTimeUrl = GmMcHttpServerProvider.get().urlOfGameChargeTimePage(GmMcConfig.sAppId, GmMcConfig.sChannelId,
                mIsOpenGameMall ? "1" : "0");
        GULog.i(TAG, "getGameChargeTimeUrl: " + mGameChargeTimeUrl);
        return mGameChargeTimeUrl;
    }

    /**
     * Built fresh from current state. The game id falls back to "0" without game info, the VIP
     * flag is "1" or "0" from mIsOpenVip, and the last argument is true for a landscape game.
     */
    public String getGameRewardAdTimeUrl() {
        mGameRewardAdTimeUrl = GmMcHttpServerProvider.get().urlOfRewardAdTimePage(GmMcConfig.sAppId, getProviderId(),
                mCachedGameInfo == null ? "0" : mCachedGameInfo.game_id, mIsOpenVip ? "1" : "0", GmMcConfig.sChannelId,
                !GmMcHelper.isPortraitGame());
        GULog.i(TAG, "getGameRewardAdTimeUrl: " + mGameRewardAdTimeUrl);
        return mGameRewardAdTimeUrl;
    }

    /**
     * Same arguments as the reward-ad URL plus the plugin version read from the host key-value
     * store, which defaults to an empty string when the key is absent.
     */
    public String getXianfengDownloadUrl() {
        mXianfengDownloadUrl = GmMcHttpServerProvider.get().urlOfXianfengDownload(GmMcConfig.sAppId, getProviderId(),
                mCachedGameInfo == null ? "0" : mCachedGameInfo.game_id, mIsOpenVip ? "1" : "0", GmMcConfig.sChannelId,
                !GmMcHelper.isPortraitGame(), McHostIOHelper.getKVasString(".gmmc.key.current.plugin.version", ""));
        GULog.i(TAG, "getXianfengDownloadUrl: " + mXianfengDownloadUrl);
        return mXianfengDownloadUrl;
    }

    /**
     * Not cached. getAppCoreInitData calls it once per activity item to build a GameGift web view
     * for that item's type.
     */
    public String getNewActivityUrl(int type) {
        String newActivityCenterUrl = GmMcHttpServerProvider.get().urlOfActivityCenter(
                GmMcConfig.sAppId, GmMcConfig.sChannelId, type,!GmMcHelper.isPortraitGame(),
                ConfigBuild.GAME_NAME, ConfigBuild.GAME_QQ_APPID, ConfigBuild.GAME_WX_APPID);
        GULog.i(TAG, "getNewActivityUrl= " + newActivityCenterUrl);
        return newActivityCenterUrl;
    }

    /**
     * Empty until a side-home reply with shop_conf has run tryGenerateGameMallUrl.
     */
    public String getGameMallPageUrl() {
        return mGameMallPageUrl;
    }

    /**
     * Uses mUsedChannelId, which getAppExtraInitData sets, so it is 0 before extra init has run.
     * The cached mOpenVipUrl is overwritten on each call, with the side-screen flag false.
     */
    public String getUserVipInfoUrl(int source) {
        mOpenVipUrl = GmMcHttpServerProvider.get().urlOfUserVipWebPage(GmMcConfig.sAppId, mUsedChannelId, mBindOpenid,
                mDeviceId, source,!GmMcHelper.isPortraitGame(), false);
        GULog.i(TAG, "mOpenVipUrl: " + mOpenVipUrl + ", mBindOpenid: " + mBindOpenid + ", mDeviceId: " 
                + mDeviceId + "， source: " + source + ", isSideScreen= false");
        return mOpenVipUrl;
    }

    /**
     * Same URL as getUserVipInfoUrl but with the side-screen flag true. Both methods write the
     * shared mOpenVipUrl field, so it holds whichever variant was built last.
     */
    public String getSideScreenUserVipInfoUrl(int source) {
        mOpenVipUrl = GmMcHttpServerProvider.get().urlOfUserVipWebPage(GmMcConfig.sAppId, mUsedChannelId, mBindOpenid,
                mDeviceId, source, !GmMcHelper.isPortraitGame(), true);
        GULog.i(TAG, "mOpenVipUrl: " + mOpenVipUrl + ", mBindOpenid: " + mBindOpenid + ", mDeviceId: "
                + mDeviceId + "， source: " + source + ", landscape= " + !GmMcHelper.isPortraitGame() +", isSideScreen= true");
        return mOpenVipUrl;
    }

    /**
     * Combines the encoded picture and video URLs from the extra-init download section. Either one
     * is an empty string when that part is missing.
     */
    public String getBannerVideoUrl() {
        mDownloadBannerUrl = GmMcHttpServerProvider.get().urlOfBannerVideoShow(getBannerPictureUrl(), getBannerVidUrl());
        return mDownloadBannerUrl;
    }

    /**
     * The picture-only variant also writes mDownloadBannerUrl, so that field holds the last banner
     * URL built by either method.
     */
    public String getBannerPicUrl() {
        mDownloadBannerUrl = GmMcHttpServerProvider.get().urlOfBannerPicShow(getBannerPictureUrl());
        return mDownloadBannerUrl;
    }

    /**
     * The shop's shop_pay_url is appended as the raw query after "?", so a value "a=1" gives
     * "<mall page>?a=1". The URL only changes when shop_conf is present.
     */
    private void tryGenerateGameMallUrl() {
        if (mCachedMcSideHomeInfo != null && mCachedMcSideHomeInfo.shop_conf != null) {
            String shopUrl = mCachedMcSideHomeInfo.shop_conf.shop_pay_url;
            GULog.i(TAG, "tryGenerateGameMallUrl: " + shopUrl);
            mGameMallPageUrl = GmMcHttpServerProvider.get().urlOfGameMallPage(GmMcConfig.sAppId, GmMcConfig.sChannelId) + "?" + shopUrl;
        }
    }

    /**
     * The source argument only reaches the VIP URL, and the callers shown pass 0. The first block
     * needs game info; the reserve and operation-content URLs also need play-scene info, so they
     * can stay at older values while the first block updates.
     */
    private void try2GenerateWebUrl(int source) {
        if (mCachedGameInfo != null) {
            mHelpWebUrl = GmMcHttpServerProvider.get().urlOfHelpWebPage(GmMcConfig.sAppId, GmMcConfig.sChannelId, mCachedGameInfo.game_id, mDeviceId);
            mUserCenterLoginUrl = GmMcHttpServerProvider.get().urlOfUserCenterLogin(GmMcConfig.sAppId, GmMcConfig.sChannelId);
            mUserCenterChangeAccountUrl = GmMcHttpServerProvider.get().urlOfUserCenterChangeAccount(GmMcConfig.sAppId, GmMcConfig.sChannelId);
            mHelpFeedbackWebUrl = GmMcHttpServerProvider.get().urlOfHelpFeedbackPage(GmMcConfig.sAppId, GmMcConfig.sChannelId, mCachedGameInfo.game_id, mDeviceId);
            mLaunchDownloadDetailUrl = GmMcHttpServerProvider.get().urlOfLaunchDownloadDetail(GmMcConfig.sAppId, GmMcConfig.sChannelId);
            mGameDetailTimeRecordUrl = GmMcHttpServerProvider.get().urlOfGameDetailTimeRecordPage(GmMcConfig.sAppId, GmMcConfig.sChannelId);
            mUserGiftTimeUrl = GmMcHttpServerProvider.get().urlOfUserGiftTimePage(GmMcConfig.sAppId, GmMcConfig.sChannelId);
            mPrivateListUrl = GmMcHttpServerProvider.get().urlOfPrivateListPage(GmMcConfig.sAppId, GmMcConfig.sChannelId);
            mUserAgreementUrl = GmMcHttpServerProvider.get().urlOfUserAgreementPage(GmMcConfig.sAppId, GmMcConfig.sChannelId);
            // The charge-time and reward-ad URLs are built here and again inside their getters, so
            // the getters' fresh values replace these when called.
            mGameChargeTimeUrl = GmMcHttpServerProvider.get().urlOfGameChargeTimePage(GmMcConfig.sAppId, GmMcConfig.sChannelId,
                    mIsOpenGameMall ? "1" : "0");
            mGameRewardAdTimeUrl = GmMcHttpServerProvider.get().urlOfRewardAdTimePage(GmMcConfig.sAppId,
                    getProviderId(), mCachedGameInfo.game_id, mIsOpenVip ? "1" : "0", GmMcConfig.sChannelId,
                    !GmMcHelper.isPortraitGame());
            mOpenVipUrl = GmMcHttpServerProvider.get().urlOfUserVipWebPage(GmMcConfig.sAppId, mUsedChannelId, mBindOpenid, 
                    mDeviceId, source, !GmMcHelper.isPortraitGame(), false);
            // Type 4 is passed as a fixed activity type for the gift page. The result goes into
            // mGameGiftUrl, which no getter shown here returns.
            mGameGiftUrl = GmMcHttpServerProvider.get().urlOfActivityCenter(GmMcConfig.sAppId, GmMcConfig.sChannelId, 4,
                    !GmMcHelper.isPortraitGame(), ConfigBuild.GAME_NAME, ConfigBuild.GAME_QQ_APPID, ConfigBuild.GAME_WX_APPID);
        }

        if (mCachedGameInfo != null && mCachedPlaySceneInfo != null) {
            mReserveUrl = GmMcHttpServerProvider.get().urlOfGameReserveWebPage(GmMcConfig.sAppId, GmMcConfig.sChannelId,
                    ConfigBuild.APP_LABEL, mCachedGameInfo.game_id);
            mOperationContentWebUrl = GmMcHttpServerProvider.get().urlOfOperationContentPage(GmMcConfig.sAppId, GmMcConfig.sChannelId,
                    mCachedGameInfo.relate_ufo_game_id);
        }
    }

    /**
     * Returns a new mutable HashMap on each call, so callers can add keys such as version or
     * scene_id without affecting other requests.
     */
    private Map<String, String> generateParamsForGetReq() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", GmMcConfig.sAppId);
        params.put("ichannel", GmMcConfig.sChannelId);
        return params;
    }

    /**
     * Same values as generateParamsForGetReq under the mc_app_id and mc_channel_id names; only
     * getExtraSceneConfig uses this form.
     */
    private Map<String, String> generateParamsForNewGetReq() {
        Map<String, String> params = new HashMap<>();
        params.put("mc_app_id", GmMcConfig.sAppId);
        params.put("mc_channel_id", GmMcConfig.sChannelId);
        return params;
    }

    /**
     * The channel id must be a decimal string, because Integer.parseInt throws
     * NumberFormatException before any request is built otherwise. This login sends the base
     * header rather than the auth header used by most later calls.
     */
    public void postLoginForQQ(String access_token, String pay_token, String pf, String pf_key, int filterRepeat, final ModelResultListener<GmMcLoginResult> resultListener) {

        QQLoginReqBody reqBody = new QQLoginReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.access_token = access_token;
        reqBody.pay_token = pay_token;
        reqBody.pf = pf;
        reqBody.pf_key = pf_key;
        reqBody.repeat = filterRepeat;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfUserQQLogin())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getBaseHeader())
                .goGson(GmMcLoginResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcLoginResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcLoginResult> data) {
                // Server codes are passed through with a "2_" prefix. For example, code 1001
                // becomes the error key "2_1001", and the server msg is kept as the text.
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The empty branch covers errors without a response body. Either way the listener
                // gets the -1/"2_-1" bad-connection error, and the body is only written to the
                // log.
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postLoginForQQ: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }

            }
        });
    }

    /**
     * Takes only the authorization code and the repeat filter. The rest of the flow mirrors
     * postLoginForQQ, including the base header and the error mapping.
     */
    public void postLoginForWx(String code, int filerRepeat, final ModelResultListener<GmMcLoginResult> resultListener) {
        WxLoginReqBody reqBody = new WxLoginReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.code = code;
        reqBody.repeat = filerRepeat;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfUserWxLogin())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getBaseHeader())
                .goGson(GmMcLoginResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcLoginResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcLoginResult> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postLoginForWx: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * On success the result is built from this call's own arguments, and only xf_key and xf_uid
     * are taken from the reply. refresh_token is set to an empty string, and game_app_id is the
     * build-time QQ game app id.
     */
    public void postLoginAndBindForQQ(final String accessToken, String payToken, String pf, String pfKey, String openId, final ModelResultListener<LoginAndBindResult> resultListener) {
        QQLoginAndBindReqBody reqBody = new QQLoginAndBindReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.chan_id = Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.access_token = accessToken;
        reqBody.pay_token = payToken;
        reqBody.open_app_id = ConfigBuild.QQ_APPID;
        reqBody.pf = pf;
        reqBody.pf_key = pfKey;
        reqBody.open_id = openId;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfQQLoginAndBind())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(LoginAndBindResult.class)
                .build().execute(new McHttpListener<McCommonResp<LoginAndBindResult>>() {
            @Override
            public void onSuccess(McCommonResp<LoginAndBindResult> data) {
                if (data != null && data.code == 0) {
                    GULog.i(TAG, "postLoginAndBindForQQ data: " + data.data);
                    if (resultListener != null) {
                        LoginAndBindResult loginAndBindResult = new LoginAndBindResult();
                        loginAndBindResult.access_token = accessToken;
                        loginAndBindResult.open_id = openId;
                        loginAndBindResult.open_app_id = ConfigBuild.QQ_APPID;
                        loginAndBindResult.refresh_token = "";
                        loginAndBindResult.game_app_id = ConfigBuild.GAME_QQ_APPID;
                        if (data.data != null) {
                            loginAndBindResult.xf_key = data.data.xf_key;
                            loginAndBindResult.xf_uid = data.data.xf_uid;
                        }
                        resultListener.onResultSuccess(loginAndBindResult);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code,
                                "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postLoginAndBindForQQ: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Sends only app_id as a query parameter. The user is identified by the auth header alone, not
     * by a channel.
     */
    public void getUserCenterInfo(final ModelResultListener<GmMcLoginInfo> resultListener) {
        GULog.i(TAG, "getUserCenterInfo");
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfUserCenterGetInfo())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .addParam("app_id", GmMcConfig.sAppId)
                .goGson(GmMcLoginInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcLoginInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcLoginInfo> data) {
                GULog.d(TAG, "getUserCenterInfo: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel postGetDeviceLoginCode: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Unlike the QQ variant, this one returns the server's LoginAndBindResult object itself, after
     * setting game_app_id to the build-time WX game app id.
     */
    public void postLoginAndBindForWx(String code, final ModelResultListener<LoginAndBindResult> resultListener) {
        WXLoginAndBindReqBody reqBody = new WXLoginAndBindReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.chan_id = Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.code = code;
        reqBody.open_app_id = ConfigBuild.WX_APPID;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfWXLoginAndBind())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(LoginAndBindResult.class)
                .build().execute(new McHttpListener<McCommonResp<LoginAndBindResult>>() {
            @Override
            public void onSuccess(McCommonResp<LoginAndBindResult> data) {
                if (data != null && data.code == 0) {
                    if (resultListener != null) {
                        LoginAndBindResult loginAndBindResult = data.data;
                        loginAndBindResult.game_app_id = ConfigBuild.GAME_WX_APPID;
                        resultListener.onResultSuccess(loginAndBindResult);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code,
                                "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postLoginAndBindForWx: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * With needUpdate false, a cached IP is returned at once. Otherwise the cache is cleared
     * before the request, so a failed refresh leaves no IP cached instead of a stale one.
     */
    public void getClientIp(boolean needUpdate, final ModelResultListener<GmMcClientIpInfo> resultListener) {
        if (!needUpdate && mCachedClientIpInfo != null) {
            if (resultListener != null) {
                resultListener.onResultSuccess(mCachedClientIpInfo);
            }
            return;
        }

        setCachedClientIpInfo(null);
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetClientIp())
                .addParams(generateParamsForGetReq())
                .goGson(GmMcClientIpInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcClientIpInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcClientIpInfo> data) {
                if (data.code == 0) {
                    setCachedClientIpInfo(data.data);
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getAppVersionInfo fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Adds the installed app version to the standard params, so the server can compare it against
     * the latest release. The cache is cleared first and refilled only on code 0.
     */
    public void getAppVersionInfo(boolean needUpdate, final ModelResultListener<GmMcAppVersionInfo> resultListener) {

        if (!needUpdate && mCachedAppVersionInfo != null) {
            if (resultListener != null) {
                resultListener.onResultSuccess(mCachedAppVersionInfo);
            }
            return;
        }

        setCachedAppVersionInfo(null);
        Map<String, String> params = generateParamsForGetReq();
        params.put("version", AppUtil.getCurrentVersion(LibraryHelper.getAppContext()));
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfCheckAppVersion())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcAppVersionInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcAppVersionInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcAppVersionInfo> data) {
                GULog.d("gmmc", "GmMcModel getAppVersionInfo: " + new Gson().toJson(data));
                if (data.code == 0) {
                    setCachedAppVersionInfo(data.data);
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getAppVersionInfo fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Unlike getAppVersionInfo, the cache is not cleared before refetching, so the old scene stays
     * available if this request fails. scene_type is fixed at "1".
     */
    public void getGamePlaySceneInfo(boolean needUpdate, String textTag, final ModelResultListener<GmMcPlaySceneInfo> resultListener) {

        if (!needUpdate && mCachedPlaySceneInfo != null) {
            if (resultListener != null) {
                resultListener.onResultSuccess(mCachedPlaySceneInfo);
            }
            return;
        }

        Map<String, String> params = generateParamsForGetReq();
        params.put("scene_type", "1");
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetGamePlaySceneInfo())
                .addParams(params)
                .setTag(textTag)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcPlaySceneInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcPlaySceneInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcPlaySceneInfo> data) {
                GULog.d("gmmc", "GmMcModel getGamePlaySceneInfo: " + new Gson().toJson(data));
                if (data.code == 0) {
                    // Storing the scene rebuilds the reserve and operation-content URLs when game
                    // info is already cached.
                    setCachedPlaySceneInfo(data.data);
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getGamePlaySceneInfo fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * The cache hit also needs mUserBaseInfo, so a partly filled holder forces a refetch. The
     * detail request and the side-home request run one after the other, and a failure in either
     * goes straight to the caller.
     */
    public void getUserInfo(boolean needUpdate, final ModelResultListener<GmMcUserAllInfo> resultListener) {

        if (!needUpdate && mCachedUserAllInfo != null && mCachedUserAllInfo.mUserBaseInfo != null) {
            if (resultListener != null) {
                resultListener.onResultSuccess(mCachedUserAllInfo);
            }
            return;
        }
        final long startUserInfoTime = System.currentTimeMillis();

        final GmMcUserAllInfo userAllInfo = new GmMcUserAllInfo();

        GULog.i(TAG, "getUserInfo needVip: " + ", isDeviceLogin: " + GmMcHelper.isDeviceLogin());

        getUserDetailInfo(new ModelResultListener<GmMcUserInfo>() {
            @Override
            public void onResultSuccess(GmMcUserInfo detailInfo) {
                userAllInfo.mUserBaseInfo = detailInfo;

                getMcSideHomeInfo(new ModelResultListener<GmMcSideHomeInfo>() {
                    @Override
                    public void onResultSuccess(GmMcSideHomeInfo mcSideHomeInfo) {
                        userAllInfo.mMcSideHomeInfo = mcSideHomeInfo;
                        // Stored only after both parts succeed, so the cached object never holds
                        // side-home data without user details. The same object is then passed to
                        // the listener.
                        setCachedUserAllInfo(userAllInfo);
                        if (resultListener != null) {
                            resultListener.onResultSuccess(userAllInfo);
                            long userInfoCostDuring = System.currentTimeMillis() - startUserInfoTime;
                            // Load time is reported only when a listener exists and the elapsed
                            // time is positive. For example, starting at 1000 ms and finishing at
                            // 1350 ms reports 350.
                            if(userInfoCostDuring > 0){
                                GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.page.load.time",
                                        new long[]{userInfoCostDuring}, new String[]{"mc", "userInfoDetail"});
                            }
                        }
                    }

                    @Override
                    public void onResultFail(GmMcErrorMsg errorMsg) {
                        if (resultListener != null) {
                            resultListener.onResultFail(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                if (resultListener != null) {
                    resultListener.onResultFail(errorMsg);
                }
            }
        });
    }

    /**
     * Caches GmMcUserInfo on code 0. After any parsed reply, success or server error, it asks the
     * activity-center web views that exist to run reloadData, so their pages pick up the changed
     * account state.
     */
    public void getUserDetailInfo(final ModelResultListener<GmMcUserInfo> resultListener) {
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetUserInfo())
                .addParams(generateParamsForGetReq())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcUserInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcUserInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcUserInfo> data) {
                GULog.i("gmmc", "GmMcModel isReadyGetUserInfo: "
                         + ", getUserInfo: " + new Gson().toJson(data));
                if (data.code == 0) {
                    setCachedUserInfo(data.data);
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }

                // reload the activity center web views
                GmMcWebView gameChargeWebView = GmMcActivityCenterWebViewHolder.getInstance().getChargeTimeWebView();
                if (null != gameChargeWebView) {
                    GULog.i(TAG, "start reload charge time webView");
                    gameChargeWebView.loadUrl("javascript:reloadData()");
                }

                GmMcWebView gameRewardAdWebView = GmMcActivityCenterWebViewHolder.getInstance().getRewardAdWebView();
                if (null != gameRewardAdWebView) {
                    GULog.i(TAG, "start reload reward ad webView");
                    gameRewardAdWebView.loadUrl("javascript:reloadData()");
                }

                GmMcWebView xianfengDownloadWebView = GmMcActivityCenterWebViewHolder.getInstance().getXianfengDownloadWebView();
                if (null != xianfengDownloadWebView) {
                    GULog.i(TAG, "start reload xianfeng download webView");
                    xianfengDownloadWebView.loadUrl("javascript:reloadData()");
                }

                final GmMcWebView gmMcWebView = GmMcActivityCenterWebViewHolder.getInstance().getGameGiftWebView();
                if (null != gmMcWebView) {
                    GULog.i(TAG, "start reload gameGiftWebView");
                    gmMcWebView.loadUrl("javascript:reloadData()");
                }

            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getUserInfo fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Empty until getExtraSceneConfig receives a share_game_info entry with enable equal to 1.
     */
    public String getH5ShareLink() {
        GULog.i(TAG, "getH5ShareLink: " + mShareH5Url);
        return mShareH5Url;
    }

    public String getExternalShopUrl() {
        GULog.i(TAG, "getExternalShopUrl: " + mExternalShopUrl);
        return mExternalShopUrl;
    }

    /**
     * Fire-and-forget: no listener is taken, and failures are only logged. Each of the three scene
     * entries updates its field only when present, and for the two URLs only when enable is 1, so
     * earlier values persist otherwise.
     */
    public void getExtraSceneConfig() {
        GULog.i(TAG, "getExtraSceneConfig.");
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetShareLink())
                .addParams(generateParamsForNewGetReq())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcTimeShareInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcTimeShareInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcTimeShareInfo> data) {
                GULog.d(TAG, "GmMcModel getExtraSceneConfig: " + new Gson().toJson(data));
                if (data.code == 0) {
                    GmMcTimeShareInfo info = data.data;
                    if (info != null && info.scene != null) {
                        if (info.scene.share_game_info != null && info.scene.share_game_info.enable == 1) {
                            mShareH5Url = info.scene.share_game_info.url;
                        }
                        if (info.scene.external_mall != null && info.scene.external_mall.enable == 1) {
                            try {
                                // The mall link is form-encoded before being embedded in the
                                // external shop page URL. If encoding throws, mExternalShopUrl
                                // keeps its previous value.
                                String encodeUrl = URLEncoder.encode(info.scene.external_mall.url,"UTF-8");
                                mExternalShopUrl = GmMcHttpServerProvider.get().urlOfMCExternalShop(GmMcConfig.sAppId, GmMcConfig.sChannelId, encodeUrl);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (info.scene.common_key != null) {
                            mCommonJumpData = new SceneShareData.CommonSceneData(info.scene.common_key);
                        }
                    }
                } else {
                    GULog.d(TAG, "GmMcModel getExtraSceneConfig fail！ code: " + data.code + ", msg: " + data.msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel getExtraSceneConfig fail: " + errorMsg);
                }
            }
        });
    }

    public void getBannerInfo(int sceneId, boolean needUpdate, String textTag, final ModelResultListener<GmMcNewBannerInfo> resultListener) {

        if (!needUpdate && mCachedBannerInfo != null) {
            if (resultListener != null) {
                resultListener.onResultSuccess(mCachedBannerInfo);

            }
            return;
        }
        // RAM and free external storage are sent in megabytes, cast to int. Below Android M (API
        // 23) both are sent as 0 without querying memory.
        EasyMemoryMod easyMemoryMod = new EasyMemoryMod(LibraryHelper.getAppContext());
        int ram = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : (int) easyMemoryMod.convertToMb(easyMemoryMod.getTotalRAM());
        int rom = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : (int) easyMemoryMod.convertToMb(easyMemoryMod.getAvailableExternalMemorySize());
        Map<String, String> params = generateParamsForGetReq();
        params.put("scene_id", String.valueOf(sceneId));
        params.put("type", "1");
        params.put("ram", String.valueOf(ram));
        params.put("rom", String.valueOf(rom));
        addMobilePhoneInfo(params);
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetBannerV3())
                .addParams(params)
                .setTag(textTag)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcBannerInfoDetail.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcBannerInfoDetail>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcBannerInfoDetail> data) {
                GULog.d("gmmc", "GmMcModel getBannerInfo: " + new Gson().toJson(data));
                // The page configs are filtered before caching, so the cached banner and the one
                // given to the listener already have the wrong-platform jump entries disabled.
                if (data != null && data.code == 0) {
                    GmMcNewBannerInfo info = data.data.banner;
                    // 过滤顶部功能栏点击配置
                    if (info != null) {
                        checkBannerEnable(info.start_page_position);
                        checkBannerEnable(info.end_page_position);
                        checkBannerEnable(info.gaming_page_position);
                    }
                    setCachedBannerInfo(info);
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data.banner);
                    }
                    if (info != null) {
                        GmMcModel.get().setWindId(info.banner_id);
                    }
                } else {
                    // A null reply becomes code 0 with "2_0"; otherwise the server's code and
                    // message are used. Only this failure path and the network path reach
                    // onResultFail.
                    GmMcErrorMsg errorMsg = data == null ? GmMcErrorMsg.create(0, "2_0", "message is null")
                            : GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg);
                    if (resultListener != null) {
                        resultListener.onResultFail(errorMsg);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getBannerInfo fail: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Reports that one banner was shown at a given scene and position. The reply carries no data,
     * so success passes GmMcNoData through unchanged.
     */
    public void recordBannerShow(int sceneId, int positionType, int bannerId, final ModelResultListener<GmMcNoData> resultListener) {
        RecordBannerShowReqBody reqBody = new RecordBannerShowReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.scene_id = sceneId;
        reqBody.position_type = positionType;
        reqBody.banner_id = bannerId;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfMCBannerShowV3())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcNoData.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcNoData>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcNoData> data) {
                GULog.d("gmmc", "GmMcModel recordBannerShow: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel recordBannerShow fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * The upload config is set on the shared GULogTask instance right before uploadLog, so
     * concurrent uploads use whichever config was set last.
     */
    public void uploadLogFile(final String logFile, final ModelResultListener<GmMcUploadFileResult> listener,
            int uploadLogType) {

        GULog.i(TAG, "uploadLogFile type: " +uploadLogType);
        Map<String, String> params = generateParamsForGetReq();
        params.put("log_type", String.valueOf(uploadLogType));
        GUUploadLogConfig config = new GUUploadLogConfig.Builder()
                .setUploadUrl(GmMcHttpServerProvider.get().urlOfUploadSingleFile())
                .setHttpHeads(GmMcAccountProvider.get().getAuthHeader())
                .setHttpParams(params)
                .setUploadType(uploadLogType)
                .build();
        GULogTask.getInstance().setUploadHttpConfig(config);
        GULogTask.getInstance().uploadLog(new IUploadLogListener() {
            @Override
            public void onResultSuccess(String message) {
                GULog.i(TAG, "uploadLogFile upload log onResultSuccess message: " + message);
                // The result message is parsed as JSON. The local log file is deleted only when a
                // non-empty URL comes back, while the listener gets the result either way.
                GmMcUploadResult res = handleUploadResult(message);
                GmMcUploadFileResult fileResult = new GmMcUploadFileResult();
                fileResult.url = res.data.url;
                if (StringUtil.notEmpty(fileResult.url)) {
                    GmMcTopToast.showToast("upload log file success");
                    GULog.deleteFile(logFile);
                }
                if (listener != null) {
                    listener.onResultSuccess(fileResult);
                }
            }

            @Override
            public void onResultFail(String message) {
                GULog.i(TAG, "uploadLogFile upload log onResultFail: " + message);
                GmMcTopToast.showToast("upload log file failed");
                if (listener != null) {
                    // The failure text passed to the listener begins with a fixed Chinese prefix
                    // meaning the log upload failed, followed by the uploader's message.
                    listener.onResultFail(GmMcErrorMsg.create(-1, "2_-1", "日志上传失败: " + message));
                }
            }
        });
        // The cloud-side log fetch is independent of the local upload result and runs right after
        // the upload starts. It needs a device id, so nothing is fetched before setUserDeviceId.
        if (!mDeviceId.isEmpty()) {
            if (mGmCgApiService == null) {
                // Created lazily and kept in the shared field, so uploadLogFile, startLogout and
                // deleteCloudGameArchive reuse one API service.
                mGmCgApiService = GmCgSdk.createApiService();
            }
            mGmCgApiService.fetchCloudGameLog(mDeviceId, new GmCgApiService.ActionResultListener() {
                @Override
                public void onActionSucceed() {
                    GULog.i(TAG, "uploadLogFile fetchCloudGameLog onActionSucceed. ");
                }

                @Override
                public void onActionResult(GmCgError error) {
                    // 出现错误不需要显示，打log即可
                    GULog.i(TAG, "uploadLogFile onActionResult: error= " + error);
                }
            });
        } else {
            GULog.i(TAG, "uploadLogFile no device id, no need to fetchCloudGameLog");
        }
    }

    /**
     * Delegates to JsonUtil with the GmMcUploadResult type. The upload success path reads
     * res.data.url straight from this result.
     */
    private GmMcUploadResult handleUploadResult(String message) {
        GmMcUploadResult res = JsonUtil.fromJson(message, GmMcUploadResult.class);
        return res;
    }

    public GmMcPushNotificationInfo getPushNotificationInfo() {
        return mCachedPushNotificationInfo;
    }

    /**
     * The channel is config_channel when the cached scene says isConfigChannel, otherwise the
     * parsed GmMcConfig channel. That choice is stored in mUsedChannelId for the VIP page URLs and
     * sent as both fy_chan_id and old_chan_id.
     */
    public void getAppExtraInitData(ModelResultListener<GmMcExtraInitData> listener) {
        final long startTime = System.currentTimeMillis();
        GmMcExtraInitDataReqBody reqBody = new GmMcExtraInitDataReqBody();
        int old_config_chan = mCachedPlaySceneInfo != null && mCachedPlaySceneInfo.isConfigChannel() ?
                mCachedPlaySceneInfo.config_channel : Integer.parseInt(GmMcConfig.sChannelId);
        mUsedChannelId = old_config_chan;
        int ram, rom;
        EasyMemoryMod easyMemoryMod = new EasyMemoryMod(LibraryHelper.getAppContext());
        ram = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : (int) easyMemoryMod.convertToMb(easyMemoryMod.getTotalRAM());
        rom = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : (int) easyMemoryMod.convertToMb(easyMemoryMod.getAvailableExternalMemorySize());
        // The app id comes from GmMcHelper rather than GmMcConfig.sAppId. The game and gamematrix
        // ids need game and scene info cached beforehand, and otherwise go out empty.
        reqBody.app_id = GmMcHelper.getAppId();
        reqBody.game_matrix_id = mCachedPlaySceneInfo != null ? mCachedPlaySceneInfo.gamematrix_id : "";
        reqBody.fy_chan_id = old_config_chan;
        reqBody.old_chan_id = old_config_chan;
        reqBody.ram = ram;
        reqBody.left_rom = rom;
        reqBody.game_id = getGameId();
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfMCInitExtra())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(GmMcExtraInitData.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcExtraInitData>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcExtraInitData> data) {
                GULog.i(TAG, "GmMcModel getAppExtraInitData: " + new Gson().toJson(data));
                // This method does not cache the reply. getAppCoreInitData, its caller here,
                // stores it through setCachedExtraDataInfo and setCachedDownloadInfo.
                if (data != null && data.code == 0) {
                    long gamingInfoCostDuring = System.currentTimeMillis() - startTime;
                    if(gamingInfoCostDuring > 0){
                        GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.page.load.time",
                                new long[]{gamingInfoCostDuring}, new String[]{"mc", "/graph/mc/init/Extra"});
                    }
                    if (data.data != null) {
                        if (listener != null) {
                            listener.onResultSuccess(data.data);
                        }
                    }
                } else {
                    if (listener != null) {
                        GmMcErrorMsg errorMsg = data == null ? GmMcErrorMsg.create(0, "2_0", "message is null")
                                : GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg);
                        listener.onResultFail(errorMsg);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getAppExtraInitData fail: " + errorMsg);
                }

                if (listener != null) {
                    listener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Outside play mode, cached core data is returned at once. Play mode always refetches, and
     * clearing the cache first means a concurrent non-play call also refetches.
     */
    public void getAppCoreInitData(boolean isPlayMode, ModelResultListener<GmMcCoreData> listener) {
        if (!isPlayMode && mCachedCoreData != null) {
            if (listener != null) {
                listener.onResultSuccess(mCachedCoreData);
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        final GmMcCoreData newCoreData = new GmMcCoreData();
        final GmMcExtraInitData newExtraData = new GmMcExtraInitData();
        setCachedCoreDataInfo(null);
        GmMcCoreInitReqBody reqBody = new GmMcCoreInitReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.channel_id = Integer.parseInt(GmMcConfig.sChannelId);
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfMCInitCore())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(GmMcCoreData.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcCoreData>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcCoreData> data) {
                GULog.i(TAG, "GmMcModel getAppCoreInitData" + new Gson().toJson(data));
                // Success needs a non-null reply, non-null data and code 0. If code is 0 but data
                // is missing, the failure path reports code 0 with key "2_0" and the server
                // message.
                if (data != null && data.data != null && data.code == 0) {
                    // The listener gets newCoreData, filled by copyData, and its game play_mode is
                    // forced to 2. The reply object itself goes into the cache.
                    newCoreData.copyData(data.data);
                    setCachedCoreDataInfo(data.data);
                    if (newCoreData.game != null) {
                        // 返回给调用方的核心数据固定使用playMode 2
                        newCoreData.game.play_mode = 2;
                    }
                    // Game and scene are cached before the extra-init request, because
                    // getAppExtraInitData reads getGameId, the scene's gamematrix id and the
                    // scene's channel choice when it builds its body.
                    setCachedGameInfo(data.data.game);
                    setCachedPlaySceneInfo(data.data.scene);
                    getAppExtraInitData(new GmMcModel.ModelResultListener<GmMcExtraInitData>() {
                        @Override
                        public void onResultSuccess(GmMcExtraInitData gmMcExtraInitData) {
                            GULog.i(TAG, "getAppExtraInitData success data: " + gmMcExtraInitData + ", initStatus succeed.");
                            if (gmMcExtraInitData != null) {
                                newExtraData.copyData(gmMcExtraInitData);
                                setCachedExtraDataInfo(gmMcExtraInitData);
                                // The user level is replaced on every successful extra-init reply,
                                // and setCachedDownloadInfo also refreshes mDownloadType from the
                                // new download section.
                                mUserLevel = gmMcExtraInitData.user_level;
                                setCachedDownloadInfo(gmMcExtraInitData.download);
                                if (gmMcExtraInitData.download != null) {
                                    // Appends the download channel and app ids. For example,
                                    // fy_chan_id 10 and fy_app_id 20 give
                                    // "?ichannel=10&appid=20&new=1" added to
                                    // system_permission_url, and it is appended again on each run.
                                    String param = "?" +
                                            "ichannel" + "=" + gmMcExtraInitData.download.fy_chan_id +
                                            "&" +
                                            "appid" + "=" + gmMcExtraInitData.download.fy_app_id +
                                            "&" +
                                            "new" + "=1";
                                    gmMcExtraInitData.download.system_permission_url += param;
                                }
                                // Scans the side-home activity_type_list, which comes from
                                // getMcSideHomeInfo and not from this reply, so the gift flag is
                                // set only if side-home data is already loaded. The flag is only
                                // ever set to true here.
                                if (mCachedMcSideHomeInfo != null && mCachedMcSideHomeInfo.activity_type_list != null) {
                                    for (NewActivityListBean item : mCachedMcSideHomeInfo.activity_type_list) {
                                        if (item.object != null && item.object.has_type4_dlgift == 1) {
                                            mHasDownloadGift = true;
                                            break;
                                        }
                                    }
                                }

                                // Creates one GameGift web view per activity item that has an
                                // object, each with the URL for that item's type, so the number of
                                // views follows the side-home list.
                                if (mCachedMcSideHomeInfo != null && mCachedMcSideHomeInfo.activity_type_list != null
                                        && mCachedMcSideHomeInfo.activity_type_list.size() > 0) {
                                    for (NewActivityListBean activityItem : mCachedMcSideHomeInfo.activity_type_list) {
                                        if (activityItem != null && activityItem.object != null) {
                                            GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), 
                                                    "GameGift", GmMcModel.get().getNewActivityUrl(activityItem.object.type));
                                        }
                                    }
                                }
                                
                                // These three page URLs are built after core and extra data are
                                // cached, so they include the current provider id, game id, shop
                                // flag and VIP flag.
                                GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), "ChargeTime",
                                        GmMcModel.get().getGameChargeTimeUrl());
                                GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), "RewardAd", 
                                        GmMcModel.get().getGameRewardAdTimeUrl());
                                GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), "XianfengDownload", 
                                        GmMcModel.get().getXianfengDownloadUrl());

                                if (listener != null) {
                                    listener.onResultSuccess(newCoreData);
                                }
                                long initInfoCostDuring = System.currentTimeMillis() - startTime;
                                if(initInfoCostDuring > 0){
                                    GmMcMonitorDataReport.getInstance().GUMonitorReportPerf("perf.page.load.time",
                                            new long[]{initInfoCostDuring}, new String[]{"mc", "initInfoData"});
                                }
                            }
                        }

                        @Override
                        public void onResultFail(GmMcErrorMsg errorMsg) {
                            GULog.i(TAG, "GmMcModel getAppCoreInitData extra data fail: " + new String(errorMsg.mErrorMsg));
                            if (listener != null) {
                                // 额外数据失败时仍返回核心数据
                                listener.onResultSuccess(newCoreData);
                            }
                        }
                    });
                    // Starts after the extra-init request is sent, whatever its outcome, and
                    // changes only the share, external shop and common-jump fields.
                    getExtraSceneConfig();
                } else {
                    if (listener != null) {
                        GmMcErrorMsg errorMsg = data == null ? GmMcErrorMsg.create(0, "2_0", "message is null")
                                : GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg);
                        listener.onResultFail(errorMsg);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getAppInitData fail: " + errorMsg);
                }

                if (listener != null) {
                    listener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Adds the device brand and model to the given map. Nothing is added when the map is null.
     */
    private void addMobilePhoneInfo(Map<String,String> params) {
        if(params != null) {
            params.put("brand", RomUtils.getDeviceBrand());
            params.put("model", RomUtils.getDeviceModel());
        }
    }

    /**
     * 0 when no game info is cached. Values read after getAppCoreInitData come from
     * mCachedGameInfo, which was set from the reply.
     */
    public int getPlayMode() {
        if (mCachedGameInfo != null) {
            return mCachedGameInfo.play_mode;
        }
        return 0;
    }

    /**
     * Real-name verification is needed only when the game requires it (real_name 1) and the user
     * did not log in by device.
     */
    public boolean needRealName() {
        return mCachedGameInfo != null && mCachedGameInfo.real_name == 1 && !GmMcHelper.isDeviceLogin();
    }

    public boolean needForceOffline() {
        return mCachedGameInfo != null && mCachedGameInfo.force_offline == 1;
    }

    public boolean needCenterActivity() {
        return mCachedGameInfo != null && mCachedGameInfo.activity_center_button == 1;
    }

    /**
     * Identifies the user by GmMcHelper's user id and login type, so it is meaningful only after a
     * login has set them.
     */
    public void postGetLoginInfo(final ModelResultListener<GmMcGetLoginInfoResult> listener) {
        GetLoginInfoReqBody reqBody = new GetLoginInfoReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.uid = GmMcHelper.getUserId();
        reqBody.type = GmMcHelper.getLoginType();
        GULog.i("cjc", "postGetLoginInfo " + reqBody);
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfGetLoginInfo())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(GmMcGetLoginInfoResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcGetLoginInfoResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcGetLoginInfoResult> data) {
                if (data.code == 0) {
                    if (listener != null) {
                        listener.onResultSuccess(data.data);
                    }
                } else {
                    if (listener != null) {
                        listener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postLoginForQQ: " + errorMsg);
                }
                if (listener != null) {
                    listener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }
    
    /**
     * The body is the JSON form of a one-entry map, such as {"app_id":"..."}. Both outcomes are
     * only logged, and the caller is not notified.
     */
    public void setStartPageStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", GmMcHelper.getAppId());
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfStartPageStatus())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(params))
                .goGson(GmMcNoData.class)
                .build()
                .execute(new McHttpListener<McCommonResp<GmMcNoData>>() {
                    @Override
                    public void onSuccess(McCommonResp<GmMcNoData> data) {
                        GULog.i(TAG, "setStartPageStatus request succeed, app_id= " + GmMcHelper.getAppId());
                    }

                    @Override
                    public void onError(VolleyError error) {
                        GULog.i(TAG, "setStartPageStatus request failed, error= " + error);
                    }
                });

    }

    /**
     * The guide URL is added as the guideUrl query parameter beside the standard app and channel
     * params.
     */
    public void getFaceRecognitionUrlInfo(String url, final ModelResultListener<GmMcQueryFaceWXUrlInfo> resultListener) {
        Map<String, String> params = generateParamsForGetReq();
        params.put("guideUrl", url);
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfQueryFaceJumpWxUrl())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcQueryFaceWXUrlInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcQueryFaceWXUrlInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcQueryFaceWXUrlInfo> data) {
                GULog.d("gmmc", "GmMcModel getFaceRecognitionUrlInfo: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getFaceRecognitionUrlInfo fail: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * getClientExternIp reports every outcome through onResultSuccess, with null on failure, so
     * the authorization post is always sent, possibly with a null external IP. The empty
     * onResultFail is not reached through that method.
     */
    public void postUserAuth(boolean isLoginSuccess, final ModelResultListener<GmMcUserAuthResult> resultListener) {
        getClientExternIp(new ModelResultListener<String>() {
            @Override
            public void onResultSuccess(String clientIp) {
                postUserAuth(isLoginSuccess, clientIp, resultListener);
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
            }
        });
    }

    /**
     * Sends the login type, user id and external IP with the auth header. The IP may be null when
     * the lookup failed.
     */
    public void postUserAuth(boolean isLoginSuccess, String clientExternIp, final ModelResultListener<GmMcUserAuthResult> resultListener) {
        AuthLoginReqBody reqBody = new AuthLoginReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.type = GmMcHelper.getLoginType();
        reqBody.uid = GmMcHelper.getUserId();
        reqBody.extern_ip = clientExternIp;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfUserAuthLogin())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcUserAuthResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcUserAuthResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcUserAuthResult> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            // Network errors are logged and reported to the listener.
            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postUserAuth: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * The reply is read as a plain string and parsed by hand with CGJsonUtil. A missing errCode
     * counts as 0, and the IP stays null unless errCode is 0 and a result object holding "ip" is
     * present.
     */
    public void getClientExternIp(final ModelResultListener<String> resultListener) {
        HttpManager.getInstance()
                .doGet()
                .url("https://api.example/v2/api/client-info")
                .build()
                .execute(new McHttpListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        GULog.i("cjc", "getClientExternIp: " + data);
                        String clientIp = null;
                        JSONObject rootJo = CGJsonUtil.getJsonObjectFromString(data);
                        if (rootJo != null) {
                            int errCode = CGJsonUtil.getIntFromJsonObject(rootJo, "errCode", 0);
                            JSONObject result = CGJsonUtil.getJsonObjectFromJsonObject(rootJo, "result");
                            if (errCode == 0 && result != null) {
                                clientIp =  CGJsonUtil.getStringFromJsonObject(result, "ip", null);
                            }
                        }
                        if (resultListener != null) {
                            resultListener.onResultSuccess(clientIp);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed lookup is reported as a success with a null IP, so callers such
                        // as postUserAuth carry on without an address.
                        GULog.w("cjc", "error: " + error.getMessage());
                        if (resultListener != null) {
                            resultListener.onResultSuccess(null);
                        }
                    }
                });
    }

    /**
     * Sends the user id and login type, the latter turned into a string by concatenation, beside
     * the standard app and channel params.
     */
    public void getUserOld(final ModelResultListener<GmMcUserChildResult> resultListener) {
        Map<String, String> params = generateParamsForGetReq();
        params.put("uid", GmMcHelper.getUserId());
        params.put("type", GmMcHelper.getLoginType() + "");
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetChildOld())
                .params(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcUserChildResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcUserChildResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcUserChildResult> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getUserOld: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }

            }
        });
    }

    /**
     * flag=1 is added only when pass is true. Otherwise the request carries just the standard
     * params.
     */
    public void checkNew(boolean pass, final ModelResultListener<CheckNewInfo> resultListener) {
        Map<String, String> params = generateParamsForGetReq();
        if (pass) {
            params.put("flag", "1");
        }
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().checkNew())
                .params(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(CheckNewInfo.class)
                .build().execute(new McHttpListener<McCommonResp<CheckNewInfo>>() {
            @Override
            public void onSuccess(McCommonResp<CheckNewInfo> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel getUserOld: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * The body holds only the fact type and duration; the user is identified by the auth header.
     */
    public void postGameHeartBeatProxy(int factType, int duration, final ModelResultListener<GmMcHeartBeatResult> resultListener) {
        HeartbeatProxyBody reqBody = new HeartbeatProxyBody();
        reqBody.iFactType = factType;
        reqBody.iDuration = duration;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfHeartBeatProxy())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcHeartBeatResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcHeartBeatResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcHeartBeatResult> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postGameHeartBeatProxy: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }


            }
        });
    }

    /**
     * Reports a rule name and a trace id with app and channel. A successful reply passes
     * data.data, typed Void, to the listener.
     */
    public void postReportExecuteGame(String traceid, String rule, final ModelResultListener<Void> resultListener) {
        ReportExecuteBody reqBody = new ReportExecuteBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.szRuleName = rule;
        reqBody.szInstrTraceId = traceid;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfReportExecuteGame())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcUserAuthResult.class)
                .build().execute(new McHttpListener<McCommonResp<Void>>() {
            @Override
            public void onSuccess(McCommonResp<Void> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postReportExecuteGame: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }

            }
        });
    }

    /**
     * Sends only app_id and the given device name in the body.
     */
    public void postReportAppRecord(String device_name, final ModelResultListener<Void> resultListener) {
        AppRecordReqBody reqBody = new AppRecordReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.device_name = device_name;
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfReportAppRecord())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcNoData.class)
                .build().execute(new McHttpListener<McCommonResp<Void>>() {
            @Override
            public void onSuccess(McCommonResp<Void> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postReportAppRecord: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }

            }
        });
    }

    /**
     * The offer id is found by an exact threshold match in getTimeConfWithProgress. The request is
     * sent only when pkg_id is non-zero afterwards; otherwise neither listener method runs.
     */
    public void postReportDownloadProgress(int progress, final ModelResultListener<GmMcActivityFinishInfo> resultListener) {
        ReportDownloadReqBody reqBody = new ReportDownloadReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        DownloadGameBean.McFirstDownloadTimeConf timeConf = getTimeConfWithProgress(progress);
        if (timeConf != null) {
            reqBody.pkg_id = timeConf.gift_time_offer_id;
        }
        if (reqBody.pkg_id != 0) {
            GULog.i(TAG, "postReportDownloadProgress " + reqBody);
            HttpManager.getInstance().doBodyPost()
                    .url(GmMcHttpServerProvider.get().urlOfAddTime())
                    .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                    .content(new Gson().toJson(reqBody))
                    .goGson(GmMcActivityFinishInfo.class)
                    .build().execute(new McHttpListener<McCommonResp<GmMcActivityFinishInfo>>() {
                @Override
                public void onSuccess(McCommonResp<GmMcActivityFinishInfo> data) {
                    if (data.code == 0) {
                        if (resultListener != null) {
                            resultListener.onResultSuccess(data.data);
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error == null || error.networkResponse == null) {

                    } else {
                        String errorMsg = new String(error.networkResponse.data);
                        GULog.d("gmmc", "GmMcModel postReportDownloadProgress: " + errorMsg);
                    }
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                                mContext.getString(R.string.cloud_game_bad_connection)));
                    }
                }
            });
        }
    }

    /**
     * gameID is empty when no game info is cached. The user id comes from GmMcHelper at call time.
     */
    public void postReportActivityPackage(final int actType, final ModelResultListener<GmMcActivityFinishInfo> resultListener) {
        ActivityPackageReqBody reqBody = new ActivityPackageReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.uid = GmMcHelper.getUserId();
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.gameID = mCachedGameInfo == null ? "" : mCachedGameInfo.game_id;
        reqBody.activityType = actType;
        GULog.i(TAG, "postReportActivityPackage " + reqBody);
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfReportActivityPackage())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(GmMcActivityFinishInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcActivityFinishInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcActivityFinishInfo> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postReportActivityPackage: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Unlike postReportActivityPackage, no game id or activity type is sent, only app, user and
     * channel.
     */
    public void postReportLoginTimePackage(final ModelResultListener<GmMcLoginTimeResult> resultListener) {
        ActivityPackageReqBody reqBody = new ActivityPackageReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.uid = GmMcHelper.getUserId();
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);

        GULog.i(TAG, "postReportLoginTimePackage " + reqBody);
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfReportLoginActivityPackage())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(GmMcLoginTimeResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcLoginTimeResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcLoginTimeResult> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else if (data.code == 50013) {
                    GULog.i(TAG, "postReportLoginTimePackage succeeded, but not time added.");
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcModel postReportLoginTimePackage: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Login type is compared with the AccountPlatform enum ordinals. Under WX login, direct_type 5
     * entries are disabled, and under QQ login, direct_type 6 entries are; true means enable was
     * set to 0. getBannerInfo ignores the return value.
     */
    public boolean checkBannerEnable(GmMcNewBannerInfo.PageConfig config) {
        if (null == config) {
            return false;
        }

        if (GmMcHelper.getLoginType() == AccountPlatform.WX.ordinal()
                && config.direct_type == 5) {
            config.enable = 0;
            return true;
        } else if (GmMcHelper.getLoginType() == AccountPlatform.QQ.ordinal()
                && config.direct_type == 6) {
            config.enable = 0;
            return true;
        }

        return false;
    }

    /**
     * Sent with the base header rather than the auth header, so it can run before an account
     * login.
     */
    public void getGameLoginType(final ModelResultListener<GmMcGetLoginTypeResult> resultListener) {

        Map<String, String> params = generateParamsForGetReq();
        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetUserLoginType())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getBaseHeader())
                .goGson(GmMcGetLoginTypeResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcGetLoginTypeResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcGetLoginTypeResult> data) {
                GULog.d(TAG, "GmMcModel getGameLoginType: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel getGameLoginType fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * The device id and a timestamp are serialized to JSON, passed through
     * GmMcNativeHelper.nativeMcAesCrypt, and Base64-encoded without line wrapping. The same
     * timestamp goes into the body's now field.
     */
    public void postGetDeviceLoginCode(final ModelResultListener<GmMcDeviceLoginCodeResult> resultListener) {
        long nowTime = System.currentTimeMillis();
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.deviceId = GmMcHelper.getDeviceId();
        deviceInfoBean.timeStamp = nowTime;
        String deviceSmartPhoneInfo = new Gson().toJson(deviceInfoBean);
        byte[] deviceEnc = GmMcNativeHelper.nativeMcAesCrypt(deviceSmartPhoneInfo.getBytes());
        String devEnc = Base64.encodeToString(deviceEnc, Base64.NO_WRAP);
        GULog.i(TAG, "postGetDeviceLoginCode deviceId: " + devEnc + ", appId: " + GmMcConfig.sAppId
                + ", packageName: " + ConfigBuild.APPLICATION_ID);
        // 申请login_code
        GmMcDeviceLoginCodeReqBody reqBody = new GmMcDeviceLoginCodeReqBody();
        reqBody.now = nowTime;
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.deviceId = devEnc;
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfGetUserDeviceLoginCode())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getBaseHeader())
                .goGson(GmMcDeviceLoginCodeResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcDeviceLoginCodeResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcDeviceLoginCodeResult> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel postGetDeviceLoginCode: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * The device payload adds the login code, the package name and the host signing MD5 to the
     * device id and timestamp, then goes through the same native call and Base64 step as
     * postGetDeviceLoginCode.
     */
    public void postDoDeviceLogin(String code, final ModelResultListener<GmMcDeviceLoginInfoResult> resultListener) {
        Context context = LibraryHelper.getAppContext();
        GULog.i(TAG, "postDoDeviceLogin " + "packageName: " + context.getPackageName() + ",GmMcAppSigning MD5: " + McHostAuthHelper.getInstance().getHostMD5());
        long nowTime = System.currentTimeMillis();
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.code = code;
        deviceInfoBean.packageName = context.getPackageName();
        deviceInfoBean.signMD5 = McHostAuthHelper.getInstance().getHostMD5();
        deviceInfoBean.deviceId = GmMcHelper.getDeviceId();
        deviceInfoBean.timeStamp = nowTime;
        String deviceSmartPhoneInfo = new Gson().toJson(deviceInfoBean);
        byte[] deviceEnc = GmMcNativeHelper.nativeMcAesCrypt(deviceSmartPhoneInfo.getBytes());
        String verify = Base64.encodeToString(deviceEnc, Base64.NO_WRAP);
        // login接口
        GmMcDeviceLoginReqBody reqBody = new GmMcDeviceLoginReqBody();
        reqBody.now = nowTime;
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.verify = verify;
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfUserDeviceLogin())
                .content(new Gson().toJson(reqBody))
                .addHeaders(GmMcAccountProvider.get().getBaseHeader())
                .goGson(GmMcDeviceLoginInfoResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcDeviceLoginInfoResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcDeviceLoginInfoResult> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel postDoDeviceLogin: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Needs the auth header and the current user id. startLogout and deleteCloudGameArchive call
     * it as their final step.
     */
    public void postUnbindDeviceLogin(final ModelResultListener<GmMcNoData> resultListener) {
        GmMcDeviceLoginUnbindReqBody reqBody = new GmMcDeviceLoginUnbindReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.uid = GmMcHelper.getUserId();
        reqBody.ichannel = Integer.parseInt(GmMcConfig.sChannelId);
        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfDeviceLoginUnbind())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(GmMcNoData.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcNoData>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcNoData> data) {
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel postGetDeviceLoginCode: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Uses GmMcHelper's app id only, with no channel, and the base header.
     */
    public void getPrivateInfo(final ModelResultListener<GmMcBasePrivateInfo> resultListener) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", GmMcHelper.getAppId());
        HttpManager.getInstance()
                .doGet()
                .url(GmMcHttpServerProvider.get().urlOfPrivateInfoType())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getBaseHeader())
                .goGson(GmMcBasePrivateInfo.class)
                .build()
                .execute(new McHttpListener<McCommonResp<GmMcBasePrivateInfo>>() {
                    @Override
                    public void onSuccess(McCommonResp<GmMcBasePrivateInfo> data) {
                        GULog.d(TAG,
                                "GmMcModel getGameLoginType: " + new Gson().toJson(data));
                        if (data.code == 0) {
                            if (resultListener != null) {
                                resultListener.onResultSuccess(data.data);
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onResultFail(GmMcErrorMsg.create(
                                        data.code, "2_" + data.code, data.msg));
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (error == null || error.networkResponse == null) {

                        } else {
                            String errorMsg = new String(error.networkResponse.data);
                            GULog.d(TAG, "GmMcModel getGameLoginType fail: " + errorMsg);
                        }

                        if (resultListener != null) {
                            resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                                    mContext.getString(R.string.cloud_game_bad_connection)));
                        }
                    }
                });
    }

    /**
     * Looks up the user's cloud devices first. If there is at least one, the local play device is
     * released and only the first device is freed along with its archive before the unbind call;
     * with no devices, deleteCloudGameArchive takes over.
     */
    public void startLogout(final ModelResultListener<GmMcNoData> resultListener) {
        GULog.i(TAG, "startLogout");
        if (mGmCgApiService == null) {
            mGmCgApiService = GmCgSdk.createApiService();
        }
        // get user device id
        mGmCgApiService.getMyDevices(new GmCgApiService.GetMyDevicesResultListener() {
            @Override
            public void onGotMyDevices(List<GmCgDeviceInfo> deviceList) {
                if (deviceList != null && deviceList.size() > 0) {
                    // release the device
                    GmMcStateManager.get().releaseCGPlayDevice();
                    // If the SDK cannot free the device, the unbind is skipped and the SDK error
                    // is passed on with the "gmgcsdk" key.
                    mGmCgApiService.freeMyDeviceAndDeleteArchive(deviceList.get(0).getDeviceID(), new GmCgApiService.ActionResultListener() {
                        @Override
                        public void onActionSucceed() {
                            postUnbindDeviceLogin(new ModelResultListener<GmMcNoData>() {
                                @Override
                                public void onResultSuccess(GmMcNoData result) {
                                    if (null != resultListener) {
                                        resultListener.onResultSuccess(result);
                                    }
                                }

                                @Override
                                public void onResultFail(GmMcErrorMsg errorMsg) {
                                    GULog.i(TAG, "logout onResultFail");
                                    if (null != resultListener) {
                                        resultListener.onResultFail(errorMsg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onActionResult(GmCgError error) {
                            if (null != resultListener) {
                                resultListener.onResultFail(new GmMcErrorMsg(error.getErrorCode(), "gmgcsdk", error.getErrorMsg()));
                            }
                        }
                    });
                } else {
                    deleteCloudGameArchive(resultListener);
                }
            }

            @Override
            public void onGotFail(GmCgError error) {
                if (null != resultListener) {
                    resultListener.onResultFail(new GmMcErrorMsg(error.getErrorCode(), "gmgcsdk", error.getErrorMsg()));
                }
            }
        });
    }
    
    /**
     * Returns without calling the listener when no game info is cached. The archive is deleted by
     * the scene's gamematrix id, or by a fixed literal when no scene is cached.
     */
    public void deleteCloudGameArchive(final ModelResultListener<GmMcNoData> resultListener) {
        GULog.i(TAG, "deleteCloudGameArchive");
        if (mGmCgApiService == null) {
            mGmCgApiService = GmCgSdk.createApiService();
        }
        if (null == mCachedGameInfo) {
            GULog.i(TAG, "deleteCloudGameArchive failed, gameInfo is null");
            return;
        }
        mGmCgApiService.deleteUserArchive(mCachedPlaySceneInfo == null ? 
                "game_id_of_buss_platform" : mCachedPlaySceneInfo.gamematrix_id, 
                new GmCgApiService.ActionResultListener() {
            @Override
            public void onActionSucceed() {
                postUnbindDeviceLogin(new ModelResultListener<GmMcNoData>() {
                    @Override
                    public void onResultSuccess(GmMcNoData result) {
                        if (null != resultListener) {
                            resultListener.onResultSuccess(result);
                        }
                    }

                    @Override
                    public void onResultFail(GmMcErrorMsg errorMsg) {
                        GULog.i(TAG, "postUnbindDeviceLogin onResultFail");
                        if (null != resultListener) {
                            resultListener.onResultFail(errorMsg);
                        }
                    } 
                });
            }

            // Archive deletion failure is only logged, and the unbind still runs, so the
            // listener's outcome depends on the unbind request alone.
            @Override
            public void onActionResult(GmCgError error) {
                GULog.i(TAG, "deleteUserArchive failed!");
                postUnbindDeviceLogin(new ModelResultListener<GmMcNoData>() {
                    @Override
                    public void onResultSuccess(GmMcNoData result) {
                        if (null != resultListener) {
                            resultListener.onResultSuccess(result);
                        }
                    }

                    @Override
                    public void onResultFail(GmMcErrorMsg errorMsg) {
                        GULog.i(TAG, "postUnbindDeviceLogin onResultFail");
                        if (null != resultListener) {
                            resultListener.onResultFail(errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Queries the remaining play time with the standard params and the auth header. The reply is
     * passed on without being cached.
     */
    public void getUserLeftGameTime(final ModelResultListener<GmMcUserLeftGameTimeResult> resultListener) {

        Map<String, String> params = generateParamsForGetReq();

        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfQueryUserLeftTime())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcUserLeftGameTimeResult.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcUserLeftGameTimeResult>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcUserLeftGameTimeResult> data) {
                GULog.d(TAG, "GmMcModel getUserLeftGameTime: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel getUserLeftGameTime fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Asks the server whether the user is on its whitelist. The reply is passed on without being
     * cached.
     */
    public void getCheckUserWhiteList(final ModelResultListener<GmMcGetCheckWhiteList> resultListener) {

        Map<String, String> params = generateParamsForGetReq();

        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfCheckInWhiteList())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcGetCheckWhiteList.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcGetCheckWhiteList>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcGetCheckWhiteList> data) {
                GULog.d(TAG, "GmMcModel getCheckUserWhiteList: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel getCheckUserWhiteList fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * The open ids come from guest_oauth in the core init reply. The fields are null until that
     * reply arrives, and clear sets them to empty strings.
     */
    private GmMcSideScreenPopReqBody createPopReqBody() {
        GmMcSideScreenPopReqBody reqBody = new GmMcSideScreenPopReqBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.open_app_id = getOpenAppId();
        reqBody.open_id = getOpenId();
        return reqBody;
    }

    public void postSideScreenInfo(final ModelResultListener<PopSideScreenData> resultListener) {
        GmMcSideScreenPopReqBody reqBody = createPopReqBody();

        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfSideScreenShow())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(PopSideScreenData.class)
                .build().execute(new McHttpListener<McCommonResp<PopSideScreenData>>() {
            @Override
            public void onSuccess(McCommonResp<PopSideScreenData> data) {
                GULog.d(TAG, "GmMcModel postSideScreenInfo: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            // Network failures are only logged here; the listener is not called, unlike in most
            // other request methods.
            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d("gmmc", "GmMcHomeActivity showSideScreen fail: " + errorMsg);
                }
            }
        });
    }

    /**
     * Overwritten by getUserVipInfo when a VIP reply with data arrives, and reset to false by
     * clear.
     */
    public void setIsOpenVip(boolean isOpen) {
        mIsOpenVip = isOpen;
    }

    public SceneShareData.CommonSceneData getCommonJumpData() {
        return mCommonJumpData;
    }

    /**
     * Only a reply whose data is present updates the flags. A missing guest_oauth or vip_info
     * resets the matching flag to false, and only the value 1 turns a flag on. The listener gets
     * data.data even when it is null.
     */
    public void getUserVipInfo(final ModelResultListener<GmMcVipInfoResp> resultListener) {

        Map<String, String> params = generateParamsForGetReq();

        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetVipInfo())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcVipInfoResp.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcVipInfoResp>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcVipInfoResp> data) {
                GULog.d(TAG, "GmMcModel getUserVipInfo: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (data.data != null) {
                        if (data.data.guest_oauth != null) {
                            mIsOpenVip = data.data.guest_oauth.is_vip == 1;
                        } else {
                            mIsOpenVip = false;
                        }
                        if (data.data.vip_info != null) {
                            mIsEnableOpenVip = data.data.vip_info.enable == 1;
                        } else {
                            mIsEnableOpenVip = false;
                        }
                    }
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel getUserVipInfo fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Builds the body the same way as getAppExtraInitData, including the channel choice, but does
     * not write mUsedChannelId. A successful reply replaces the side-home holder.
     */
    public void getMcSideHomeInfo(final ModelResultListener<GmMcSideHomeInfo> resultListener) {

        GmMcSideHomeBody reqBody = new GmMcSideHomeBody();
        reqBody.app_id = GmMcConfig.sAppId;
        reqBody.game_id = mCachedGameInfo != null ? mCachedGameInfo.game_id : "";
        reqBody.game_matrix_id = mCachedPlaySceneInfo != null ? mCachedPlaySceneInfo.gamematrix_id : "";
        int old_config_chan = mCachedPlaySceneInfo != null && mCachedPlaySceneInfo.isConfigChannel() ?
                mCachedPlaySceneInfo.config_channel : Integer.parseInt(GmMcConfig.sChannelId);
        reqBody.old_chan_id = old_config_chan;

        HttpManager.getInstance().doBodyPost()
                .url(GmMcHttpServerProvider.get().urlOfSidebarHome())
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .content(new Gson().toJson(reqBody))
                .goGson(GmMcSideHomeInfo.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcSideHomeInfo>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcSideHomeInfo> data) {
                if (data.code == 0) {
                    GULog.i(TAG, "getMcSideHomeInfo success! data= " + data.data);
                    setCachedMcSideHOmeInfo(data.data);
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel postGetDeviceLoginCode: " + errorMsg);
                }
                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Requests a client token with the standard params and the auth header. The reply is passed on
     * without being cached.
     */
    public void getClientToken(final ModelResultListener<GmMcClientTokenRes> resultListener) {

        Map<String, String> params = generateParamsForGetReq();

        HttpManager.getInstance().doGet()
                .url(GmMcHttpServerProvider.get().urlOfGetClienttageToken())
                .addParams(params)
                .addHeaders(GmMcAccountProvider.get().getAuthHeader())
                .goGson(GmMcClientTokenRes.class)
                .build().execute(new McHttpListener<McCommonResp<GmMcClientTokenRes>>() {
            @Override
            public void onSuccess(McCommonResp<GmMcClientTokenRes> data) {
                GULog.d(TAG, "GmMcModel getClientToken: " + new Gson().toJson(data));
                if (data.code == 0) {
                    if (resultListener != null) {
                        resultListener.onResultSuccess(data.data);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResultFail(GmMcErrorMsg.create(data.code, "2_" + data.code, data.msg));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (error == null || error.networkResponse == null) {

                } else {
                    String errorMsg = new String(error.networkResponse.data);
                    GULog.d(TAG, "GmMcModel getClientToken fail: " + errorMsg);
                }

                if (resultListener != null) {
                    resultListener.onResultFail(GmMcErrorMsg.create(-1, "2_-1",
                            mContext.getString(R.string.cloud_game_bad_connection)));
                }
            }
        });
    }

    /**
     * Request methods normally call one of these once per request. Exceptions include
     * postSideScreenInfo network errors, code 50013 in postReportLoginTimePackage, a skipped
     * download report, and deleteCloudGameArchive without game info.
     */
    public interface ModelResultListener<T> {
        void onResultSuccess(T data);

        void onResultFail(GmMcErrorMsg errorMsg);
    }

    /**
     * Application context captured when the singleton is created. It is used only to load the
     * bad-connection error string.
     */
    private Context mContext = LibraryHelper.getAppContext();
    private GmMcAppVersionInfo mCachedAppVersionInfo;
    private GmMcCoreData.AppInfo mCachedAppInfo;
    private GmMcCoreData.UserGameBean mCachedUserGameBeanInfo;
    private GmMcSideHomeInfo mCachedMcSideHomeInfo;
    private GmMcGameInfo mCachedGameInfo;
    private GmMcNewBannerInfo mCachedBannerInfo;
    private GmMcPlaySceneInfo mCachedPlaySceneInfo; //游戏场景消息
    private GmMcUserInfo mCachedUserInfo;
    private DownloadGameBean mCachedDownloadInfo;   //下载配置
    private GmMcExtraInitData mCachedExtraInitData;   //其他配置消息
    private GmMcClientIpInfo mCachedClientIpInfo;
    private GmMcPushNotificationInfo mCachedPushNotificationInfo;
    /**
     * Raw core init reply, returned directly on non-play-mode calls to getAppCoreInitData. It is
     * cleared at the start of every refetch.
     */
    private GmMcCoreData mCachedCoreData;
    private GmMcUserAllInfo mCachedUserAllInfo;
    private String mSharePicUrl = "";
    private String mUserCenterLoginUrl = "";
    private String mUserCenterChangeAccountUrl = "";
    private String mHelpWebUrl = "";
    private String mHelpFeedbackWebUrl = "";
    private String mLaunchDownloadDetailUrl = "";
    /**
     * Set through setUserDeviceId. It feeds the help, feedback and VIP URLs and gates the cloud
     * log fetch in uploadLogFile.
     */
    private String mDeviceId = "";
    private String mGameDetailTimeRecordUrl = "";
    private String mUserGiftTimeUrl = "";
    private String mOperationContentWebUrl = "";
    private String mReserveUrl = "";
    private String mGameChargeTimeUrl = "";
    private String mGameRewardAdTimeUrl = "";
    private String mGameGiftUrl = "";
    private String mGameMallPageUrl = "";
    private String mPrivateListUrl = "";
    private String mUserAgreementUrl = "";
    private String mOpenVipUrl = "";
    private String mDownloadBannerUrl = "";
    private String mPersonalizedAdUrl = "";
    private String mXianfengDownloadUrl = "";
    private String mShareH5Url = "";
    private String mExternalShopUrl = "";
    private int windId;
    private int mDownloadType;
    private boolean mIsOpenGameMall;
    private boolean mIsOpenVip;
    private boolean mIsEnableOpenVip;
    private long mBanlanceTime;
    /**
     * An empty string means no game account binding is known. It is written by core data,
     * side-home data and user game beans.
     */
    private String mBindOpenid = "";
    /**
     * Declared without a default, so it is null until core init data with guest_oauth arrives.
     * clear sets it to an empty string.
     */
    private String mOpenAppId;
    private String mOpenId;
    private SceneShareData.CommonSceneData mCommonJumpData;

    /**
     * Created on first use by uploadLogFile, startLogout or deleteCloudGameArchive, then reused.
     */
    private GmCgApiService mGmCgApiService;

    // 当前重定向时使用的CHANNEL_ID行数
    private int mUsedChannelId;
    // 用于记录主态设备用户的会员等级
    private int mUserLevel;

    // 记录用户是否领取下载奖励，用于新人有礼
    private boolean mHasDownloadGift = false;
}
