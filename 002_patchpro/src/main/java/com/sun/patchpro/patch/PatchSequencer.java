/*
 * Builds the patch list a host needs in two stages. The Enumeration form of getPatchList asks the
 * PatchDB for the patches of each realization, keeps those whose constraint script exits 0 through
 * the interpreter, and keeps one patch per basecode at the highest revision seen. closure then
 * pulls missing prerequisites from the database, drops patches already applied or obsoleted,
 * records incompatibilities as errors on the IPatch objects, and orders prerequisites first.
 * augmentPatchList and the PatchListImpl form of getPatchList feed closure directly. Status, the
 * cancel flag and the listener vector are instance state shared by all calls.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.interpreter.HostSpecificInterpreter;
import com.sun.patchpro.interpreter.ParseError;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.SequencerEvent;
import com.sun.patchpro.model.SequencerListener;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Identifies the patches a host needs: the patches of the database that correct
 * its realizations, kept when their constraint script holds on the host, with
 * their prerequisites pulled in, the obsoleted and already applied ones dropped
 * and the incompatible ones marked. Prerequisites come first in the result.
 */
public class PatchSequencer {

    private HostSpecificInterpreter interpreter;
    private PatchDB db;
    private Locale locale;
    private Vector listeners = new Vector();
    /**
     * Replaced with a new object at each step rather than updated in place; getStatus hands out
     * whichever object is current.
     */
    private Percentage status = new Percentage(0);
    /**
     * Never reset. After cancel(), every later realization loop stops early, but closure still
     * runs on what was found and a done event is still sent.
     */
    private boolean cancel = false;
    private PatchProLog log = PatchProLog.getInstance();

    public PatchSequencer(HostSpecificInterpreter interpreter, PatchDB db, Locale locale) {
        this.interpreter = interpreter;
        this.db = db;
        this.locale = locale;
    }

    /**
     * Builds the list of patches needed for the given realizations. Sends
     * progress events and one done event at the end, or a failed event when the
     * list cannot be built.
     *
     * @param realizations the host's Realizations
     * @param applied the patches already applied on the host
     * @return the needed patches, prerequisites first
     */
    public PatchListImpl getPatchList(Enumeration realizations, PatchListImpl applied) {
        Vector found = new Vector();
        // Realizations are copied out first so their count is known for the percentage.
        Vector all = new Vector();
        while (realizations.hasMoreElements()) {
            all.addElement(realizations.nextElement());
        }
        try {
            for (int i = 0; i < all.size() && !cancel; i++) {
                Realization r = (Realization) all.elementAt(i);
                try {
                    Enumeration patches = db.getPatches(r);
                    while (patches.hasMoreElements()) {
                        // The cast assumes the database returns PatchImpl objects; any other type
                        // throws ClassCastException, which is sent out as a failed event.
                        PatchImpl p = (PatchImpl) patches.nextElement();
                        if (constraintHolds(p)) {
                            // add may keep an existing higher revision. Then the realization goes
                            // onto that kept patch: with 123456-03 already found, a database hit
                            // of 123456-02 adds r to -03.
                            IPatch ip = add(found, new IPatch(p, IPatch.IS_REQUIRED));
                            ip.addRealization(r);
                        }
                    }
                } catch (NoSuchPatchException e) {
                    // A realization without patches is logged and skipped; it does not fail the
                    // run.
                    log.println(this, 7, "No patch for " + r.getRealizationString());
                }
                // Integer percent after each realization: with three realizations it reads 33, 66,
                // 100. With none the loop never runs, so nothing divides by zero.
                status = new Percentage((i + 1) * 100 / all.size());
                dispatchProgressEvent(new SequencerEvent(this));
            }
            PatchListImpl result = closure(found, applied);
            status = new Percentage(100);
            dispatchDoneEvent(new SequencerEvent(this));
            return result;
        } catch (RuntimeException e) {
            dispatchFailedEvent(new SequencerEvent(this, e.toString()));
            throw e;
        }
    }

    /**
     * The closure of the latest revisions of the given patches.
     */
    public PatchListImpl augmentPatchList(PatchID[] ids, PatchListImpl applied)
        throws NoSuchPatchException {
        Vector found = new Vector();
        for (int i = 0; i < ids.length; i++) {
            // A missing ID throws NoSuchPatchException out of the method. IDs repeating a basecode
            // collapse to the highest revision through add.
            add(found, new IPatch(db.getLatestPatch(ids[i]), IPatch.IS_REQUIRED));
        }
        return closure(found, applied);
    }

    /**
     * The closure of the wanted patches.
     */
    public PatchListImpl getPatchList(PatchListImpl wanted, PatchListImpl applied)
        throws NoSuchPatchException {
        Vector found = new Vector();
        for (int i = 0; i < wanted.size(); i++) {
            // The wanted list's own IPatch objects are reused, so errors that closure sets land on
            // them.
            add(found, wanted.getIPatchAt(i));
        }
        return closure(found, applied);
    }

