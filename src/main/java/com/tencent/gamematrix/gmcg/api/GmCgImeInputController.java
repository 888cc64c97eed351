/*
 * Defines the contract for a keyboard input controller. A caller gives it a text editor, switches
 * it on or off for an activity and full-screen view with a listener, and passes it cloud-side
 * input start and finish notices.
 */
package com.tencent.gamematrix.gmcg.api;

import android.widget.EditText;
import android.widget.FrameLayout;

import com.tencent.shadow.core.runtime.ShadowActivity;

public interface GmCgImeInputController {

    /**
     * Callback the caller supplies to enableImeInput so the controller can report back to it.
     */
    interface GmCgImeInputEvtListener {
        /**
         * 输入事件，隐藏
         */
        void onImeInputEvtHide();

        /**
         * 输入事件，尺寸比例获取
         */
        void onImeInputEvtSizeRatioGot(float ratio);
    }

    void setTextEditor(EditText editText);

    /**
     * 启用键盘输入控制器
     */
    void enableImeInput(boolean enable, ShadowActivity activity, FrameLayout fullScreenView, GmCgImeInputEvtListener listener);

    /**
     * 关闭键盘输入控制功能
     */
    void closeImeInput();

    /**
     * 输入事件通知，云端输入开始
     */
    void onImeInputCloudStart();

    /**
     * 输入事件通知，云端输入结束
     */
    void onImeInputCloudFinish();
}
