// Stand-in for the WebRTC library (renamed org.pelvoria): the microphone source of a local audio track.
package org.pelvoria;

public class AudioSource {
    public void dispose() {
    }
}
