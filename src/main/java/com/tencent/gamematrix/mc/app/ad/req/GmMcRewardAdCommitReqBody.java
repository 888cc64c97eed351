/*
 * Plain public-field request body with four strings and an int source.
 */
package com.tencent.gamematrix.mc.app.ad.req;

public class GmMcRewardAdCommitReqBody {

    public String app_id;
    public String token;
    public String role; // 角色名 角色id
    public String provider_id;
    public int source;
}
