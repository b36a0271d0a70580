/*
 * Parses and holds a realization of the form basename-version, passing the version part to Version
 * for parsing, and keeps a list of hardware components tied to it. The string constructor
 * validates and splits the text, while the two-argument constructor checks ready-made parts.
 * createRealizationList builds several realizations from one space-separated string. equals
 * compares the basename text and version order, and getRealizationString rebuilds the dash form.
 */
package com.sun.patchpro.host;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.Version;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Realization implements Serializable {
    private String  basename;
    private Version version;
    private Vector hardwareComponentRepository = new Vector();
    private transient PatchProLog log = PatchProLog.getInstance();

    /**
     * Rejects null, blank, leading-dash, dash-less and multi-dash input before tokenizing. Input
     * such as "a-" still has only one token and fails the count check, so any input that passes
     * has exactly two non-empty tokens. For "SUNW-1.2", basename becomes "SUNW" and "1.2" goes to
     * Version.
     */
    private void validateRealization(String realization) throws NoSuchRealizationException {
        try
        {
            if(realization == null)
                throw new NoSuchRealizationException("Realization string is a null object");
            else if(realization.trim().equals(""))
                throw new NoSuchRealizationException("Realization string is a null string");
            else if('-' == realization.charAt(0))
                throw new NoSuchRealizationException("No leading '-' allowed in string");
            else if(realization.indexOf('-') == -1)
                throw new NoSuchRealizationException("A realization requires a dash delimiter");
            else if(realization.indexOf('-') != realization.lastIndexOf('-'))
                throw new NoSuchRealizationException("A realization may contain only one dash delimiter");

            StringTokenizer st = new StringTokenizer(realization, "-");

            if(st.countTokens() < 2)
                throw new NoSuchRealizationException("Poorly formed realization: " + realization);

            try
            {
                basename = st.nextToken();

                if((basename == null) || (basename.compareTo("") == 0))
                    throw new NoSuchRealizationException("No basename in realization: " + realization);

                version = new Version(st.nextToken());

                if(version == null)
                    throw new NoSuchRealizationException("No version in realization: " + realization);
            }
            catch(InvalidVersionException ive)
            {
                throw new NoSuchRealizationException("Poorly formed realization version string: " + realization);
            }
        }
        catch(Exception e)
        {
            // Every exception thrown above, including the specific NoSuchRealizationException
            // messages, lands here. It is logged with its stack trace at level 4 and replaced by
            // one generic message, so callers never see the specific text.
            log.println(this, 4, "Unexpected exception in Realization: " + e.getMessage());
            log.printStackTrace(this, 4, e);
            throw new NoSuchRealizationException("Poorly formed realization: " + realization);
        }
    }

    /**
     * Applied only by the two-argument constructor. It does not trim, so a basename made only of
     * spaces passes.
     */
    private void validateBasename(String basename) throws NoSuchRealizationException {
        if(basename == null)
            throw new NoSuchRealizationException ("Realization basename string is a null object");
        else if(basename.equals(""))
            throw new NoSuchRealizationException ("Realization basename string is a null string");
        else if(basename.indexOf('-') != -1)
            throw new NoSuchRealizationException ("A realization basename can not have a dash delimiter");
    }

    public Realization(String realization) throws NoSuchRealizationException {
        validateRealization(realization);
    }

	public Realization() { }

	/**
	* Factory method to create a Enumeration of Realizations given a realization list string.
	* @param String
	* @return Enumeration
	*/
	public static Enumeration createRealizationList(String realizationList) throws NoSuchRealizationException {
		Vector vResult = new Vector();
		// Splits only on single spaces, so tabs stay inside a token, and an empty string yields an
		// empty enumeration. The first malformed token aborts the whole list. For "A-1 B-2", two
		// realizations are returned in input order.
		StringTokenizer st = new StringTokenizer(realizationList, " ");
		try {
			while (st.hasMoreTokens()) {
				Realization realization = new Realization(st.nextToken());
				vResult.addElement(realization);
			}
		}
		catch (Exception e) {
			throw new NoSuchRealizationException("Failed to create Realization list. " + e.getMessage());
		}
		return vResult.elements();
	}

    public Realization(String basename, Version version) throws NoSuchRealizationException {
        if((basename == null) && (version == null))
            throw new NoSuchRealizationException ("basename and version are null objects");
        else if(basename == null)
            throw new NoSuchRealizationException ("basename is a null object");
        else if(version == null)
            throw new NoSuchRealizationException ("version is a null object");

        validateBasename(basename);

        this.basename = basename;
        this.version = version;
    }

    /**
     * Returns true or false if the Realization object is an
     * identical object in the initialized Realization object for this method.
     * @param Realization
     * @return boolean
     */

    public boolean equals(Realization arg) {
        boolean result = false;

        // Overloads rather than overrides equals(Object), so collections still compare
        // Realizations by identity. Here basenames must match exactly, case included, and the
        // versions must compare as 0 through Version.compareTo.
        if((basename.equals(arg.getBasename())) && (version.compareTo(arg.getVersion()) == 0))
            result = true;

        return result;
    }

    /**
     * For basename "SUNW", if version.getVersion() returns "1.2", this gives "SUNW-1.2".
     */
    public String getRealizationString() { return basename + "-" + version.getVersion(); }
    public String getBasename() { return basename; }
    public Version getVersion() { return version; }

    public void addHardwareComponent(HardwareComponent hardwareComponent) {
        // HardwareComponent does not override equals, so contains compares identity, and
        // duplicates are skipped only when the very same object is added again.
        if(hardwareComponentRepository.contains(hardwareComponent) == false)
            hardwareComponentRepository.addElement(hardwareComponent);
    }

    /**
     * Returns all of the hardware components for the host
     * @return an Enumeration of HardwareComponents objects
     */
    public Enumeration getHardwareComponents() { return hardwareComponentRepository.elements(); }
}
