/*
 * Mutable holder for one patch's database record, filled through the setters or copied from
 * another PatchInfo and read through the PatchInfo getters. Relation fields stay raw
 * whitespace-separated strings of patch IDs; callers such as the sequencer parse them. A null
 * obsolescedBy means no patch obsoletes this one: the getter turns that into NoSuchPatchException,
 * and the copy constructor and equals turn the exception back into null. isStringListEqual is also
 * offered as a static helper for comparing such lists.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.host.Realization;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The information about a patch as the patch database holds it: what it
 * targets, its relations to other patches (whitespace-separated patch IDs),
 * its constraint script and its properties.
 */
public class PatchInfoImpl implements PatchInfo
{
    /**
     * Appended to only by addRealization and the copy constructor, and never cleared.
     * getRealizations enumerates this vector itself.
     */
    private Vector realizations = new Vector();
    private PatchID obsolescedBy;
    private String obsolesces;
    private String requires;
    private String incompat;
    private String prefers;
    private String architecture;
    private String os;
    private String release;
    private PatchProperties properties;
    private String synopsis;
    private String constraint;
    private String type;
    private String size;
    private String releaseDate;
    private String entitlementList;

    /**
     * All fields unset.
     */
    public PatchInfoImpl() {
    }

    /**
     * A copy of the given information.
     */
    public PatchInfoImpl(PatchInfo p) {
	// The realizations go into this object's own vector; every other field takes whatever the
	// source's getter returns.
	for (Enumeration e = p.getRealizations(); e.hasMoreElements(); )
	    realizations.addElement(e.nextElement());
	// The source signals "no obsoleting patch" by exception, which is mapped back to the null that
	// means the same here.
	try {
	    obsolescedBy = p.getObsolescedBy();
	} catch (NoSuchPatchException e) {
	    obsolescedBy = null;
	}
	obsolesces = p.getObsolesces();
	requires = p.getRequires();
	incompat = p.getIncompat();
	prefers = p.getPrefers();
	architecture = p.getArchitecture();
	os = p.getOS();
	release = p.getRelease();
	properties = p.getProperties();
	synopsis = p.getSynopsis();
	constraint = p.getConstraint();
	type = p.getType();
	size = p.getSize();
	releaseDate = p.getReleaseDate();
	entitlementList = p.getEntitlementList();
    }

    public void addRealization(Realization r) { realizations.addElement(r); }
    public void setObsolescedBy(PatchID id) { obsolescedBy = id; }
    public void setObsolesces(String s) { obsolesces = s; }
    public void setRequires(String s) { requires = s; }
    public void setIncompat(String s) { incompat = s; }
    public void setPrefers(String s) { prefers = s; }
    public void setArchitecture(String s) { architecture = s; }
    public void setOS(String s) { os = s; }
    public void setRelease(String s) { release = s; }
    public void setProperties(PatchProperties p) { properties = p; }
    public void setSynopsis(String s) { synopsis = s; }
    public void setConstraint(String s) { constraint = s; }
    public void setType(String s) { type = s; }
    public void setSize(String s) { size = s; }
    public void setReleaseDate(String s) { releaseDate = s; }
    public void setEntitlementList(String s) { entitlementList = s; }

    public Enumeration getRealizations() { return realizations.elements(); }

    /**
     * The one patch that obsoletes this one.
     * @throws NoSuchPatchException if none does.
     */
    public PatchID getObsolescedBy() throws NoSuchPatchException {
	if (obsolescedBy == null)
	    throw new NoSuchPatchException("No patch obsoletes this patch.");
	return obsolescedBy;
    }

    /**
     * Aliases: getObsoletedBy and getObsoletes give the same answers as getObsolescedBy and
     * getObsolesces.
     */
    public PatchID getObsoletedBy() throws NoSuchPatchException { return getObsolescedBy(); }
    public String getObsoletes() { return obsolesces; }
    public String getObsolesces() { return obsolesces; }
    public String getRequires() { return requires; }
    public String getIncompat() { return incompat; }
    public String getPrefers() { return prefers; }
    public String getArchitecture() { return architecture; }
    public String getOS() { return os; }
    public String getRelease() { return release; }
    public PatchProperties getProperties() { return properties; }
    public String getSynopsis() { return synopsis; }
    public String getConstraint() { return constraint; }
    public String getType() { return type; }
    public String getSize() { return size; }
    public String getReleaseDate() { return releaseDate; }
    public String getEntitlementList() { return entitlementList; }

    /**
     * Field by field; the patch ID lists are equal when they hold the same
     * IDs in any order.
     */
    public boolean equals(PatchInfo a) {
	// The exception of a.getObsolescedBy is folded into null below, just as the copy constructor
	// does.
	if (a == null)
	    return false;
	PatchID other;
	try {
	    other = a.getObsolescedBy();
	} catch (NoSuchPatchException e) {
	    other = null;
	}
	// Both absent counts as equal, exactly one absent as unequal, otherwise PatchID.equals
	// decides.
	if (obsolescedBy == null ? other != null : (other == null || !obsolescedBy.equals(other)))
	    return false;
	// Same null rule for properties, with PatchProperties.equals deciding when both are present.
	if (properties == null ? a.getProperties() != null
	    : (a.getProperties() == null || !properties.equals(a.getProperties())))
	    return false;
	// obsolesces, requires, incompat, prefers and release compare as unordered word lists, so "A
	// B" equals "B A". The other strings must match exactly, with null equal only to null.
	// Realizations are not compared.
	return isStringListEqual(obsolesces, a.getObsolesces())
	    && isStringListEqual(requires, a.getRequires())
	    && isStringListEqual(incompat, a.getIncompat())
	    && isStringListEqual(prefers, a.getPrefers())
	    && isStringListEqual(release, a.getRelease())
	    && same(architecture, a.getArchitecture()) && same(os, a.getOS())
	    && same(synopsis, a.getSynopsis()) && same(constraint, a.getConstraint())
	    && same(type, a.getType()) && same(size, a.getSize())
	    && same(releaseDate, a.getReleaseDate()) && same(entitlementList, a.getEntitlementList());
    }

    private static boolean same(String a, String b) {
	return (a == null) ? b == null : a.equals(b);
    }

    /**
     * Whether two whitespace-separated lists hold the same words, in any
     * order. A null list counts as empty.
     */
    public static boolean isStringListEqual(String a, String b) {
	// Null, "" and "   " all give an empty vector, so any two of them are equal.
	Vector left = words(a);
	Vector right = words(b);
	// Equal counts are required first. Together with the removals this makes duplicates count: "a
	// b a" equals "b a a".
	if (left.size() != right.size())
	    return false;
	for (Enumeration e = left.elements(); e.hasMoreElements(); ) {
	    // removeElement takes out one matching word per call. For "a a b" against "a b b", the
	    // second "a" finds none left and the answer is false.
	    if (!right.removeElement(e.nextElement()))
		return false;
	}
	return true;
    }

    private static Vector words(String list) {
	Vector v = new Vector();
	if (list != null) {
	    // Default StringTokenizer delimiters: space, tab, newline, carriage return and form feed.
	    StringTokenizer t = new StringTokenizer(list);
	    while (t.hasMoreTokens())
		v.addElement(t.nextToken());
	}
	return v;
    }
}
