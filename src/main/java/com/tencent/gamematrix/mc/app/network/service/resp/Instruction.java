/*
 * Standalone instruction record matching GmMcUserAuthResult.InstructionsBean field for field, with
 * the same three type codes; nothing here checks that type holds one of them.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class Instruction {

    public static final int INSTRUCTION_TIPS = 1; // 仅弹窗提示
    public static final int INSTRUCTION_LOGOUT = 2; // tips弹窗+返回登录界面
    public static final int INSTRUCTION_OPEN_URL = 3; // 打开实名制URL

    public String title;
    public String msg;
    public String url;
    public String ruleName;
    public String data;
    public int modal; // [true：非模态框，false：模态框]
    public int type;
}
