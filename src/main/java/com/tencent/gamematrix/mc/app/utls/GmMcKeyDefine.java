/*
 * String constants named as keys for environment, game, UI, permission, download and device
 * values, all in one place. Interface fields are implicitly public static final. Callers therefore
 * share one spelling of each key instead of repeating literals.
 */
package com.tencent.gamematrix.mc.app.utls;

/**
 * Checked entry by entry, every value is a distinct string. A new key must stay distinct, and
 * changing an existing value turns it into a different key from anything written under the old
 * string.
 */
public interface GmMcKeyDefine {

    /**
     * Values up to here start with a leading dot before gmmc. The dot is part of the string, so
     * adding or dropping it gives a separate key.
     */
    String KEY_ENV = ".gmmc.key.env";
    /**
     * The string ends in activity_id while the constant name says account id, so searching the
     * values by the name's wording misses this entry.
     */
    String KEY_MC_USER_ACCOUNT_ID = ".gmmc.key.user.activity_id";
    String KEY_ACCOUNT_INFO = ".gmmc.key.account.info";
    String KEY_MIDAS_NATIVE_TEST_ENV = ".gmmc.key.native.test.env";
    String KEY_MIDAS_IS_TEST_ENV = ".gmmc.key.midas.test.env";
    String KEY_ENV_SERVER_TYPE = ".gmmc.key.env.server.type";
    String KEY_GAME_ID = ".gmmc.key.gameid";
    String KEY_GAME_TAG = ".gmmc.key.gameTag";
    String KEY_ENABLE_USE_NATIVE_CHANNEL = ".gmmc.key.enable.use.native.channel";
    String KEY_CLOSURE_BACKGROUND_IMAGE = ".gmmc.key.closure.background.image";
    String KEY_LAUNCH_BACKGROUND_IMAGE = ".gmmc.key.launch.background.image";
    String KEY_MC_SHOW_RED_DOT = ".gmmc.key.show.red.dot";
    String KEY_MC_SHOW_SLICE_GAME_SHOW = ".gmmc.key.show.slice.game.show";
    String KEY_MC_NOTCH_SCREEN_HEIGHT = ".gmmc.key.notch.screen.height";
    String KEY_ENABLE_DUMP_VIDEO = ".gmmc.key.enable.dump.video";
    String KEY_ENABLE_RTC_EVENT_LOG = ".gmmc.key.enable.rtc.event.log";
    String KEY_CG_SHARPNESS_TAG = ".gmmc.key.cg.sharpness.tag";
    String KEY_CG_ENABLE_NETWORK_INFO = ".gmmc.key.cg.enable.network.info";
    String KEY_CG_ENABLE_AUTO_DOWNLOAD = ".gmmc.key.cg.enable.auto.download";
    String KEY_CG_LOAD_ARCHIVE_SESSIONID = ".gmmc.key.load.archive.sessionid";
    String KEY_CG_ENABLE_HIDE_FLOAT_VIEW = ".gmmc.key.cg.enable.hide.float.view";
    String KEY_BUTTON_PRIVATE_INFO = ".gmmc.key.private.info";
    String KEY_SHARE_IMAGE = ".gmmc.key.share.image";
    String KEY_REPORT_DOWNLOAD_FINISH = ".gmmc.key.report.download.finish";
    String KEY_MC_SHOW_DOWNLOAD_BANNER_TIME = ".gmmc.key.show.download.time";
    String KEY_MC_GAME_IS_DOWNING = ".gmmc.key.game.downing";
    String KEY_MC_SHOW_ACTIVITY_CENTER_RED_DOT = ".gmmc.key.show.activity.red.dot";
    String KEY_DOUYU_PLAY = ".gmmc.key.douyu.play";
    String KEY_PLAYING_SCREEN_OPEN_FLOAT_PERMISSION_TIME = ".gmmc.key.playing_screen.open_float_permission_time";
    String KEY_QUEUE_OPEN_FLOAT_PERMISSION_TIME = ".gmmc.key.queue.open_float_permission_time";
    String KEY_MC_SHOW_TIME_REMINDER = ".gmmc.key.show.time";
    String KEY_ENV_CHANNEL_NAME = ".gmmc.key.env.channel.name";
    String KEY_CURRENT_PLUGIN_VERSION = ".gmmc.key.current.plugin.version";
    /**
     * Values from here through KEY_SIDE_SCREEN_NOT_SHOW have no leading dot. They differ from a
     * dotted string with the same remaining text.
     */
    String KEY_HAD_GREED_USER_PROTOCOL = "gmmc.key.greed.user.protocol";
    String KEY_IS_PERMISSION_FINE_LOCATION = "gmmc.key.is.permission.fine.location";
    String KEY_IS_PERMISSION_STORAGE_SAVE = "gmmc.key.is.permission.storage.save";
    String KEY_IS_PERMISSION_RECORD_AUDIO = "gmmc.key.is.permission.record.audio";
    String KEY_DISCLAIMER_DIALOG = "gmmc.key.user.disclaimer.dialog";
    String KEY_IS_DEVICE_LOGIN_TYPE = "gmmc.key.is.device.login.type";
    String KEY_DEVICE_LOGIN_DEVICE_ID = "gmmc.key.device.login.device.activity_id";
    String KEY_TEST_PACKAGE_CONFIG_ID = "gmmc.key.test.package.config.activity_id";
    String KEY_NEED_DELETE_CACHE = "gmmc.key.need.delete.cache";
    String KEY_SIDE_SCREEN_NOT_SHOW = "gmmc.key.side.screen.not.show";
    /**
     * The leading dot returns here and on the last three keys, but KEY_IS_PRIVATE_CACHE has none.
     */
    String KEY_DEVICE_LABEL = ".gmmc.key.device.label";
    String KEY_IS_PRIVATE_CACHE = "gmmc.key.is.private.cache";
    String KEY_NEED_UPLOAD_LOG = ".gmmc.key.need.upload.log";
    String KEY_MC_OAID = ".gmmc.key.mc.oaid";
    String KEY_MC_USER_PHONE_MODEL = ".gmmc.key.phone.model";

}
