/*
 * Patch list whose entries sit in the inherited patchlist vector and are read by position.
 * Selection is a flag on each IPatch, so setting it changes the shared patch object, not a copy
 * held by the list.
 */
package com.sun.patchpro.patch;

/**
 * The patch list of a host: an IPatchList read by position, whose entries
 * can be selected.
 */
public class PatchListImpl extends IPatchList implements PatchList
{
    private String uri;

    public PatchListImpl() {
	super();
    }

    /**
     * @param uri a String location indicating the patchlist location.
     */
    public PatchListImpl(String uri) {
	super();
	this.uri = uri;
    }

    public Patch getPatchAt(int listpoint) throws NoSuchPatchException {
	// Checked here so a bad position gives NoSuchPatchException rather than the vector's index
	// exception; getSelectionStatus relies on this too.
	if (listpoint < 0 || listpoint >= patchlist.size())
	    throw new NoSuchPatchException("No patch at position " + listpoint + " of the patch list.");
	return (IPatch)patchlist.elementAt(listpoint);
    }

    public boolean getSelectionStatus(int listpoint) throws NoSuchPatchException {
	return ((IPatch)getPatchAt(listpoint)).getSelectionStatus();
    }

    /**
     * No bounds check: an out-of-range position throws the vector's
     * ArrayIndexOutOfBoundsException.
     */
    public void setSelectionStatus(int listpoint, boolean isSelected) {
	((IPatch)patchlist.elementAt(listpoint)).setSelectionStatus(isSelected);
    }

    /**
     * Adds the patch selected.
     */
    public void addAndSelectIPatch(IPatch newpatch) {
	// The flag is set on the caller's object before it is added, so the caller's reference shows
	// it selected as well.
	newpatch.setSelectionStatus(true);
	addIPatch(newpatch);
    }
}
