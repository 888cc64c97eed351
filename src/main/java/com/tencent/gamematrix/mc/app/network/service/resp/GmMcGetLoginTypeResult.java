package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * Reply with the last login type and the forced login type.
 */
public class GmMcGetLoginTypeResult
{
    /** 上次登录类型 */
    public int loginType;
    /** 强制登陆类型 */
    public int limitType;
}
