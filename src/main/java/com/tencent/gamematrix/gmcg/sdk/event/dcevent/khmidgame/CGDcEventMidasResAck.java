/*
 * Builds a DC event request that echoes a caller-supplied ack command, returning it as the event
 * command and placing it inside a nested JSON payload under a fixed outer command.
 */
package com.tencent.gamematrix.gmcg.sdk.event.dcevent.khmidgame;

import com.tencent.gamematrix.gmcg.api.GmCgDcEventRequest;
import com.tencent.gamematrix.gmcg.base.helper.CGNestedJsonBuilder;

public class CGDcEventMidasResAck implements GmCgDcEventRequest {

    /**
     * The same value serves as both the event command and the payload's inner cmd.
     */
    private String mAckCmd;

    public CGDcEventMidasResAck(String ackCmd) {
        mAckCmd = ackCmd;
    }


    @Override
    public String provideDcEventCmd() {
        return mAckCmd;
    }

    @Override
    public String generateDcEventDataToSend() {
        // Wraps the ack command into an android event message
        return new CGNestedJsonBuilder()
                .put("", "")
                .wrapUp("data", false)
                .put("cmd", mAckCmd)
                .wrapUp("androidEvent", false)
                .put("cmd", "CMD_ANDROID_EVENT")
                .build()
                .toString();
    }
}
