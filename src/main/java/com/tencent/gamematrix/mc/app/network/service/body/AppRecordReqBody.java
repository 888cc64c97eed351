/*
 * Request payload that pairs an app id with a device name.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class AppRecordReqBody
{
    public String app_id;         // config
    public String device_name;
}
