/*
 * View callback that receives the user's real play time for display.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

public interface IGmMcMenuMvpView {
    /**
     * 显示用户游戏时长
     */
    void showRealPlayTime(long realPlayTime);
}
