// Stand-in for the WebRTC library (org.webrtc): a stream of tracks.
package org.webrtc;

public class MediaStream {
}
