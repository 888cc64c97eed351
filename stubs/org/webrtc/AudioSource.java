// Stand-in for the WebRTC library (org.webrtc): the microphone source of a local audio track.
package org.webrtc;

public class AudioSource {
    /**
     * Empty: no native source is freed.
     */
    public void dispose() {
    }
}
