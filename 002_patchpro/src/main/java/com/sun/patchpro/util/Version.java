/*
 * Parses a dotted string of up to four integer levels and orders versions level by level. The
 * constructor calls parseString, which stores each level in versions. numVersions records how many
 * levels were given, so "1.2" and "1.2.0" stay distinct. compareTo treats the shorter of two
 * otherwise equal versions as older. getVersion and toString rebuild the dotted form from the
 * stored levels.
 */
package com.sun.patchpro.util;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Stores a version in an array of 4 integers. Extra version levels are disallowed.
 */
public class Version implements Serializable
{
	/* Constructors */

	/**
	 * Constructs a Version object from a version string.
	 * @param versionString The string containing the version.
	 */
	public Version(String versionString) throws InvalidVersionException
	{
		versions = new int[LEVELS];
		parseString(versionString);
	}

	/* Public methods */

	/**
	 * Compares this versionstring to another one.
	 * @return 1 if this is more recent, -1 if older and 0 if identical.
	 */
	public int compareTo(Version version)
	{
		// Any version counts as newer than null.
		if (version == null)
		{
			return 1;
		}
                for (int i = 0; i < LEVELS; i++)
                {
                    // If one version runs out of levels while the other has more, the shorter one
                    // is older even when the extra levels are zero: "1.2" against "1.2.0" returns
                    // -1.
                    if (numVersions == i && version.numVersions > i)
                    {
                        return -1;
                    }
                    if (version.numVersions == i && numVersions > i)
                    {
                        return 1;
                    }
                    // Levels are compared as numbers, not text, so "1.10" against "1.9" returns 1
                    // because 10 > 9.
                    if (versions[i] > version.versions[i])
                    {
                        return 1;
                    }
                    if (versions[i] < version.versions[i])
                    {
                        return -1;
                    }
                }
                return 0;
	}

	/**
	 * Gets the version.
	 * @return The version. (ex. "1.2.3.4")
	 */
	public String getVersion()
	{
		StringBuffer buffer = new StringBuffer(Integer.toString(versions[0]));
		for (int i = 1; i < numVersions; i++)
		{
			buffer.append("." + versions[i]);
		}
		return buffer.toString();
	}

	/**
	 * The string representation of this version.
	 * @return The version. (ex. "1.2.3.4")
	 */
	public String toString()
	{
		return getVersion();
	}

	/* Private Methods */

	private void parseString(String versionString) throws InvalidVersionException
	{
                StringTokenizer tokenizer;
                String token;
		if (versionString == null )
		{
			throw new InvalidVersionException("Null version string.");
		}
		// The dot check does not guarantee two levels, because StringTokenizer skips empty fields:
		// "1." yields one level and "1..2" yields two.
		if(versionString.indexOf(".") == -1)
		{
			throw new InvalidVersionException("Too few dots in version string: \""+versionString+"\"");
		}
		tokenizer = new StringTokenizer(versionString,".");
		// Rejecting more than four tokens before parsing keeps the loop within the versions array,
		// which holds LEVELS entries.
		if (tokenizer.countTokens() > LEVELS)
		{
			throw new InvalidVersionException("Too many dots in version string: \""+versionString+"\"");
		}
		
		numVersions = tokenizer.countTokens();

                // Iterate over fields in version string
                for (int i = 0; tokenizer.hasMoreElements(); i++)
                {
                            token = tokenizer.nextToken();
                            try
                            {
                                    // Values outside the int range throw NumberFormatException and
                                    // are reported as InvalidVersionException; a leading minus
                                    // sign is accepted.
                                    versions[i] = Integer.parseInt(token);
                            }
                            catch (NumberFormatException e)
                            {
                                    throw new InvalidVersionException("Parse error on version. \""+versionString+"\"" + " on substring \""+token+"\"");
                            }
		}
	}

	/* Private Fields */

	private int[] versions;
	private int numVersions;
	private static int LEVELS = 4;

	private NumberOutOfRangeException lnkNumberOutOfRangeException;
	private InvalidVersionException lnkInvalidVersionException;
	private IncompatibleVersionException lnkIncompatibleVersionException;
}
