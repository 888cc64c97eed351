/*
 * Holds the string keys used to store and look up values under fixed names. Interface fields are
 * implicitly public static final, so any class can read them by name or by implementing the
 * interface. The values follow a dotted gmmc.key pattern, but some begin with a leading dot and
 * others do not. The exact text, not the constant name, is what has to match.
 */
package com.tencent.gamematrix.mc.host.utils;

public interface GmHostMcKeyDefine {


    /**
     * Has no leading dot, unlike the keys just below it, so it is a different string from
     * ".gmmc.key.test.package.config.id".
     */
    String KEY_TEST_PACKAGE_CONFIG_ID = "gmmc.key.test.package.config.id";

    String KEY_ACCOUNT_INFO = ".gmmc.key.account.info";

    String KEY_SHARE_IMAGE = ".gmmc.key.share.image";

    /* 游戏ID */
    String KEY_GAME_ID = ".gmmc.key.gameid";
    /**
     * The gameTag part is camel case while the other keys are lower case, and string matching is
     * case sensitive.
     */
    String KEY_GAME_TAG = ".gmmc.key.gameTag";
    // 排队过程打开悬窗权限的次数
    String KEY_QUEUE_OPEN_FLOAT_PERMISSION_TIME = ".gmmc.key.queue.open_float_permission_time";
    // 游戏界面打开悬窗权限的次数
    String KEY_PLAYING_SCREEN_OPEN_FLOAT_PERMISSION_TIME = ".gmmc.key.playing_screen.open_float_permission_time";

    /**
     * Stays separate from KEY_LAUNCH_BACKGROUND_IMAGE below; the two keys differ only in their
     * middle segment.
     */
    String KEY_CLOSURE_BACKGROUND_IMAGE = ".gmmc.key.closure.background.image";

    String KEY_CG_SHARPNESS_TAG = ".gmmc.key.cg.sharpness.tag";

    String KEY_NEED_UPLOAD_LOG = ".gmmc.key.need.upload.log";

    // 当前环境
    String KEY_ENV = ".gmmc.key.env";
    // 当前渠道名称
    String KEY_ENV_CHANNEL_NAME = ".gmmc.key.env.channel.name";
    // 当前服务器类型
    String KEY_ENV_SERVER_TYPE = ".gmmc.key.env.server.type";

    /* 手机类型 */
    String KEY_PHONE_TYPE = ".gmmc.key.phonetype";
    /* 米大师 使用测试环境 */
    String KEY_MIDAS_IS_TEST_ENV = ".gmmc.key.midas.test.env";

    /* 插件是否已下载完成 */
    String KEY_IS_FINISH_DOWNLOAD_PLUGIN = ".gmmc.key.finish.download.plugin";

    /* 启动背景图 */
    String KEY_LAUNCH_BACKGROUND_IMAGE = ".gmmc.key.launch.background.image";

    /* 是否启用私有缓存区 */
    String KEY_IS_PRIVATE_CACHE = "gmmc.key.is.private.cache";

    /* 是否开启定位权限 */
    String KEY_IS_PERMISSION_FINE_LOCATION = "gmmc.key.is.permission.fine.location";

    /* 是否开放录音权限 */
    String KEY_IS_PERMISSION_RECORD_AUDIO = "gmmc.key.is.permission.record.audio";

    /* 是否开放存储权限 */
    String KEY_IS_PERMISSION_STORAGE_SAVE = "gmmc.key.is.permission.storage.save";

    /* 是否启用设备登录 */
    String KEY_IS_DEVICE_LOGIN_TYPE = "gmmc.key.is.device.login.type";

    /* 设备登录使用的设备ID */
    String KEY_DEVICE_LOGIN_DEVICE_ID = "gmmc.key.device.login.device.id";

    /* 是否开启接收CG启动的网络信息 */
    String KEY_CG_ENABLE_NETWORK_INFO = ".gmmc.key.cg.enable.network.info";

    /* 是否开启渲染层生成视频输出 */
    String KEY_ENABLE_DUMP_VIDEO = ".gmmc.key.enable.dump.video";

    /* 是否开启RTC-Event-Log */
    String KEY_ENABLE_RTC_EVENT_LOG = ".gmmc.key.enable.rtc.event.log";

    /* 免责声明弹窗 */
    String KEY_DISCLAIMER_DIALOG = "gmmc.key.user.disclaimer.dialog";

    /* 是否已同意用户协议 */
    String KEY_HAD_GREED_USER_PROTOCOL = "gmmc.key.greed.user.protocol";
}
