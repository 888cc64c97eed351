/*
 * Called on entering and leaving an AppDistState, with an untyped extra.
 */
package com.tencent.gamematrix.mc.host.download.base;

public interface IStateObserver
{
    void onEnterState(AppDistState state, Object extra);
    void onLeaveState(AppDistState state, Object extra);
}
