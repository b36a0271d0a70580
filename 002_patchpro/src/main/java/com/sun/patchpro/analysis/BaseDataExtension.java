/*
 * Base for detectors that fill a Host from the output of a system command. The subclass
 * constructor names the property that holds the command and the status message, and setHost
 * supplies the host. run then executes the command, passes each output line to parse, and notifies
 * the listeners. A line that fails is logged and skipped. An exec error or a nonzero exit status
 * is logged and reported as detectorFailed. detectorDone follows in every case, with progress at
 * 100.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/** The base of the base data extensions that SunOSBaseData finds by the file
  * name <prefix>BaseDataExtension.class: each runs the command named by one
  * property, hands every line of its output to parse, which fills the host,
  * and then reports done, also when the command fails. */

public abstract class BaseDataExtension
  implements BaseDataDetector
{
    /**
     * Null until setHost is called; parse implementations write into it, so setHost must come
     * before run.
     */
    protected Host targetHost;
    protected PatchProLog log = PatchProLog.getInstance();
    private Vector listeners = new Vector();
    /**
     * Only 0 or 100: it changes once, when run ends.
     */
    private int progress = 0;
    private String commandProperty;
    private String statusMessage;

/** A constructor for the command in the property commandProperty, with its status message. */
    protected BaseDataExtension(String commandProperty, String messageKey, String message)
    {
        this.commandProperty = commandProperty;
        PatchProProperties properties = PatchProProperties.getInstance();
        // Resolved once here with the locale of the properties at that time; message is the
        // fallback text for messageKey.
        statusMessage = new LocalizedMessages(properties.getLocale()).getMessage(messageKey, message);
    }

/** Takes one line of the command's output. */
    protected abstract void parse(String line) throws Exception;

/** Runs the command and parses its output into the host. */
    public void run()
    {
        // If the property is unset, command is null and exec throws, which the outer catch turns
        // into a failed event.
        String command = PatchProProperties.getInstance().getProperty(commandProperty);
        try {
            Process p = Runtime.getRuntime().exec(command);
            // Closing stdin means a command that reads its input sees end of file instead of
            // waiting.
            p.getOutputStream().close();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    // The catch is per line: one bad line is logged at level 4 and reading goes
                    // on.
                    parse(line);
                } catch (Exception e) {
                    log.println(this, 4, getClass().getName() + ": " + command + ": " + e.getMessage());
                }
            }
            in.close();
            // waitFor comes after stdout is drained; a nonzero exit becomes an IOException so it
            // takes the same failure path as an exec error.
            if (p.waitFor() != 0)
                throw new IOException(command + " exited with " + p.exitValue() + ".");
        } catch (Exception e) {
            log.println(this, 3, getClass().getName() + ": " + e.getMessage());
            dispatch(2, new DetectorEvent(this, e.getMessage()));
        }
        // Reached after success and failure alike, so listeners always get detectorDone, after
        // detectorFailed when there was an error.
        progress = 100;
        dispatch(1, new DetectorEvent(this));
    }

    public void setHost(Host host) { targetHost = host; }

    public String getMessage() { return statusMessage; }

    public Percentage percentComplete() { return new Percentage(progress); }

    public void addListener(DetectorListener listener)
    {
        synchronized (listeners) { listeners.addElement(listener); }
    }

    public void removeListener(DetectorListener listener)
    {
        synchronized (listeners) { listeners.removeElement(listener); }
    }

/** Sends a done (1) or failed (2) event to the listeners. */
    private void dispatch(int kind, DetectorEvent event)
    {
        // Iterates over a copy, so a listener can add or remove listeners during its callback
        // without disturbing this loop.
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            DetectorListener l = (DetectorListener) e.nextElement();
            if (kind == 1) {
                l.detectorDone(event);
            } else {
                l.detectorFailed(event);
            }
        }
    }
}
