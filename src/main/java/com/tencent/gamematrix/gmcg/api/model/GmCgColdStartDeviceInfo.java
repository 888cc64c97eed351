/*
 * Single progress value for a device that is still being cold-started.
 */
package com.tencent.gamematrix.gmcg.api.model;

/**
 * Progress of a device being cold-started for the user.
 */
public class GmCgColdStartDeviceInfo {
    public float startPercent;
}
