// Stand-in for the WebRTC library (renamed org.pelvoria): an audio track with its playout volume.
package org.pelvoria;

public class AudioTrack extends MediaStreamTrack {
    private double mVolume = 1;

    AudioTrack(String id) {
        super(id);
    }

    public void setVolume(double volume) {
        mVolume = volume;
    }
}
