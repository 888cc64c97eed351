// Stand-in for the WebRTC library (renamed org.pelvoria): its log sink interface, as the project's
// CGLog and the Yjp client hand log messages to it.
package org.pelvoria;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
