package com.sun.patchpro.log;

import java.io.PrintStream;
import java.util.Date;

/**
 *   The LogEverything is intended to be the default logging object when something
 *   goes wrong.  This class implements the Log interface and will log all messages
 *   to the specified PrintStream.
 *
 */
public class LogEverything implements Log {

    /**
     *  Initializes the internal PrintStream.
     *
     *  @param  ps  PrintStream to write messages to
     */
    public LogEverything(PrintStream ps) {
        // ps must be non-null because print() dereferences it on every call.
        out = ps;
    }

    /**
     *  Logs messages to the PrintStream specified above.
     *
     *  @param  source  Object representation of the class that wishes to log
     *  @param  level   int representation of the "seriousness" of the message
     *  @param  message String representation of the message
     */
    public synchronized void print(Object source, int level, String message) {
        // No level filter is applied here, so every message is printed. out.print adds no newline,
        // so callers must supply one; PatchProLog.println does.
        String strLevel = "<unknown>";

        // Translate the numerical message level into a human readable string
        switch (level) {

            case PatchProLog.EMERGENCY:
                strLevel = "EMERGENCY";
                break;

            case PatchProLog.ALERT:
                strLevel = "ALERT";
                break;

            case PatchProLog.CRITICAL:
                strLevel = "CRITICAL";
                break;

            case PatchProLog.ERROR:
                strLevel = "ERROR";
                break;

            case PatchProLog.WARNING:
                strLevel = "WARNING";
                break;

            case PatchProLog.NOTICE:
                strLevel = "NOTICE";
                break;

            case PatchProLog.INFO:
                strLevel = "INFO";
                break;

            case PatchProLog.DEBUG:
                strLevel = "DEBUG";
                break;
        }

        // Write the output to the PrintStream
        out.print(new Date().toString() + "(" + strLevel + ")=> " +
                  source.toString() + " <=" + message);
    }

    // Variable that holds the reference to the PrintStream that will receive
    // all messages.
    private PrintStream out;
}
