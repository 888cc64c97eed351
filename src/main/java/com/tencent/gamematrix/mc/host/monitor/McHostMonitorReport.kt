/*
 * Builds analytics events and sends them through GUMonitorBeaconReport. initBeacon sets up
 * QimeiSDK with device identifier collection turned off, requests the OAID, then initialises
 * GUMonitorBeaconReport with a build-dependent app key, the app version and the channel.
 * reportAction and reportPerf each start from a fresh map made by generateCommonMap, add the event
 * type, name and parameters, and send it under BEACON_APP_KEY_GUFIREBASE. The object keeps no
 * mutable state; only TAG and the constants are shared.
 */
package com.tencent.gamematrix.mc.host.monitor

import android.content.Context

import com.tencent.beacon.event.open.BeaconConfig
import com.tencent.gamematrix.gubase.beacon.GUMonitorBeaconReport
import com.tencent.gamematrix.gubase.log.api.GULog
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper
import com.tencent.gamematrix.gubase.util.util.AppUtil
import com.tencent.gamematrix.gubase.util.util.NetworkUtil
import com.tencent.gamematrix.mc.host.McHostHelper
import com.tencent.gamematrix.mc.host.McHostIOApi
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild
import com.tencent.oaid2.VendorManager
import com.tencent.qimei.sdk.QimeiSDK

object McHostMonitorReport {

    val TAG = McHostMonitorReport::class.java.simpleName
    /**
     * Event names for callers to pass as actionName or perfEvtName; nothing in this object reads
     * them itself.
     */
    const val EVENT_NAME_FINISH_LOAD_PLUGIN = "finish_load_use_plugin"
    const val EVENT_NAME_START_LOAD_PLUGIN = "start_load_use_plugin"
    const val EVENT_NAME_START_DOWN_LOAD_PLUGIN = "start_download_plugin"
    const val EVENT_NAME_FINISH_DOWN_LOAD_PLUGIN = "finish_download_plugin"
    const val EVENT_ACTION_PAGE_LIFECYCLE = "action.page.lifecycle"
    const val EVENT_LOAD_PLUGIN_COST_TIME = "load_plugin_cost_time"
    const val EVENT_INSTALL_PLUGIN_COST_TIME = "install_plugin_cost_time"


    /**
     * All reports are sent under this key, not under the debug or release key that initBeacon
     * passes to init.
     */
    private const val BEACON_APP_KEY_GUFIREBASE = "YOUR_BEACON_APP_KEY"
    private const val EVENT_TYPE_ACTION = "action"
    private const val EVENT_TYPE_PERF = "perf"

    fun initBeacon(context: Context, channelId: String) {
        // ConfigBuild.DEBUG picks the single key used for both Qimei and Beacon.
        val appKey = if (ConfigBuild.DEBUG) "YOUR_DEBUG_APP_KEY" else "YOUR_RELEASE_APP_KEY"
        val qimeiSdk = QimeiSDK.getInstance(appKey)
        // The strategy is set before qimeiSdk.init, so the init call runs with identifier
        // collection off and the privacy agreement flag false.
        qimeiSdk.strategy
            .enableAndroidId(false)
            .enableIMEI(false)
            .enableIMSI(false)
            .enableMAC(false)
            .enableBuildModel(false)
            .setAndroidId("")
            .setUserAgreePrivacy(false)
        GULog.i(TAG, "initQimei appKey: $appKey， channelId: $channelId")
        qimeiSdk.init(context)

        // Qimei is already initialised above, so Beacon is told not to initialise it again.
        val beaconConfig = BeaconConfig.builder()
            .setModel(McHostHelper.getDeviceModel())
            .setNeedInitQimei(false)
            .build()

        // The OAID comes back through a callback and is written to key-value storage; it is not
        // passed into beaconConfig or the init call below.
        getOaid(context)
        GULog.i(
            TAG,
            "initBeacon appKey: $appKey， channelId: $channelId, model: ${McHostHelper.getDeviceModel()}"
        )
        GUMonitorBeaconReport.init(
            context,
            appKey,
            AppUtil.getCurrentVersion(context),
            channelId,
            beaconConfig
        )
        GUMonitorBeaconReport.setLogAble(false)

    }

