/*
 * Login code reply: the code string and the server time as an int.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcDeviceLoginCodeResult
{
    public String code;
    public int now;
}
