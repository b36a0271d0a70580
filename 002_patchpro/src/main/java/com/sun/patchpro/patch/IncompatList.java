/*
 * Keeps a list of patch pairs with duplicates removed, and answers which patch IDs are paired with
 * a given one. Rows are kept in insertion order, and lookups scan every row.
 */
package com.sun.patchpro.patch;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The incompatibility list. 
 * In essence it is a table of pairs (ipatch,jpatch) 
 * of mutually incompatible patches.
 */

public class IncompatList {
    private Vector theList = new Vector();

    public IncompatList() {
    }
    
    /**
     * A null value is dropped, and so is any value for which an existing row's isEqual returns
     * true.
     */
    public void add( IPair value) {
	if( value== null) return;
	
	Enumeration theListEnum = theList.elements();
	while( theListEnum.hasMoreElements()){
	    IPair row = ( IPair) theListEnum.nextElement();
	    if( row.isEqual( value)) {
		return;
	    }
	}
	theList.addElement( value);
    }

    /**
     * Collects the non-null result of getMatchingPatchID from each row, so the returned IDs follow
     * row order.
     */
    protected Enumeration getIncompatPatchIDs( PatchID pid) { 

      Vector incompatPIDS = new Vector();

      Enumeration theListEnum = theList.elements();
      while( theListEnum.hasMoreElements()){
        IPair row = (IPair) theListEnum.nextElement();
        PatchID nextpid = row.getMatchingPatchID( pid);
        if( nextpid != null) {
          incompatPIDS.addElement( nextpid);
        }
      }

      return incompatPIDS.elements();
    }

    protected void show(){
	Enumeration theListEnum = theList.elements();
	while( theListEnum.hasMoreElements()){
	    IPair row = ( IPair) theListEnum.nextElement();
	    row.show();
	}
    }

    public int size() {
      return theList.size();
    }
}
