/*
 * Answers the page's device-info request synchronously on the calling thread. It gathers
 * identifiers and hardware figures into a string map, wraps the map in a GmMcJsResult with code 0,
 * and completes the bridge callback with the Gson JSON. An empty IMEI leaves out that key, while
 * the other five keys are always present.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

import com.google.gson.Gson;
import com.tencent.gamematrix.gmcg.base.utils.CGStringUtil;
import com.tencent.gamematrix.gmcg.base.utils.CGSystemUtil;
import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;

import java.util.HashMap;
import java.util.Map;

public class GmMcGetAndroidDeviceInfoJsProcess implements GmMcJsProcess {

    private static final String TAG = GmMcGetAndroidDeviceInfoJsProcess.class.getSimpleName();

    private String mCmdData;
    private CompletionHandler<String> mJsCallback;

    public GmMcGetAndroidDeviceInfoJsProcess(Object cmd, CompletionHandler<String> jsCallback) {
        mCmdData = "" + cmd;
        mJsCallback = jsCallback;
    }

    @Override
    public void processCmd() {
        GmMcJsResult<Map<String, String>> result = new GmMcJsResult<>();
        // The code is always 0; no step below reports a failure.
        result.code = 0;

        Map<String, String> map = new HashMap<>();

        String imei = GUBaseApi.getUnifyDeviceInfo().getIMEI();
        // The IMEI key is added only when a value is present, so the page must handle a map
        // without it.
        if (CGStringUtil.notEmpty(imei)) {
            map.put(GmMcAndroidDeviceInfo.ANDROID_EMEI, imei);
        }

        map.put(GmMcAndroidDeviceInfo.ANDROID_DEVICE_ID, GUBaseApi.getUnifyDeviceInfo().getAndroidID());
        // The CPU entry is the core count and the RAM entry is the total memory in GB, both stored
        // as decimal strings.
        map.put(GmMcAndroidDeviceInfo.ANDROID_CPU_INFO, String.valueOf(CGSystemUtil.getCpuCores()));
        map.put(GmMcAndroidDeviceInfo.ANDROID_RAM_INFO, String.valueOf(CGSystemUtil.getTotalMemoryInGb(LibraryHelper.getAppContext())));
        map.put(GmMcAndroidDeviceInfo.ANDROID_OS_NAME, "Android");
        map.put(GmMcAndroidDeviceInfo.ANDROID_OS_VERSION, CGSystemUtil.getAndroidVersionString());

        result.resultData = map;

        GULog.i(TAG, "result: " + new Gson().toJson(result) + ", imei: " + imei);
        // With a null callback the map is still built and logged, but nothing is returned.
        if (null != mJsCallback) {
            mJsCallback.complete(new Gson().toJson(result));
        }
    }
}
