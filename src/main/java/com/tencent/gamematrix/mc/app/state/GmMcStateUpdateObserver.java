/*
 * Callbacks for app-state and device-state transitions, countdown ticks and queue progress. Each
 * method defaults to a no-op, so an implementer overrides only the events it needs.
 */
package com.tencent.gamematrix.mc.app.state;

public interface GmMcStateUpdateObserver {

    default void onEnterGmMcAppState(GmMcAppState enterAppState) {

    }

    default void onLeaveGmMcAppState(GmMcAppState leaveAppState) {

    }

    default void onEnterGmMcDeviceState(GmMcDeviceState enterDeviceState) {

    }

    default void onLeaveGmMcDeviceState(GmMcDeviceState leaveDeviceState) {

    }

    default void onTimerUpdateOfDeviceAliveBeforeUse(long timeLeftSec) {

    }

    default void onTimerUpdateOfDeviceAliveAfterUse(long timeLeftSec) {

    }

    default void onQueueUpdateOfDevice(int waitNum, int waitPos, int waitSec) {

    }
}
