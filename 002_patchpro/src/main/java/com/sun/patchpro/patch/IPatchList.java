package com.sun.patchpro.patch;

import com.sun.patchpro.util.XMLFormatUtilities;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Ordered list of IPatch objects, kept by addIPatch to one entry per full patch ID string.
 */
public class IPatchList 
    implements Serializable
{

    protected Vector patchlist;

    public IPatchList() {
      patchlist = new Vector();
    }

    public int size(){
      return patchlist.size();
    }
  
    /*
     * Add a new patch to item inventory db patch list
     * 
     * If the patch is allready in the item inventory patch list, then
     * no action is taken.
     */
  
    public void addIPatch(IPatch newpatch){
	int i;
	IPatch listpatch;
      PatchID newPatchID;
	String patchkey;
    
      // Identity is the whole basecode-version string, so two revisions of one basecode are kept
      // as separate entries.
      newPatchID = newpatch.getPatchID();
	patchkey = newPatchID.getPatchID();

      // Check that patch being added is not already in the list

	for (i=0;i<patchlist.size();i++){
	    listpatch = (IPatch)patchlist.elementAt(i);
	if ((patchkey.compareTo(listpatch.getPatchID().getPatchID())) == 0){
		/* already in list */
		return;
	    }
	} 
        
	// The first patch added wins; a later one with the same ID is dropped even if its state
	// differs, so use replaceIPatch to swap it.
	patchlist.addElement(newpatch);
    }

    /*
     * Remove a patch from the item inventory patch list
      *
      * If the patch is not in the patch list, no action is taken
     */

    public void removeIPatch(IPatch rpatch){
	int i;
	IPatch listpatch;
      PatchID rPatchID;

	String patchkey;
      rPatchID = rpatch.getPatchID();
      patchkey = rPatchID.getPatchID();
    
      for (i=0;i<patchlist.size();i++){
	  listpatch = (IPatch)patchlist.elementAt(i);
	  if ((patchkey.compareTo(listpatch.getPatchID().getPatchID())) == 0){
	      // Stops at the first match; entries added through addIPatch are unique by ID.
	      patchlist.removeElementAt(i);
	      return;
	    }
	} 
    }

    /*
     * Replace a patch in the item inventory patch list
     */
  
    public void replaceIPatch(IPatch rpatch) {
	int i;
	IPatch listpatch;
      PatchID rPatchID;

	String patchkey;
      rPatchID = rpatch.getPatchID();
      patchkey = rPatchID.getPatchID();
    
      for (i=0;i<patchlist.size();i++){
	  listpatch = (IPatch)patchlist.elementAt(i);
	  if ((patchkey.compareTo(listpatch.getPatchID().getPatchID())) == 0){
	      // The new patch takes the old entry's position; if the ID is absent nothing is appended.
	      patchlist.setElementAt(rpatch,i);
	      return;
	    }
	} 
    }
    
    /*
     * Return a Patch with a specifid patchID
     */

    public IPatch getIPatchByID(PatchID pid){
	return getIPatchByIDString(pid.getPatchID());
    }

    public IPatch getIPatchByIDString(String patchid){
	int i;
	IPatch listpatch;
       
	for (i=0;i<patchlist.size();i++){
	  listpatch = (IPatch)patchlist.elementAt(i);
	  if ((patchid.compareTo(listpatch.getPatchID().getPatchID())) == 0){
	      return(listpatch);
	    }
	}
      return(null);
    }

    /*
     * Return a Patch at a specifid point in the itemp list
     */

    public IPatch getIPatchAt(int listpoint){
	IPatch listpatch;
     	// Past the end gives null; a negative index reaches elementAt, which throws
     	// ArrayIndexOutOfBoundsException.
     	if (listpoint >= patchlist.size()) {
	    return null;
	}
	listpatch = (IPatch)patchlist.elementAt(listpoint);
	return(listpatch);
    }
      
  /**
   * One patchlist element carrying host type and address as attributes, with every patch nested
   * one level deeper.
   */
  public String toSummaryXML(int margin, String hostType, String hostIP){
    String outerMargin = XMLFormatUtilities.indent(margin);
    StringBuffer buf = new StringBuffer();
    Enumeration e=patchlist.elements();
    buf.append(outerMargin + "<patchlist hostType=\"" + hostType + "\"" + " hostIPAddress=\"" + hostIP + "\">\n");

    while(e.hasMoreElements()){
      IPatch ipatch = (IPatch)e.nextElement();
      buf.append(ipatch.toSummaryXML(margin+1));
    }
    buf.append(outerMargin + "</patchlist>\n");
    return buf.toString();
  }
  
  public void printSummaryXML(int margin, String hostType, String hostIP){
    System.out.println(toSummaryXML(margin, hostType, hostIP));
}
        
    /**
     * Copies patches by position, index 0 to size-1; IDs already present are skipped by addIPatch,
     * and an index whose lookup throws is skipped.
     */
    public void merge(PatchList thepatchlist){
	int i;
	for(i=0;i<thepatchlist.size();i++){
	    try{
		addIPatch(thepatchlist.getIPatchAt(i));
	    }catch(NoSuchPatchException e){
		// should never happen
	    }
	}
    }

    /**
     * Fixed so serialized lists stay readable across compatible changes to the class.
     */
    static final long serialVersionUID = -3968790845474571533L;

}
