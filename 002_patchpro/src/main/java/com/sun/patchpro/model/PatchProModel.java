package com.sun.patchpro.model;

import com.sun.patchpro.analysis.DetectorClassLoader;
import com.sun.patchpro.analysis.DetectorEvent;
import com.sun.patchpro.analysis.DetectorFailedException;
import com.sun.patchpro.analysis.DetectorListener;
import com.sun.patchpro.analysis.InteractiveAnalyzer;
import com.sun.patchpro.analysis.NoMoreDetectorsException;
import com.sun.patchpro.analysis.RealizationDetector;
import com.sun.patchpro.analysis.SunOSBaseData;
import com.sun.patchpro.analysis.SunOSTargetInfo;
import com.sun.patchpro.database.GroupPatchDBBuilder;
import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.host.UnknownRealizationException;
import com.sun.patchpro.interpreter.HostSpecificInterpreter;
import com.sun.patchpro.interpreter.ParseError;
import com.sun.patchpro.log.ApplicationLog;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.patch.GroupPatchSequencer;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.server.GroupPatchDownloader;
import com.sun.patchpro.util.GroupPatchBundleInstaller;
import com.sun.patchpro.server.PatchServerProxy;
import com.sun.patchpro.util.InteractionSet;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarFile;

/**
 * The PatchPro model. Each main sequence call runs a range of the
 * PatchProStateMachine on its own thread and returns at once; the end of the
 * run is reported to the PatchProListeners, a failure only after it is kept
 * as getPatchProFailure(). The steps report to the other listeners, always
 * with the model as the source of the events.
 */
