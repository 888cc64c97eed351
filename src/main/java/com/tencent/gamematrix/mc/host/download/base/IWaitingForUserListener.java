/*
 * Told which state now waits for the user, and whether it is a download.
 */
package com.tencent.gamematrix.mc.host.download.base;

public interface IWaitingForUserListener
{
    void  waitingForUserEvent(boolean isDownload,AppDistState state);
}
