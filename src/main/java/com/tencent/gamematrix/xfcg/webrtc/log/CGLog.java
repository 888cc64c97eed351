package com.tencent.gamematrix.xfcg.webrtc.log;

import android.util.Log;

import org.webrtc.Loggable;
import org.webrtc.Logging;

/**
 * Logging utility used for debugging the webrtc clients. The logging helper related to webrtc
 * raw log is {@link org.webrtc.Logging}.
 * <p>
 *     This class provides a simple helper for logging:
 * {@link #v} verbose log.
 * {@link #d} debug log, written with verbose severity.
 * {@link #i} info log.
 * {@link #w} warning log.
 * {@link #e} error log.
 * <p>
 *      For log custom process, please call {@link #setLogger} to register your own logger.
 *
 */
@SuppressWarnings("unused")
public class CGLog {
    private static final String TAG = "gmcg" ;
    /**
     * Default tag used by the single-argument overloads.
     */
    private static boolean sEnableLog = true;
    /**
     * When non-null, it receives every message in place of DEFAULT_LOGGER. Passing null to
     * setLogger restores the default.
     */
    private static Loggable sExtLogger;
    /**
     * Maps each severity to the matching android.util.Log level. A severity without a case here is
     * dropped silently.
     */
    private static Loggable DEFAULT_LOGGER = (String tag, Logging.Severity severity, String msg) -> {
        switch (severity) {
            case LS_INFO:
                Log.i(tag, msg);
                break;
            case LS_WARNING:
                Log.w(tag, msg);
                break;
            case LS_ERROR:
                Log.e(tag, msg);
                break;
            case LS_VERBOSE:
                Log.v(tag, msg);
                break;
        }
    };

    /**
     * Enable the log or disable it.
     * @param enable set true to enable logging, otherwise set as false.
     */
    public static void enable(boolean enable){
        sEnableLog = enable;
    }

    /**
     * Set an external logger for registering the user-defined loggable implementation.
     * @param logger user-defined logger, if this not called, the default logger implementation will
     *               be used.
     */
    public static void setLogger(Loggable logger) {
        sExtLogger = logger;
    }

    /**
     * Verbose log implementation.
     * @param TAG tag
     * @param msg message
     */
    public static void v(String TAG, String msg){
        // The enable flag is checked before the logger is chosen, so disabling also silences a
        // registered external logger.
        if(!sEnableLog){
            return;
        }
        // The external logger is read on every call, so setLogger takes effect for the next
        // message without any re-registration.
        if(sExtLogger != null) {
            sExtLogger.onLogMessage(TAG, Logging.Severity.LS_VERBOSE, msg);
        }else {
            DEFAULT_LOGGER.onLogMessage(TAG, Logging.Severity.LS_VERBOSE, msg);
        }
    }

    /**
     * Debug log implementation, written with verbose severity.
     * @param TAG tag
     * @param msg message
     */
    public static void d(String TAG, String msg){
        // This takes the same path as v, so debug and verbose messages cannot be told apart by
        // severity.
        if(!sEnableLog){
            return;
        }
        if(sExtLogger != null) {
            sExtLogger.onLogMessage(TAG, Logging.Severity.LS_VERBOSE, msg);
        }else {
            DEFAULT_LOGGER.onLogMessage(TAG, Logging.Severity.LS_VERBOSE, msg);
        }
    }

    /**
     * Info log implementation.
     * @param TAG tag
     * @param msg message
     */
    public static void i(String TAG, String msg){
        if(!sEnableLog){
            return;
        }
        if(sExtLogger != null) {
            sExtLogger.onLogMessage(TAG, Logging.Severity.LS_INFO, msg);
        }else {
            DEFAULT_LOGGER.onLogMessage(TAG, Logging.Severity.LS_INFO, msg);
        }
    }

    /**
     * Warning log implementation.
     * @param TAG tag
     * @param msg message
     */
    public static void w(String TAG, String msg){
        if(!sEnableLog){
            return;
        }
        if(sExtLogger != null) {
            sExtLogger.onLogMessage(TAG, Logging.Severity.LS_WARNING, msg);
        }else {
            DEFAULT_LOGGER.onLogMessage(TAG, Logging.Severity.LS_WARNING, msg);
        }
    }

    /**
     * Error log implementation.
     * @param TAG tag
     * @param msg message
     */
    public static void e(String TAG, String msg){
        if(!sEnableLog){
            return;
        }
        if(sExtLogger != null) {
            sExtLogger.onLogMessage(TAG, Logging.Severity.LS_ERROR, msg);
        }else {
            DEFAULT_LOGGER.onLogMessage(TAG, Logging.Severity.LS_ERROR, msg);
        }
    }

    /**
     * Verbose log implementation.
     *
     * @param msg message
     */
    public static void v(String msg){
        // The single-argument overloads only add the shared "gmcg" tag and go through the same
        // enable and logger checks.
        v(TAG, msg);
    }

    /**
     * Debug log implementation, written with verbose severity.
     * @param msg message
     */
    public static void d(String msg){
        d(TAG, msg);
    }

    /**
     * Info log implementation.
     * @param msg message
     */
    public static void i(String msg){
        i(TAG, msg);
    }

    /**
     * Warning log implementation.
     * @param msg message
     */
    public static void w(String msg){
        w(TAG, msg);
    }

    /**
     * Error log implementation.
     * @param msg message
     */
    public static void e(String msg){
        e(TAG, msg);
    }
}
