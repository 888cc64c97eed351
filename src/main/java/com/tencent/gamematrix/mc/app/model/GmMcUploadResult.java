/*
 * Holds an upload response: code, msg, sn, and a data bean carrying a url.
 */
package com.tencent.gamematrix.mc.app.model;

public class GmMcUploadResult {

    public int code;
    public String msg;
    public DataBean data;
    public String sn;

    public static class DataBean {
        public String url;
    }
}
