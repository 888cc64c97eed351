package com.tencent.gamematrix.gubase.util.helper;

/**
 * 项目常量约定
 */
public class LibraryConst {


    /**
     * 用户退出登录时，清除持有用户token或者私有信息时，一些保留在业务中的信息，即不清理
     */
    public static final String RELOGIN = "RELOGIN";
    /**
     * 关闭公测提醒开关 key
     */
    public static final String CLOSE_BETA_REMIND_SWITCH = "CLOSE_BETA_REMIND_SWITCH";

    /**
     * 登出事件
     */
    public static final String LOG_OUT_EVENT_BUG_KEY = "LOG_OUT_EVENT_BUG_KEY";

    /**
     * 游戏公开版本号对应的证书（时间戳）前缀
     */
    public static final String ONCE_TAG_VERSION_NAME_CERT_PREFIX = "VERSION_NAME_CERT_";

    /**
     * 声明错误码类型，避免类型碰撞
     */
    private static final int STATUS_TYPE_COMMON = 0;
    /**
     * Each type indexes STATUS_PREFIX, so a new type needs a matching prefix entry.
     */
    private static final int STATUS_TYPE_SERVER = 1;
    private static final int STATUS_TYPE_DOWNLOAD = 2;
    private static final int STATUS_TYPE_DECRYPT = 3;


    /**
     * 错误码基础值域
     */
    private static final int[] STATUS_PREFIX = {
            0,
            10000,
            20000,
            30000
    };

    /**
     * 内部通用约定错误码
     *
     * @param code error code
     * @return error code
     */
    public static int STATUS_CODE_COMMON(int code) {
        return getStatusCode(STATUS_TYPE_COMMON, code);
    }

    /**
     * 服务器返回错误转换值域
     *
     * @param code error code
     * @return error code
     */
    public static int STATUS_CODE_SERVER(int code) {
        return getStatusCode(STATUS_TYPE_SERVER, code);
    }

    /**
     * 下载错误转换值域
     *
     * @param code error code
     * @return error code
     */
    public static int STATUS_CODE_DOWNLOAD(int code) {
        return getStatusCode(STATUS_TYPE_DOWNLOAD, code);
    }

    /**
     * 解密错误转换值域
     *
     * @param code error code
     * @return error code
     */
    public static int STATUS_CODE_DECRYPT(int code) {
        return getStatusCode(STATUS_TYPE_DECRYPT, code);
    }


    private static int getStatusCode(int statusType, int code) {
        // Codes are always negative and grouped by type: STATUS_CODE_SERVER(404) and
        // STATUS_CODE_SERVER(-404) both give -10404. A code of magnitude 10000 or more overlaps
        // the next range.
        return -STATUS_PREFIX[statusType] - Math.abs(code);
    }


    public static class PlatformType {
        public final static int PF_ANDROID = 0; // 安卓平台
        public final static int PF_IOS = 1; // iOS平台
        //广东电信
        public final static int GUANGDONG_CTCC = 4;
    }

    // 页面位置
    public static class LocationType {
        // 主页安卓订阅
        public static final String LOCATION_HOME_ANDROID = "android-home";
        // 个人中心安卓订阅
        public static final String LOCATION_CENTER_ANDROID = "android-ucenter";
    }
}
