// Stand-in for the WebRTC library (org.webrtc): its log sink interface, as the project's
// CGLog and the Yjp client hand log messages to it.
package org.webrtc;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
