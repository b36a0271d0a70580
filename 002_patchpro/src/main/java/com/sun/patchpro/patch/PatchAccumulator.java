/*
 * Computes the closure of a requested patch against the patches already on a host. The
 * constructors fix the interpreter, patch database, locale and the already-applied list, and build
 * a PatchSequencer from them. Each getPatchClosure call adds the latest version of a patch as
 * required to resultingPatchList, then replaces that list with the sequencer's output, so later
 * calls build on earlier results.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.interpreter.HostSpecificInterpreter;

import java.util.Enumeration;
import java.util.Locale;

/**
 * PatchAccumulator is used to compute and keep track of
 * the prerequisite and incompatibility checking performed
 * during the patch identification phase.
 *
 */

public class PatchAccumulator { 
  SessionData sessionData = null;
  HostSpecificInterpreter interpreter;
  PatchDB db;
  PatchListImpl existingPatches;
  PatchListImpl resultingPatchList = null;
  PatchSequencer sequencer;
  Locale locale;

  public PatchAccumulator( ReadOnlyHost theHost, Locale theLocale) {
    Enumeration patchIDs;

    existingPatches = new PatchListImpl();
    sessionData = theHost.getSessionData();
    interpreter = sessionData.getInterpreter();
    db = sessionData.getPatchDB();
    locale = theLocale;
    // Each applied patch ID is wrapped as a required IPatch with empty patch info.
    patchIDs = theHost.getAppliedPatches();
    while (patchIDs.hasMoreElements()) {
      existingPatches.addIPatch
        (new IPatch
         (new PatchImpl((PatchID)patchIDs.nextElement()),IPatch.IS_REQUIRED));
    }
    sequencer = new PatchSequencer( interpreter, db, locale);
    resultingPatchList = new PatchListImpl();
  }
  
  /**
   * This form leaves sessionData null and uses the given list directly.
   */
  public PatchAccumulator( HostSpecificInterpreter theInterpreter, 
                PatchDB thePatchDB, 
		PatchListImpl theExistingPatches,
                Locale locale){
    interpreter = theInterpreter;
    db = thePatchDB;
    existingPatches = theExistingPatches; 
    this.locale = locale;
    sequencer = new PatchSequencer( interpreter, db, locale);
    resultingPatchList = new PatchListImpl();
  }


  public PatchList getPatchClosure(PatchID pid) throws NoSuchPatchException{
      resultingPatchList.addIPatch( new IPatch(db.getLatestPatch(pid), IPatch.IS_REQUIRED));
      // The NoSuchPatchException declared on this method is not caught here.
      resultingPatchList = sequencer.getPatchList(resultingPatchList, existingPatches);
      return resultingPatchList;
  }
}
