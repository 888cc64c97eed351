/*
 * One-method hook, doExtraWork, for extra work tied to a state.
 */
package com.tencent.gamematrix.mc.host.download.base;

public interface IStateExtraAction
{
    void doExtraWork();
}