    public Percentage getStatus() {
        return status;
    }

    public void cancel() {
        cancel = true;
    }

    /**
     * A patch without a constraint always applies; one with a constraint
     * applies when the script exits with 0 on the host.
     */
    private boolean constraintHolds(Patch p) {
        String constraint = p.getPatchInfo().getConstraint();
        // A null or blank script skips the interpreter entirely.
        if (constraint == null || constraint.trim().length() == 0)
            return true;
        try {
            return interpreter.getExitCode(constraint) == 0;
        } catch (ParseError e) {
            // A script that does not parse is logged at level 3 and treated as not holding, so the
            // patch is left out.
            log.println(this, 3, p.getPatchID().getPatchID() + ": constraint does not parse: " + e.getMessage());
            return false;
        }
    }

    /**
     * Adds the patch unless a patch of the same basecode and at least its
     * revision is there; a lower revision is replaced. Returns the patch kept.
     */
    private IPatch add(Vector list, IPatch p) {
        // At most one entry per basecode is ever kept: a lower revision already present is
        // overwritten in place at its index, so list order is kept.
        IPatch old = find(list, p.getPatchID().getBasecode());
        if (old == null) {
            list.addElement(p);
            return p;
        }
        // An equal revision keeps the old object, so realizations and errors already on it
        // survive.
        if (!atLeast(old.getPatchID(), p.getPatchID())) {
            list.setElementAt(p, list.indexOf(old));
            return p;
        }
        return old;
    }

    private static IPatch find(Vector list, String basecode) {
        for (int i = 0; i < list.size(); i++) {
            IPatch p = (IPatch) list.elementAt(i);
            if (p.getPatchID().getBasecode().equals(basecode))
                return p;
        }
        return null;
    }

    /** True when some patch of the list has the basecode of id at its revision or later. */
    private static boolean covers(Vector list, PatchID id) {
        IPatch p = find(list, id.getBasecode());
        return p != null && atLeast(p.getPatchID(), id);
    }

    /** True when a has the basecode of b and at least its revision. */
    private static boolean atLeast(PatchID a, PatchID b) {
        // Revisions compare numerically: "10" is later than "9". A non-numeric revision throws
        // NumberFormatException.
        return a.getBasecode().equals(b.getBasecode())
            && Integer.parseInt(a.getRevision()) >= Integer.parseInt(b.getRevision());
    }

    /**
     * Null gives an empty vector. Malformed tokens are logged at level 4 and skipped, so one bad
     * ID does not drop the rest of the list.
     */
    private static Vector ids(String list) {
        Vector v = new Vector();
        if (list == null)
            return v;
        StringTokenizer st = new StringTokenizer(list);
        while (st.hasMoreTokens()) {
            try {
                v.addElement(new PatchID(st.nextToken()));
            } catch (MalformedPatchException e) {
                PatchProLog.getInstance().println(PatchSequencer.class, 4, e.getMessage());
            }
        }
        return v;
    }

