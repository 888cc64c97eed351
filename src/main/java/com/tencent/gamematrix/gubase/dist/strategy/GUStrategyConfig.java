package com.tencent.gamematrix.gubase.dist.strategy;

/**
 * 下载限速策略的配置，0表示未配置，使用GUDownloadSpeedStrategy中的默认值
 */
public class GUStrategyConfig {
    /**
     * 每批判断的性能样本数
     */
    public int poll_interval;
    /**
     * 起始下载速度，字节每秒
     */
    public int start_speed;
    /**
     * 卡顿阀值
     */
    public int stutter_threshold;
    /**
     * 升降速率
     */
    public int rate_change;
}
