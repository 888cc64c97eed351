// Stand-in for the WebRTC library (renamed org.pelvoria): an audio track (nothing plays it).
package org.pelvoria;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }

    public void setVolume(double volume) {
    }
}
