package com.tencent.gamematrix.mc.app.network.service.body;

/**
 * Reports that a hit instruction was executed, with its trace id and duration in seconds.
 */
public class ReportExecuteBody
{
   public String szInstrTraceId; // traceId
   public String szRuleName; // 命中的话术
   public int iExecTime; // 秒数
   public String app_id; // gameid
   public int ichannel; // 分包渠道号
}