    /**
     * Adds a named action with two string params to the common fields, e.g. reportAction("click",
     * "a", "b") sends evt_type action, evt_name click, evt_param1 a and evt_param2 b.
     */
    fun reportAction(actionName: String, param1: String, param2: String) {
        // A writable copy is needed because generateCommonMap returns a read-only Map type.
        val commonMap = generateCommonMap().toMutableMap()
        commonMap.set("evt_type", EVENT_TYPE_ACTION)
        commonMap.set("evt_name", actionName)
        commonMap.set("evt_param1", param1)
        commonMap.set("evt_param2", param2)
        GUMonitorBeaconReport.reportDataForAppKey(
            BEACON_APP_KEY_GUFIREBASE,
            EVENT_TYPE_ACTION,
            commonMap
        )
    }

    private fun getOaid(context: Context) {
        VendorManager().getVendorInfo(context) { b, vendorName, oaid ->
            McHostIOApi.putKVasString(".gmmc.key.mc.oaid", oaid)
            GULog.i("OAID", String.format("oaid value is %s", oaid))
        }
    }

    /**
     * Copies up to five numbers into evt_int_param1..5 as decimal strings and up to five strings
     * into evt_param1..5; any beyond the fifth are dropped. For perfValues [120, 45] and params
     * "wifi", the map gets evt_int_param1 "120", evt_int_param2 "45" and evt_param1 "wifi".
     */
    fun reportPerf(perfEvtName: String, perfValues: Array<Long>?, vararg perfParams: String) {
        val commonMap = generateCommonMap().toMutableMap()
        commonMap.set("evt_type", EVENT_TYPE_PERF)
        commonMap.set("evt_name", perfEvtName)
        // A null or empty perfValues adds no int fields, and the event is still sent.
        if (perfValues != null && perfValues.isNotEmpty()) {
            commonMap.set("evt_int_param1", "${perfValues[0]}")
        }
        if (perfValues != null && perfValues.size >= 2) {
            commonMap.set("evt_int_param2", "${perfValues[1]}")
        }
        if (perfValues != null && perfValues.size >= 3) {
            commonMap.set("evt_int_param3", "${perfValues[2]}")
        }
        if (perfValues != null && perfValues.size >= 4) {
            commonMap.set("evt_int_param4", "${perfValues[3]}")
        }
        if (perfValues != null && perfValues.size >= 5) {
            commonMap.set("evt_int_param5", "${perfValues[4]}")
        }
        if (perfParams != null && perfParams.isNotEmpty()) {
            commonMap.set("evt_param1", perfParams[0])
        }
        if (perfParams != null && perfParams.size >= 2) {
            commonMap.set("evt_param2", perfParams[1])
        }
        if (perfParams != null && perfParams.size >= 3) {
            commonMap.set("evt_param3", perfParams[2])
        }
        if (perfParams != null && perfParams.size >= 4) {
            commonMap.set("evt_param4", perfParams[3])
        }
        if (perfParams != null && perfParams.size >= 5) {
            commonMap.set("evt_param5", perfParams[4])
        }

        GUMonitorBeaconReport.reportDataForAppKey(BEACON_APP_KEY_GUFIREBASE, EVENT_TYPE_PERF,
            commonMap
        )
    }

    /**
     * Builds a new map on every call, so one report never carries keys added by an earlier report.
     */
    private fun generateCommonMap(): Map<String, String> {
        val commonMap = mutableMapOf<String, String>()
        commonMap.set("app_id", McHostHelper.getAppId())
        commonMap.set("package_name", "com.tencent.gamematrix.tmgp.sgame")
        commonMap.set("channel_info", McHostHelper.getChannelId())
        commonMap.set("app_version", "5.2.4.6000104")
        commonMap.set("app_ver", "5.2.4.6000104")
        commonMap.set("uid", "plugin")
        // Server type 0 maps to Prod; any other value maps to Test.
        commonMap.set("server_env", if (McHostHelper.getServerType() == 0) "Prod" else "Test")
        commonMap.set("is_publish", "1")
        // session_id, did and the two SDK version fields are always sent as empty strings.
        commonMap.set("session_id", "")
        commonMap.set("client_type", "android")
        commonMap.set("did", "")
        commonMap.set("gubase_version", "")
        commonMap.set("cgsdk_version", "")
        // The network type is read when each event is built, using the app context from
        // LibraryHelper.
        commonMap.set("network_type", NetworkUtil.getNetworkTypeSymbol(LibraryHelper.getAppContext()))
        return commonMap
    }
}
