package com.tencent.gamematrix.gubase.monitor;

import com.tencent.gamematrix.gubase.api.GUBaseLog;
import com.tencent.gamematrix.gubase.api.provider.GUMonitorProvider;

/**
 * Provider registered by GUFirebase.init; every method passes its arguments straight to the static
 * GUMonitorReporter with no checks or changes.
 */
public class GUMonitorProviderImpl implements GUMonitorProvider {


    @Override
    public void reportPerf(String eventName, long intParam1, long intParam2) {
        GUMonitorReporter.reportPerf(eventName, intParam1, intParam2);
    }

    /**
     * Only the first five entries of each array are used and null arrays are allowed; see
     * GUMonitorReporter.
     */
    @Override
    public void reportPerf(String eventName, long[] intParamArray, String[] paramArray) {
        GUMonitorReporter.reportPerf(eventName, intParamArray, paramArray);
    }

    /**
     * eventCode is sent as the event name text, crashType and signalCode as params 1 and 2.
     */
    @Override
    public void reportCrash(int eventCode, String crashType, String signalCode, String extraInfo) {
        GUMonitorReporter.reportCrash(eventCode, crashType, signalCode, extraInfo);
    }

    /***
     * HTTP 错误事件上报接口
     *
     * @param param1      错误事件参数1
     * @param param2      错误事件参数2
     * @param param3      错误事件参数3
     */
    @Override
    public void reportHttpError(String param1, String param2, String param3) {
        // Sent as an error event with the fixed name error.http.response, so param3 lands in the
        // errorCode slot, evt_param3.
        GUMonitorReporter.reportHttpError(param1, param2, param3);
    }

    /***
     * 错误事件上报接口(带错误码)
     *
     * @param eventName   错误事件名称
     * @param param1      错误事件参数1
     * @param param2      错误事件参数2
     * @param errorCode   错误码
     */
    @Override
    public void reportError(String eventName, String param1, String param2, String errorCode) {
        GUMonitorReporter.reportError(eventName, param1, param2, errorCode);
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
    @Override
    public void reportError(String eventName, String param1, String param2, String errorCode, String param3, String param4) {
        // errorCode is stored as evt_param3, so this param3 and param4 shift to evt_param4 and
        // evt_param5.
        GUMonitorReporter.reportError(eventName, param1, param2, errorCode, param3, param4);
    }

    /***
     * 用户行为事件上报接口
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     */
    @Override
    public void reportAction(String eventName, String param1, String param2) {
        GUMonitorReporter.reportAction(eventName, param1, param2);
    }

    /***
     * 用户行为事件上报接口(带扩展参数)
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     * @param param3      事件参数3
     */
    @Override
    public void reportAction(String eventName, String param1, String param2, String param3) {
        GUMonitorReporter.reportAction(eventName, param1, param2, param3);
    }

    /***
     * 用户行为事件上报接口(带扩展参数)，名称+5个参数
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     * @param param3      事件参数3
     * @param param4      事件参数4
     * @param param5      事件参数5
     */
    @Override
    public void reportAction(String eventName, String param1, String param2, String param3, String param4, String param5) {
        GUMonitorReporter.reportAction(eventName, param1, param2, param3, param4, param5);
    }

    /***
     * 基础异常事件上报接口
     *
     * @param eventName   事件名称
     * @param param1      事件参数1
     * @param param2      事件参数2
     */
    @Override
    public void reportException(String eventName, String param1, String param2) {
        GUMonitorReporter.reportException(eventName, param1, param2);
    }

    @Override
    public void onCreate() {
        // Only logs; it holds no state to set up.
        GUBaseLog.i("ApiProvider", "GUMonitorProviderImpl onCreate");
    }
}
