/*
 * Base view contract for load progress and result messages, plus access to the hosting context and
 * ShadowActivity.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import android.content.Context;

import com.tencent.shadow.core.runtime.ShadowActivity;

/**
 * View基接口
 */
public interface IGmMcMvpView {

    /**
     * 显示Progress状态
     */
    void showLoadProgress(boolean bShow);

    /**
     * 显示结果
     */
    void showLoadResultMsg(String resultMsg);

    Context getContext();

    ShadowActivity getActivity();
}
