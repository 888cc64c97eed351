/*
 * Names the stages of the app flow in declaration order: authentication, cloud-game start with
 * data and download handling, device launch with queueing and allocation, streaming play, and the
 * closing stage. Each constant's ordinal follows its position, so inserting one shifts the
 * ordinals of all later ones.
 */
package com.tencent.gamematrix.mc.app.state;

public enum GmMcAppState {
    /**
     * 认证
     */
    GmMcAppStateInit,
    GmMcAppStateAuthStart,
    GmMcAppStateAuthLogin,
    GmMcAppStateAuthFinish,
    GmMcAppStateAuthLogout,
    /**
     * CG 启动
     */
    GmMcAppStateCgStart,
    GmMcAppStateCgGetData,
    GmMcAppStateCgHandleAppDownload,
    GmMcAppStateCgHandleGameDownload,
    // CG 分配开始
    GmMcAppStateCgLaunchStart,
    GmMcAppStateCgLaunchHandleBanner,
    GmMcAppStateCgLaunchLoginSdk,
    GmMcAppStateCgLaunchCheckQueue,
    GmMcAppStateCgLaunchQueueing,
    GmMcAppStateCgLaunchAllocate,
    GmMcAppStateCgLaunchGotDevice,
    GmMcAppStateCgLaunchBizAuth,
    GmMcAppStateCgLaunchDeviceExpire,
    GmMcAppStateCgLaunchDeviceRelease,
    GmMcAppStateCgLaunchError,
    /**
     * CG 启动完成，分配成功
     */
    GmMcAppStateCgLaunchFinish,
    /**
     * 连接流
     */
    GmMcAppStateCgPlayStart,
    GmMcAppStateCgPlayHandleBanner,
    GmMcAppStateCgPlayCheckDevice,
    GmMcAppStateCgPlayConnect,
    GmMcAppStateCgPlayStreaming,
    GmMcAppStateCgPlayDisconnect,
    GmMcAppStateCgPlayDeviceExpire,
    GmMcAppStateCgPlayDeviceRelease,
    GmMcAppStateCgPlayError,
    GmMcAppStateCgPlayFinish,
    /**
     * Ufo closure
     */
    GmMcAppStateCgClosureStart,
    GmMcAppStateCgClosureGetData,
    GmMcAppStateCgClosureHandleBanner,
    GmMcAppStateCgClosureContent,
    GmMcAppStateCgClosureFinish,
    /**
     * Declared last, after the closure stage's finish, although its name belongs to the play
     * stage.
     */
    GmMcAppStateCgPlayDeviceReleased
}
