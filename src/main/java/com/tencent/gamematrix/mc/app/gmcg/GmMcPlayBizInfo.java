/*
 * Holds business details for a play session and serializes them to JSON with Gson. By default Gson
 * writes each field under its own name and leaves out null fields.
 */
package com.tencent.gamematrix.mc.app.gmcg;

import com.google.gson.Gson;

public class GmMcPlayBizInfo {
    public int iChannel;
    public int iPlayTimeMode;
    public String szGameIcon;
    public String szGameName;
    public String szCloudGameTag;
    public String szAppId;
    public String szDownloadUrl;
    public String szAppVersion;
    public int iDirection;
    public int iMcPlayTimeMode;

    public String toJsonString() {
        // A new Gson instance is built for each call.
        return new Gson().toJson(this);
    }
}
