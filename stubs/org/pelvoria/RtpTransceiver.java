// Stand-in for the WebRTC library (renamed org.pelvoria): a transceiver (named by the observer only).
package org.pelvoria;

public class RtpTransceiver {
}
