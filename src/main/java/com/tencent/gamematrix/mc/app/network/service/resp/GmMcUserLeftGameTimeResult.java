/*
 * Remaining, total and gifted play time, each given both as a seconds count and as a separate
 * string field.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcUserLeftGameTimeResult {

    /**
     * 免费游戏时长剩余秒数
     */
    public int leftFreeTimeSecond;
    /**
     * 免费游戏时长总秒数
     */
    public int totalFreeTimeSecond;
    /**
     * 赠送游戏时长秒数
     */
    public int giftTimeSecond;

    public String leftFreeTime;
    public String totalFreeTime;
    public String giftTime;

}
