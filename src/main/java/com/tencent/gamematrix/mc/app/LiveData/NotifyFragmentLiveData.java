/*
 * Defines int event codes, numbered 1 to 15 with no gaps, for a BaseLiveData subclass. Unlike the
 * other buses in this package, it keeps no shared instance, so callers must create one and pass it
 * around themselves.
 */
package com.tencent.gamematrix.mc.app.LiveData;

import com.tencent.gamematrix.gubase.util.LocalBus.BaseLiveData;

public class NotifyFragmentLiveData<Integer> extends BaseLiveData<Integer> {

    /**
     * Codes are told apart only by value, so a new event needs a number not yet used here; 16 is
     * the next free one.
     */
    public static final int EXIT_GAME = 1;
    public static final int ENTER_GET_BANNER = 2;
    public static final int ON_ACTIVITY_RESULT = 3;
    public static final int ClICK_OPERATE_TEXT = 4;
    public static final int ClICK_CHANG_CG_SHARPNESS = 5;
    public static final int ClICK_AGAIN_GAME = 6;
    public static final int ClICK_ENABLE_NETWORK_INFO = 7;
    public static final int ClICK_CG_DEBUG = 8;
    public static final int CLICK_GAME_DOWNING = 9;
    public static final int CLICK_DOWNLOAD_DIALOG_CLOSE = 10;
    public static final int CLICK_START_DOWNLOAD_GAME = 11;
    public static final int UPDATE_DRAG_VIEW = 12;
    public static final int CLICK_DOWNLOAD_TO_FRONT = 13;
    public static final int GRANTED_VOICE_PERMISSION =14;
    public static final int SYSTEM_NETWORK_CHANGE =15;
}
