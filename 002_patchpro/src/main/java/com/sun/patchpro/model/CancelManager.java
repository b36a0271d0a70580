/*
 * Holds a process-wide cancel flag that code sets through setCancelRequested and later polls with
 * one of the doExitIfCancelRequested variants, which end the JVM when the flag is set. Before
 * exiting, the tagged variants may print status lines built from a tag and optional parameters,
 * and one variant prints a line for each patch in a list. Debug output and status lines are
 * switched by the patchpro.debug and patchpro.internal.statustags properties. These are read once,
 * when the single instance is built.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchList;

public class CancelManager {

  private boolean cancelRequested = false;
  private boolean debug = false;
  boolean internalStatus = false; 

  private PatchProProperties properties = PatchProProperties.getInstance();
  
  private static CancelManager myself = null;
  private static Object lock = new Object();

  /**
   * Builds the instance on the first call and returns the cached one on later calls.
   */
  public static CancelManager getInstance() {
    if(myself != null) {
      return myself;
    } else {
      synchronized(lock) {
        myself = new CancelManager();
      }
      return myself;
    }
  }

  private CancelManager() {
    debug = properties.getProperty("patchpro.debug", "false")
        .equals("true") ? true : false;
    // Status tags are enabled only when the property is exactly "true", because compareTo is
    // case-sensitive and "TRUE" leaves them off. The debug flag follows the same rule through
    // equals.
    internalStatus = properties.getProperty("patchpro.internal.statustags",
                     "false").compareTo("true") == 0;
  }
  
  public void doExitIfCancelRequested() {
    if( cancelRequested ) {
      if( debug )
        System.out.println("Abort due to cancel request.");
      System.exit(0);
    }
  }

  public void doExitIfCancelRequested(int code) {
    if( cancelRequested ) {
      if( debug )
        System.out.println("Abort due to cancel request.");
      System.exit(code);
    }
  }

  public void doExitIfCancelRequested(String tag, 
                                      PatchList patches, 
                                      String param1, 
                                      String param2, 
                                      String param3) {
    if( cancelRequested ) {
      if( debug )
        System.out.println("Abort due to cancel request.");
      printTaggedMessage( tag, patches, param1, param2, param3 );
      System.exit(0);
    }
  }


  public void doExitIfCancelRequested(String tag, 
                                      String param1, 
                                      String param2, 
                                      String param3) {
    if( cancelRequested ) {
      if( debug )
        System.out.println("Abort due to cancel request.");
      printTaggedMessage(tag, param1, param2, param3);
      System.exit(0);
    }
  }

  private void printTaggedMessage(String tag, 
                                  PatchList patches,
                                  String param1, 
                                  String param2, 
                                  String param3) {
    String msg = "";
    // Nothing is printed unless status tags are enabled, but the caller still exits afterwards.
    if(!internalStatus)
      return;
    // Prints one line for each patch in the list and skips any index whose lookup throws
    // NoSuchPatchException. Parameters fill left to right, and the first null one ends the line.
    // For example, tag T, patch P, param1 "a", param2 "b" and param3 null give: T P a b "P".
    for(int i=0;i<patches.size();i++) {
      Patch patch;
      try {
        patch = patches.getPatchAt(i);
      }
      catch (NoSuchPatchException e) {
        continue;
      }
      String patchID = patch.getPatchID().getPatchID();
      if(param1 == null)
        msg = tag + " " + patchID;
      else if(param2 == null)
        msg = tag + " " + patchID + " " + param1;
      else if(param3 == null)            
        msg = tag + " " + patchID + " " + param1 + " " + param2
            + " \"" + patchID + "\"";
      else
        msg = tag + " " + patchID + " " + param1 + " " + param2
              + " \"" + patchID + "\" " + param3;
      System.out.println(msg.trim());
    }
  }

  private void printTaggedMessage(String tag, 
                                  String param1, 
                                  String param2, 
                                  String param3) {
    String msg = "";
    if(debug)
      System.out.println("Entered printTaggedMessage()");
    if(internalStatus) {      
      // Fills parameters left to right without a patch ID, so tag "T", param1 "x" and param2 null
      // print "T x". A null param1 makes later parameters ignored, and trim strips edge spaces,
      // for example from an empty last parameter.
      if(param1 == null)
        msg = tag;
      else if(param2 == null)
        msg = tag + " " + param1;
      else if(param3 == null) {
        msg = tag + " " + param1 + " " + param2;
      } else {
        msg = tag + " " + param1 + " " + param2 + " " + param3;
        if(debug)
          System.out.println("printTaggedMessage(): msg: " + msg);
      }
      System.out.println(msg.trim());
    }
  }

  public boolean isCancelRequested() {
    return cancelRequested;
  }

  public void setCancelRequested(boolean cancelRequested) {
    this.cancelRequested = cancelRequested;
  }

}
