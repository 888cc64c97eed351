// Stand-in for the WebRTC library (renamed org.pelvoria): an ICE candidate (the loopback gathers none).
package org.pelvoria;

public class IceCandidate {
}
