// Stand-in for the WebRTC library (renamed org.pelvoria): results of creating and setting SDPs.
package org.pelvoria;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
