/*
 * Keeps cloud-game settings as static state: persisted key-value flags and the sharpness tag
 * chosen by the user, plus quality presets supplied through setGameStreamQualityCfgs. The bitrate
 * id and the sharpness list are resolved against those presets when there are at least two.
 * Otherwise both fall back to three built-in presets. VIP-only presets count as the user's choice
 * only when GmMcModel reports an open VIP, and the middle entry is the final fallback.
 */
package com.tencent.gamematrix.mc.app.gmcg;

import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcSharpnessItem;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GmMcCgConfig {

    private static final String TAG = GmMcCgConfig.class.getSimpleName();
    /**
     * Null until setGameStreamQualityCfgs runs, so callers before that get the built-in presets.
     */
    private static List<GmCgGameStreamQualityCfg> mGmCgGameStreamQualityCfgs;

    public static void setGameStreamQualityCfgs(List<GmCgGameStreamQualityCfg> gameStreamQualityCfgs) {
        mGmCgGameStreamQualityCfgs = gameStreamQualityCfgs;
    }

    public static String getSharpnessTag() {
        // An empty default means no stored tag, which matches no preset name.
        return GmMcIOApi.getKVasString(".gmmc.key.cg.sharpness.tag", "");
    }

    public static boolean getEnableNetworkInfo() {
        return GmMcIOApi.getKVasBoolean(".gmmc.key.cg.enable.network.info",  true);
    }

    // 是否隐藏悬浮球，默认不隐藏
    public static boolean getEnableHideFloatBall() {
        return GmMcIOApi.getKVasBoolean(".gmmc.key.cg.enable.hide.float.view",  false);
    }

    public static void setEnableHideFloatBall(boolean enable) {
        GmMcIOApi.putKVasBoolean(".gmmc.key.cg.enable.hide.float.view",  enable);
    }

    public static boolean getAutoDownload() {
        boolean isAutoDownload =  GmMcIOApi.getKVasBoolean(".gmmc.key.cg.enable.auto.download",  true);
        GULog.i(TAG, "getAutoDownload isAutoDownload=" + isAutoDownload);
        return isAutoDownload;
    }

    public static void setEnableAutoDownload(boolean enableAutoDownload) {
        GmMcIOApi.putKVasBoolean(".gmmc.key.cg.enable.auto.download",  enableAutoDownload);
    }

    public static void setSharpnessTag(String sharpnessTag) {
        GmMcIOApi.putKVasString(".gmmc.key.cg.sharpness.tag",  sharpnessTag);
    }

    public static void setEnableNetworkInfo(boolean enableNetworkInfo) {
        GmMcIOApi.putKVasBoolean(".gmmc.key.cg.enable.network.info",  enableNetworkInfo);
    }

    // 默认码率配置，未设置画质配置时使用
    private static Map<String, Integer> sBitrateMap = new HashMap<String, Integer>(){
        {
            put("标清", 2000);
            put("高清", 3250);
            put("超清", 6500);
        }
    };

    /**
     * Ids 1 to 3 follow HashMap entry order, which is not guaranteed to be insertion order.
     * pIsDefault is taken from the stored tag only once, when the class is initialized.
     */
    private static List<GmCgGameStreamQualityCfg> sDefaultBitrateConfig = new ArrayList<GmCgGameStreamQualityCfg>(){
        {
            int i = 1;
            for(Map.Entry<String, Integer> entry: sBitrateMap.entrySet()){
                GmCgGameStreamQualityCfg item = new GmCgGameStreamQualityCfg();
                item.pId = i;
                item.pName = entry.getKey();
                item.pBandwidthMin = 1000;
                item.pBandwidthMax = entry.getValue();
                if(item.pName.equals(getSharpnessTag())){
                    item.pIsDefault = true;
                }
                i++;
                add(item);
            }
        }
    };

    /**
     * Returns the preset id whose name equals the tag. With the built-in presets and no match, the
     * middle one is used: with 3 entries, index 1.
     */
    public static int getBitrateIdBySharpnessTag(String sharpnessTag) {
        GULog.i(TAG, "getBitrateIdBySharpnessTag: " + sharpnessTag);
        if (mGmCgGameStreamQualityCfgs == null || mGmCgGameStreamQualityCfgs.size() <= 1) {
            for (GmCgGameStreamQualityCfg cfg: sDefaultBitrateConfig) {
                if (cfg.pName.equals(sharpnessTag)) {
                    return cfg.pId;
                }
            }
            return sDefaultBitrateConfig.get(sDefaultBitrateConfig.size()/2).pId;
        }
        // 未匹配到可用的画质时，使用配置中的默认项
        int defaultId = -1;
        // The first matching name that canChangeDefault allows wins at once. Otherwise the last
        // entry flagged pIsDefault is kept.
        for (GmCgGameStreamQualityCfg cfg: mGmCgGameStreamQualityCfgs) {
            if(cfg.pName.equals(sharpnessTag)) {
                if (canChangeDefault(cfg.pForVip)) {
                    return cfg.pId;
                }
            }
            if (cfg.pIsDefault) {
                GULog.i(TAG, "defaultId: " + cfg.pId + ", name: " + cfg.pName);
                defaultId = cfg.pId;
            }
        }
        if (defaultId == -1) {
            // With no flagged default, the middle preset is used: with 4 configs, index 2.
            defaultId = mGmCgGameStreamQualityCfgs.get(mGmCgGameStreamQualityCfgs.size()/2).pId;
        }
        return defaultId;
    }

    public static List<GmMcSharpnessItem> getSharpnessList(){
        List<GmMcSharpnessItem> items = new ArrayList<>();
        boolean hasDefault = false;
        GmMcSharpnessItem commonItem = null;
        if (mGmCgGameStreamQualityCfgs == null || mGmCgGameStreamQualityCfgs.size() <= 1) {

            // In the QQ virtual environment the list is empty, which also keeps the middle-entry
            // fallback below from indexing an empty list.
            if (QqVirtualCommunicationTools.INSTANCE.isQQVirtualEnv()) {
                GULog.i(TAG, "getSharpnessList is null, in QQVirtualEnv");
                return items;
            }
            GULog.i(TAG, "getSharpnessList sDefaultBitrateConfig: " + sDefaultBitrateConfig.size());

            for(GmCgGameStreamQualityCfg mode : sDefaultBitrateConfig){
                GmMcSharpnessItem item = new GmMcSharpnessItem(mode.pName);
                if(mode.pName.equals(getSharpnessTag())){
                    item.pIsDefault = true;
                    hasDefault = true;
                }
                items.add(item);
            }
        } else {
            GULog.i(TAG, "getSharpnessList mGmCgGameStreamQualityCfgs: " + mGmCgGameStreamQualityCfgs.size());

            for (GmCgGameStreamQualityCfg mode: mGmCgGameStreamQualityCfgs) {
                GmMcSharpnessItem item = new GmMcSharpnessItem(mode.pName, mode.pForVip);
                // A VIP-only tag without an open VIP is not marked, so the configured default can
                // take over.
                if(mode.pName.equals(getSharpnessTag()) && canChangeDefault(mode.pForVip)) {
                    item.pIsDefault = true;
                    hasDefault = true;
                } else if (mode.pIsDefault) {
                    commonItem = item;
                }
                items.add(item);
            }
            // The configured default is marked only when the stored tag did not resolve.
            if (!hasDefault && commonItem != null) {
                commonItem.pIsDefault = true;
                hasDefault = true;
            }
        }
        if (!hasDefault) {
            // In the branches that reach here the list is not empty, so with 3 items index 1 is
            // marked.
            items.get(items.size()/2).pIsDefault = true;
        }
        return items;
    }

    /**
     * Non-VIP presets are always allowed; VIP presets depend on the current VIP status.
     */
    private static boolean canChangeDefault(boolean isVipSharpness) {
        if (isVipSharpness) {
            GULog.i(TAG, "canChangeDefault");
            return GmMcModel.get().isOpenVip();
        }
        return true;
    }

    public static int getBitrateId(){
        return getBitrateIdBySharpnessTag(getSharpnessTag());
    }

    public static List<GmCgGameStreamQualityCfg> getDefaultBitrateConfig(){
        // Returns the static list itself, so changes by a caller affect later lookups.
        return sDefaultBitrateConfig;
    }


}
