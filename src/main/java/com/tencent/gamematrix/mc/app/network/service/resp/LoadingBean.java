/*
 * Loading tip, defaulting to a count of 0 and an empty message.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * 加载弹窗：准备的tips内容
 */
public class LoadingBean {

    public int times = 0;
    public String tips_msg = "";

}
