/*
 * Runs one PatchSequencer per host, first the target host and then each associate, to build a list
 * of required patches for it. That list is optionally merged with the comma-separated patch IDs in
 * the patchpro.patches.provided property and stored in the host's SessionData. This object
 * registers itself as listener on each PatchSequencer and turns its per-host progress, done and
 * failed events into group-level events for its own listeners. hostCount and hostsRemaining are
 * set at the start of getPatchLists and shared by the progress calculation and the done counter.
 * As a result, a done event reaches listeners only after every host, ignored ones included, has
 * been counted as done.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.InvalidPatchProvidedException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.SequencerEvent;
import com.sun.patchpro.model.SequencerListener;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds the required patch lists for a host and all of its associates and
 * reports the combined progress to the registered listeners.
 */
public class GroupPatchSequencer implements SequencerListener {

    /**
     * Both counters start at 1 and are reset by getPatchLists to the associate count plus one;
     * sequencerDone decrements hostsRemaining.
     */
    private int                     hostCount = 1;
    private int                     hostsRemaining = 1;
    /**
     * Replaced by a new instance on each progress event rather than updated, so getStatus returns
     * whichever instance is current at the time of the call.
     */
    private Percentage              progress = new Percentage(0);
    private Vector                  listeners;
    private PatchProLog             log;
    private PatchProProperties      properties = PatchProProperties.getInstance();
    /**
     * Reassigned for every host that is processed, so cancel reaches only the sequencer of the
     * host currently being worked on.
     */
    private PatchSequencer          localPatchSequencer;
    private ReadOnlyHost            targetHost;
    private Locale                  locale;

    /**
     * Progress message sent for hosts with ignore status set, since no PatchSequencer event
     * supplies a message for them.
     */
    private static String DEFAULT_PROGRESS_MESSAGE = "Analyzing System";

    //-----------------------------------------------------------
    // Exception error definitions
    //-----------------------------------------------------------
    static final String INVALID_PATCH_PROVIDED = "Provided patch ID is not readable "
               + "or is otherwise malformed. "
               + "Please check the provided patch IDs and retry the command.";


    public GroupPatchSequencer(ReadOnlyHost targetHost, Locale locale) {
       
        this.log = PatchProLog.getInstance();
        this.listeners = new Vector();
        this.targetHost = targetHost;
        this.locale = locale;
    }



