// Stand-in for the WebRTC library (org.webrtc): one entry of a stats report.
package org.webrtc;

import java.util.Map;

public class RTCStats {
    private final String mId;
    private final String mType;
    private final Map<String, Object> mMembers;

    public RTCStats(String id, String type, Map<String, Object> members) {
        mId = id;
        mType = type;
        mMembers = members;
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public Map<String, Object> getMembers() {
        return mMembers;
    }
}
