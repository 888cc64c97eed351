/*
 * Backend push events during play: unknown events as raw text, a remaining-time warning with a
 * stop flag, and play time granted after a recharge.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Events the backend pushes into a play session.
 */
public interface GmCgPlayPushEventListener {
    void onGmCgPlayPushEventUnknown(String event);

    void onGmCgPlayPushEventTimeNotEnough(long time, boolean stop);

    void onGmCgPlayPushEventMcGameRechargeGiveTime(String msg, int countTime, int expireDate,
                                                   String startDate, String endDate);
}
