/*
 * Pairs a data-channel cmd with the payload built for sending it.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * A data-channel event to send: its cmd and the text sent.
 */
public interface GmCgDcEventRequest {
    String provideDcEventCmd();

    String generateDcEventDataToSend();
}
