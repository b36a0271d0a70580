package com.sun.patchpro.log;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.LocalizedMessages;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 *  The SunOSSystemLogger is a class that implements the Log interface
 *  in order to provide syslog logging capabilities for patchpro.  It
 *  uses a PatchProProperties object to determine the syslog facility
 *  and the level at which to log messages.
 * <p>
 *  The SunOSSystemLogger passes messages using the following format:
 *   =&gt; source &lt;=message
 *  @see Log
 */
public class SunOSSystemLogger implements Log {

    /**
     * Static but assigned in the constructor, so each new instance replaces the catalog used by
     * all instances.
     */
    private static LocalizedMessages msgcat;
    private static final String TRACEOFF = "0";
    private static final String TRACEON = "1";

    /**
     * The default facility value if patchpro.syslog.facility is not set.
     */
    private static final String DEFAULT_SYSLOG_FACILITY = "user";

    /**
     * Constants for syslogd (messages passed to logger command) severity levels.
     */
    private static final String SYSLOG_SEVERITY_LEVEL_0 = "emerg";
    /**
     * Each name's suffix equals the matching PatchProLog constant, for example ERROR = 3 maps to
     * "err".
     */
    private static final String SYSLOG_SEVERITY_LEVEL_1 = "alert";
    private static final String SYSLOG_SEVERITY_LEVEL_2 = "crit";
    private static final String SYSLOG_SEVERITY_LEVEL_3 = "err";
    private static final String SYSLOG_SEVERITY_LEVEL_4 = "warning";
    private static final String SYSLOG_SEVERITY_LEVEL_5 = "notice";
    private static final String SYSLOG_SEVERITY_LEVEL_6 = "info";
    private static final String SYSLOG_SEVERITY_LEVEL_7 = "debug";

    /**
     *  Initializes this class and sets the logging level based upon the
     *  following information found within patchpro.properties:
     *  patchpro.log.level and patchpro.syslog.facility
     */
    public SunOSSystemLogger() {

        properties = PatchProProperties.getInstance();
        msgcat = new LocalizedMessages(properties.getLocale());

        // A non-numeric patchpro.log.level throws NumberFormatException out of the constructor.
        // When built by ApplicationLog, that leads to the fail-safe logger.
        logLevel = new Integer(properties.getProperty(
                "patchpro.log.level",
                TRACEOFF)).intValue();

        //  defined the facility to use for logging
        syslog_facility = properties.getProperty("patchpro.syslog.facility");

        //  If patchpro.syslog.facility is not set, then set the default facility to "user"
        if (syslog_facility == null || syslog_facility.length() == 0) {
            // An empty value is treated the same as an unset one.
            syslog_facility = DEFAULT_SYSLOG_FACILITY;
        }

        //  instantiate the instance variable runTime
        runTime = Runtime.getRuntime();
    }


    /**
     *  Writes a message to syslog through /usr/bin/logger.
     *
     *  @param  obj     Object reference to the class that made the logging request
     *  @param  level   The severity of the message to be recorded. This is a number
     *                  from 0-7 with 0 denoting the most severe entries
     *                  i.e. (0=emergency, 1=alert, 2=critical, 3=error, 4=warning,
     *                                                            5=notice, 6=info, 7=debug)
     *  @param message  message to pass to syslog
     */
    public synchronized void print(Object obj, int level, String message) {
        String severity = "";       //  initialized in the case statement below

        switch (level) {
            case PatchProLog.EMERGENCY:
                severity = SYSLOG_SEVERITY_LEVEL_0;
                break;

            case PatchProLog.ALERT:
                severity = SYSLOG_SEVERITY_LEVEL_1;
                break;

            case PatchProLog.CRITICAL:
                severity = SYSLOG_SEVERITY_LEVEL_2;
                break;

            case PatchProLog.ERROR:
                severity = SYSLOG_SEVERITY_LEVEL_3;
                break;

            case PatchProLog.WARNING:
                severity = SYSLOG_SEVERITY_LEVEL_4;
                break;

            case PatchProLog.NOTICE:
                severity = SYSLOG_SEVERITY_LEVEL_5;
                break;

            case PatchProLog.INFO:
                severity = SYSLOG_SEVERITY_LEVEL_6;
                break;

            case PatchProLog.DEBUG:
                severity = SYSLOG_SEVERITY_LEVEL_7;
                break;
        }

        //  Make sure that we log messages to the appropriate level
        if (level <= logLevel) {
            try {
                // No date is added here because syslog stamps its own entries.
                String message2 = " => " + obj.toString() + " <=" + message;

                // Construct the command to execute and execute it
                String cmd[] = {"/usr/bin/logger", "-p", syslog_facility + "." + severity, message2};
                // The array form of exec runs no shell. message2 reaches logger as a single
                // argument, with spaces and shell characters passed through literally.
                process = runTime.exec(cmd);

                try {
                    InputStream is = null, es = null;
                    // Blocks until logger exits. One process is started per call, so a message
                    // split into several records starts several processes in turn.
                    process.waitFor();
                    is = process.getInputStream();
                    es = process.getErrorStream();

                    if (is != null) {
                        is.close();
                    }
                    if (es != null) {
                        es.close();
                    }
                } catch (InterruptedException i) {
                    System.out.println("Warning: Process to log a SYSLOG message was interrupted.");
                } catch (Exception e) {
                    System.out.println("Warning: Unknown failure to log a SYSLOG message.");
                }

                //  check the return exit value of the logger
                if (process.exitValue() != 0) {
                    // A nonzero exit is only reported on stderr and the message is not retried.
                    // The text comes from the "syslogWriteError" key, with the English string as
                    // fallback.
                    System.err.println(msgcat.getMessage("syslogWriteError", "An error was detected writing to the SYSLOG file -") + " " + process.exitValue());
                }
            } catch (IOException e) {
                // An IOException from exec, for example when /usr/bin/logger cannot be run,
                // switches the shared PatchProLog to stdout for every caller.
                try {
                    PatchProLog log = PatchProLog.getInstance();
                    log.setLogger(new LogEverything(System.out));
                    log.println(this, PatchProLog.ERROR, "Error: Unable to write to syslog file");
                    log.printStackTrace(this, PatchProLog.ERROR, e);
                } catch (Exception exx) {
                    System.err.println("ERROR: " + exx.getMessage());
                    exx.printStackTrace();
                }

            }
        }

    }

    //  instance variable to store the logging facility used by syslogd
    private String syslog_facility = "";
    //  private reference to the level to log
    private int logLevel = 0;
    //  syslog process
    private Process process = null;
    private Runtime runTime = null;

    //  Reference to store patchpro properties
    private PatchProProperties properties = null;
}
