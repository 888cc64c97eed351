/*
 * Response flags for whether the user is new and needs a real-name check, plus code, message and
 * serial.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class CheckNewInfo
{
    public int is_new;
    public int need_real_name;
    public int code;
    public String msg;
    public String sn;
}