    /**
     * Pulls in the prerequisites, drops what is obsoleted or already applied,
     * marks incompatible pairs and orders prerequisites first.
     */
    private PatchListImpl closure(Vector found, PatchListImpl applied) {
        Vector have = new Vector();
        // A null applied list means nothing is installed yet.
        for (int i = 0; applied != null && i < applied.size(); i++) {
            have.addElement(applied.getIPatchAt(i));
        }

        // prerequisites, transitively; the list grows while it is walked
        for (int i = 0; i < found.size(); i++) {
            IPatch p = (IPatch) found.elementAt(i);
            Vector requires = ids(p.getPatchInfo().getRequires());
            for (int j = 0; j < requires.size(); j++) {
                PatchID req = (PatchID) requires.elementAt(j);
                // A prerequisite counts as met when the same basecode is applied or found at that
                // revision or later.
                if (covers(have, req) || covers(found, req))
                    continue;
                try {
                    IPatch added = add(found, new IPatch(db.getLatestPatch(req), IPatch.IS_REQUIRED));
                    // If add put the prerequisite at or before position i, by replacing an older
                    // revision there, i is moved back so the loop revisits position k and walks
                    // the new revision's own requirements. For example i=4 and k=2 gives i=1, and
                    // the next pass reads 2. An entry appended past i is reached in order anyway.
                    int k = found.indexOf(added);
                    if (k <= i)
                        i = k - 1;
                } catch (NoSuchPatchException e) {
                    // The requiring patch stays in the list, carrying the error.
                    p.setError("Requires " + req.getPatchID() + ", which is not available.");
                }
            }
        }

        Vector kept = new Vector();
        for (int i = 0; i < found.size(); i++) {
            IPatch p = (IPatch) found.elementAt(i);
            // Already applied at the same or a later revision. Obsolescence is judged against all
            // of found, including patches dropped in this loop.
            if (covers(have, p.getPatchID())) {
                log.println(this, 7, p.getPatchIDKey() + " is already applied.");
            } else if (obsoleted(p, found, have)) {
                log.println(this, 7, p.getPatchIDKey() + " is obsoleted.");
            } else {
                kept.addElement(p);
            }
        }

        IncompatList incompat = new IncompatList();
        for (int i = 0; i < kept.size(); i++) {
            IPatch p = (IPatch) kept.elementAt(i);
            Vector bad = ids(p.getPatchInfo().getIncompat());
            for (int j = 0; j < bad.size(); j++) {
                PatchID b = (PatchID) bad.elementAt(j);
                // Matched by basecode only, so any revision of an incompatible patch counts.
                IPatch q = find(kept, b.getBasecode());
                if (q != null) {
                    incompat.add(new IPair(p.getPatchID(), q.getPatchID()));
                } else if (find(have, b.getBasecode()) != null) {
                    // An applied patch cannot be dropped, so only p carries the error.
                    p.setError("Incompatible with " + find(have, b.getBasecode()).getPatchIDKey() + ", which is applied.");
                }
            }
        }
        for (int i = 0; i < kept.size(); i++) {
            IPatch p = (IPatch) kept.elementAt(i);
            // Second pass, so every member of a recorded pair gets an error once all pairs are
            // known.
            Enumeration e = incompat.getIncompatPatchIDs(p.getPatchID());
            while (e.hasMoreElements()) {
                p.setError("Incompatible with " + ((PatchID) e.nextElement()).getPatchID() + ".");
            }
        }

        PatchListImpl result = new PatchListImpl();
        for (int i = 0; i < kept.size(); i++) {
            // Each kept patch starts a fresh visiting vector; the check on result keeps a patch
            // reached by several paths from being added twice.
            order((IPatch) kept.elementAt(i), kept, result, new Vector());
        }
        return result;
    }

    /**
     * True when another patch of the list, or one applied on the host,
     * obsoletes p at its revision or later.
     */
    private boolean obsoleted(IPatch p, Vector found, Vector have) {
        try {
            // Obsoleted by name when the named patch, at that revision or later, is among the
            // found or applied patches.
            PatchID by = p.getPatchInfo().getObsolescedBy();
            if (covers(found, by) || covers(have, by))
                return true;
        } catch (NoSuchPatchException e) {
            // not obsoleted by name
        }
        // Also obsoleted when another found patch lists p's basecode at p's revision or later: if
        // q obsolesces 111111-05, p at 111111-03 is dropped and p at 111111-07 is kept.
        for (int i = 0; i < found.size(); i++) {
            IPatch q = (IPatch) found.elementAt(i);
            Vector obs = ids(q.getPatchInfo().getObsolesces());
            for (int j = 0; j < obs.size(); j++) {
                PatchID o = (PatchID) obs.elementAt(j);
                if (q != p && atLeast(o, p.getPatchID()))
                    return true;
            }
        }
        return false;
    }

    /** Appends p after the patches of the list it requires. */
    private void order(IPatch p, Vector list, PatchListImpl result, Vector visiting) {
        // visiting stops cycles. If A requires B and B requires A, ordering A reaches B, B's call
        // back to A returns at once, and the result is B then A.
        if (result.getIPatchByID(p.getPatchID()) != null || visiting.contains(p))
            return;
        visiting.addElement(p);
        Vector requires = ids(p.getPatchInfo().getRequires());
        for (int j = 0; j < requires.size(); j++) {
            // Requirements are looked up by basecode in the kept list only. Applied or unavailable
            // ones are skipped, so they add no ordering.
            IPatch q = find(list, ((PatchID) requires.elementAt(j)).getBasecode());
            if (q != null)
                order(q, list, result, visiting);
        }
        result.addIPatch(p);
    }

    public void addSequencerListener(SequencerListener listener) {
        // Add and remove lock the vector itself, which is the same lock Vector.clone takes in the
        // dispatch methods.
        synchronized (listeners) {
            listeners.addElement(listener);
        }
    }

    public void removeSequencerListener(SequencerListener listener) {
        synchronized (listeners) {
            listeners.removeElement(listener);
        }
    }

    private void dispatchProgressEvent(SequencerEvent event) {
        // Listeners are called from a copy, so one may add or remove listeners during the callback
        // without changing who hears this event. The done and failed dispatchers do the same.
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((SequencerListener) e.nextElement()).sequencerProgress(event);
        }
    }

    private void dispatchDoneEvent(SequencerEvent event) {
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((SequencerListener) e.nextElement()).sequencerDone(event);
        }
    }

    private void dispatchFailedEvent(SequencerEvent event) {
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((SequencerListener) e.nextElement()).sequencerFailed(event);
        }
    }
}
