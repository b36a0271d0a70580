/*
 * Position-indexed read interface for a patch list. In PatchListImpl positions run from 0 to
 * size()-1, and getPatchAt throws NoSuchPatchException outside that range.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;

/**
 * An ordered list of patches, read by position.
 * @see PatchListImpl
 */
public interface PatchList extends Serializable
{
    public int size();

    /**
     * @throws NoSuchPatchException if there is no patch at that position.
     */
    public Patch getPatchAt(int listpoint) throws NoSuchPatchException;

    /**
     * Reads the same position as getPatchAt, in IPatch form.
     */
    public IPatch getIPatchAt(int listpoint) throws NoSuchPatchException;

    /**
     * @return whether the patch at that position is selected.
     */
    public boolean getSelectionStatus(int listpoint) throws NoSuchPatchException;

    public String toSummaryXML(int margin, String hostType, String hostIP);
}
