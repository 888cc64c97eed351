/*
 * Heartbeat reply with a trace id, interval, duration and a list of instructions. Three getters
 * each scan the list for the first entry of type 1, 2 or 3.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.util.List;

public class GmMcHeartBeatResult {
    public String traceId;
    public int interval;
    public int duration;
    public List<Instruction> instructions;
    /**
     * Returns null when the list is null or has no match; if several entries share a type, only
     * the earliest is returned.
     */
    public Instruction getTipsInstruction(){
        if(instructions != null){
            for (Instruction instruction : instructions) {
                if(instruction.type==1){
                    return instruction;
                }
            }
        }
        return null;
    }
    public Instruction getLogoutInstruction(){
        if(instructions != null){
            for (Instruction instruction : instructions) {
                if(instruction.type==2){
                    return instruction;
                }
            }
        }
        return null;
    }
    /**
     * Uses the same scan as the other two getters, this time for type 3.
     */
    public Instruction getUrlInstruction(){
        if(instructions != null){
            for (Instruction instruction : instructions) {
                if(instruction.type==3){
                    return instruction;
                }
            }
        }
        return null;
    }
}
