/*
 * Declares the allocation lifecycle: the listeners are set, then startAllocate runs. The auth
 * listener is asked for new credentials when the session expires during the request. cancelQueue
 * or stopAllocate ends the request; stopAllocate also chooses whether the backend keeps the queue
 * place.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * Asks the backend for a device and follows the request through the wait queue: the listener
 * gets state 1 with the queue position while queued, then state 3 with the device.
 */
public interface GmCgPlayAllocator {
    void setPlayAllocatorListener(GmCgPlayAllocatorListener listener);

    void setAuthRefreshListener(GmCgAuthRefreshListener listener);

    void startAllocate();

    /**
     * Leaves the wait queue; no more updates follow.
     */
    void cancelQueue();

    /**
     * Stops following the request; keepQueue keeps the user's place in the backend's queue for
     * an allocator made from it (GmCgSdk.createPlayAllocatorFromQueue), else the place is left.
     */
    void stopAllocate(boolean keepQueue);
}
