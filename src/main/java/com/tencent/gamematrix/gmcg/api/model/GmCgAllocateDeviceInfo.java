/*
 * Plain holder for one allocator update; the update's state decides which field to read.
 */
package com.tencent.gamematrix.gmcg.api.model;

/**
 * What an allocator update carries: the queue place (state 1), the cold-start progress
 * (state 2) or the device (state 3).
 */
public class GmCgAllocateDeviceInfo {
    public GmCgPlayQueueInfo mCgPlayQueueInfo;
    public GmCgColdStartDeviceInfo mCgColdStartDeviceInfo;
    public GmCgDeviceInfo mCgDeviceInfo;
}
