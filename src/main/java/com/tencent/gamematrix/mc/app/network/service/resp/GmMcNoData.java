package com.tencent.gamematrix.mc.app.network.service.resp;

/** 无数据接口 回调用 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GmMcNoData
{
}
