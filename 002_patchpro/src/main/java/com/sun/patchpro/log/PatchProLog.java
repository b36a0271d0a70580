package com.sun.patchpro.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class provides access to a logging facility for patchpro.
 * <p>
 * It follows the Singleton design pattern.  The underlying logging
 * facility is set with setLogger; until one is set, messages are
 * discarded.
 */
public class PatchProLog implements Log {

    /** Message contstants */
    public static final int EMERGENCY = 0;
    /**
     * Lower numbers are more severe. Loggers keep a message when level <= configured level, so a
     * configured level of 4 admits EMERGENCY through WARNING.
     */
    public static final int ALERT = 1;
    public static final int CRITICAL = 2;
    public static final int ERROR = 3;
    public static final int WARNING = 4;
    public static final int NOTICE = 5;
    public static final int INFO = 6;
    public static final int DEBUG = 7;

    /**
     *  Singleton instance of this class.
     */
    private static PatchProLog log;

    /**
     *  Underlying logging facility
     */
    private Log logger;

    /**
     *  Provides access to the singleton instance this log class.
     *
     *  @return  the singleton object
     */
    public synchronized static PatchProLog getInstance() {

        // Synchronized so concurrent first calls cannot create two instances.
        if (log == null) {
            log = new PatchProLog();
        }

        return log;
    }

    /**
     *  Sets the logging facility to be used to log messages.
     *
     *  @param   inst   type of logging facility
     */
    public synchronized void setLogger(Log inst) {
        // Replaces the logger for every holder of the singleton. ApplicationLog and
        // SunOSSystemLogger call this on I/O failure, which sends all later output to stdout.
        logger = inst;
    }


    /**
     *  Generic call to print messages without a newline character at the end.
     *
     *  @param   obj    Object reference to the class that made the logging request
     *  @param   level  message level (EMERGENCY, ALERT, CRITICAL, WARNING, NOTICE, DEBUG, INFO)
     *  @param   msg    actual String message
     */
    public void print(Object obj, int level, String msg) {

        // With no logger set, the message is dropped silently.
        if (logger != null) {
            logger.print(obj, level, msg);
        }
    }

    /**
     *  Generic call to print messages with a newline character at the end.
     *
     *  @param   obj    Object reference to the class that made the logging request
     *  @param   level  message level (EMERGENCY, ALERT, CRITICAL, WARNING, NOTICE, DEBUG, INFO)
     *  @param   msg    actual String message
     */
    public void println(Object obj, int level, String msg) {
        // The message is otherwise unchanged; only "\n" is appended before delegating.
        this.print(obj, level, msg + "\n");
    }

    /**
     *  Generic call to print exceptions or other objects that implement
     *  the printStackTrace method through logging.
     *
     *  @param   obj    Object reference to the class that made the logging request
     *  @param   level  message level (EMERGENCY, ALERT, CRITICAL, WARNING, NOTICE, DEBUG, INFO)
     *  @param   t      exception or other class that implements the printStackTrace method
     */
    public void printStackTrace(Object obj, int level, Throwable t) {

        // The trace is rendered into one string so it reaches the logger as a single message,
        // which ApplicationLog then splits into records of 5 lines.
        if (logger != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            logger.print(obj, level, sw.toString());
        }

    }

    /**
     *  Returns the message prefixed with a String representation of the level.
     *
     *  @param   level  int representation of the level
     *  @param   msg    the message
     *  @return  the message prefixed with the level of the message
     */
    public static String createMessage(int level, String msg) {
        String out = "";

        // EMERGENCY, DEBUG and unknown levels have no case, so the message comes back without a
        // prefix.
        switch (level) {

            case PatchProLog.ALERT: {
                out += "ALERT: ";
                break;
            }
            case PatchProLog.CRITICAL: {
                out += "CRITICAL: ";
                break;
            }
            case PatchProLog.ERROR: {
                out += "ERROR: ";
                break;
            }
            case PatchProLog.WARNING: {
                out += "WARNING: ";
                break;
            }
            case PatchProLog.NOTICE: {
                out += "NOTICE: ";
                break;
            }
            case PatchProLog.INFO: {
                out += "INFO: ";
                break;
            }
        }

        out += msg;

        return out;
    }

    /**
     *  Constructor is private to make sure that there is only a
     *  single instance of a patchpro log.
     */
    private PatchProLog() {
    }
}
