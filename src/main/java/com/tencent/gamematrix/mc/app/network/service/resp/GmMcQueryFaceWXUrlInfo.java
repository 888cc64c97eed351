/*
 * Reply with a link that can launch WeChat and the plain jump URL.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/** 扫码获取小程序地址 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GmMcQueryFaceWXUrlInfo
{
    /** 这个地址可以唤起微信 */
    public String openlink;
    /** 原来的地址 */
    public String jumpURL;

    @Override
    public String toString() {
        // Wraps both fields in quotes for logs.
        return "GmMcQueryFaceWXUrlInfo{" +
                "openlink='" + openlink + '\'' +
                ", jumpURL='" + jumpURL + '\'' +
                '}';
    }
}
