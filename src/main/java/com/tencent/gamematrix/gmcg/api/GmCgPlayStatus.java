/*
 * Play-session statuses, each with a fixed numeric code from 1 to 11 that rises in the order
 * listed and a readable name.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Statuses of a play session, in the order a session passes them; the remote-stream statuses
 * come from the cloud side.
 */
public enum GmCgPlayStatus {
    StatusStart(1, "Start"),
    StatusDeviceReadyToConnect(2, "DeviceReadyToConnect"),
    StatusGameConfigGot(3, "GameConfigGot"),
    StatusStreamQualityConfigGot(4, "StreamQualityConfigGot"),
    StatusRTCConnected(5, "RTCConnected"),
    StatusFirstFramedRendered(6, "FirstFramedRendered"),
    StatusInStreaming(7, "InStreaming"),
    StatusLoadingFinished(8, "LoadingFinished"),
    /**
     * StatusStopped ends the local sequence; the two statuses after it are not reached by
     * following that order.
     */
    StatusStopped(9, "Stopped"),
    RemoteStreamFailed(10, "RemoteStreamFailed"),
    RemoteStreamStopped(11, "RemoteStreamStopped");

    private final int mStatusCode;
    private final String mStatusName;

    GmCgPlayStatus(int code, String name) {
        mStatusCode = code;
        mStatusName = name;
    }

    /**
     * Returns the explicit code, which starts at 1 unlike ordinal(): StatusStart is 1 while its
     * ordinal is 0.
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusName() {
        return mStatusName;
    }
}
