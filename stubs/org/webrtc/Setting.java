// Stand-in for the WebRTC library (org.webrtc): its native dump settings. Nothing is
// decoded here, so there is no bit stream to dump.
package org.webrtc;

public class Setting {
    public boolean dump_received_bitstream;
    public String dump_path;
    public long dump_size;

    public void configure() {
    }
}
