/*
 * Sends log messages either to standard output or to the Java Service Wrapper log, and writes
 * crash text to a timestamped file. The level constants are replaced by the wrapper's own level
 * values when the class loads, so callers can pass them straight to the wrapper. log always sets
 * the shared debug flag on SocketServerAgent before choosing where to write.
 */
package com.syrovia.in2.util;

import com.syrovia.in2.serveragent.SocketServerAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;


public class LogUtil {
    public static int DEBUG = 1;
    public static int INFO = 2;
    public static int STATUS = 3;
    public static int WARN = 4;
    public static int ERROR = 5;
    public static int FATAL = 6;

    static {
        STATUS = org.tanukisoftware.wrapper.WrapperManager.WRAPPER_LOG_LEVEL_STATUS;
        DEBUG = org.tanukisoftware.wrapper.WrapperManager.WRAPPER_LOG_LEVEL_DEBUG;
        ERROR = org.tanukisoftware.wrapper.WrapperManager.WRAPPER_LOG_LEVEL_ERROR;
        FATAL = org.tanukisoftware.wrapper.WrapperManager.WRAPPER_LOG_LEVEL_FATAL;
        INFO = org.tanukisoftware.wrapper.WrapperManager.WRAPPER_LOG_LEVEL_INFO;
        WARN = org.tanukisoftware.wrapper.WrapperManager.WRAPPER_LOG_LEVEL_WARN;
    }

    /**
     * Calls toString on the message, so a null message throws NullPointerException instead of
     * being logged.
     */
    public static void log(int logLevel, Object message) {
        log(logLevel, message.toString());
    }

    public static void log(int logLevel, String message) {
        try {
            // Console output is forced; the wrapper log is never used here
            SocketServerAgent.m_bIsDebugRunning = true;

            if (SocketServerAgent.m_bIsDebugRunning) {
                printConsole(message);
            } else {
                org.tanukisoftware.wrapper.WrapperManager.log(logLevel, message);
            }
        } catch (NoClassDefFoundError e) {
            printConsole(message);
        }
    }

    public static void setDebugMode() {
        SocketServerAgent.m_bIsDebugRunning = true;
    }

    /**
     * Renders the exception's full stack trace into a string so that it can be passed to log as a
     * message.
     */
    public static String getTrace(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    protected static void printConsole(String message) {
        System.out.println(message);
    }

    public static void logCrashString(String LogDir, String content) {
        logCrashString(LogDir, content, "ascii");
    }

    /**
     * The file is named after the current time in milliseconds, so two calls in the same
     * millisecond write to the same name, and the later one replaces the earlier text. Failures
     * are logged at FATAL with their trace and are not rethrown.
     */
    public static void logCrashString(String LogDir, String content, String encoding) {
        BufferedWriter bw = null;
        try {
            File logFile = new File(LogDir, System.currentTimeMillis() + ".log");

            bw = new BufferedWriter(new FileWriter(logFile.getCanonicalPath()));
            bw.write(content);
        } catch (Exception e) {
            log(LogUtil.FATAL, LogUtil.getTrace(e));
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
