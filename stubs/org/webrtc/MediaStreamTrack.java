// Stand-in for the WebRTC library (org.webrtc): a media track, enabled or not.
package org.webrtc;

public class MediaStreamTrack {
    private final String mId;
    private boolean mEnabled = true;

    MediaStreamTrack(String id) {
        mId = id;
    }

    public boolean enabled() {
        return mEnabled;
    }

    public boolean setEnabled(boolean enabled) {
        mEnabled = enabled;
        return true;
    }

    public void dispose() {
        // Only disables; nothing native is freed.
        mEnabled = false;
    }
}
