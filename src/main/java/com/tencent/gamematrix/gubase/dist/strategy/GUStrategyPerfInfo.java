package com.tencent.gamematrix.gubase.dist.strategy;

/**
 * 云游戏的一次性能样本，供下载限速策略判断卡顿
 */
public class GUStrategyPerfInfo {
    /**
     * 卡顿延迟
     */
    public int mGUStutterLatency;
}
