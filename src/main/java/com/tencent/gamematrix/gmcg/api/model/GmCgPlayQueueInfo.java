/*
 * One wait-queue entry, as carried by allocator updates and by the list from getMyWaitQueue.
 */
package com.tencent.gamematrix.gmcg.api.model;

/**
 * The user's place in the wait queue for a game (field names are the backend's JSON keys).
 */
public class GmCgPlayQueueInfo {
    /**
     * The game queued for; it tells the entries of a getMyWaitQueue list apart.
     */
    public String pGameId;
    /** Position in the queue, 1 being next. */
    public int pWaitPos;
    /** People waiting in the queue. */
    public int pWaitNum;
    /** Expected wait in seconds. */
    public int pWaitSec;
    public int pIdentityProfType;
    /** The biz info the allocation was requested with. */
    public String pBizInfo;
    /** Size of the priority queue ahead of the ordinary one; 0 without one. */
    public int pCurAllocQueueSize;
}
