/*
 * Sets up the device-identity and event-reporting SDKs, then sends user-action events that each
 * carry a shared set of session fields. initBeacon must run first. It picks the reporting key,
 * initialises Qimei and GUMonitorBeaconReport, and caches the context, free storage, network type,
 * app id and plugin version. The setters and updateCloudGameInfo store per-user and per-game
 * values in instance fields. sendUserAction copies all of these into each event map through
 * addCommonKeys before handing the map to UserAction. The fields are plain instance state with no
 * synchronisation, so each report carries whatever values were last set.
 */
package com.tencent.gamematrix.mc.app.monitor.beacon;

import android.content.Context;
import android.os.Build;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.gamematrix.gubase.beacon.GUMonitorBeaconReport;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.deviceinfo.EasyMemoryMod;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;
import com.tencent.gamematrix.gubase.util.util.RomUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;
import com.tencent.qimei.sdk.IQimeiSDK;
import com.tencent.qimei.sdk.QimeiSDK;

import java.util.HashMap;
import java.util.Map;

public class BeaconManager {

    private static final String TAG = "BeaconManager";

    /**
     * Set only by initBeacon. sendUserAction reads it to refresh the network type, so reports
     * depend on initBeacon having run.
     */
    private Context mContext;
    private String mQimei = "";//设备唯一id
    private String mCloudGameTag = "";//游戏tag
    private int mCloudGameChannelId = -1;
    private String mGameId = "";
    private String mEnv = "test";
    private int mPlatformId = 1;
    /**
     * Holds the numeric code from NetworkUtil, which becomes a label only when a report is built.
     * It is refreshed at init and on each network-change event; otherwise the cached value is
     * sent.
     */
    private int mNetwork = -1;//网络类型
    private String mUserid = "";//用户id
    private String mAppId = "";

    private String mPluginVersion = "";//插件版本号
    /**
     * Free external storage in MB as computed in initBeacon, or 0 below API 23. setRom can replace
     * it.
     */
    private int mROM = 0;

    public BeaconManager() {
    }

    /**
     * 初始化鹅塔、上报相关初始化
     */
    public void initBeacon(Context context, boolean formalReport, String appId, String channelId) {
        mContext = context;
        String appKey;

        // A formal report uses the release key; otherwise ConfigBuild.DEBUG chooses between the
        // debug and local keys.
        if (formalReport) {
            appKey = "YOUR_BEACON_APP_KEY_RELEASE";//正式环境
        } else {
            if (ConfigBuild.DEBUG) {
                appKey = "YOUR_BEACON_APP_KEY_DEBUG";//测试环境
            } else {
                appKey = "YOUR_BEACON_APP_KEY_LOCAL";
            }
        }

        GULog.i(TAG, "initBeacon appKey: " + appKey + ", context: " + context.getClass().getName());

        IQimeiSDK sdk = QimeiSDK.getInstance(appKey);
        // The strategy is configured before init, so the Android ID setting and privacy consent
        // are in place when the SDK starts.
        sdk.getStrategy().enableAndroidId(false).setUserAgreePrivacy(true);
        sdk.init(context);

        // Qimei is initialised just above, so this config turns off the report SDK's own Qimei
        // initialisation.
        BeaconConfig config = BeaconConfig.builder().setModel(RomUtils.getDeviceModel()).setNeedInitQimei(false).build();
        GUMonitorBeaconReport.init(mContext, appKey, AppUtil.getCurrentVersion(context), channelId, config);

        GUMonitorBeaconReport.setLogAble(false);

        EasyMemoryMod memoryMod = new EasyMemoryMod(LibraryHelper.getAppContext());

        // API 23 以下不读取可用存储
        mROM = (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? memoryMod.convertToMb(memoryMod.getAvailableExternalMemorySize()) : 0);

        mNetwork = NetworkUtil.getActiveNetworkType(mContext);

        mAppId = appId;

        // 读取当前插件版本号
        mPluginVersion = McHostIOHelper.getKVasString(".gmmc.key.current.plugin.version", "");

        GULog.i(TAG, "initQimei model: " + RomUtils.getDeviceModel() + ", Rom= " + mROM);
    }

    public void setUserId(String userId) {
        mUserid = userId;
        UserAction.setUserID(userId);
    }

    public void setRom(int rom) {
        mROM = rom;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public void setEnv(String pramsEnv) {
        mEnv = pramsEnv;
    }

    /**
     * 更新云游戏tag
     */
    public void updateCloudGameInfo(String gameTag) {
        mCloudGameTag = gameTag;
    }

    /**
     * 一般上报接口
     */
    public void sendUserAction(String eventCode, Map<String, String> map, boolean isRealTimeReport) {
        // A null map is replaced so addCommonKeys always has somewhere to write. A map passed in
        // by the caller is modified in place.
        if (map == null) {
            map = new HashMap<>();
        }
        // Only a network-change event re-reads the network type. Other events send the value
        // cached at init or at the last such event.
        if (eventCode != null && eventCode.equals(EventCode.EVENT_NETWORK_CHANGE)) {
            mNetwork = NetworkUtil.getActiveNetworkType(mContext);
        }
        boolean result;
        addCommonKeys(map);

        // Both trailing flags follow isRealTimeReport together.
        if (isRealTimeReport) {
            result = UserAction.onUserAction(eventCode, true, -1, -1, map, true, true);
        } else {
            result = UserAction.onUserAction(eventCode, true, -1, -1, map, false, false);
        }
        GULog.d(TAG, "sendUserAction: " + "event:" + eventCode + "->data: " + map + "->result: " + result);
    }

    /**
     * 向每个事件加入通用的信息
     */
    private void addCommonKeys(Map<String, String> map) {
        // When initBeacon got no app id, it is fetched from GmMcHelper on the first report and
        // kept for later ones.
        if (StringUtil.isEmpty(mAppId)) {
            mAppId = GmMcHelper.getAppId();
        }
        // Common keys are put after the caller's entries, so any caller value under one of these
        // keys is overwritten.
        map.put(EventKey.KEY_APP_ID, mAppId);
        map.put(EventKey.KEY_GAME_ID, mGameId);
        map.put(EventKey.KEY_GAME_TAG, mCloudGameTag);
        map.put(EventKey.KEY_ENV, mEnv);
        map.put(EventKey.KEY_NETWORK, getNetworkTypeString(mNetwork));
        map.put(EventKey.KEY_USER_ID, mUserid);
        map.put(EventKey.KEY_PLUGIN_VERSION, mPluginVersion);
        map.put(EventKey.KEY_USER_IDENTIFY_TYPE, GmMcModel.get().isOpenVip() ? "1" : "0");
        map.put(EventKey.KEY_LEFT_ROM, String.valueOf(mROM));
    }

    /**
     * 根据数字类型的NetworkType 获取枚举网络类型
     */
    private String getNetworkTypeString(int type) {
        // For example, a cached code of 10 gives "WIFI", -1 (the field's value before init) gives
        // "NONE", and an unlisted code such as 7 gives "UNKNOWN".
        switch (type) {
            case -1:
                return "NONE";
            case 10:
                return "WIFI";
            case 3:
                return "2G";
            case 4:
                return "3G";
            case 5:
                return "4G";
            case 6:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }
}
