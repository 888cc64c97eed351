// Stand-in for the WebRTC library (org.webrtc): an audio track (nothing plays it).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }

    /**
     * Empty: the volume is ignored.
     */
    public void setVolume(double volume) {
    }
}
