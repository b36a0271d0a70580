package com.sun.patchpro.log;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InstallationParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 *  The ApplicationLog is a class that implements the Log interface
 *  in order to provide logging capabilities for patchpro.  It follows
 *  the Singleton design pattern and uses a PatchProProperties object
 *  to determine where to log the messages and at what level.
 * <p>
 *  The ApplicationLog prints messages using the following format:
 *      <b>initial</b> := date(messagelevel)=> source <=message
 */
public class ApplicationLog implements Log {

    /**
     *  Constructs an ApplicationLog object.
     */
    private ApplicationLog() {
    }

    /**
     *  Instantiates the singleton and returns it.
     *
     *  @return  the singleton object
     */
    public synchronized static ApplicationLog getInstance() {

        // If instance exists - return it
        if (logInstance != null) {
            // The first call fixes the delegate, file, size and level for the life of the JVM.
            // Later calls return the same object and never reread the properties.
            return logInstance;
        }

        //  The instance does not exist; create it
        logInstance = new ApplicationLog();

        //  Obtain the location of the log file (where to log to) from
        //  patchpro.properties

        String strLogFile = null;
        // A NullPointerException while reading the properties leaves strLogFile null, and the
        // check below turns that into the system logger.
        try {
            properties = PatchProProperties.getInstance();
            strLogFile = properties.getProperty("patchpro.log.file",
                                              "system");
        } catch (NullPointerException npe) {
          // do nothing use default value
        }

        // If there is no log defined in the properties file, log to system logger
        if (strLogFile == null) {
            // This is reached when the lookup above failed. It falls back to the same "system"
            // value the property default supplies.
            System.err.println("Error creating log: " +
                               "patchpro.log.file" +
                               " not set" + "\n" +
                               "Using default system logger");
            strLogFile = "system";
        }

        //  check to see if the given log file has a parent directory
        file = new File(strLogFile);
        // The literal "system" selects the OS logger. A log file named exactly "system" in the
        // working directory therefore cannot be chosen.
        if (!strLogFile.equals("system")) {

            // File with no parent directory
            // (Does not necessarily mean that we have file with no
            // dir. info as in "host.log".  We could also have "/host.log"
            // which indicates a file in the root directory.)
            if ((file.getParentFile() == null)||(file.getPath().equals(""))) {
                // Only a path with a directory part, such as "logs/host.log" or "/host.log", goes
                // on to the file logger.
                System.out.println("WARNING: Specified log: [" +
                                   strLogFile + "] has no parent directory. " +
                                   "Using system logger.");

                // log to the system logger
                file = new File("system");
            }
        }

        //  Create appropriate logging facility
        try {
            if (file.getPath().equals("system")) {
                // Reflection failures here are not IOExceptions, so they fall to the last catch
                // and the fail-safe logger.
                createSystemLogger();
            } else {
                createFileLogger();
            }
        } catch (FileNotFoundException ex) {
            // FileNotFoundException is a subclass of IOException. This clause must stay ahead of
            // the IOException clause to be reached.
            try {
                createFailSafeLogger();
                ((PatchProLog) delegate).printStackTrace(delegate, PatchProLog.ERROR, ex);
            } catch (Exception exx) {
                // No logger exists yet, so setup failures can only go to stderr.
                System.err.println("ERROR: " + exx.getMessage());
                exx.printStackTrace();
            }
        } catch (IOException ex) {
            try {
                // The fail-safe delegate is the PatchProLog singleton writing to System.out, so
                // the setup stack trace is printed there.
                createFailSafeLogger();
                ((PatchProLog) delegate).printStackTrace(delegate, PatchProLog.ERROR, ex);
            } catch (Exception exx) {
                System.err.println("ERROR: " + exx.getMessage());
                exx.printStackTrace();
            }
        } catch (Exception ex) {
            try {
                createFailSafeLogger();
                ((PatchProLog) delegate).printStackTrace(delegate, PatchProLog.ERROR, ex);
            } catch (Exception exx) {
                System.err.println("ERROR: " + exx.getMessage());
                exx.printStackTrace();
            }
        }

        // The instance was assigned before any setup step, so a non-null object is returned even
        // when every logger setup failed.
        return logInstance;
    }

