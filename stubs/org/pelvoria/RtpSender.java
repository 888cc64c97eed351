// Stand-in for the WebRTC library (renamed org.pelvoria): the sender of a local track.
package org.pelvoria;

public class RtpSender {
    private final MediaStreamTrack mTrack;

    RtpSender(MediaStreamTrack track) {
        mTrack = track;
    }
}
