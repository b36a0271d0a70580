package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.Percentage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

/** Collects basic information about the target host: operating system,
  * release, architecture, platform, address and host name.  Each value
  * can be overridden by a test property. */

public class SunOSTargetInfo
  implements BaseDataDetector
{
    private PatchProProperties properties;
    private Host targetHost;  // Made here and pumped full of resultant target info

/** A class constructor SunOSTargetInfo. */
    public SunOSTargetInfo()
    {
/** Get PatchPro Properties */
        properties = PatchProProperties.getInstance();
/** Get a logger. */
        log = PatchProLog.getInstance();
    }

/** This is the "run" method that Thread will run for reading all
  * the valuable data that a BaseDataDetector is interested in. */
    public void run()
    {
        String s;
        // Each test property, when set, replaces the detected value; otherwise the real value is
        // read.
        if ((s = properties.getProperty("test.patchpro.operatingSystem")) == null) {
            // Defaults to the fixed name "SunOS" rather than a detected one.
            targetHost.setOperatingSystem("SunOS");
        } else {
            targetHost.setOperatingSystem(s);
        }
        if ((s = properties.getProperty("test.patchpro.OSRelease")) == null) {
            targetHost.setOSRelease(System.getProperty("os.version"));
        } else {
            targetHost.setOSRelease(s);
        }
        if ((s = properties.getProperty("test.patchpro.arch")) == null) {
            targetHost.setArchitecture(Host.getOSArchitectureName());
        } else {
            targetHost.setArchitecture(s);
        }
        String hw = properties.getProperty("patchpro.hdw.read.path");
        File hardwareFile = (hw == null) ? null : new File(hw);
        // The configuration file is read only if it exists and is readable; otherwise this step is
        // skipped.
        if ((hardwareFile != null) && (hardwareFile.exists()) && (hardwareFile.canRead())) {
            (new ConfigurationReader(hw)).readConfig(targetHost);
        }
        // If the platform cannot be determined it is left unset, and the remaining fields are
        // still filled.
        try {
            if ((s = properties.getProperty("test.patchpro.platform")) == null) {
                targetHost.setPlatform(getPlatform());
            } else {
                targetHost.setPlatform(s);
            }
        } catch (DetectorFailedException dfe) {}

/** Get the IP address of the target. */
        try {
            // If this lookup fails, both address and host name are skipped, even when their test
            // properties are set.
            InetAddress addr = InetAddress.getLocalHost();
            if ((s = properties.getProperty("test.patchpro.hostip")) == null) {
                targetHost.setAddress(addr.getHostAddress());
            } else {
                targetHost.setAddress(s);
            }
            if ((s = properties.getProperty("test.patchpro.hostname")) == null) {
                targetHost.setHostName(addr.getHostName());
            } else {
                targetHost.setHostName(s);
            }
        } catch (Exception se) {}
    }

/** This method sets the host object to be used for the target host. */
    public void setHost(Host hostObj) { targetHost = hostObj; }

/** This method uses /usr/bin/uname to determine the
  * platform architecture of the host. */
    private String getPlatform() throws DetectorFailedException
    {
        try {
            Process exec = Runtime.getRuntime().exec("/usr/bin/uname -i");
            // A completely full buffer is treated as failure below, because the output may have
            // been cut off.
            int maxChars = 100; // Should be way plenty
            byte b[] = new byte[maxChars]; // Make a buffer
            InputStream is = exec.getInputStream();
            int charsRead = is.read(b, 0, maxChars);
            // -1 means the command produced no output at all.
            if (charsRead == -1) {
                log.println(this, 4, "SunOSBaseData.getPlatform(): No platform data found.");
                throw new DetectorFailedException("No platform data found.");
            } else if (charsRead == maxChars) {
                log.println(this, 4, "SunOSBaseData.getPlatform(): Platform data makes no sense.");
                throw new DetectorFailedException("Platform data makes no sense.");
            }
            // Unused bytes stay zero, and trim removes them along with the newline. Reading
            // "sun4u\n" fills 6 of the 100 bytes and returns "sun4u".
            return new String(b).trim();
        } catch (IOException ioe) {
            throw new DetectorFailedException(ioe.getMessage());
        }
    }

/** This returns an empty string. */
    public String getMessage() { return ""; }

/** This method returns a number describing how far along the progress is.
  * This is always 100 because this detector does all its work immediately. */
    public Percentage percentComplete() { return new Percentage(100); }

/** Listeners are not supported; this does nothing. */
    public void addListener(DetectorListener listener) { }

/** Listeners are not supported; this does nothing. */
    public void removeListener(DetectorListener listener) { }

    /**
     * Assigned in the constructor.
     */
    private PatchProLog log;
}
