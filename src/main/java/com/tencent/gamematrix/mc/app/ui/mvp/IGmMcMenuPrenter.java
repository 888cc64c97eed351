/*
 * Presenter contract with one request that loads the user's real play time.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

public interface IGmMcMenuPrenter {
    /**
     * 获取用户游戏时长
     */
    void getRealPlayTime();
}
