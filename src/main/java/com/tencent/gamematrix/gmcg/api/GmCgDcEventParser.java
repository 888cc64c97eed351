/*
 * Pairs a data-channel cmd with the parser that handles its incoming payload.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Handles the data-channel events whose cmd it provides.
 */
public interface GmCgDcEventParser {
    String provideDcEventCmd();

    void parseDcEventDataFromReceive(String data);
}
