/*
 * Declares the callbacks a launch screen view implements on top of the home base view. They cover
 * showing or hiding the launch page, game info, the waiting queue, failures, maintenance, a device
 * ready to connect, and cold-load or loading progress.
 */
package com.tencent.gamematrix.mc.app.launch;

import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.mc.app.home.IHomeBaseFragmentView;

/**
 * The interface is package-private, so only types in the launch package can implement or reference
 * it.
 */
interface ILaunchFragmentView extends IHomeBaseFragmentView {

    void showLaunchPage();

    void hideLaunchPage();

    void updateGameInfo();

    void showGameTextDelay(int type, String gamename, String servername);

    void goNextPage();

    void showInWaitingQueue(GmCgPlayQueueInfo info, boolean cancelable, String tips);

    void onNoPlayTime();

    void onLaunchFail(int errorCode, String genericMsg);

    void enterMaintenanceState();

    void showGotDeviceToConnect(int secs, GmCgDeviceInfo info);

    void onQueueCountExceedLimit();

    void checkButtonToast();

    void updateDragView();
    /**
     * 刷新冷加载进度对话框
     */
    void showColdLoadProgress(boolean show, int currentQueueNumbers, String startColdLoadText);

    void showLoadResultMsg(String msg);

    void showLoadProgress(boolean show);

    void reLogin();
}