    /**
     *  Initializes the logging facility based upon the OS of this system
     *  by creating an instance of the matching system logger class.
     */
    private synchronized static void createSystemLogger() throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        // On a host whose OS name is "SunOS" this loads SunOSSystemLogger. An OS with no matching
        // class throws ClassNotFoundException, which getInstance answers with the fail-safe
        // logger.
        String className = Host.getOSName() + "SystemLogger";


        // The class needs a public no-argument constructor. Anything that constructor throws
        // propagates to getInstance.
        delegate = (Log) Class.forName("com.sun.patchpro.log." + className).newInstance();

        //  indicate that a syslog system is being used for logging
        isSystemLogger = true;
    }

    /**
     *  Creates an instance of a File-based logger by storing the properties
     *  patchpro.log.size and patchpro.log.level and creating the log file.
     *
     * If exception thrown, let the caller to handle it.
     */
    private synchronized static void createFileLogger() throws IOException, FileNotFoundException {
        // Fetched again because the lookup in getInstance may have thrown and left properties
        // unset.
        properties = PatchProProperties.getInstance();

        //  extract the file
        File logFile = file;

        //  Create the parent directory if it does not exist
        File dir = logFile.getParentFile();
        // getParentFile() is non-null here because getInstance sends bare file names to the system
        // logger.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Create an empty file
        logFile.createNewFile();

        //  Set the writer and content length
        if (logFile.canWrite()) {
            // "rw" keeps any existing content, and print() appends at the end. A non-numeric
            // patchpro.log.size or patchpro.log.level throws NumberFormatException, which
            // getInstance handles with the fail-safe logger.
            raFile = new RandomAccessFile(logFile, "rw");

            //  check to see if logging size has been set
            logSize = new Integer(properties.getProperty(
                    "patchpro.log.size", DEFAULTLOGSIZE)).intValue();

            //  set log wrapping to off
            wrap = false;

            //  flag to indiciate log to stdout - false
            writeToStdOut = false;
        } else {
            System.out.println("WARNING: Cannot access patchpro log facilities. " +
                               "Messages shall be redirected to stdout.");
            // In this mode raFile and logSize stay unset. logLevel is still read below, so level
            // filtering also applies to stdout output.
            writeToStdOut = true;
        }

        //  set the level for logging
        logLevel = new Integer(properties.getProperty("patchpro.log.level",
                               TRACEOFF)).intValue();
    }

    /**
     *  Sets the underlying delegate interface to PatchProLog's default writer.
     *  Used in the event that an exception occurs.
     */
    private synchronized static void createFailSafeLogger() {
        // failsafe call
        delegate = (Log) PatchProLog.getInstance();
        ((PatchProLog) delegate).setLogger(new LogEverything(System.out));
        // PatchProLog may be given this log again, so this log, too, prints every message to
        // stdout from now on.
        writeToStdOut = true;
        logLevel = PatchProLog.DEBUG;
    }

    /*
     * Given a string, break it up into lines based on the number of line
     * feeds within the original message.  Once the string is broken up into
     * individual lines, it starts adding lines until 'linesPerRecord' is
     * reached.  If 'linesPerRecord' is not positive, then do not break up
     * message and place message into a single record.
     *
     * @param message String representation of a Log message
     * @param linesPerRecord the maximum number of lines in a record
     */
    private String[] breakUp(String message, int linesPerRecord) {
        // StringTokenizer skips empty tokens. "a\n\nb\n" counts as 2 lines, and blank lines are
        // dropped from split records.
        StringTokenizer tokenMsg = new StringTokenizer(message, "\n");
        int msgLen = tokenMsg.countTokens();

        // see if the message is greater than the number of lines per record
        if ((linesPerRecord > 0) && (msgLen > linesPerRecord)) {

            //  determine the number of records
            int numOfRecords = 0;

            // see if the records can be evenly broken up
            if ((msgLen % linesPerRecord) == 0) {
                // This is ceiling division. For example, 12 lines with 5 per record gives 3
                // records of 5, 5 and 2 lines.
                numOfRecords = (msgLen / linesPerRecord);
            } else {
                numOfRecords = ((msgLen / linesPerRecord) + 1);
            }

            //  declare records and items
            String[] records = new String[numOfRecords];
            int itemsPerRecord = linesPerRecord;


            //  break items into records
            for (int i = 0; i < records.length; i++) {
                // msgLen counts the lines still unread; it is decremented as lines are consumed,
                // so the last record takes the remainder.
                if (msgLen >= itemsPerRecord) {
                    records[i] = "";
                    for (int j = 0; j < itemsPerRecord; j++, msgLen--) {
                        // Each line gets "\n" re-added, so a split record always ends with a
                        // newline even if the message did not.
                        records[i] += (String) tokenMsg.nextElement() + "\n";
                    }
                } else {
                    //  add all the other items
                    records[i] = "";
                    for (int k = 0; k < msgLen; k++) {
                        records[i] += (String) tokenMsg.nextElement() + "\n";
                    }
                }
            }

            //  return the array of records
            return records;
        }

        // Messages of at most linesPerRecord lines, or any message when linesPerRecord is not
        // positive, are returned verbatim, blank lines included.
        String[] records = new String[1];
        records[0] = message;

        //  return the array of records
        return records;
    }

    /**
     *  Prints a message to a log file, system logger, or default logger.
     *  Messages are printed as follows:
     *  <pre>
     *      <b>logging := date(messagelevel)=> source <=message</b>
     *      where:
     *          date := the current time
     *          messagelevel := [EMERGENCY, ALERT, CRITICAL, ERROR,
     *                           WARNING, NOTICE, INFO, DEBUG]
     *          source := the class involved
     *          message := the message passed to the Log
     *  </pre>
     *  The source could be a variety of different classes' message as long
     *  as it can be represented as a String.
     *
     *  @param        source  Object that is requesting the logging
     *  @param        level   int represents the message's level
     *  @param        message String representation of a Log message
     */
    public synchronized void print(Object source, int level, String message) {
        // A level outside 0-7 prints as "<unknown>" but is still filtered against logLevel.
        String strLevel = "<unknown>";

        //  translate the level into a String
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

        //  Split the message into records of at most LINES_PER_RECORD
        //  lines, each written separately
        String[] subRecords = breakUp(message, LINES_PER_RECORD );

        // Make sure that the receiver is correct
        if (!isSystemLogger) {
            //  see if the correct level has been set
            if (level <= logLevel) {
                // Check if output has to be redirected to stdout. If so,
                // no need to check for the condition of writing to a file
                // since writing to stdout is done because a usable log
                // file could not be obtained in the first place, or none was
                // set up at all.
                if (writeToStdOut || raFile == null) {
                    //  generate log message format
                    String logMessage = new Date().toString() + "(" + strLevel +
                                        ")=> " + source.toString() +
                                        " <=" + message;
                    //  log to stdout
                    System.out.println(logMessage);
                } else {
                    // Each record gets its own date, level and source prefix. A 12-line message
                    // becomes 3 separate entries.
                    for (int i=0; i<subRecords.length; i++) {

                        String logMessage = new Date().toString() + "(" + strLevel +
                                ")=> " + source.toString() +
                                " <=" + subRecords[i];
                        if (!logMessage.endsWith("\n")) {
                            logMessage += "\n";
                        }


                        try {
                            long fileSize = raFile.length();

                            //  see if logging files should be wrapped
                            // No need to do this if you're not wrapping.
                            if (!wrap) {
                                // With the default size of 50000, the first record that would push
                                // the file past 50000 sets wrap. Nothing clears wrap, so every
                                // later record takes the rewrite path.
                                if ((fileSize + logMessage.length()) > logSize) {
                                    wrap = true;
                                }
                            }

                            //  check to see if the filesize has exceeded
                            if (wrap) {
                                //  remove the oldest lines
                                Object reader = null;
                                String line = null;
                                String nextLine = null;
                                String filename = ApplicationLog.file.getAbsolutePath();
                                // Number of messsage segments in logMessage
                                StringTokenizer token = new StringTokenizer(logMessage, "\n");
                                int tokens = 0;
                                int seek = 0;

                                // Lets count the lines so we can get past them
                                try {
                                    // Counts the non-empty lines in the new record; the loop below
                                    // runs once per line.
                                    while (token.hasMoreElements()) {
                                        token.nextElement();
                                        tokens++;
                                    }
                                } catch (NoSuchElementException ex) {
                                    System.err.println("ERROR: " + ex.getMessage());
                                    ex.printStackTrace();
                                }

                                // Start reading from the beginning of the file
                                raFile.seek(0);

                                // drop one old line for each line of the record, once
                                for (int i1 = 0; i1 < tokens; i1++) {
                                    // Have to add "+1" because of newline char(s) in the raFile
                                    line = raFile.readLine();
                                    if (line != null) {
                                        seek = seek + line.length() + 1;
                                    }
                                }
                                seek = (int) Math.min(seek, fileSize);
                                raFile.seek(seek);
                                byte[] buffer = new byte[(int) fileSize - seek];

                                // Create the tmp file that we're going to write
                                File tmpFile = new File(filename + ".tmp");
                                tmpFile.createNewFile();
                                RandomAccessFile tmpRaFile = new RandomAccessFile(tmpFile, "rw");

                                // Now, copy the rest of "filename" into the tmp file, then the record
                                raFile.readFully(buffer);
                                tmpRaFile.write(buffer, 0, buffer.length);
                                tmpRaFile.writeBytes(logMessage);

                                tmpRaFile.close();
                                raFile.close();

                                // Now, rename the "tmpfile" to "file"
                                tmpFile.renameTo(new File(filename));

                                // Create a new file and reader
                                ApplicationLog.file = new File(filename);
                                if (!ApplicationLog.file.exists()) {
                                    ApplicationLog.file.createNewFile();
                                }
                                // raFile was closed above and must be reopened before the next
                                // record reads or writes it.
                                raFile = new RandomAccessFile(ApplicationLog.file, "rw");

                            } else {
                                // Seeks to the end so the record is appended after the existing
                                // content that "rw" preserved.
                                raFile.seek(raFile.length());
                                // writeBytes writes one byte per char (the low byte). This keeps
                                // raFile.length() in step with logMessage.length() in the size
                                // check above.
                                raFile.writeBytes(logMessage);
                            }
                        } catch (IOException ex) {
                            // Redirects the shared PatchProLog singleton to stdout for all of its
                            // callers, not just this one. The loop then continues with the next
                            // record.
                            try {
                                PatchProLog log = PatchProLog.getInstance();
                                log.setLogger(new LogEverything(System.out));
                                log.printStackTrace(this, PatchProLog.ERROR, ex);
                            } catch (Exception exx) {
                                System.err.println("ERROR: " + exx.getMessage());
                                exx.printStackTrace();
                            }
                        } // end catch IOException
                    } // for loop
                } // end else

            }
        } else {
            // Lets call the system logger with each record here...
            int max = subRecords.length;
            for (int i=0; i<max; i++) {
                // Records go to the system logger without the date prefix. That logger applies its
                // own logLevel filter.
                delegate.print(source, level, subRecords[i]);
            }
        }
    }

    //  static instance of this class
    private static ApplicationLog logInstance = null;
    //  delegate class to print messages to whichever Log facility
    private static Log delegate = null;
    //  Should the delegate be a SystemLogger?
    private static boolean isSystemLogger = false;
    //  patchpro.property holder
    private static PatchProProperties properties;

    //  private reference to the maximum size the log file can grow
    private static int logSize;
    //  private reference to the level to log
    private static int logLevel;
    //  private reference to determine if log file wrapping is okay
    private static boolean wrap;
    //  private reference to determine if output has be redirected to stdout
    private static boolean writeToStdOut;

    //  private reference to the file used to log to
    private static File file;
    //  private reference to the random access file
    private static RandomAccessFile raFile;
    private static InstallationParameters instParms = null;

    //  static logging constants
    private static final String DEFAULTLOGSIZE = "50000";
    /**
     * With the default level 0, only EMERGENCY passes the check level <= logLevel.
     */
    private static final String TRACEOFF = "0";
    private static final String TRACEON = "1";

    // LINES_PER_RECORD - Set the maximum number of lines that can be
    // in a single log record.
    private static final int LINES_PER_RECORD = 5;
}