public class PatchProModel
    implements PatchPro, DownloadPatchDBListener, DetectorListener,
               SequencerListener, DownloadPatchListener, InstallPatchListener {

    private PatchProProperties properties;
    private PatchProStateMachine stateMachine;
    private PatchProLog log;

    /** the host of the latest analysis, and the host given by setHost */
    private Host analyzedHost = null;
    private ReadOnlyHost forcedHost = null;
    private File detectorsJar = null;
    private InteractiveAnalyzer interactiveAnalyzer = null;

    private boolean interactive = false;
    private boolean abbreviatedRun = false;
    private boolean databaseOnlyRun = false;
    private Throwable patchProFailure = null;

    private Vector patchProListeners = new Vector();
    private Vector downloadDetectorsListeners = new Vector();
    private Vector downloadPatchDBListeners = new Vector();
    private Vector baseDataDetectorListeners = new Vector();
    private Vector realizationDetectorListeners = new Vector();
    private Vector sequencerListeners = new Vector();
    private Vector downloadPatchListeners = new Vector();
    private Vector installPatchListeners = new Vector();

    /**
     * Sets up the model and attaches the application log. Nothing is read
     * from the network and no lock is taken.
     */
    public PatchProModel(PatchProProperties properties) throws PatchProException {
        this.properties = properties;
        log = PatchProLog.getInstance();
        log.setLogger(ApplicationLog.getInstance());
        stateMachine = new PatchProStateMachine(properties, this);
    }

    /*
     * main sequence
     */

    public void initializeDatabase() {
        runFromBegin(PatchProStateMachine.DOWNLOADPATCHDB, false, true);
    }

    public void generateAbbreviatedHost() {
        runFromBegin(PatchProStateMachine.RUNBASEDATADETECTORS, true, false);
    }

    public void analyzeHost() {
        runFromBegin(PatchProStateMachine.ASSEMBLEHOST, false, false);
    }

    public void assessNeededPatches() {
        runFromBegin(PatchProStateMachine.RUNSEQUENCER, false, false);
    }

    /** Downloads the patches the latest assessNeededPatches() found. */
    public void downloadPatches() {
        run(PatchProStateMachine.DOWNLOADPATCHES);
    }

    public void downloadPatches(PatchList patches, File file) {
        forceList(patches, file);
        run(PatchProStateMachine.DOWNLOADPATCHES);
    }

    /** Installs the patches the latest downloadPatches() fetched. */
    public void installPatches() {
        run(PatchProStateMachine.INSTALLPATCHES);
    }

    public void installPatches(PatchList patches, File file) {
        forceList(patches, file);
        run(PatchProStateMachine.INSTALLPATCHES);
    }

    /** A new run from BEGIN: the states start afresh, a host set by setHost stays. */
    private void runFromBegin(int end, boolean abbreviated, boolean dbOnly) {
        abbreviatedRun = abbreviated;
        databaseOnlyRun = dbOnly;
        stateMachine.initialize();
        if (forcedHost != null)
            stateMachine.forceHost(forcedHost);
        run(PatchProStateMachine.BEGIN, end);
    }

    private void forceList(PatchList patches, File file) {
        SessionData sessionData = getHost().getSessionData();
        sessionData.setPatchesRequired(patches);
        sessionData.setLatestDownloadDestination(file);
        stateMachine.initialize();
        stateMachine.forcePatchList();
        if (forcedHost != null)
            stateMachine.forceHost(forcedHost);
    }

    private void run(int state) {
        run(state, state);
    }

    /** Runs the states from start to end on a new thread. */
    private void run(final int start, final int end) {
        patchProFailure = null;
        new Thread(new Runnable() {
            public void run() {
                dispatchPatchProProgress(new PatchProEvent(PatchProModel.this));
                try {
                    stateMachine.start(start, end);
                } catch (Throwable t) {
                    log.printStackTrace(PatchProModel.this, 3, t);
                    setPatchProFailure(t);
                }
                if (patchProFailure == null) {
                    dispatchPatchProDone(new PatchProEvent(PatchProModel.this));
                } else {
                    dispatchPatchProFailed(new PatchProEvent(PatchProModel.this,
                                                             patchProFailure.getLocalizedMessage()));
                }
            }
        }, "PatchProModel").start();
    }

    /*
     * the steps, called by PatchProStateMachine
     */

    void begin() {
        log.println(this, 6, "PatchPro session begins.");
    }

    /** Detects the target host and prepares the session of it and its associates. */
    Host runTargetInfo() {
        Host host = new Host();
        SunOSTargetInfo targetInfo = new SunOSTargetInfo();
        targetInfo.setHost(host);
        targetInfo.run();
        prepareSession(host);
        analyzedHost = host;
        return host;
    }

    private void prepareSession(ReadOnlyHost host) {
        host.getSessionData().createProperties();
        host.getSessionData().createPatchDBBuilder();
        for (Enumeration e = host.getAssociates(); e.hasMoreElements(); ) {
            SessionData associate = ((ReadOnlyHost) e.nextElement()).getSessionData();
            associate.createProperties();
            associate.createPatchDBBuilder();
        }
    }

    void runBaseDataDetectors() {
        SunOSBaseData baseData = new SunOSBaseData();
        baseData.setHost(analyzedHost);
        baseData.addListener(this);
        try {
            baseData.run();
        } finally {
            baseData.removeListener(this);
        }
    }

    /** Fetches the realization detectors jar from the patch source. */
    void downloadDetectors() throws PatchProException {
        PatchServerProxy proxy = new PatchServerProxy(getHost().getSessionData().getProperties());
        try {
            detectorsJar = proxy.downloadRealizationDetectors(properties.getProperty("patchpro.patchset"));
        } catch (PatchProException e) {
            dispatchDownloadDetectorsFailed(new DownloadDetectorsEvent(this, e.getMessage()));
            throw e;
        }
        dispatchDownloadDetectorsDone(new DownloadDetectorsEvent(this));
    }

    /** Runs every realization detector of the downloaded jar on the host. */
    ReadOnlyHost runRealizationDetectors() throws Exception {
        DetectorClassLoader loader = new DetectorClassLoader(detectorsJar, getClass().getClassLoader());
        JarFile jar = new JarFile(detectorsJar);
        try {
            for (Enumeration e = jar.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().toString();
                if (!name.endsWith(".class"))
                    continue;
                Class c = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                if (!RealizationDetector.class.isAssignableFrom(c) || c.isInterface()
                    || Modifier.isAbstract(c.getModifiers()))
                    continue;
                RealizationDetector detector = (RealizationDetector) c.newInstance();
                // the detector's realizations become known to the host, as absent until verified
                for (Enumeration r = detector.getRealizations(); r.hasMoreElements(); ) {
                    Realization realization = (Realization) r.nextElement();
                    try {
                        analyzedHost.hasExactRealization(realization);
                    } catch (UnknownRealizationException unknown) {
                        analyzedHost.addRealization(realization, false);
                    }
                }
                try {
                    detector.analyze(analyzedHost);
                    dispatchRealizationDetectorProgress(new RealizationDetectorEvent(this, detector.getMessage()));
                } catch (DetectorFailedException dfe) {
                    log.printStackTrace(this, 3, dfe);
                    dispatchRealizationDetectorFailed(new RealizationDetectorEvent(this, dfe.getMessage()));
                }
            }
        } finally {
            jar.close();
        }
        dispatchRealizationDetectorDone(new RealizationDetectorEvent(this));
        return analyzedHost;
    }

    /** Builds the patch database of the host and its associates. */
    ReadOnlyHost downloadPatchDB() throws PatchProException {
        ReadOnlyHost host = getHost();
        GroupPatchDBBuilder builder = new GroupPatchDBBuilder(host);
        builder.addListener(this);
        try {
            builder.buildDB(host);
        } finally {
            builder.removeListener(this);
        }
        return host;
    }

    void createInterpreter() {
        ReadOnlyHost host = getHost();
        host.getSessionData().createInterpreter();
        for (Enumeration e = host.getAssociates(); e.hasMoreElements(); ) {
            ((ReadOnlyHost) e.nextElement()).getSessionData().createInterpreter();
        }
    }

    ReadOnlyHost runSequencer() throws Exception {
        ReadOnlyHost host = getHost();
        GroupPatchSequencer sequencer = new GroupPatchSequencer(host, properties.getLocale());
        sequencer.addSequencerListener(this);
        try {
            sequencer.getPatchLists();
        } finally {
            sequencer.removeSequencerListener(this);
        }
        return host;
    }

    ReadOnlyHost performPatchDownload() throws Exception {
        ReadOnlyHost host = getHost();
        GroupPatchDownloader downloader = new GroupPatchDownloader(this, host);
        downloader.addDownloadPatchListener(this);
        try {
            downloader.downloadPatches();
        } finally {
            downloader.removeDownloadPatchListener(this);
        }
        return host;
    }

    /** Installs the downloaded patches on the host and its associates, then mails the status report. */
    ReadOnlyHost performPatchInstallation() throws Exception {
        ReadOnlyHost host = getHost();
        GroupPatchBundleInstaller installer = new GroupPatchBundleInstaller(this);
        installer.addListener(this);
        try {
            installer.install((Host) host);
        } finally {
            installer.removeListener(this);
            new StatusEMail(host).sendInstallStatusEMail();
        }
        return host;
    }

    boolean isAbbreviatedHost() {
        return abbreviatedRun;
    }

    boolean isBuildingDBOnly() {
        return databaseOnlyRun;
    }

    /*
     * state and results
     */

    public void setInteractive(boolean type) {
        interactive = type;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /** The problems the sessions of the host and its associates recorded. */
    public Collection getPatchProExceptions() {
        Vector all = new Vector();
        ReadOnlyHost host = getHost();
        if (host != null) {
            all.addAll(host.getSessionData().getPatchProExceptions());
            for (Enumeration e = host.getAssociates(); e.hasMoreElements(); ) {
                all.addAll(((ReadOnlyHost) e.nextElement()).getSessionData().getPatchProExceptions());
            }
        }
        return all;
    }

    public Properties getSessionProperties() {
        return new SessionProperties(properties);
    }

    public Throwable getPatchProFailure() {
        return patchProFailure;
    }

    public void setPatchProFailure(Throwable failure) {
        patchProFailure = failure;
    }

    public PatchAccumulator getPatchAccumulator() {
        return new PatchAccumulator(getHost(), properties.getLocale());
    }

    /** The PatchAccumulator of the associate at the given address. */
    public PatchAccumulator getPatchAccumulator(String address) throws PatchProException {
        return new PatchAccumulator(getHost().getAssociateByAddress(address), properties.getLocale());
    }

    public PatchList getNeededPatches() {
        return (getHost() == null) ? new PatchListImpl() : getHost().getSessionData().getPatchesRequired();
    }

    public PatchList getUnavailablePatches() {
        return (getHost() == null) ? new PatchListImpl() : getHost().getSessionData().getPatchesUnavailable();
    }

    public PatchList getUninstalledPatches() {
        return (getHost() == null) ? new PatchListImpl() : getHost().getSessionData().getPatchesNotInstalled();
    }

    public Patch getPatch(PatchID id) throws NoSuchPatchException {
        PatchDB db = (getHost() == null) ? null : getHost().getSessionData().getPatchDB();
        if (db == null)
            throw new NoSuchPatchException("No patch database is loaded.");
        return db.getPatch(id);
    }

    /*
     * host
     */

    /** Uses the given host in the following runs instead of detecting one. */
    public void setHost(ReadOnlyHost host) {
        prepareSession(host);
        forcedHost = host;
    }

    public ReadOnlyHost getAbbreviatedHost() {
        return analyzedHost;
    }

    public ReadOnlyHost getHost() {
        return (forcedHost != null) ? forcedHost : analyzedHost;
    }

    /** The patches of the database that the expression's output names. */
    public Enumeration evaluatePatchListExpression(String candidate) throws ParseError {
        String[] words = interpreter().getPatchList(candidate);
        Vector patches = new Vector();
        for (int i = 0; i < words.length; i++) {
            try {
                patches.addElement(getPatch(new PatchID(words[i].trim())));
            } catch (MalformedPatchException e) {
                log.println(this, 4, e.getMessage());
            } catch (NoSuchPatchException e) {
                log.println(this, 4, words[i] + ": " + e.getMessage());
            }
        }
        return patches.elements();
    }

    public int getExitCode(String id) throws ParseError {
        return interpreter().getExitCode(id);
    }

    private HostSpecificInterpreter interpreter() {
        SessionData sessionData = getHost().getSessionData();
        if (sessionData.getInterpreter() == null)
            sessionData.createInterpreter();
        return sessionData.getInterpreter();
    }

    /*
     * interactive detectors, on the host of the latest analysis
     */

    public void initializeInteractiveDetectors() {
        if (analyzedHost == null)
            analyzedHost = new Host();
        interactiveAnalyzer = new InteractiveAnalyzer(analyzedHost);
    }

    public InteractionSet nextInteractiveDetector() throws NoMoreDetectorsException, DetectorFailedException {
        return analyzer().nextInteractiveDetector();
    }

    public InteractionSet priorInteractiveDetector() throws NoMoreDetectorsException, DetectorFailedException {
        return analyzer().priorInteractiveDetector();
    }

    public void setInteractionSet(InteractionSet set) throws DetectorFailedException {
        analyzer().setInteractionSet(set);
    }

    public boolean hasNextInteractiveDetector() {
        return interactiveAnalyzer != null && interactiveAnalyzer.hasNextInteractiveDetector();
    }

    public boolean hasPriorInteractiveDetector() {
        return interactiveAnalyzer != null && interactiveAnalyzer.hasPriorInteractiveDetector();
    }

    public void finishedInteractiveDetectors() {
        if (interactiveAnalyzer != null)
            interactiveAnalyzer.finished();
    }

    private InteractiveAnalyzer analyzer() throws DetectorFailedException {
        if (interactiveAnalyzer == null)
            throw new DetectorFailedException("The interactive detectors are not initialized.");
        return interactiveAnalyzer;
    }

    /*
     * events of the steps, passed on with the model as their source
     */

    public void downloadPatchDBProgress(DownloadPatchDBEvent event) {
        Enumeration e = ((Vector) downloadPatchDBListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchDBListener) e.nextElement()).downloadPatchDBProgress(
                new DownloadPatchDBEvent(this, event.getErrorMessage()));
    }

    public void downloadPatchDBDone(DownloadPatchDBEvent event) {
        Enumeration e = ((Vector) downloadPatchDBListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchDBListener) e.nextElement()).downloadPatchDBDone(
                new DownloadPatchDBEvent(this, event.getErrorMessage()));
    }

    public void downloadPatchDBFailed(DownloadPatchDBEvent event) {
        Enumeration e = ((Vector) downloadPatchDBListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchDBListener) e.nextElement()).downloadPatchDBFailed(
                new DownloadPatchDBEvent(this, event.getErrorMessage()));
    }

    public void detectorProgress(DetectorEvent event) {
        Enumeration e = ((Vector) baseDataDetectorListeners.clone()).elements();
        while (e.hasMoreElements())
            ((BaseDataDetectorListener) e.nextElement()).baseDataDetectorProgress(
                new BaseDataDetectorEvent(this, event.getMessage()));
    }

    public void detectorDone(DetectorEvent event) {
        Enumeration e = ((Vector) baseDataDetectorListeners.clone()).elements();
        while (e.hasMoreElements())
            ((BaseDataDetectorListener) e.nextElement()).baseDataDetectorDone(
                new BaseDataDetectorEvent(this, event.getMessage()));
    }

    public void detectorFailed(DetectorEvent event) {
        Enumeration e = ((Vector) baseDataDetectorListeners.clone()).elements();
        while (e.hasMoreElements())
            ((BaseDataDetectorListener) e.nextElement()).baseDataDetectorFailed(
                new BaseDataDetectorEvent(this, event.getMessage()));
    }

    public void sequencerProgress(SequencerEvent event) {
        Enumeration e = ((Vector) sequencerListeners.clone()).elements();
        while (e.hasMoreElements())
            ((SequencerListener) e.nextElement()).sequencerProgress(new SequencerEvent(this, event.getErrorMessage()));
    }

    public void sequencerDone(SequencerEvent event) {
        Enumeration e = ((Vector) sequencerListeners.clone()).elements();
        while (e.hasMoreElements())
            ((SequencerListener) e.nextElement()).sequencerDone(new SequencerEvent(this, event.getErrorMessage()));
    }

    public void sequencerFailed(SequencerEvent event) {
        Enumeration e = ((Vector) sequencerListeners.clone()).elements();
        while (e.hasMoreElements())
            ((SequencerListener) e.nextElement()).sequencerFailed(new SequencerEvent(this, event.getErrorMessage()));
    }

    public void downloadPatchProgress(DownloadPatchEvent event) {
        Enumeration e = ((Vector) downloadPatchListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchListener) e.nextElement()).downloadPatchProgress(
                new DownloadPatchEvent(this, event.getErrorMessage()));
    }

    public void downloadPatchDone(DownloadPatchEvent event) {
        Enumeration e = ((Vector) downloadPatchListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchListener) e.nextElement()).downloadPatchDone(
                new DownloadPatchEvent(this, event.getErrorMessage()));
    }

    public void downloadPatchFailed(DownloadPatchEvent event) {
        Enumeration e = ((Vector) downloadPatchListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchListener) e.nextElement()).downloadPatchFailed(
                new DownloadPatchEvent(this, event.getErrorMessage()));
    }

    public void installPatchProgress(InstallPatchEvent event) {
        Enumeration e = ((Vector) installPatchListeners.clone()).elements();
        while (e.hasMoreElements())
            ((InstallPatchListener) e.nextElement()).installPatchProgress(
                new InstallPatchEvent(this, event.getErrorMessage()));
    }

    public void installPatchDone(InstallPatchEvent event) {
        Enumeration e = ((Vector) installPatchListeners.clone()).elements();
        while (e.hasMoreElements())
            ((InstallPatchListener) e.nextElement()).installPatchDone(
                new InstallPatchEvent(this, event.getErrorMessage()));
    }

    public void installPatchFailed(InstallPatchEvent event) {
        Enumeration e = ((Vector) installPatchListeners.clone()).elements();
        while (e.hasMoreElements())
            ((InstallPatchListener) e.nextElement()).installPatchFailed(
                new InstallPatchEvent(this, event.getErrorMessage()));
    }

    private void dispatchDownloadDetectorsDone(DownloadDetectorsEvent event) {
        Enumeration e = ((Vector) downloadDetectorsListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadDetectorsListener) e.nextElement()).downloadDetectorsDone(event);
    }

    private void dispatchDownloadDetectorsFailed(DownloadDetectorsEvent event) {
        Enumeration e = ((Vector) downloadDetectorsListeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadDetectorsListener) e.nextElement()).downloadDetectorsFailed(event);
    }

    private void dispatchRealizationDetectorProgress(RealizationDetectorEvent event) {
        Enumeration e = ((Vector) realizationDetectorListeners.clone()).elements();
        while (e.hasMoreElements())
            ((RealizationDetectorListener) e.nextElement()).realizationDetectorProgress(event);
    }

    private void dispatchRealizationDetectorDone(RealizationDetectorEvent event) {
        Enumeration e = ((Vector) realizationDetectorListeners.clone()).elements();
        while (e.hasMoreElements())
            ((RealizationDetectorListener) e.nextElement()).realizationDetectorDone(event);
    }

    private void dispatchRealizationDetectorFailed(RealizationDetectorEvent event) {
        Enumeration e = ((Vector) realizationDetectorListeners.clone()).elements();
        while (e.hasMoreElements())
            ((RealizationDetectorListener) e.nextElement()).realizationDetectorFailed(event);
    }

    private void dispatchPatchProProgress(PatchProEvent event) {
        Enumeration e = ((Vector) patchProListeners.clone()).elements();
        while (e.hasMoreElements())
            ((PatchProListener) e.nextElement()).patchproProgress(event);
    }

    private void dispatchPatchProDone(PatchProEvent event) {
        Enumeration e = ((Vector) patchProListeners.clone()).elements();
        while (e.hasMoreElements())
            ((PatchProListener) e.nextElement()).patchproDone(event);
    }

    private void dispatchPatchProFailed(PatchProEvent event) {
        Enumeration e = ((Vector) patchProListeners.clone()).elements();
        while (e.hasMoreElements())
            ((PatchProListener) e.nextElement()).patchproFailed(event);
    }

    /*
     * listener registration
     */

    public void addListener(PatchProListener l) { patchProListeners.addElement(l); }

    public void addListener(DownloadDetectorsListener l) { downloadDetectorsListeners.addElement(l); }

    public void addListener(DownloadPatchDBListener l) { downloadPatchDBListeners.addElement(l); }

    public void addListener(BaseDataDetectorListener l) { baseDataDetectorListeners.addElement(l); }

    public void addListener(RealizationDetectorListener l) { realizationDetectorListeners.addElement(l); }

    public void addListener(SequencerListener l) { sequencerListeners.addElement(l); }

    public void addListener(DownloadPatchListener l) { downloadPatchListeners.addElement(l); }

    public void addListener(InstallPatchListener l) { installPatchListeners.addElement(l); }

    public void removeListener(PatchProListener l) { patchProListeners.removeElement(l); }

    public void removeListener(DownloadDetectorsListener l) { downloadDetectorsListeners.removeElement(l); }

    public void removeListener(DownloadPatchDBListener l) { downloadPatchDBListeners.removeElement(l); }

    public void removeListener(BaseDataDetectorListener l) { baseDataDetectorListeners.removeElement(l); }

    public void removeListener(RealizationDetectorListener l) { realizationDetectorListeners.removeElement(l); }

    public void removeListener(SequencerListener l) { sequencerListeners.removeElement(l); }

    public void removeListener(DownloadPatchListener l) { downloadPatchListeners.removeElement(l); }

    public void removeListener(InstallPatchListener l) { installPatchListeners.removeElement(l); }
}
