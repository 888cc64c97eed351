/*
 * View contract adding refresh-progress and load-failure callbacks for screens that show a list.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

/**
 * 有列表的Mvp View基类
 */
public interface IGamerMvpListView extends IGmMcMvpView {
    void showRefreshProgress(boolean bShow);

    void showLoadResultFail(String errorMsg, boolean isLoadMore);
}
