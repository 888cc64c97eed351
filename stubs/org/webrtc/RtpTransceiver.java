// Stand-in for the WebRTC library (org.webrtc): a transceiver (named by the observer only).
package org.webrtc;

public class RtpTransceiver {
}
