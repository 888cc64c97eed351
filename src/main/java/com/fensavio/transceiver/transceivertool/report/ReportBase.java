/*
 * Collects common device and user fields once, finds an optional analytics reporter at run time
 * through reflection, and sends events and file uploads through it. init must run first. It copies
 * ids from TransceiverManager and reads the emulator and root flags from DeviceInfoUtil. It then
 * looks up a TDM class under either of two package names, and looks up a Beacon class only when
 * the TDM path does not return early. The resulting static Method handles and availability flags
 * are shared by report2Tdm, which merges the common fields with per-event data, and by upload2Tdm,
 * which sends a file either as a TDM binary report or by an HTTPS PUT.
 */
package com.fensavio.transceiver.transceivertool.report;

import com.fensavio.transceiver.TransceiverManager;
import com.fensavio.transceiver.transceivertool.constant.ErrorCode;
import com.fensavio.transceiver.transceivertool.util.DeviceInfoUtil;
import com.fensavio.transceiver.transceivertool.util.FileUtil;
import com.fensavio.transceiver.transceivertool.util.HttpUtil;
import com.fensavio.transceiver.transceivertool.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportBase {
    /**
     * Eagerly created singleton; the private constructor leaves every field null until init fills
     * it.
     */
    private static final ReportBase ourInstance = new ReportBase();

    public static ReportBase getInstance() {
        return ourInstance;
    }

    private ReportBase() {
    }

    private static final String TAG = "ENQSDK";
    /* 通用信息 */
    // 应用id
    private String appid;
    // 设备信息 = "" 或者 设备型号/品牌/系统版本/硬件版本
    private String model;
    private String osVersion;
    private String brand;
    private String sdkVersion;
    private String manufacturer;
    // 设备类型: 虚拟机/真机,
    private String mobileType;
    //操作系统: 区分 操作系统类型
    private String osType;
    // 用户信息
    private String xid;
    private String openId;
    // 判断是否root
    private String isRoot;
    // 执行场景
    private String executeScene;

    /**
     * Reflective handles are resolved in init; while they stay null, the report methods skip the
     * matching channel.
     */
    private static Method sMethodReportDataToTDMMap;
    private static Method sMethodReportDataToTDMBin;

    private static Object sTDMInstance;
    /**
     * Static, so availability found by one init call is shared by all callers; nothing in this
     * class sets it back to false.
     */
    private static boolean mIsTdmAvailable = false;

    private static Method sMethodReportDataToBeacon;
    private static boolean mIsBeaconAvailable = false;

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * Must be called before report2Tdm and tdm-binary uploads. Without it, report2Tdm only logs
     * that no reporter is available and sends the common fields as empty strings, and tdm-binary
     * returns ERROR_REPORTER_UNAVAIL; cos-put does not depend on it.
     */
    public void init() {
        appid = TransceiverManager.getInstance().appid;
        openId = TransceiverManager.getInstance().openid;
        xid = TransceiverManager.getInstance().xid;
        executeScene = TransceiverManager.getInstance().scene;
        // Depends on DeviceInfoUtil having been filled by its own init; with its empty defaults
        // every check fails and this becomes "false".
        mobileType = String.valueOf(DeviceInfoUtil.isRunningOnEmulator());
        osType = "android";
        // Cleared here and filled only from TDM device info below, so without TDM the reports
        // carry an empty model and os_version.
        model = "";
        osVersion = "";
        manufacturer = DeviceInfoUtil.getInstance().getManufacturer();
        sdkVersion = "1.1.0.2.7";
        isRoot = String.valueOf(DeviceInfoUtil.isRooted());
        LogUtil.i(TAG, "ENQ transceivertool version is 1.1.0.2.7");

        Class<?> clsTDM = null;
        try {
            // Either package name is accepted; a ClassNotFoundException leaves clsTDM null so the
            // second name is tried.
            clsTDM = Class.forName("com.tdatamaster.tdm.TDataMaster");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clsTDM == null) {
            try {
                clsTDM = Class.forName("com.tencent.tdm.TDataMaster");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (clsTDM != null) {
            try {
                Method methodGetInstance = clsTDM.getMethod("getInstance");
                // getInstance is static, so it is invoked with a null receiver.
                sTDMInstance = methodGetInstance.invoke(null);
                sMethodReportDataToTDMMap = clsTDM.getMethod("reportEvent", int.class, String.class, Map.class);
                sMethodReportDataToTDMBin = clsTDM.getMethod("reportBinary", int.class, String.class, byte[].class, int.class);
                Method methodGetDbId = clsTDM.getMethod("getTDMUID");
                String tdmUid = (String) methodGetDbId.invoke(sTDMInstance);
                LogUtil.d(TAG, "tdmUid is " + tdmUid);

                // A uid of four or more characters marks TDM as usable; a null or shorter uid
                // leaves the flag false and falls through to the Beacon check.
                if (tdmUid != null && tdmUid.length() > 3) {
                    LogUtil.d(TAG, "tdm is avaiable.");
                    mIsTdmAvailable = true;
                    Method getStringDeviceInfo = clsTDM.getMethod("getStringDeviceInfo", String.class);
                    // Each call returns a holder object whose public value field carries the
                    // string; Model, Brand and SysVersion are read this way.
                    Object modelObject = getStringDeviceInfo.invoke(sTDMInstance, "Model");
                    Field fValue = modelObject.getClass().getField("value");
                    model = (String) fValue.get(modelObject);

                    getStringDeviceInfo = clsTDM.getMethod("getStringDeviceInfo", String.class);
                    Object brandObject = getStringDeviceInfo.invoke(sTDMInstance, "Brand");
                    fValue = modelObject.getClass().getField("value");
                    brand = (String) fValue.get(brandObject);

                    getStringDeviceInfo = clsTDM.getMethod("getStringDeviceInfo", String.class);
                    Object osVersionObject = getStringDeviceInfo.invoke(sTDMInstance, "SysVersion");
                    fValue = modelObject.getClass().getField("value");
                    osVersion = (String) fValue.get(osVersionObject);

                    // Returning here skips the Beacon lookup, so when TDM is usable this call
                    // never resolves the Beacon handle.
                    return;
                } else {
                    LogUtil.d(TAG, "tdm is not available.");
                }
            } catch (Throwable exp) {
                exp.printStackTrace();
                LogUtil.e(TAG, "check tdm exception. ");
            }
        }

        try {
            Class<?> beaconUserAction = Class.forName("com.tencent.beacon.event.UserAction");
            Method methodBeaconGetDbId = beaconUserAction.getMethod("getQIMEI");
            String beaconUid = (String) methodBeaconGetDbId.invoke(null);
            LogUtil.d(TAG, "beaconUid is " + beaconUid);

            // The handle is stored even when the uid check below fails, but report2Tdm uses it
            // only when mIsBeaconAvailable is true.
            sMethodReportDataToBeacon = beaconUserAction.getMethod("onUserAction", String.class, boolean.class, long.class, long.class, Map.class, boolean.class, boolean.class);

            if (beaconUid != null && beaconUid.length() > 3) {
                LogUtil.d(TAG, "beacon is avaiable.");
                mIsBeaconAvailable = true;
            } else {
                LogUtil.d(TAG, "beacon is not available.");
            }
        } catch (Throwable exp) {
            LogUtil.d(TAG, "check beacon exception. " + exp.toString());
        }
    }

    /**
     * Builds one flat string map and sends it as event "ENQ_" plus eventCode, preferring TDM over
     * Beacon; send failures are only logged, never thrown.
     */
    public void report2Tdm(String eventCode, Map<String, String> dataMap) {
        ConcurrentHashMap<String, String> theMap = new ConcurrentHashMap<>();
        // A 14-digit local timestamp; a new SimpleDateFormat is created per call, so no formatter
        // state is shared between threads.
        theMap.put("report_time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
        // Every common key is seeded with an empty string so the event always carries the same key
        // set. ConcurrentHashMap rejects null values, so the null-checked puts below overwrite
        // only when a value exists.
        theMap.put("sdk_version", "");
        theMap.put("appid", "");
        theMap.put("manufacturer", "");
        theMap.put("model", "");
        theMap.put("mobile_type", "");
        theMap.put("open_id", "");
        theMap.put("xid", "");
        theMap.put("executeScene", "");
        theMap.put("os_type", "");
        theMap.put("os_version", "");
        theMap.put("is_root", "");
        theMap.put("netprottype", "");
        theMap.put("netaccesstype", "");

        //承载基础信息
        if (sdkVersion != null) {
            theMap.put("sdk_version", sdkVersion);
        }
        if (appid != null) {
            theMap.put("appid", appid);
        }
        if (manufacturer != null) {
            theMap.put("manufacturer", manufacturer);
        }
        if (model != null) {
            theMap.put("model", model);
        }
        if (mobileType != null) {
            theMap.put("mobile_type", mobileType);
        }
        if (openId != null) {
            theMap.put("open_id", openId);
        }
        if (xid != null) {
            theMap.put("xid", xid);
        }
        if (executeScene != null) {
            theMap.put("executeScene", executeScene);
        }
        if (osType != null) {
            theMap.put("os_type", osType);
        }
        if (osVersion != null) {
            theMap.put("os_version", osVersion);
        }
        if (isRoot != null) {
            theMap.put("is_root", isRoot);
        }
        if (TransceiverManager.getInstance().netprottype != null) {
            theMap.put("netprottype", TransceiverManager.getInstance().netprottype);
        }
        if (TransceiverManager.getInstance().netaccesstype != null) {
            theMap.put("netaccesstype", TransceiverManager.getInstance().netaccesstype);
        }

        //承载各环节特殊信息
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            if (entry.getValue() != null) {
                theMap.put(entry.getKey(), entry.getValue());
            } else {
                theMap.put(entry.getKey(), "");
            }
        }

        if (mIsTdmAvailable && sTDMInstance != null && sMethodReportDataToTDMMap != null) {
            try {
                // The same 20014 is passed to both TDM calls in this class.
                sMethodReportDataToTDMMap.invoke(sTDMInstance, 20014, "ENQ_" + eventCode, theMap);
                LogUtil.i(TAG, String.format("[tdm]%s", theMap.toString()));
            } catch (Exception exp) {
                LogUtil.d(TAG, "ReportBase:report2Tdm: exception.");
            }
        } else if (mIsBeaconAvailable && sMethodReportDataToBeacon != null) {
            boolean result = false;
            try {
                // Invoked with a null receiver because onUserAction is used as a static method;
                // result holds the returned Boolean and stays false when the call throws.
                result = ((Boolean) sMethodReportDataToBeacon.invoke(null, "ENQ_" + eventCode, true, -1, -1, theMap, true, true)).booleanValue();
                LogUtil.i(TAG, String.format("[beacon]%s %s", result, theMap.toString()));
            } catch (Exception exp) {
                LogUtil.i(TAG, String.format("[beacon]%s %s", result, exp.toString()));
            }
        } else {
            LogUtil.d(TAG, "tdm reportEvent is not Available");
        }
    }


    /*
     *上传途径: cos-put; tdm-binary;
     */
    public int upload2Tdm(String filePath, String remotePath, String cosDefaultDomain, String cosSign, String uploadMethod) {
        // uploadMethod is compared ignoring case and must not be null. tdm-binary reads the whole
        // file into memory and deletes it only after the report call returns without an exception,
        // so a failed send keeps the file.
        if (uploadMethod.compareToIgnoreCase("tdm-binary") == 0) {
            if (mIsTdmAvailable && sTDMInstance != null && sMethodReportDataToTDMBin != null) {
                try {
                    byte[] data = FileUtil.file2ByteArray(filePath);
                    sMethodReportDataToTDMBin.invoke(sTDMInstance, 20014, remotePath, data, data.length);
                    LogUtil.d(TAG, "upload file by tdm, ok ");
                    FileUtil.deleteFile(filePath);
                    return ErrorCode.SUCCESS.getKey();
                } catch (Exception e) {
                    LogUtil.e(TAG, String.format("upload file by tdm, exception:%s", e.toString()));
                    return ErrorCode.ERROR_REPORTER_EXE_FAIL.getKey();
                }
            } else {
                LogUtil.d(TAG, "upload file by tdm, reporter unAvail ");
                return ErrorCode.ERROR_REPORTER_UNAVAIL.getKey();
            }
        } else if (uploadMethod.compareToIgnoreCase("cos-put") == 0) {
            // The host must pass every check below before anything is sent. It needs a length of
            // at least 10, the fixed prefix and suffix, exactly five dot-separated labels, a first
            // label ending in the checked literal, and a second label equal to cos ignoring case.
            // Any failure returns ERROR_PARAM_TASK_INVALID.
            if (cosDefaultDomain == null || cosDefaultDomain.length() < 10) {
                LogUtil.e(TAG, "uplod file by cos-put, host==null||host.length()<10");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }

            if (!cosDefaultDomain.startsWith("transceivertool") || !cosDefaultDomain.endsWith(".myqcloud.com")) {
                LogUtil.e(TAG, "uplod file by cos-put, parse COS_DEFAULT_BUCKET or COS_DEFAULT_DOMAIN failed");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }

            String[] hostArray = cosDefaultDomain.split("\\.");
            if (hostArray.length != 5) {
                LogUtil.e(TAG, "uplod file by cos-put, parse hostArray length failed:" + hostArray.length);
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }

            if (!hostArray[0].endsWith("YOUR_COS_APPID") || hostArray[1].compareToIgnoreCase("cos") != 0) {
                LogUtil.e(TAG, "uplod file by cos-put, parse COS_DEFAULT_APPID or cos failed");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }

            // remotePath is appended unescaped after a slash, so it must already be a valid URL
            // path.
            String url = String.format("https://%s/%s", cosDefaultDomain, remotePath);
            HttpUtil http = new HttpUtil();
            http.setmReadTimeout(3000);
            http.setmConnectTimeout(3000);
            int resp = http.putFile(url, cosSign, filePath);
            // The local file is deleted whatever the response, unlike the tdm-binary path.
            FileUtil.deleteFile(filePath);

            // 0 means no response and 200 is the only success; any other status, for example 403,
            // is reported as ERROR_AUTH_COS.
            if (resp == 0) {
                LogUtil.d(TAG, "upload file by cos-put, http resp is null ");
                return ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
            } else if (resp == 200) {
                LogUtil.d(TAG, "upload file by cos-put, ok ");
                return ErrorCode.SUCCESS.getKey();
            } else {
                LogUtil.e(TAG, "upload file by cos-put, Remote cosServer response:cos auth fail");
                return ErrorCode.ERROR_AUTH_COS.getKey();
            }
        } else {
            LogUtil.e(TAG, String.format("unSupport uploadMethod:%s", uploadMethod));
            return ErrorCode.ERROR_REPORTER_METHOD_UNSUPPORT.getKey();
        }
    }
}
