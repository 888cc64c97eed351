// Stand-in for the WebRTC library (renamed org.pelvoria): receives a stats report.
package org.pelvoria;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
