// Stand-in for the WebRTC library (renamed org.pelvoria): its log severities; its debug output is not kept.
package org.pelvoria;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    public static void enableLogToDebugOutput(Severity severity) {
    }
}
