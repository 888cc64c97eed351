/*
 * Lists device states, from queueing through alive, in use and expired to released.
 */
package com.tencent.gamematrix.mc.app.state;

public enum GmMcDeviceState {
    /**
     * 设备状态
     */
    GmMcDeviceStateInit,
    GmMcDeviceStateQueue,
    GmMcDeviceStateAliveBeforeUse,
    GmMcDeviceStateUsing,
    GmMcDeviceStateAliveAfterUse,
    GmMcDeviceStateExpireBeforeUse,
    GmMcDeviceStateExpireAfterUse,
    GmMcDeviceStateRelease,
    GmMcQueueFinished
}
