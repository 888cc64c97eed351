/*
 * Response envelope with a status code, serial, environment name, message and a stream data
 * result.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

import com.tencent.gamematrix.mc.app.model.McDouyuStreamData;

public class McDouyuRequestData<T>
{
    public int code;
    public String sn;
    public String szCurEnvName;
    public String msg;
    public McDouyuStreamData result;
}
