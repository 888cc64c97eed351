/*
 * Shared constants: the logoinType enum naming login flow variants, a settings prompt string, and
 * int levels for entering the game.
 */
package com.tencent.gamematrix.mc.common;

public class GmMcContants {

    public enum logoinType{
         GmMcAutoLoginBeforeType,
         GmMcNewAutoLoginAfterQueueType,
         GmMcNewAutoLoginWithoutQueueType,
         GmMcOldNeedAutoLoginType,
         GmMcOldNoNeedAutoLoginAfterQueueType,
         GmMcOldNoNeedAutoLoginAfterWithoutQueueType
    }
    public static final String SETTING_TIPS = "请进入游戏设置";



    //后台进入游戏（横屏）
    public static final int BACK_GAME_LAND_LEVEL = 0;
    //后台进入游戏（横屏ash）
    public static final int BACK_GAME_LAND_ASH_LEVEL = 1;
    //再次进入游戏（横屏）
    public static final int AGAIN_GAME_LAND_LEVEL = 2;
    //再次进入游戏（横屏ash）
    public static final int AGAIN_GAME_LAND_ASH_LEVEL = 3;
    //后台进入游戏（竖屏）
    public static final int BACK_GAME_PORT_LEVEL = 4;
    //后台进入游戏（竖屏ash）
    public static final int BACK_GAME_PORT_ASH_LEVEL = 5;
    //再次进入游戏（竖屏）
    public static final int AGIN_GAME_PORT_LEVEL = 6;
    //再次进入游戏（竖屏ash）
    public static final int AGIN_GAME_PORT_ASH_LEVEL = 7;


}
