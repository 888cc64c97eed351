/*
 * String constants: a log tag, two cloud game error codes and four launch timing metric keys. The
 * three stage times chain end to start, so together they add up to the total cost time.
 */
package com.tencent.gamematrix.mc.app.monitor.performance;

public class GmMcPerfDataConst {

    public static final String TAG = "Performance";

    // 错误码
    public static final String ERROR_LAUNCH_CLOUD_GAME = "error.launch.cloud.game";
    public static final String ERROR_PLAY_CLOUD_GAME = "error.play.cloud.game";

    // 从调用达到云端到进入配对队列花费时间 = 分配/排队完成的时间 - 发起请求的时间
    public static final String PERF_FROM_LAUNCH_TO_ALLOCATE_TIME = "perf.launch.allocate.time";

    // 从配对完成到串流连接建立成功花费时间 = 串流建立完成的时间 - 分配/排队完成的时间。
    public static final String PERF_FROM_ALLOCATED_TO_CONNECTED_TIME = "perf.allocated.connected.time";

    // 从串流连接建立成功到出第一帧花费时间 = 第一帧已经渲染的时间 - 串流建立完成的时间。
    public static final String PERF_FROM_CONNECTED_TO_FIRST_FRAME_TIME = "perf.connected.first.frame.time";

    // 云游戏进游戏时间 = 第一帧已经渲染的时间 - 发起请求的时间
    public static final String PERF_CLOUD_GAME_COST_TIME = "perf.cloud.game.cost.time";

}
