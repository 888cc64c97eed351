/*
 * Provides one process-wide SingleLiveEvent that carries QqEnvData messages, with constants for
 * the cmd field. The JVM creates the shared object lazily when the instance getter first touches
 * Holder, so every caller posts to and observes the same one-shot event stream.
 */
package com.tencent.gamematrix.mc.app.LiveData

/**
 * 与 QQ 环境沟通时使用。
 */
class QqEnvCommunicationLiveData :
    SingleLiveEvent<QqEnvData>() {
    companion object {
        /**
         * 退出游戏
         */
        const val CMD_START_LOGOUT_GAME = "CMD_START_LOGOUT_GAME"

        /**
         * 重启游戏
         */
        const val CMD_RESTART_CLOUD_GAME = "CMD_RESTART_CLOUD_GAME"

        /**
         * 设置游戏分辨率
         */
        const val CMD_SET_CLOUD_GAME_RESOLUTION = "CMD_SET_CLOUD_GAME_RESOLUTION"

        /**
         * 立即开通会员
         */
        const val CMD_GO_CLOUD_OPEN_VIP = "CMD_GO_CLOUD_OPEN_VIP"

        val instance: QqEnvCommunicationLiveData
            get() = Holder.instance
    }

    /**
     * Holder loads only on first access, so construction happens once without explicit locking.
     */
    private object Holder {
        val instance = QqEnvCommunicationLiveData()
    }
}
