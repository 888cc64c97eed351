package com.tencent.gamematrix.gubase.dist.controller;

import com.tencent.gamematrix.mc.host.download.base.AppDistState;

/**
 * Callback for AppDist state machine transitions. Only onEnterState and onLeaveState must be
 * implemented.
 */
public interface IStateObserver {

    /**
     * AppDist状态机状态进入回调
     *
     * @param state dependOnStates之一
     * @param arg   目标状态的额外参数
     */
    void onEnterState(AppDistState state, Object arg);

    /**
     * AppDist状态机状态退出回调
     *
     * @param state dependOnStates之一
     * @param arg   目标状态的额外参数
     */
    void onLeaveState(AppDistState state, Object arg);

    /**
     * AppDist状态机状态更新回调
     *
     * @param fromState 源状态
     * @param toState   目标状态
     * @param arg       目标状态的额外参数
     */
    default void onStateUpdate(AppDistState fromState, AppDistState toState, Object arg) {
    }
}
