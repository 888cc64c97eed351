package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * App version reply: package hash, size as a float, version, download URL, a newness flag and an
 * update type.
 */
public class GmMcAppVersionInfo {

    public String pkg_md5;
    public float pkg_size;
    public String version;
    public String download_url;
    public int is_new;
    public int update_type;
}
