/*
 * Base presenter contract: subscribe, unsubscribe, and receive the owning delegate through
 * connect.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

/**
 * Presenter基接口
 */
public interface IGmMcMvpPresenter {
    /**
     * 链接任务到特定datasource进行订阅
     */
    void subscribe();

    void unsubscribe();

    void connect(GmMcMvpDelegate delegate);
}
