package com.tencent.gamematrix.mc.app.qqenv

/***
 *排队信息
 */
data class CloudGameWaitingQueueInfo(
    //命令
    val cmd: String,
    //排队数据
    val data: String
)
