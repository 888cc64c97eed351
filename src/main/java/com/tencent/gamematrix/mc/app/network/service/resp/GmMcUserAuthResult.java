/*
 * Real-name authentication reply carrying a list of instructions, with lookups that pick out the
 * first instruction of a given type. Each getter scans the list in order, returns the first match,
 * and returns null when the list is null or has no match. getCertUrlIfRequire runs the same search
 * as getCertUrl but returns only the URL string.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.util.List;

/**
 * 用户实名认证结果回包
 */
public class GmMcUserAuthResult {
    public List<InstructionsBean> instructions;

    public InstructionsBean getCertTips() {
        if (instructions != null) {
            for (InstructionsBean instruction : instructions) {
                if (instruction.type == InstructionsBean.INSTRUCTION_TIPS) {
                    return instruction;
                }
            }
        }
        return null;
    }

    public InstructionsBean getCertLogout() {
        if (instructions != null) {
            for (InstructionsBean instruction : instructions) {
                if (instruction.type == InstructionsBean.INSTRUCTION_LOGOUT) {
                    return instruction;
                }
            }
        }
        return null;
    }

    public InstructionsBean getCertUrl() {
        if (instructions != null) {
            for (InstructionsBean instruction : instructions) {
                if (instruction.type == InstructionsBean.INSTRUCTION_OPEN_URL) {
                    return instruction;
                }
            }
        }
        return null;
    }

    /**
     * Returns the url of the first open-URL instruction, and that url may itself be null, so a
     * null result does not by itself mean no instruction was present.
     */
    public String getCertUrlIfRequire() {
        if (instructions != null ) {
            for (InstructionsBean instruction : instructions) {
                if (InstructionsBean.INSTRUCTION_OPEN_URL == instruction.type) {
                    return instruction.url;
                }
            }
        }
        return null;
    }

    /**
     * Has the same three type codes and fields as the standalone Instruction class; the getters
     * above compare type against these constants.
     */
    public static class InstructionsBean {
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
}
