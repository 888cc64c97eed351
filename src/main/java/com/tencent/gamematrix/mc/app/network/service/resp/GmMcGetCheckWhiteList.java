/*
 * Whitelist check reply: whether access is allowed, with a title, content and an integer feedback
 * value.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 *  检查是否是白名单
 *
 */
public class GmMcGetCheckWhiteList {

    public String white_check_content;
    public String white_check_title;
    public boolean isAllowed;
    public int white_check_feedback;
}
