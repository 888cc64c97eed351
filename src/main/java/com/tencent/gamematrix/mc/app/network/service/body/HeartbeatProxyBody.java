/*
 * Heartbeat request payload holding an integer duration and an integer fact type.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class HeartbeatProxyBody
{
    public int iDuration;
    public int iFactType;
}
