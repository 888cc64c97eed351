/*
 * One quality entry in a game's list, flagged as the default and as VIP-only.
 */
package com.tencent.gamematrix.gmcg.api.model;

/**
 * One stream quality a game offers, with its bandwidth range in kbps.
 */
public class GmCgGameStreamQualityCfg {
    public int pId;
    public String pName;
    public int pBandwidthMin;
    public int pBandwidthMax;
    public boolean pIsDefault;
    public boolean pForVip;
}
