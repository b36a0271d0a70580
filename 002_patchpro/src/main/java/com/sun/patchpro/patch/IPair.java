/*
 * Holds two PatchIDs marked as incompatible with each other, which are compared by their ID
 * strings in either order.
 */
package com.sun.patchpro.patch;

////////////////////////////////////////////////////
// Incompatibility pair of Patch ID's.
//
public class IPair {
    
    public PatchID pid1;
    public PatchID pid2;
    
    public IPair(PatchID p1, PatchID p2) {
        pid1=p1;
        pid2=p2;
    }
    
    /**
     * True when both pairs hold the same two ID strings, in either order.
     */
    public boolean isEqual(IPair comparison) {
        String p1 = pid1.getPatchID();
        String p2 = pid2.getPatchID();
        String q1 = comparison.pid1.getPatchID();
        String q2 = comparison.pid2.getPatchID();

        if (p1.compareTo(q1)==0 && p2.compareTo(q2)==0) return true;
        if (p1.compareTo(q2)==0 && p2.compareTo(q1)==0) return true;
        return false;
    }
    
    /**
     * Returns the other member when p's ID matches one side, or null when it matches neither.
     */
    public PatchID getMatchingPatchID(PatchID p) {
        String p1 = pid1.getPatchID();
        String p2 = pid2.getPatchID();
        String q = p.getPatchID();
        if (p1.compareTo(q)==0) return pid2;
        if (p2.compareTo(q)==0) return pid1;
        return null;        // not part of this pair
    }
    
    protected void show() {
        System.out.println(pid1.getPatchID() + " " + pid2.getPatchID());
    }   
}
