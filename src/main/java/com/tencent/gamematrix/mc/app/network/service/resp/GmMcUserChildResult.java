/*
 * Carries the child flag and age returned for the user.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcUserChildResult {

    /**
     * 接口返回的用户信息
     */
    public int isChild;
    public int age;

}
