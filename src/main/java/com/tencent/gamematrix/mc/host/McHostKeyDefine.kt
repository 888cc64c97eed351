/*
 * Holds the string keys under which values are stored, for example in McHostIOApi's "host" store.
 * The stored data is found by the exact string value, not by the constant's name.
 * GmMcHostModel.getBaseHeader reads KEY_MIDAS_NATIVE_TEST_ENV.
 */
package com.tencent.gamematrix.mc.host

/**
 *  公共Key定义接口
 */
interface McHostKeyDefine {
    companion object {
        /**
         * Most values start with a dot, but KEY_TEST_PACKAGE_CONFIG_ID,
         * KEY_HAD_GREED_USER_PROTOCOL and KEY_IS_PRIVATE_CACHE do not. The dot is part of the key,
         * so keep it exactly as it is, or values saved earlier can no longer be read.
         */
        const val KEY_ENV = ".gmmc.key.env"

        //测试 包
        const val KEY_TEST_PACKAGE_CONFIG_ID = "gmmc.key.test.package.config.id"

        //是否数据不同意后的 隐私协议不同意 本地 记录
        const val KEY_HAD_GREED_USER_PROTOCOL = "gmmc.key.greed.user.protocol"

        //保存游戏最新启动版本
        const val KEY_LAST_HOST_VERSION = ".gmmc.key.last.host.version"
        const val KEY_CURRENT_CHANNEL_VERSION = ".gmmc.key.current.channel.version"
        const val KEY_CURRENT_PLUGIN_VERSION = ".gmmc.key.current.plugin.version"
        const val KEY_CURRENT_PLUGIN_PTH = ".gmmc.key.current.plugin.path"


        //get private info
        const val KEY_BUTTON_PRIVATE_INFO = ".gmmc.key.private.info"

        //保证当前的游戏 支持的 流音率
        const val KEY_SUPPORT_STREAM_TYPE = ".gmmc.key.support.stream.type"

        /**
         * The stored value reads "game.play.load". You can rename the constant safely, but
         * changing the string leaves values saved under the old key unreachable.
         */
        const val KEY_GAME_PAY_LOAD = ".gmmc.key.game.play.load"

        //保存当前 游戏使用Native 编码器
        const val KEY_ENABLE_USE_NATIVE_CHANNEL = ".gmmc.key.enable.use.native.channel"

        //是否开启RTC 日志
        const val KEY_ENABLE_RTC_EVENT_LOG = ".gmmc.key.enable.rtc.event.log"


        //是否 保存 视频数据
        const val KEY_ENABLE_DUMP_VIDEO = ".gmmc.key.enable.dump.video"

        //当前渠道的环境
        const val KEY_ENV_CHANNEL_NAME = ".gmmc.key.env.channel.name"

        //当前渠道的服务器类型
        const val KEY_ENV_SERVER_TYPE = ".gmmc.key.env.server.type"

        //是否 隐私模式
        const val KEY_IS_PRIVATE_CACHE = "gmmc.key.is.private.cache"
        const val KEY_MC_USER_ACCOUNT_ID = ".gmmc.key.user.id"

        const val KEY_MC_OAID = ".gmmc.key.mc.oaid"

        //保存 手机型号
        const val KEY_MC_USER_PHONE_MODEL = ".gmmc.key.phone.model"

        //测试
        const val KEY_MIDAS_NATIVE_TEST_ENV = ".gmmc.key.native.test.env"

        //device label
        const val KEY_DEVICE_LABEL = ".gmmc.key.device.label"
    }
}
