/*
 * Download report request naming an app and a package id.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

/** 上报数据请求  */
public class ReportDownloadReqBody
{
    public String app_id;
    public int pkg_id;

    @Override
    public String toString() {
        // Prints both fields as plain text for logs, with strings unquoted.
        return "app_id= " + app_id + ", pkg_id= " + pkg_id + "}";
    }
}
