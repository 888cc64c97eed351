/*
 * Defaults for throttling downloads during play and the channel mode codes; the start speed 51200
 * is 50 × 1024, and DownloadSpeedStrategy divides by 1024 before setting a limit.
 */
package com.tencent.gamematrix.mc.app.download;

public class GmMcDownloadConst {
    public static final int DEFAULT_PLAY_DOWNLOAD_START_SPEED = 51200;
    public static final int DEFAULT_PLAY_DOWNLOAD_INCREASE_SPEED =2;//提速的加速度
    public static final int DEFAULT_PLAY_DOWNLOAD_STUTTER_THRESHOLD=30;//卡顿阈值
    public static final int MAX_PLAY_DOWNLOAD_STUTTER_THRESHOLD = 200;//最大卡顿阈值
    public static final int DEFAULT_PLAY_DOWNLOAD_INTERVAL_CHECK_TIME=6;//轮询间隔，默认6
    public static final int PLAY_DOWNLOAD_CLOSE = 0; //下载关闭
    public static final int PLAY_DOWNLOAD_TWO_CHANNEL = 1; //双通道下载
    public static final int PLAY_DOWNLOAD_SINGLE_CHANNEL = 2; //单通道下载

}
