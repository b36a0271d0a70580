package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.FileFinder;
import com.sun.patchpro.util.InstallationParameters;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/** This class collects information about the target
  * host by starting up several DetectorThread objects which then tool around
  * and find things like packages, patches, etc.  It keeps a vector of these
  * DetectorThread objects (threads and the detectors associated with them),
  * so that SunOSBaseData is able to keep track
  * of all information gathering progress and collect and assemble data from
  * different parts of the set of BaseDataDetectors
  * when they are finished.  This class implements the BaseDataDetector
  * interface. */

public class SunOSBaseData
  implements BaseDataDetector
{
    private Host targetHost;  // Made here and pumped full of resultant target info
    private PatchProLog log;
    private PatchProProperties properties;
    private Vector listeners = new Vector();
    private Locale locale;
    private LocalizedMessages catalog;
    /**
     * Integer average of all detector threads' percentages.
     */
    private int progress; // The percentage complete for SunOSBaseData
    private InstallationParameters instParms = null;
    /**
     * Incremented by each DetectorThread's done callback; run keeps waiting until it reaches
     * detectors.size().
     */
    private int detectorsDone = 0; // When this equals # of threads we are done

/** This vector will contain a DetectorThread object for every BaseDataDetector
  * that tools around for us. */
    private Vector detectors = new Vector();

/** A constructor for the SunOSBaseData object. */
    public SunOSBaseData()
    {
        log = PatchProLog.getInstance();
        properties = PatchProProperties.getInstance();
        instParms = InstallationParameters.getInstance();
        // locale has not been assigned by this point, so the English catalog is always chosen.
        if (locale != null) {
            catalog = new LocalizedMessages(locale);
        } else {
            catalog = new LocalizedMessages(Locale.ENGLISH);
        }
    }

/** This method sets the host object to be used for the target host. */
    public void setHost(Host hostObj) { targetHost = hostObj; }

/** This returns a message describing the current status of the detector. */
    public String getMessage()
    {
        return catalog.getMessage("SunOSBaseDataMessage", "Looking for packages, patches, hosts & configuration ...");
    }

/** This is the "run" method that Thread will run for reading all
  * the valuable data that SunOSBaseData is interested in. */
    public void run()
    {
        initializeProgress();
        Enumeration e = null;
        FileFinder finder = new FileFinder();

/** First find the abstract base class for the BaseDataDetectors, in order
  * to get the prefix of the true class to be used to find all the class files.
  * The path and file name (if any) added to the path comes from the properties file.
  * If no property is found, then the name is constructed from the OS. */
        String classPath = instParms.getClassesDirectoryPath();
        String prefix = properties.getProperty("patchpro.basedatadetector.prefix");
        // An empty property counts as absent, and the OS name is used as the prefix instead.
        if (prefix == null || prefix.equals("")) { // None passed
                prefix = getOSName();
        }
        // Prefix "SunOS" gives "SunOSBaseDataExtension.class"; the finder returns class names of
        // matching files under classPath.
        String AbstractClassName = new String(prefix + "BaseDataExtension.class");
        try {
            e = finder.findAllMatchingFiles (classPath, AbstractClassName, FileFinder.FORMAT_CLASSNAME);
        } catch (Exception ex) {
            log.println(this, 4, "SunOSBaseData.analyze(): " + classPath + ": " + ex.getMessage());
            e = new Vector().elements();
        }

/** Now create a thread for each Detector that has been found and put it in
  * the vector, detectors[].  After that, go through the vector, and fire
  * off the threads. */
        BaseDataDetector aDetector = null;
        while ( e.hasMoreElements() )
        {
            String detectorName = (String) e.nextElement();
            try {
                // A class that cannot be loaded or instantiated is logged and skipped, and the
                // remaining detectors still run.
                aDetector = getDetectorFromName(detectorName);
            } catch (Exception ex) {
                log.println(this, 4, "SunOSBaseData.analyze(): Class " + detectorName + " not found.");
                continue;
            }
            // Every detector fills in the same shared Host.
            aDetector.setHost(targetHost);
            DetectorThread dt = new DetectorThread(aDetector, detectorName);
            detectors.add(dt);
        }
        Thread dtt = null;
        // All threads are created before any is started, so detectors.size() is fixed while done
        // events are being counted.
        for (int i = 0; i < detectors.size(); i++) { ((DetectorThread)detectors.elementAt(i)).start(); }

/** Wait for all the threads to finish! */
        try {
            // The loop ends once every thread has sent a done event or no thread is left alive.
            while (detectorsDone < detectors.size()) {
                boolean anyAlive = false;
                for (int i = 0; i < detectors.size(); i++) {
                    DetectorThread dTh = (DetectorThread)detectors.elementAt(i);
                    if (dTh.isAlive()) {
                        anyAlive = true;
                        // Waits at most one second per live thread, then pauses two seconds after
                        // each pass.
                        dTh.join(1000); // Give each a little time...
                        dTh.yield();
                    }
                }
                if (!anyAlive) { break; }
                Thread.sleep(2000); // Give the others more time...
            }
            // Reached after every done event or once all threads have ended, so this logs
            // detectors that finished below 100 percent.
            for (int i = 0; i < detectors.size(); i++) {
                ((DetectorThread)detectors.elementAt(i)).logTimeout();
            }
        } catch (InterruptedException ie) {
            // On interrupt the wait is abandoned, but the done event is still sent.
            log.println(this, 4, "SunOSBaseData.analyze(): Operation was interrupted.");
        }
        dispatchDoneEvent(new DetectorEvent(this));
    }

/** This method returns a number describing how far along the progress is. */
    public Percentage percentComplete() { return new Percentage(progress); }

/** This method adds a DetectorListener to the list in the vector, listeners[]. */
    public void addListener(DetectorListener listener)
    {
        // Listeners may be added or removed from other threads, so both changes lock the vector.
        synchronized (listeners) { listeners.addElement(listener); }
    }

/** This method removes a DetectorListener from the list in the vector. */
    public void removeListener(DetectorListener listener)
    {
        synchronized (listeners) { listeners.removeElement(listener); }
    }

/** This method sets the progress value to 0. */
    private void initializeProgress()
    {
        // Both counters are reset so that a repeated run starts from zero.
        progress = 0;
        detectorsDone = 0;
    }

/** This method determines the progress of the various threads by asking
  * each DetectorThread how far along it is, summing them, and then
  * dividing by the number of DetectorThreads being managed. */
    private void evaluateProgress()
    {
        Percentage p = null;
        long total = 0;
        for (int i = 0; i < detectors.size(); i++) {
            try {
                DetectorThread dt = (DetectorThread)detectors.elementAt(i);
                // Each detector counts equally; one whose query throws adds 0 but still counts in
                // the divisor.
                total += (long)(dt.percentComplete().getPercentage()); 
            } catch (Exception e) {} // Ignore problems for now.
        } 
        // Integer division truncates, so percentages of 100, 100 and 33 give 233 / 3 = 77.
        progress = (int)(total / detectors.size());
        dispatchProgressEvent(new DetectorEvent(this));
    }

/** This method is called when a progress event needs to be dispatched. */
    private void dispatchProgressEvent(DetectorEvent e)
    {
        Enumeration eList = listeners.elements();
        while (eList.hasMoreElements()) {
            DetectorListener l = (DetectorListener)eList.nextElement();
            // Runs on whichever detector thread reported progress, not on the thread executing
            // run.
            l.detectorProgress(e);
        }
    }

/** This method is called when a output done event needs to be dispatched. */
    private void dispatchDoneEvent(DetectorEvent e)
    {
        Enumeration eList = listeners.elements();
        while (eList.hasMoreElements()) {
            DetectorListener l = (DetectorListener)eList.nextElement();
            l.detectorDone(e);
        }
    }

/** This method is called when a error event needs to be dispatched. */
    private void dispatchFailedEvent(DetectorEvent e)
    {
        Enumeration eList = listeners.elements();
        while (eList.hasMoreElements()) {
            DetectorListener listener = (DetectorListener)eList.nextElement();
            // Failures are forwarded to our listeners but do not count toward detectorsDone.
            log.println(this, 7, "SunOSBaseData: Error Event.");
            listener.detectorFailed(e);
        }
    }


/** This class implements the DetectorListener interface and runs a detector
  * in its own thread so that all the detectors can run in parallel. */
    private class DetectorThread
      implements DetectorListener
    {
        String name;
        BaseDataDetector detector;
        Thread detectorThread;

/** A class constructor DetectorThread. */
        public DetectorThread(BaseDataDetector d, String n)
        {
            detector = d;
            name = n;
            detector.addListener(this);
            // The detector itself is the thread's Runnable, so its run method executes on this
            // thread.
            detectorThread = new Thread(detector);
        }

/** The set priority method, so that we can set the priority of this thread. */
        public void setPriority()
          throws IllegalThreadStateException,
                 IllegalArgumentException,
                 SecurityException
        {
            // setDaemon takes effect only before the thread starts, so this must be called before
            // start().
            detectorThread.setDaemon(true);
            detectorThread.setPriority(Thread.MIN_PRIORITY);
        }

/** The start method, so that we can start this thread. */
        public void start() { detectorThread.start(); }

/** The isAlive method, so that we can check if this thread is still alive. */
        public boolean isAlive() { return detectorThread.isAlive(); }

/** The join method, so that we can wait for this thread. */
        public void join(int ms) throws InterruptedException
        {
            detectorThread.join(ms);
        }

/** The yield method, so that this thread can let another go... */
        public void yield() { Thread.yield(); }

/** This method logs that we timed out on this detector. */
        public void logTimeout()
        {
            // Anything below 100 percent at the end is logged as a timeout.
            if ((detector.percentComplete()).getPercentage() != 100) {
                log.println(this, 4, "SunOSBaseData.analyze(): " + name + " timed out.");
            }
        }

/** The percentComplete method, so that we can get the percentage complete from this thread. */
        public Percentage percentComplete() { return detector.percentComplete(); }

/** One of the detectors progresses, so trigger the global progress re-evaluation. */
        public void detectorProgress(DetectorEvent e)
        {
            evaluateProgress();
        }

/** This detector is done, so remove this listener as we don't care anymore,
  * count it as finished and trigger the global progress evaluation. */
        public void detectorDone(DetectorEvent e)
        {
            // Unregisters first, so later events from this detector no longer reach this listener.
            detector.removeListener(this);
            // This count is what lets the wait loop in run finish.
            synchronized (SunOSBaseData.this) { detectorsDone++; }
            evaluateProgress();
        }

/** This detector failed, so pass the failure on to our own listeners. */
        public void detectorFailed(DetectorEvent e)
        {
            dispatchFailedEvent(e);
        }
     }

/** This method gets the OS name by which to use for
  * finding the names of the BaseDataDetectors. */
    private String getOSName()
    {
/** Find out what platform we're running on, because there could be
  * a different base data analyzer for each platform type. */
        String result = System.getProperty("os.name");
        // Only an exact "Solaris" is mapped; any other name is used as it is.
        if (result.compareTo("Solaris") == 0) { result = "SunOS"; } // Solaris is called SunOS on the patches

        return result;
    }

/** This method returns a BaseDataAnalyzer instance
  * for a given analyzer tag. */
    private BaseDataDetector getDetectorFromName(String analyzerName) throws DetectorFailedException
    {
        log.println(this, 7, "BaseDataDetector analyzerName=" + analyzerName);
        try {
            // analyzerName must be a fully qualified class name with an accessible no-argument
            // constructor. Each failure is logged and rethrown as DetectorFailedException.
            return (BaseDataDetector)(Class.forName(analyzerName).newInstance());
        } catch (ClassNotFoundException cnfe) {
            log.println(this, 4, "HostAnalyzer.getTargetBase(): Unable to open platform specific analyzer, " + analyzerName + ".");
            throw new DetectorFailedException("HostAnalyzer.getTargetBase(): Unable to open platform specific analyzer, " + analyzerName + ".");
        } catch (InstantiationException ie) {
            log.println(this, 4, "HostAnalyzer.getTargetBase(): Unable to instantiate " + analyzerName + ".");
            throw new DetectorFailedException("HostAnalyzer.getTargetBase(): Unable to instantiate " + analyzerName + ".");
        } catch (IllegalAccessException iae) {
            log.println(this, 4, "HostAnalyzer.getTargetBase(): Unable to access " + analyzerName + ".");
            throw new DetectorFailedException("HostAnalyzer.getTargetBase(): Unable to access " + analyzerName + ".");
        }
    }
}
