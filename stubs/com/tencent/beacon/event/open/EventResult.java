// Stand-in for the Beacon report SDK: the outcome of one report call.
package com.tencent.beacon.event.open;

public class EventResult {
    private final boolean mSuccess;
    private final String mErrMsg;

    EventResult(boolean success, String errMsg) {
        mSuccess = success;
        mErrMsg = errMsg;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getErrMsg() {
        return mErrMsg;
    }
}
