/*
 * Request payload naming the activity type, channel, app, game and user for an activity package
 * call.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class ActivityPackageReqBody
{
    public int activityType;    // 活动类型
    public int ichannel;    // config
    public String app_id;           // config
    public String gameID;           // gameId
    public String uid;         // uid
}
