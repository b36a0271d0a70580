package com.sun.patchpro.util;

import java.util.StringTokenizer;

/**
 * SunOSSchedule is a Solaris style cron schedule
 */

public class SunOSSchedule extends Schedule {

	public SunOSSchedule () {
		super();
	}

	public SunOSSchedule (int onMinute, int onHour, int onDayOfMonth, int onMonth, 
			int onDayOfWeek, int frequency, String command)
			throws NumberOutOfRangeException {
		super(onMinute, onHour, onDayOfMonth, onMonth, onDayOfWeek, frequency,
			command);
	}

	public SunOSSchedule (String crontabEntry) 
			throws NumberOutOfRangeException, IllegalArgumentException {
		// Fields not set by the entry keep the values from the implicit super().
		useCrontabEntry(crontabEntry);
	}
	
	public SunOSSchedule cloneSunOSSchedule() {
		SunOSSchedule theClone = new SunOSSchedule();
		super.cloneSchedule(theClone);
		return theClone;
	}
	
	/**
	 * Build the current Schedule from a crontab entry: minute, hour,
	 * day of month, month and day of week, followed by the command.
	 * Entries beginning with '#' are ignored. This method
	 * throws an IllegalArgumentException when one of the five time
	 * fields is missing.
	 *
	 * @param crontabEntry the crontab entry.  
	 */
	public void useCrontabEntry(String crontabEntry)
			throws NumberOutOfRangeException, IllegalArgumentException  {

		// Only a '#' in the very first position marks a comment, so " # x" is parsed. An empty
		// entry fails with "No minute."
		if (crontabEntry.indexOf("#") != 0) {

			StringTokenizer toke0r = new StringTokenizer(crontabEntry);
			
			if (toke0r.hasMoreTokens()) {
				setMinute(stringToInt(toke0r.nextToken()));
			} else {
				log.println(this, 4, "No minute.");
				throw new IllegalArgumentException("Faulty crontab entry.");
			}

			if (toke0r.hasMoreTokens()) {
				setHour(stringToInt(toke0r.nextToken()));
			} else {
				log.println(this, 4, "No hour.");
				throw new IllegalArgumentException("Faulty crontab entry.");
			}

			if (toke0r.hasMoreTokens()) {
				setDayOfMonth(stringToInt(toke0r.nextToken()));
			} else {
				log.println(this, 4, "No day of month.");
				throw new IllegalArgumentException("Faulty crontab entry.");
			}

			if (toke0r.hasMoreTokens()) {
				setMonth(stringToInt(toke0r.nextToken()));
			} else {
				log.println(this, 4, "No month.");
				throw new IllegalArgumentException("Faulty crontab entry.");
			}

			if (toke0r.hasMoreTokens()) {
				setDayOfWeek(stringToInt(toke0r.nextToken()));
			} else {
				log.println(this, 4, "No day of week.");
				throw new IllegalArgumentException("Faulty crontab entry.");
			}

			// Concatenate the last part, since command can have whitespace in it.

			StringBuffer command = new StringBuffer();
			// Each token gets one leading space, and runs of whitespace collapse. "0 3 * * * run
			// -x" gives the command " run -x".
			while (toke0r.hasMoreTokens()) {
				command.append(" " + toke0r.nextToken());
			}
			setCommand(command.toString());

			// determine frequency
			if (onMonth >= 1) {
				// The most specific field decides. Month is tested with >= 1, the others with >=
				// 0, so "*" (-1) fails every test; "0 3 * * 1" gives 3.
				setFrequency(5);
			} else if (onDayOfWeek >= 0) {
				setFrequency(3);
			} else if (onDayOfMonth >= 0) {
				setFrequency(4);
			} else {
				setFrequency(2);
			}

		}
		
	}

	/**
	 * Returns the crontab entry corresponding to the current Schedule implementation
	 *
	 * @return A String representing this Schedule as a crontab entry
	 */
	public String getCrontabEntry() {
		String crontabEntry = "";
		// An incomplete schedule gives "".
		if (isComplete())
			crontabEntry = 
					(intToString(onMinute) + " " + intToString(onHour) + " " + intToString(onDayOfMonth) +
					" " + intToString(onMonth) + " " + intToString(onDayOfWeek) + " " + command);
		return crontabEntry;
	}

	public static final String EACHSTRING = "*";
	public static final int EACH = -1;

	/**
	 * Converts a String representation of one of the fields of a crontab entry
	 * to its integer equivalent.
	 */
	
	private int stringToInt (String intString) throws NumberOutOfRangeException {
		int intEquivalent = 0;
		if (intString.compareTo(EACHSTRING) == 0) {
			intEquivalent = EACH;
		} else {
			try {
				// "-1" parses to the same value as "*" and is written back as "*".
				intEquivalent = new Integer(intString);
			} catch (NumberFormatException nfe) {
				throw new NumberOutOfRangeException(nfe.getMessage());
			}
		}
		return intEquivalent;
	}

	/**
	 * Converts integer argument to a String. EACH and -3 are mapped
	 * to the crontab character "*".
	 */
	private String intToString (int integer) {
		String retstring = null;
		// -3 is written as "*" as well, so neither value survives a round trip as a number.
		if (integer != EACH && integer != -3)
			retstring = Integer.toString(integer);
		else
			retstring = EACHSTRING;
		return retstring;
	}

}
