/*
 * Request payload for an auth login, with a login type, user id, app id and external IP.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class AuthLoginReqBody {
    public int type;
    public String uid;
    public String app_id;
    public String extern_ip;
}
