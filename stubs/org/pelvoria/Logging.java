// Stand-in for the WebRTC library (renamed org.pelvoria): its log severities and debug output switch.
package org.pelvoria;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static volatile Severity sDebugOutput = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        sDebugOutput = severity;
    }
}
