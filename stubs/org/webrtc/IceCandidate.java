// Stand-in for the WebRTC library (org.webrtc): an ICE candidate (the loopback gathers none).
package org.webrtc;

public class IceCandidate {
}
