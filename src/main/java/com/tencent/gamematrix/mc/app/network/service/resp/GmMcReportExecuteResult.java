/*
 * Report execution reply with a single message string.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcReportExecuteResult {
    public String message;

}
