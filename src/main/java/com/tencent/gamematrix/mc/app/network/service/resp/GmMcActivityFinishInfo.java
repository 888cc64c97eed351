package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * Activity finish reply: a reminder text plus a time package given as period text and seconds.
 */
public class GmMcActivityFinishInfo {
    public String remind_announce;
    public String time_pkg_period;
    public int    time_pkg_second;
}
