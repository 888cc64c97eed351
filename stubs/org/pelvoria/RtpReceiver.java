// Stand-in for the WebRTC library (renamed org.pelvoria): the receiver of a remote track.
package org.pelvoria;

public class RtpReceiver {
    private final MediaStreamTrack mTrack;

    RtpReceiver(MediaStreamTrack track) {
        mTrack = track;
    }

    public MediaStreamTrack track() {
        return mTrack;
    }
}
