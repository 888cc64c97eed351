/*
 * Data-channel event parser: provideDcEventCmd names the command it handles, and each ack received
 * is logged and clears the persisted pending entry under KEY_PERSIST_PENDING_CHANNEL_DATA.
 */
package com.tencent.gamematrix.gubase.cloudgame.dcevent;

import com.tencent.gamematrix.gmcg.api.GmCgDcEventParser;
import com.tencent.gamematrix.gmcg.base.helper.CGPersistHelper;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

/**
 * The game's acknowledgement of a Midas pay result (CMD_MIDAS_PAY_EVENT_TO_GAME) that
 * CGDcEventMidasPayParser sent: the result kept as pending channel data is then delivered, and is
 * dropped.
 */
public class CGDcEventMidasAckParser implements GmCgDcEventParser {

    private static final String KEY_PERSIST_PENDING_CHANNEL_DATA = ".key.persist.pending.channel.data";

    @Override
    public String provideDcEventCmd() {
        return "CMD_MIDAS_PAY_EVENT_TO_GAME_ACK";
    }

    @Override
    public void parseDcEventDataFromReceive(String data) {
        CGLog.i("CGDcEventMidasAckParser ack: " + data);
        // The data is not inspected, so any ack clears the entry; it is overwritten with an empty
        // string, not removed.
        CGPersistHelper.putKVasString(KEY_PERSIST_PENDING_CHANNEL_DATA, "");
    }
}
