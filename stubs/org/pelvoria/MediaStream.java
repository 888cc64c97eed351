// Stand-in for the WebRTC library (renamed org.pelvoria): a stream of tracks.
package org.pelvoria;

public class MediaStream {
}
