/*
 * Reporting interface: each method sends one event, named by eventName or a crash code, with
 * positional string or numeric parameters. It returns nothing, so callers can't learn whether a
 * report went out. The overloads differ only in how many parameters they carry.
 */
package com.tencent.gamematrix.gubase.api.provider;

import com.tencent.gamematrix.gubase.api.GUApiProvider;

/**
 * Monitor api, fetched through GUApiManager.ofMonitor(); GUMonitorProviderImpl is the
 * implementation that GUFirebase.init registers.
 */
public interface GUMonitorProvider extends GUApiProvider {

    void reportPerf(String eventName, long intParam1, long intParam2);

    /**
     * The numeric and string parameters are two separate arrays; this interface doesn't tie their
     * lengths together.
     */
    void reportPerf(String eventName, long[] intParamArray, String[] paramArray);

    void reportCrash(int eventCode, String crashType, String signalCode, String extraInfo);

    void reportHttpError(String param1, String param2, String param3);

    void reportError(String eventName, String param1, String param2, String errorCode);

    void reportError(String eventName, String param1, String param2, String errorCode, String param3, String param4);

    void reportAction(String eventName, String param1, String param2);

    void reportAction(String eventName, String param1, String param2, String param3);

    void reportAction(String eventName, String param1, String param2, String param3, String param4, String param5);

    void reportException(String eventName, String param1, String param2);

}
