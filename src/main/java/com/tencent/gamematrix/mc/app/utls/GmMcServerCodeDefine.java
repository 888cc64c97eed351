/*
 * Integer result codes grouped by range. 0 and 1 are the general outcomes, 100 means bad
 * parameters, 401 to 403 are token problems and 501 is overload. Five-digit codes have a leading
 * digit that marks the area, such as 1xxxx for user actions, 20001 for version data and 3xxxx to
 * 6xxxx for content queries. isTokenError picks out the token group.
 */
package com.tencent.gamematrix.mc.app.utls;

/**
 * Only constants and one static helper, so callers reach everything through the class name.
 */
public class GmMcServerCodeDefine {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 错误
     */
    public static final int ERROR = 1;

    /**
     * 参数错误
     */
    public static final int ERROR_INVALID_PARAMS = 100;

    /**
     * token为空
     */
    public static final int ERROR_TOKEN_EMPTY = 401;

    /**
     * token非法
     */
    public static final int ERROR_TOKEN_VALID_FAIL = 402;

    /**
     * token用户已不存在
     */
    public static final int ERROR_TOKEN_USER_NOT_EXIST = 403;

    /**
     * 超负荷
     */
    public static final int ERROR_OVERLOAD_FAIL = 501;

    /**
     * QQ登陆失败
     */
    public static final int ERROR_USER_QQ_LOGIN_FAIL = 10001;

    /**
     * 微信登陆失败
     */
    public static final int ERROR_USER_WX_LOGIN_FAIL = 10002;

    /**
     * 获取用户信息失败
     */
    public static final int ERROR_USER_GET_INFO_FAIL = 10003;

    /**
     * 游戏预约错误
     */
    public static final int ERROR_USER_ORDERED_FAIL = 10004;

    /**
     * 发送验证码失败
     */
    public static final int ERROR_USER_SEND_SMS_FAIL = 10005;

    /**
     * 游戏下单失败
     */
    public static final int ERROR_USER_ORDER_FAIL = 10006;

    /**
     * 游戏回调失败
     */
    public static final int ERROR_USER_GAME_CALLBACK_FAIL = 10007;

    /**
     * 上传日志失败
     */
    public static final int ERROR_USER_UPLOAD_APPLOG_FAIL = 10008;

    /**
     * 查询幻灯片失败
     */
    public static final int ERROR_BANNER_FAIL = 30001;

    /**
     * 查询游戏中心信息失败
     */
    public static final int ERROR_GAME_CENTER_FAIL = 40001;

    /**
     * 查询游戏信息失败
     */
    public static final int ERROR_GAME_FAIL = 50001;

    /**
     * 查询场景信息失败
     */
    public static final int ERROR_SCENE_FAIL = 60001;

    /**
     * 查询和更新mc信息失败
     */
    public static final int ERROR_MC_VERSION_FAIL = 20001;;

    /**
     * Returns true only for 401, 402 and 403. For example, 402 gives true, while 0, 501 or 10001
     * give false, which lets a caller tell token failures apart from every other server code.
     */
    public static boolean isTokenError(int code) {
        return  GmMcServerCodeDefine.ERROR_TOKEN_EMPTY == code ||
                GmMcServerCodeDefine.ERROR_TOKEN_VALID_FAIL == code ||
                GmMcServerCodeDefine.ERROR_TOKEN_USER_NOT_EXIST == code;
    }
}
