/*
 * Callback set for messages arriving on a play session's data channel, with one method per event
 * kind. onGmCgPlayDcEventUnknown receives anything that matches no other method. The last three
 * methods have empty default bodies, so existing implementations keep compiling without them and
 * ignore those events.
 */
package com.tencent.gamematrix.gmcg.api;

import android.content.Intent;

/**
 * Data-channel events of a play session (from the cloud device or the game in it).
 */
public interface GmCgPlayDcEventListener {
    void onGmCgPlayDcConnectionReady();

    void onGmCgPlayDcEventCommonNotify(String messageType, String messageContent);

    void onGmCgPlayDcEventLoginRequest(int type);

    void onGmCgPlayDcEventLoginResult(String channelType, int decide, boolean success);

    /**
     * Receives the raw event text when the event matches none of the other methods.
     */
    void onGmCgPlayDcEventUnknown(String event);

    void onGmCgPlayDcEventScreenRotate(int orientation);

    void onGmCgPlayDcEventQQIntentForward(Intent forwardIntent);

    void onGmCgPlayDcEventWXFaceIdentify(String url);

    void onGmCgPlayDcEventTGPAScene(String event, String scene);

    void onGmCgPlayDcEventTGPAAction(String eventName, String info);

    void onGmCgPlayEventVoiceSwitched(boolean enable);

    void onGmCgPlayEventGpsSwitched(boolean enable);

    void onGmCgPlayEventGalleryOpen();

    void onGmCgPlaySoftKeyboardShow(boolean first);

    void onGmCgSendTouchEvent(int type);

    void onGmCgGameTimeInfo(int timeInfo, String msg, int time);

    /**
     * With the empty default body, an implementation that does not override this method drops the
     * event.
     */
    default void onGmCgDcEventOpenAssistScreen(String url, String title, String bgColor) {
    }

    default void onGmCgDcEventOpenOuterScreen(String url, String title) {
    }

    default void onGmCgDcEventPowerSaveModeStatusChange(boolean openPowerSaveMode) {
    }
}