    /**
     * Builds the patch list for the target host and each of its associates
     * and stores it in the corresponding SessionData. SessionData is
     * assumed to be present and correct (ability to analyze system).
     */
    public void getPatchLists() throws Exception {

        SessionData sessionData;
        PatchListImpl list = null;
        PatchListImpl listFromID = null;
        
        // Resetting both counters here restarts the overall progress at each call; for example, 2
        // associates give hostCount 3.
        hostsRemaining = hostCount = targetHost.getAssociateCount() + 1;

        // Build patch list for top-level host...
        sessionData = targetHost.getSessionData();
        // A host with ignore status set is not analysed, but the else branch still counts it as
        // finished at 100%. Without that, hostsRemaining would never reach 0 and no done event
        // would be dispatched.
        if (!sessionData.getIgnoreStatus()) {
            localPatchSequencer = new PatchSequencer(sessionData.getInterpreter(), sessionData.getPatchDB(), locale);
            try {
                localPatchSequencer.addSequencerListener(this);
                // For the top-level host the provided IDs come from its host-specific properties,
                // while associates read the general properties.
                String patchesProvided = sessionData.getProperties().getHostSpecificProperties(targetHost).getProperty("patchpro.patches.provided", "");
                if ((patchesProvided == null) || (patchesProvided.equals(""))) {
                    log.println(this, 7,
                        "GroupPatchSequencer.getPatchLists(): No patch IDs provided. target host is " + targetHost);
                    listFromID = localPatchSequencer.getPatchList(targetHost.getRealizations(),
                                                    targetHost.getPatchesDtl());
                } else {
                    // augment the list with provided IDs
                    list = localPatchSequencer.getPatchList(targetHost.getRealizations(),
                                                    targetHost.getPatchesDtl());
                 
                    // The provided IDs are parsed after the computed list is built; a malformed ID
                    // throws MalformedPatchException and lands in the catch below.
                    PatchID[] listFromIDs = getPatchIDs(patchesProvided);
                    listFromID = localPatchSequencer.augmentPatchList(listFromIDs, targetHost.getPatchesDtl());
                    // The list built from the provided IDs becomes the result, and each patch of
                    // the computed list is passed to its replaceIPatch.
                    for (int i = 0; i < list.size(); i++) {
                        listFromID.replaceIPatch(list.getIPatchAt(i));
                    }
                    list = null;
                }              
                // The listener is removed on both the normal and the failure path, so that a
                // sequencer from an earlier host stays unregistered once localPatchSequencer is
                // replaced.
                localPatchSequencer.removeSequencerListener(this);
                // Every entry, whether computed or provided, is marked selected before the list is
                // stored.
                for (int i = 0; i < listFromID.size(); i++) {
                    listFromID.setSelectionStatus(i, true);
                }
                sessionData.setPatchesRequired(listFromID);
            } catch (MalformedPatchException e) {   // Parsing problem in patch list.
                // Only MalformedPatchException is handled for the top-level host; any other
                // exception leaves getPatchLists before the associates are processed.
                localPatchSequencer.removeSequencerListener(this);
                log.println(this, 3,"GroupPatchSequencer.getPatchLists(): " + e.getMessage());
                sessionData.addPatchProException(new InvalidPatchProvidedException("InvalidPatchProvidedException",
                                        "InvalidPatchProvidedException.MESSAGE", 
                                        "InvalidPatchProvidedException.REMEDY", 
                                        3));
                // The host was counted as done by its PatchSequencer's done event.
                sequencerFailed(new SequencerEvent(this ,PatchProLog.createMessage(3, INVALID_PATCH_PROVIDED)));
            }
        } else {
            // Reports 100% for this host and counts it done, standing in for the events a finished
            // PatchSequencer would send.
            sequencerProgress(null);
            sequencerDone(null);
        }


        // Build patch list for all associates...
	Enumeration associates = targetHost.getAssociates();
        while (associates.hasMoreElements()) {
            
            ReadOnlyHost associate = (ReadOnlyHost)associates.nextElement();
	    sessionData = associate.getSessionData();
            if (!sessionData.getIgnoreStatus()) {
                localPatchSequencer = new PatchSequencer(sessionData.getInterpreter(), sessionData.getPatchDB(), locale);
                try {
                    localPatchSequencer.addSequencerListener(this);
                    String patchesProvided = sessionData.getProperties().getProperty("patchpro.patches.provided", "");
                    if ((patchesProvided == null) || (patchesProvided.equals("")))  {
                        listFromID = localPatchSequencer.getPatchList(associate.getRealizations(), associate.getPatchesDtl());
                    } else {
                        // augment the list with provided IDs
                        list = localPatchSequencer.getPatchList(associate.getRealizations(), associate.getPatchesDtl());
                        PatchID[] listFromIDs = getPatchIDs(patchesProvided);
                        listFromID = localPatchSequencer.augmentPatchList(listFromIDs, associate.getPatchesDtl());
                        for (int i = 0; i < list.size(); i++) {
                            listFromID.replaceIPatch(list.getIPatchAt(i));
                        }
                        list = null;
                    }
                    localPatchSequencer.removeSequencerListener(this);
                    for (int i = 0; i < listFromID.size(); i++) {
                        listFromID.setSelectionStatus(i, true);
                    }

                    sessionData.setPatchesRequired(listFromID);

                } catch (Exception e) {
                    // Unlike the top-level host, any exception here is recorded as an invalid
                    // patch and reported as failed, and the loop goes on with the next associate.
                    localPatchSequencer.removeSequencerListener(this);
                    log.println(this, 3,"GroupPatchSequencer.getPatchLists(): " + e.getMessage());
                    sessionData.addPatchProException(new InvalidPatchProvidedException("InvalidPatchProvidedException",
                                                "InvalidPatchProvidedException.MESSAGE", 
                                                "InvalidPatchProvidedException.REMEDY", 
                                                 3));
                    sequencerFailed(new SequencerEvent(this ,PatchProLog.createMessage(3, INVALID_PATCH_PROVIDED)));
                }

            } else {
                sequencerProgress(null);
                sequencerDone(null);
            }

	}
    }

