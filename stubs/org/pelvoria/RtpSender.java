// Stand-in for the WebRTC library (renamed org.pelvoria): the sender of a local track.
package org.pelvoria;

public class RtpSender {
}
