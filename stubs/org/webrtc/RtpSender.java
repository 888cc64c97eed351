// Stand-in for the WebRTC library (org.webrtc): the sender of a local track.
package org.webrtc;

public class RtpSender {
}
