/*
 * Builds monitor events as string maps and sends each one over up to two channels, TDM and Beacon,
 * each gated by its own `GUBaseApi` switch checked at send time. Each event method starts from a
 * new map of common app fields from `generateCommonMap`, adds `evt_type`, `evt_name` and its
 * parameter keys, then passes that same map to `GUMonitorTdmReport` and `GUMonitorBeaconReport`.
 * `GUMonitorTdmReport` only acts once its init has run, which `init` here triggers only while the
 * TDM switch is on. So `GUBaseApi` must be initialized before `init` is called.
 */
package com.tencent.gamematrix.gubase.monitor;

import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.api.utils.GUUtils;
import com.tencent.gamematrix.gubase.beacon.GUMonitorBeaconReport;
import com.tencent.gamematrix.gubase.util.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class GUMonitorReporter {
    /**
     * Every built-in report goes to this one TDM table, and events are told apart by their
     * `evt_type` and `evt_name` fields.
     */
    private static final String TDM_TABLE_GUBASE_MONITOR = "ufo_gubase_monitor";
    /**
     * The same Beacon app key is used by `setUserId` and by every Beacon report in this class.
     */
    private static final String BEACON_APP_KEY_GUFIREBASE = "YOUR_BEACON_APP_KEY";

    /**
     * TDM source id for every built-in report; `GUMonitorTdmReport` keeps the same number as a
     * string constant.
     */
    private static final int TDM_SRC_ID_GU = 20016;

    public static void init() {
        // The switch is sampled only here: if TDM is enabled later, `GUMonitorTdmReport` stays
        // uninitialized and its `reportData` keeps returning early.
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.init(GUBaseApi.getAppContext());
        }
    }

    public static void setUserId(String userId) {
        // The Beacon user id is set only when Beacon is enabled at this moment, while the uid
        // field of each report comes from `GUBaseApi` either way.
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.setUserID(BEACON_APP_KEY_GUFIREBASE, userId);
        }
    }

    private static Map<String, String> generateCommonMap() {
        // Used by the generic reports, so `did` and `cgsdk_version` are sent as empty strings;
        // only the startup reports fill them in.
        return generateCommonMap("", "");
    }

    private static Map<String, String> generateCommonMap(String did, String cgsdkVersion) {
        // A new map on each call, so the `evt_` keys one report adds never leak into another
        // report.
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("app_id", GUBaseApi.getAppBizNo());
        commonMap.put("package_name", GUUtils.getSelfPackageName());
        commonMap.put("channel_info", GUBaseApi.getAppChannel());
        commonMap.put("app_version", GUUtils.getVersion());
        // `app_version` and `app_ver` carry the same `GUUtils.getVersion()` value under two keys.
        commonMap.put("app_ver", GUUtils.getVersion());
        // Read at report time, so reports built before `setUserId` carry whatever user id
        // `GUBaseApi` held then.
        commonMap.put("uid", GUBaseApi.getAppUserId());
        commonMap.put("server_env", GUBaseApi.getServerEnv());
        // The boolean is flattened to a string: a published build gives `is_publish` = "1", any
        // other gives "0".
        commonMap.put("is_publish", GUBaseApi.isPublish() ? "1" : "0");
        commonMap.put("session_id", GUBaseApi.getAppSessionId());
        commonMap.put("client_type", "android");
        commonMap.put("did", did);
        commonMap.put("gubase_version", "1.0.0.2408131526-SNAPSHOT");
        commonMap.put("cgsdk_version", cgsdkVersion);
        // The network type is sampled when the map is built, once per report.
        commonMap.put("network_type", NetworkUtil.getNetworkTypeSymbol(GUBaseApi.getAppContext()));
        return commonMap;
    }

    /**
     * Sends a caller-built map as is. No common fields are added and the TDM switch is not
     * checked, though `GUMonitorTdmReport` still ignores it before its own init.
     */
    public static void reportTDMData(int srcId, String tableName, Map<String, String> valueMap) {
        GUMonitorTdmReport.reportData(srcId, tableName, valueMap);
    }

    /**
     * Both longs become decimal strings; for example intParam1 = 1500 and intParam2 = -1 give
     * `evt_int_param1` = "1500" and `evt_int_param2` = "-1".
     */
    public static void reportPerf(String eventName, long intParam1, long intParam2) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "perf");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_int_param1", String.valueOf(intParam1));
        valueMap.put("evt_int_param2", String.valueOf(intParam2));

        // The two channels are independent, so a report may go to both, one or neither, and both
        // receive the same map instance.
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "perf", valueMap);
        }
    }

    public static void reportPerf(String eventName, long[] intParamArray, String[] paramArray) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "perf");
        valueMap.put("evt_name", eventName);
        // At most the first five entries of each array are used, and a null or shorter array just
        // leaves out the missing keys. Example: intParamArray {120, 45} with paramArray null gives
        // `evt_int_param1` = "120", `evt_int_param2` = "45" and no `evt_param` keys at all.
        if (intParamArray != null && intParamArray.length >= 1) {
            valueMap.put("evt_int_param1", String.valueOf(intParamArray[0]));
        }
        if (intParamArray != null && intParamArray.length >= 2) {
            valueMap.put("evt_int_param2", String.valueOf(intParamArray[1]));
        }
        if (intParamArray != null && intParamArray.length >= 3) {
            valueMap.put("evt_int_param3", String.valueOf(intParamArray[2]));
        }
        if (intParamArray != null && intParamArray.length >= 4) {
            valueMap.put("evt_int_param4", String.valueOf(intParamArray[3]));
        }
        if (intParamArray != null && intParamArray.length >= 5) {
            valueMap.put("evt_int_param5", String.valueOf(intParamArray[4]));
        }

        // String entries are stored as given, so a null element becomes a null value under its key
        // rather than being skipped.
        if (paramArray != null && paramArray.length >= 1) {
            valueMap.put("evt_param1", paramArray[0]);
        }
        if (paramArray != null && paramArray.length >= 2) {
            valueMap.put("evt_param2", paramArray[1]);
        }
        if (paramArray != null && paramArray.length >= 3) {
            valueMap.put("evt_param3", paramArray[2]);
        }
        if (paramArray != null && paramArray.length >= 4) {
            valueMap.put("evt_param4", paramArray[3]);
        }
        if (paramArray != null && paramArray.length >= 5) {
            valueMap.put("evt_param5", paramArray[4]);
        }

        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "perf", valueMap);
        }
    }

    public static void reportCrash(int eventCode, String crashType, String signalCode, String extraInfo) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "crash");
        // The numeric crash code becomes the event name; for example eventCode 3 gives `evt_name`
        // = "3".
        valueMap.put("evt_name", String.valueOf(eventCode));
        valueMap.put("evt_param1", crashType);
        valueMap.put("evt_param2", signalCode);
        // `extra_info` is a key that only crash reports set.
        valueMap.put("extra_info", extraInfo);

        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            // The Beacon event name is the category string ("crash" here), while the specific
            // event travels in `evt_name` inside the map.
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "crash", valueMap);
        }
    }

    /***
     * HTTP 错误事件上报接口，事件名称固定为 error.http.response
     *
     * @param param1      错误事件参数1
     * @param param2      错误事件参数2
     * @param param3      错误事件参数3
     */
    public static void reportHttpError(String param1, String param2, String param3) {
        // The third argument fills the errorCode slot of `reportError`, so it is stored under
        // `evt_param3`.
        reportError("error.http.response", param1, param2, param3);
    }

    /***
     * 错误事件上报接口(带错误码)
     *
     * @param eventName   错误事件名称
     * @param param1      错误事件参数1
     * @param param2      错误事件参数2
     * @param errorCode   错误码
     */
    public static void reportError(String eventName, String param1, String param2, String errorCode) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "error");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        // For errors the error code always occupies `evt_param3`, so that slot is not free for
        // other data.
        valueMap.put("evt_param3", errorCode);

        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "error", valueMap);
        }
    }

    /***
     * 错误事件上报接口(带错误码带扩展参数)
     *
     * @param eventName   错误事件名称
     * @param param1      错误事件参数1
     * @param param2      错误事件参数2
     * @param errorCode   错误码
     * @param param3      错误事件参数3
     * @param param4      错误事件参数4
     */
    public static void reportError(String eventName, String param1, String param2, String errorCode, String param3, String param4) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "error");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        valueMap.put("evt_param3", errorCode);
        // Extra parameters shift one slot past the error code: param3 lands in `evt_param4` and
        // param4 in `evt_param5`.
        valueMap.put("evt_param4", param3);
        valueMap.put("evt_param5", param4);

        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "error", valueMap);
        }
    }

    /***
     * 用户行为事件上报接口
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     */
    public static void reportAction(String eventName, String param1, String param2) {
        Map<String, String> valueMap = generateCommonMap();
        // Fixed-arity action reports always put every key, so a null argument is stored as a null
        // value rather than left out.
        valueMap.put("evt_type", "action");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "action", valueMap);
        }
    }

    /***
     * 用户行为事件上报接口
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     * @param param3      事件参数3
     */
    public static void reportAction(String eventName, String param1, String param2, String param3) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "action");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        // Same layout as the three-argument action report plus `evt_param3`, with no error code
        // taking that slot.
        valueMap.put("evt_param3", param3);
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "action", valueMap);
        }
    }

    /***
     * 用户行为事件上报接口，名称+5个参数
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     * @param param3      事件参数3
     * @param param4      事件参数4
     * @param param5      事件参数5
     */
    public static void reportAction(String eventName, String param1, String param2, String param3, String param4, String param5) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "action");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        valueMap.put("evt_param3", param3);
        valueMap.put("evt_param4", param4);
        // Fills all five string slots; there is no int slot in this overload.
        valueMap.put("evt_param5", param5);
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "action", valueMap);
        }
    }

    /***
     * 用户行为事件上报接口，名称+参数数组
     *
     * @param eventName   事件名称
     * @param intParamArray  事件int型参数队列（带顺序），最多取前5个
     * @param paramArray    事件字符串型参数队列（带顺序），最多取前5个
     */
    public static void reportAction(String eventName, long[] intParamArray, String... paramArray) {
        Map<String, String> valueMap = generateCommonMap();
        valueMap.put("evt_type", "action");
        valueMap.put("evt_name", eventName);

        // Same five-slot rule as the array form of `reportPerf`. A varargs call with no strings
        // passes an empty array, so no `evt_param` keys are added.
        if (intParamArray != null && intParamArray.length >= 1) {
            valueMap.put("evt_int_param1", String.valueOf(intParamArray[0]));
        }
        if (intParamArray != null && intParamArray.length >= 2) {
            valueMap.put("evt_int_param2", String.valueOf(intParamArray[1]));
        }
        if (intParamArray != null && intParamArray.length >= 3) {
            valueMap.put("evt_int_param3", String.valueOf(intParamArray[2]));
        }
        if (intParamArray != null && intParamArray.length >= 4) {
            valueMap.put("evt_int_param4", String.valueOf(intParamArray[3]));
        }
        if (intParamArray != null && intParamArray.length >= 5) {
            valueMap.put("evt_int_param5", String.valueOf(intParamArray[4]));
        }

        if (paramArray != null && paramArray.length >= 1) {
            valueMap.put("evt_param1", paramArray[0]);
        }
        if (paramArray != null && paramArray.length >= 2) {
            valueMap.put("evt_param2", paramArray[1]);
        }
        if (paramArray != null && paramArray.length >= 3) {
            valueMap.put("evt_param3", paramArray[2]);
        }
        if (paramArray != null && paramArray.length >= 4) {
            valueMap.put("evt_param4", paramArray[3]);
        }
        if (paramArray != null && paramArray.length >= 5) {
            valueMap.put("evt_param5", paramArray[4]);
        }

        // Unlike the fixed-arity action reports, unused slots here are absent from the map rather
        // than present with null values.
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "action", valueMap);
        }
    }

    /***
     * 基础异常事件上报接口
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     */
    public static void reportException(String eventName, String param1, String param2) {
        Map<String, String> valueMap = generateCommonMap();
        // The exception category mirrors the basic action layout: name plus two string parameters.
        valueMap.put("evt_type", "exception");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "exception", valueMap);
        }
    }

    /***
     * 云游戏启动进度上报
     * 主进程 App 的启动时序上报
     *
     * @param intParam1      事件int参数1
     * @param intParam2      事件int参数2
     * @param intParam3      事件int参数3
     * @param intParam4      事件int参数4
     * @param param1      事件参数1
     * @param did      设备信息
     * @param param2      事件参数2
     * @param param3      事件参数3
     * @param param4      事件参数4
     * @param param5      事件参数5
     * @param cgsdkVersion      cgsdk 版本
     */
    public static void reportStartUpMainProcessDelay(long intParam1, long intParam2, long intParam3, long intParam4, String param1, String did,
                                                     String param2, String param3, String param4, String param5, String cgsdkVersion) {
        // The startup reports pass did and cgsdkVersion into the common map, filling the fields
        // the other reports send empty.
        Map<String, String> valueMap = generateCommonMap(did, cgsdkVersion);
        valueMap.put("evt_type", "perf");
        // A fixed event name with four int slots; `evt_int_param5` is never set by this report.
        valueMap.put("evt_name", "perf.cloud.game.startup.mainprocess");
        valueMap.put("evt_int_param1", String.valueOf(intParam1));
        valueMap.put("evt_int_param2", String.valueOf(intParam2));
        valueMap.put("evt_int_param3", String.valueOf(intParam3));
        valueMap.put("evt_int_param4", String.valueOf(intParam4));
        // did sits between param1 and param2 in the signature but goes to the common did field, so
        // param2 still maps to `evt_param2`.
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        valueMap.put("evt_param3", param3);
        valueMap.put("evt_param4", param4);
        valueMap.put("evt_param5", param5);

        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "perf", valueMap);
        }
    }

    /***
     * 云游戏启动进度上报
     * WebRTC 进程的启动时序上报
     *
     * @param intParam1      事件int参数1
     * @param intParam2      事件int参数2
     * @param intParam3      事件int参数3
     * @param intParam4      事件int参数4
     * @param intParam5      事件int参数5
     * @param param1      事件参数1
     * @param did      设备信息
     * @param param2      事件参数2
     * @param param3      事件参数3
     * @param param4      事件参数4
     * @param param5      事件参数5
     * @param cgsdkVersion      cgsdk 版本
     */
    public static void reportStartUpWebrtcProcessDelay(long intParam1, long intParam2, long intParam3, long intParam4, long intParam5, String param1, String did,
                                                       String param2, String param3, String param4, String param5, String cgsdkVersion) {
        // Same shape as the main-process startup report, but with a fifth int slot.
        Map<String, String> valueMap = generateCommonMap(did, cgsdkVersion);
        valueMap.put("evt_type", "perf");
        valueMap.put("evt_name", "perf.cloud.game.startup.webrtcprocess");
        valueMap.put("evt_int_param1", String.valueOf(intParam1));
        valueMap.put("evt_int_param2", String.valueOf(intParam2));
        valueMap.put("evt_int_param3", String.valueOf(intParam3));
        valueMap.put("evt_int_param4", String.valueOf(intParam4));
        valueMap.put("evt_int_param5", String.valueOf(intParam5));
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        valueMap.put("evt_param3", param3);
        valueMap.put("evt_param4", param4);
        valueMap.put("evt_param5", param5);

        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "perf", valueMap);
        }
    }

    /***
     * 启动流程上报
     *
     * @param eventName      事件名称
     * @param param1      事件参数1
     * @param did      设备信息
     * @param param2      事件参数2
     * @param param3      事件参数3
     * @param param4      事件参数4
     * @param param5      事件参数5
     * @param cgsdkVersion      cgsdk 版本
     */
    public static void reportStartUpCheckPoint(String eventName, String param1, String did,
                                               String param2, String param3, String param4, String param5, String cgsdkVersion) {
        Map<String, String> valueMap = generateCommonMap(did, cgsdkVersion);
        // Stored with `evt_type` "action", while the Beacon call below files it under the "perf"
        // event name.
        valueMap.put("evt_type", "action");
        valueMap.put("evt_name", eventName);
        valueMap.put("evt_param1", param1);
        valueMap.put("evt_param2", param2);
        valueMap.put("evt_param3", param3);
        valueMap.put("evt_param4", param4);
        valueMap.put("evt_param5", param5);
        if (GUBaseApi.isEnableInternalReportByTdm()) {
            GUMonitorTdmReport.reportData(TDM_SRC_ID_GU, TDM_TABLE_GUBASE_MONITOR, valueMap);
        }
        if (GUBaseApi.isEnableInternalReportByBeacon()) {
            GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, "perf", valueMap);
        }
    }
}
