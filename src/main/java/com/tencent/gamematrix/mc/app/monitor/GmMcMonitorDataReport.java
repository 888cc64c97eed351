/*
 * Gives the app one lazily created instance that wraps GUFirebase setup and GUMonitorReporter
 * calls. GUFirebaseInit sets up GUFirebase and its unified device info, then stores the device
 * model in host key-value storage. setPrivacyDeviceInfo reads that device info, so it belongs
 * after init. The report methods forward their arguments unchanged and catch Exception, so a
 * reporter failure is logged instead of being thrown to the caller.
 */
package com.tencent.gamematrix.mc.app.monitor;

import android.content.Context;

import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;
import com.tencent.gamematrix.gubase.beacon.GUMonitorBeaconReport;
import com.tencent.gamematrix.gubase.firebase.GUFirebase;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.monitor.GUMonitorReporter;
import com.tencent.gamematrix.gubase.util.util.RomUtils;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.host.whitelist.McHostIOHelper;

public class GmMcMonitorDataReport {
    private static final String TAG = GmMcMonitorDataReport.class.getSimpleName();


    public static final String CLOUD_GAME_PERF_INFO = "perf.mccg.play.download";

    public static final String CLOUD_GAME_STREAM_STUTTER = "perf.mccg.streamstutter";

    //-------------monitor api---------------------------------//
    public static GmMcMonitorDataReport getInstance() {
        return SingleTonHoler.INSTANCE;
    }
    /**
     * The holder class is loaded only on the first getInstance call. The JVM initializes it
     * exactly once, even with concurrent callers, so one instance is created.
     */
    private static class SingleTonHoler {
        private static GmMcMonitorDataReport INSTANCE = new GmMcMonitorDataReport();
    }

    public void GUFirebaseInit(Context appContext, String appBizNo, String appChannel, String serverEnv, boolean isPublish){
        GUFirebase.init(appContext, appBizNo, appChannel, serverEnv, isPublish);
        GUFirebase.initUnifyDeviceInfo(false, true);
        McHostIOHelper.putKVasString(".gmmc.key.phone.model", RomUtils.getDeviceModel());
    }

    public void setPrivacyDeviceInfo(){
        // An OAID saved in host storage is preferred. Only when it is missing or empty does the
        // code fall back to the one from GUFirebase's unified device info.
        String qimeiOaid = McHostIOHelper.getKVasString(".gmmc.key.mc.oaid", "");
        String oaid = qimeiOaid;
        if(!StringUtil.notEmpty(oaid)){
            oaid = GUFirebase.getUnifyDeviceInfo().getOAID();
        }
        // GUMonitorBeaconReport.getQimei() fills two consecutive arguments. The other device
        // fields come straight from GUFirebase's unified device info.
        GmCgSdk.setPrivacyDeviceInfo(GUFirebase.getUnifyDeviceInfo().getIMEI(),
                GUFirebase.getUnifyDeviceInfo().getAndroidID(),
                GUFirebase.getUnifyDeviceInfo().getXID(),
                oaid,
                GUMonitorBeaconReport.getQimei(),
                GUMonitorBeaconReport.getQimei(),
                GUFirebase.getUnifyDeviceInfo().getBuildModel(),
                GUFirebase.getUnifyDeviceInfo().getBuildBrand(),
                GUFirebase.getUnifyDeviceInfo().getBuildManufacturer(),
                GUFirebase.getUnifyDeviceInfo().getBuildHardware(),
                GUFirebase.getUnifyDeviceInfo().getBuildBoard());
        // The log shows both OAID sources and the Qimei, so the value that was chosen can be
        // traced.
        GULog.i(TAG, "setPrivacyDeviceInfo tgpa OAID: "+GUFirebase.getUnifyDeviceInfo().getOAID() +", qimeiOaid: "+qimeiOaid+", qimei: "+GUMonitorBeaconReport.getQimei());
    }

    public void GUMonitorSetUid(String  uid){
        GUFirebase.setUserId(uid);
    }

    /**
     * This overload reports two numeric values. The next one takes an array of values and an array
     * of string params.
     */
    public void GUMonitorReportPerf(String perfEvtName, long data0, long data1){
        try {
            GUMonitorReporter.reportPerf(perfEvtName, data0, data1);
        } catch (Exception e) {
            GULog.e(TAG, e.getMessage(), e);
        }
    }

    public void GUMonitorReportPerf(String perfEvtName, long[] perfValues, String[] perfParams){
        try {
            GUMonitorReporter.reportPerf(perfEvtName, perfValues, perfParams);
        } catch (Exception e) {
            GULog.e(TAG, e.getMessage(), e);
        }
    }

    public void GUMonitorReportCrash(int crashType, String errorType, String errorMessage, String errorStack){
        try {
            GUMonitorReporter.reportCrash(crashType, errorType, errorMessage, errorStack);
        } catch (Exception e) {
            GULog.e(TAG, e.getMessage(), e);
        }
    }

    public void GUMonitorReportHttpError(String httpReq, String errorCode, String errorMessage){
        try {
            GUMonitorReporter.reportHttpError(httpReq, errorCode, errorMessage);
        } catch (Exception e) {
            GULog.e(TAG, e.getMessage(), e);
        }
    }

    public void GUMonitorReportAction(String actionName, String param1, String param2){
        try {
            GUMonitorReporter.reportAction(actionName, param1, param2);
        } catch (Exception e) {
            GULog.e(TAG, e.getMessage(), e);
        }
    }

    public void GUMonitorException(String exceptionName, String param1, String param2){
        try {
            GUMonitorReporter.reportException(exceptionName, param1, param2);
        } catch (Exception e) {
            GULog.e(TAG, e.getMessage(), e);
        }
    }
}
