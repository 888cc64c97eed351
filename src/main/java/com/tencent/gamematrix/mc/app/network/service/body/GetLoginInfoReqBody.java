/*
 * Request payload for fetching login authorization info by user, app and type.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

/** 获得授权信息 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GetLoginInfoReqBody
{
    public String uid;
    public String app_id;
    public int type;

    @Override
    public String toString() {
        // Both string fields are wrapped in quotes, so a null uid prints as 'null' inside the
        // quotes.
        return "GetLoginInfoReqBody{" +
                "uid='" + uid + '\'' +
                ", app_id='" + app_id + '\'' +
                ", type=" + type +
                '}';
    }
}