    /**
     * Splits on commas; StringTokenizer skips empty tokens, so "A,,B" gives two IDs, and
     * countTokens sizes the array exactly. Each token goes to the PatchID constructor, whose
     * MalformedPatchException stops the parse.
     */
    private PatchID[] getPatchIDs(String patchesProvided) throws MalformedPatchException {

        StringTokenizer tokenizer = new StringTokenizer(patchesProvided, ",");
        PatchID[] patchIDs = new PatchID[tokenizer.countTokens()];
        int i = 0;

        while (tokenizer.hasMoreTokens()) {
            patchIDs[i] = new PatchID(tokenizer.nextToken());
            i++;
        }
        return patchIDs;
    }


    /**
     * Cancels only the sequencer most recently created by getPatchLists, so it has a target only
     * once that method has started.
     */
    public void cancel() {
        synchronized (this) {
            localPatchSequencer.cancel();
       }
    }


    /**
     * Returns the current percentage complete on this operation.
     * Use the associated event listeners to be notified of
     * specific events and completion.
     * @see #cancel()
     * @see com.sun.patchpro.model.SequencerListener
     */
    public Percentage getStatus() {
	return progress;
    }

    public void addSequencerListener(SequencerListener listener) {
	synchronized (listeners) {
	    listeners.addElement(listener);
	}
    }

    public void removeSequencerListener(SequencerListener listener) {
	synchronized (listeners) {
	    listeners.removeElement(listener);
	}
    }

    public void sequencerProgress(SequencerEvent event) {
        // A null event stands for an ignored host and counts as 100%; otherwise the percentage is
        // read from the PatchSequencer that raised the event.
        int p = (event == null) ? 100 : ((PatchSequencer)event.getSource()).getStatus().getPercentage();
	synchronized (progress) {
            // Completed hosts count 100 each and the current host adds p, then the sum is averaged
            // over all hosts: with 3 hosts, 2 remaining and p=50, (100*1+50)/3 gives 50.
            int overall = (int)(((100 * (hostCount - hostsRemaining)) + p) / (double)hostCount);
            progress = new Percentage(overall);
	}
        
        if (event == null) {
            dispatchProgressEvent(new SequencerEvent(this, DEFAULT_PROGRESS_MESSAGE));
        } else {
            dispatchProgressEvent(new SequencerEvent(this, event.getErrorMessage()));
        }
    }
   
    /**
     * Called once per host, either by a PatchSequencer or for an ignored host; only the call that
     * brings hostsRemaining to 0 dispatches a done event.
     */
    public void sequencerDone(SequencerEvent event) {
        if (--hostsRemaining == 0) dispatchDoneEvent(new SequencerEvent(this));
    }

    /**
     * Re-sends the failure with this object as source and the incoming message; the done counter
     * is not changed here.
     */
    public void sequencerFailed(SequencerEvent event) {
	dispatchFailedEvent(new SequencerEvent(this, event.getErrorMessage()));
    }

    /**
     * The three dispatch methods walk the listener Vector in registration order and call the
     * matching callback on each listener.
     */
    private void dispatchProgressEvent(SequencerEvent event) {
	Enumeration ll = listeners.elements();
	while (ll.hasMoreElements()) {
	    ((SequencerListener)ll.nextElement()).sequencerProgress(event);
	}
    }

    private void dispatchDoneEvent(SequencerEvent event) {
	Enumeration ll = listeners.elements();
	while (ll.hasMoreElements()) {
	    ((SequencerListener)ll.nextElement()).sequencerDone(event);
	}
    }

    private void dispatchFailedEvent(SequencerEvent event) {
	Enumeration ll = listeners.elements();
	while (ll.hasMoreElements()) {
	    ((SequencerListener)ll.nextElement()).sequencerFailed(event);
	}
    }
}
