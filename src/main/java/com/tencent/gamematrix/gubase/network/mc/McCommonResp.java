/*
 * Gson target for the mc servers' common reply; data takes the goGson class.
 */
package com.tencent.gamematrix.gubase.network.mc;

/**
 * The common reply of the mc servers: {"code":0,"msg":"","data":...}, where code 0 means success.
 */
public class McCommonResp<T> {
    public int code;
    public String msg;
    public T data;
}
