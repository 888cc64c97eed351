/*
 * Login time reply holding a list of toast entries; each entry has a reminder text and a time
 * package period and seconds.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.util.List;

public class GmMcLoginTimeResult
{
    public List<ToastListBean> toastList;
    public static class ToastListBean{
        public String remind_announce;// 游戏时间包弹框的文案
        public String time_pkg_period;//时间
        public int    time_pkg_second;//时间包
    }
}
