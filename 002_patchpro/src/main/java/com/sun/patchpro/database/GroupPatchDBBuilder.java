package com.sun.patchpro.database;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchDBEvent;
import com.sun.patchpro.model.DownloadPatchDBListener;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/** 
 * Class which uses the different PatchDBBuilder objects to create a 
 * PatchDB object that contains all the patches necessary for a session.
 */ 
 
public class GroupPatchDBBuilder implements PatchDBBuilder, 
    DownloadPatchDBListener {

    /** 
     * Constructor which takes a Host object.
     * @param targetHost <code>ReadOnlyHost</code> holding the system under
     * analysis.
     */ 
    public GroupPatchDBBuilder(ReadOnlyHost targetHost) {
        log = PatchProLog.getInstance();
        listeners = new Vector();
        this.targetHost = targetHost;
        // locale has no initializer and is not assigned before this point, so it is null here and
        // the English catalog is used.
        if (locale != null)
            catalog = new LocalizedMessages(locale);
        else
            catalog = new LocalizedMessages(Locale.ENGLISH);
    }
    
    /**
     * Overriding method of <code>PatchDBBuilder</code> interface. 
     * This method throws a <code>DBBuilderFailedException</code> because
     * it cannot take the necessary arguments to make a PatchDB object capable
     * doing group analysis.
     */
    public synchronized PatchDB buildDB(String OS, String Release, String Arch, String iso)
        throws DBBuilderFailedException {
        // A group needs a Host, so the string-only form always throws.
        throw new DBBuilderFailedException("GroupPatchDBBuilder: Cannot process" +
                                      " a group without a Host.");
    }
    
    /**
     * Build a PatchDB object for a PrimaryHost (group/cluster).
     * In case of a group, analysis of all systems in the group 
     * is done. The resulting patchlist should be
     * superset of the patch lists obtained by doing individual analysis of
     * all the associateHosts.
     * @param targetHost The ReadOnlyHost holding the system under analysis.
     * @exception PatchProException to indicate some unrecoverable error happened.
     */
    public synchronized void buildDB(ReadOnlyHost targetHost)
        throws PatchProException {
        PatchDBBuilder builder = null;
        // The count includes the primary host plus each associate. hostsRemaining counts down in
        // downloadPatchDBDone and drives the progress formula.
        hostsRemaining = hostCount = targetHost.getAssociateCount() + 1;

        try {
            // Service the primary host first, then each associate host.
            builder = 
                targetHost.getSessionData().getPatchDBBuilder();
            // This object listens only while each builder runs, so that builder's progress, done
            // and failure events reach it. Hosts are built one after another, in the order the
            // primary host and then its associates appear.
            builder.addListener(this);
            builder.buildDB(targetHost);
            builder.removeListener(this);
            Enumeration e = targetHost.getAssociates();
            while (e.hasMoreElements()) {
                ReadOnlyHost Associate = (ReadOnlyHost)e.nextElement();
                builder = Associate.getSessionData().getPatchDBBuilder();
                builder.addListener(this);
                builder.buildDB(Associate);
                builder.removeListener(this);
            }
        } finally {
            // If a build throws, the current builder's listener is removed here. Calling
            // removeListener again after a normal removal has no further effect.
            if (builder != null) builder.removeListener(this);
        }    
    }
    
    /**
     * Overriding method of <code>PatchDBBuilder</code> interface. 
     * This method throws a <code>DBBuilderFailedException</code> because
     * it cannot take the necessary arguments to make a PatchDB object capable
     * of doing group analysis.  
     */
    public synchronized PatchDB buildDB(String targetDir) throws DBBuilderFailedException {
        // As with the other string-only form, this always throws because a group needs a Host.
        throw new DBBuilderFailedException("GroupPatchDBBuilder: Cannot process" +
                                      " a group without a Host.");
    }

    /**
     * Implement <code>PatchDBBuilder</code> interface.
     * @return a <code>Percentage</code> number.
     */
    public Percentage percentComplete() {
	    return progress;
    }
    
    /**
     * Overriding method from the interface 
     * <code>PatchDBBuilder</code>. <p>
     * This method is invoked to add a
     * DownloadPatchDBListener to the list of listeners interested in 
     * DownloadPatchDBEvents thrown by a PatchDBBuilder.
     * @param listener <code>DownloadPatchDBListener</code> to be added to the 
     * list.
     */
    public void addListener(DownloadPatchDBListener listener) {
	    // We need to synchronize listener functionality for
	    // threads.
	    synchronized(listeners) {
	        listeners.addElement(listener);
	    }
    }
    
    /**
     * Overriding method from the interface
     * <code>PatchDBBuilder</code>. <p>
     * This method is invoked to remove a
     * DownloadPatchDBListner from the list of listeners interested in 
     * DownloadPatchDBEvents thrown by a PatchDBBuilder.
     * @param listener <code>DownloadPatchDBListener</code> to be
     * removed from the list.
     */
    public void removeListener(DownloadPatchDBListener listener) {
	    // We have to synchronize this function also.
	    synchronized(listeners) {
	        listeners.removeElement(listener);
	    }
    }
    
    /** 
     * Give us some progress that we can pass on to the listeners.
     * @param event <code>DownloadPatchDBEvent</code> representing an actual
     * event.
     */
    public void downloadPatchDBProgress(DownloadPatchDBEvent event) {
        int percent = 100;
            
	    // When we get a progress event, notify all of our listeners,
	    // munging the event so people think we are the source.
	    if ( event != null ) {
	        // A null event is treated as the current host being 100% complete.
	        percent = 
               ((PatchDBBuilder)event.getSource()).percentComplete().getPercentage();
        }
           
	    synchronized(progress) {
	        // Overall progress counts finished hosts as 100 each, adds the current host's percent,
	        // and averages over all hosts. The int cast truncates the result. For example, with 3
	        // hosts, 1 finished and the current one at 50%: (1*100 + 50) / 3 = 50.
	        progress =
		        new Percentage((int)(
               (((hostCount - hostsRemaining) * 100.0) + percent) /
                hostCount));
        }
	    
	    // The event is rebuilt with this builder as its source, so listeners see group progress
	    // rather than a single host's progress.
	    dispatchProgressEvent(
				        new DownloadPatchDBEvent(this,
				        catalog.getMessage("progress.message.analyzing",
				        "Analyzing system")));
    }

    /**
     * Overriding method from the interface
     * <code>DownloadPatchDBListener</code>. <p>
     * This method is invoked to notify us that
     * we've received an event indicating that a download has been
     * completed. Once all hosts are done, our listeners are notified.
     * @param event Actual event.
     */
    public void downloadPatchDBDone(DownloadPatchDBEvent event) {
	    // The done event is sent only once, when every host has reported done.
	    if ( --hostsRemaining == 0 ) {
	        dispatchDoneEvent(new DownloadPatchDBEvent(this));
	    }
    }

    /**
     * Overriding method from the interface
     * <code>DownloadPatchDBListener</code>. <p>
     * Reflect to our listeners that we have
     * failed to do our job.
     */
    public void downloadPatchDBFailed(DownloadPatchDBEvent event) {
	    // A failure from any host is forwarded at once, without waiting for the remaining hosts.
	    dispatchFailedEvent(new DownloadPatchDBEvent(this));
    }

    /**
     * This method reflects an event to our
     * listeners so that we can let them know about any progress which
     * they might be interested in.
     */
    private void dispatchProgressEvent(DownloadPatchDBEvent event) {
	    Enumeration elements = listeners.elements();
	    while ( elements.hasMoreElements() ) {
	        ((DownloadPatchDBListener)elements.nextElement()).downloadPatchDBProgress(event);
	    }
    }

    /**
     * Reflect to all of our listeners the fact that
     * we are done with whatever process we were doing.
     */
    private void dispatchDoneEvent(DownloadPatchDBEvent event) {
	    Enumeration elements = listeners.elements();
	    while ( elements.hasMoreElements() ) {
	        ((DownloadPatchDBListener)elements.nextElement()).downloadPatchDBDone(event);
	    }
    }

    /**
     * Reflect to our listeners that we have
     * failed to do our job.
     */
    private void dispatchFailedEvent(DownloadPatchDBEvent event) {
	    Enumeration elements = listeners.elements();
	    while ( elements.hasMoreElements() ) {
	        ((DownloadPatchDBListener)elements.nextElement()).downloadPatchDBFailed(event);
	    }
    }
    
    /**
     * Both counters start at 1 so the progress formula never divides by zero before buildDB sets
     * them.
     */
    private int hostCount = 1;
    private int hostsRemaining = 1;
    private Percentage progress =
						     new Percentage(0);
    private Vector listeners;
    private PatchProLog log;
    // The host under analysis.
    private ReadOnlyHost targetHost;
    private PatchProProperties properties = PatchProProperties.getInstance();
    private LocalizedMessages catalog;
    private Locale locale;
}
