/*
 * Holds one job schedule as a frequency code, a minute, hour, day of week or day of month, month
 * and command, with setters that range-check each value before storing it. The full constructor
 * sets the frequency first and then, through a falling-through switch, sets only the fields that
 * frequency uses. Each setter also raises a private flag that isComplete reads, and cloneSchedule
 * copies a schedule by replaying the setters on a new instance.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

/**
 * A Schedule class is a specific schedule that runs at some particular minute of the day.
 * If a user wants to set up a generic schedule wizard then this class can be used.
 *
 */
public class Schedule implements Cloneable {
	/**
	 * EACH is accepted by every range-checked setter in place of a concrete value, IGNORE makes a
	 * setter return without changing anything, and UNINITIALIZED marks a day or month never
	 * stored.
	 */
	public static final int EACH = -1;
	public static final int IGNORE = -2;
	public static final int UNINITIALIZED = -3;

	public static final int NONE = 0;
	public static final int ONCE = 1;
	public static final int DAILY = 2;
	public static final int WEEKLY = 3;
	public static final int MONTHLY = 4;
	public static final int YEARLY = 5;

	/**
	 * Day codes start at 0 for Sunday and match the index into getDayName's array, while month
	 * codes start at 1.
	 */
	public static final int SUNDAY = 0;
	public static final int MONDAY = 1;
	public static final int TUESDAY = 2;
	public static final int WEDNESDAY = 3;
	public static final int THURSDAY = 4;
	public static final int FRIDAY = 5;
	public static final int SATURDAY = 6;

	public static final int JANUARY = 1;
	public static final int FEBRUARY = 2;
	public static final int MARCH = 3;
	public static final int APRIL = 4;
	public static final int MAY = 5;
	public static final int JUNE = 6;
	public static final int JULY = 7;
	public static final int AUGUST = 8;
	public static final int SEPTEMBER = 9;
	public static final int OCTOBER = 10;
	public static final int NOVEMBER = 11;
	public static final int DECEMBER = 12;

	/**
	 * Minute and hour start at 0 rather than UNINITIALIZED, so getTime gives "00:00" for a time
	 * that was never set.
	 */
	protected int frequency   = UNINITIALIZED;
	protected int onMinute    = 0;
	protected int onHour      = 0;
	protected int onDayOfWeek = UNINITIALIZED;	
	protected int onDayOfMonth= UNINITIALIZED;
	protected int onMonth     = UNINITIALIZED;
	protected String command  = "";

	protected PatchProLog log;

	/**
	 * A flag turns true when its setter stores a value and is never cleared; dayIsSet is shared by
	 * both day setters.
	 */
	private boolean frequencyIsSet = false;
	private boolean minuteIsSet    = false;
	private boolean hourIsSet      = false;
	private boolean dayIsSet       = false;
	private boolean monthIsSet     = false;
	private boolean commandIsSet   = false;
	
	public Schedule() {
		log =PatchProLog.getInstance();
	}
	
	/**
	 * Values the chosen frequency does not use are ignored, so they may hold anything; used ones
	 * must pass their setter's checks.
	 */
	public Schedule(
	    int frequency,
	    int onMinute,
	    int onHour,
	    int onDayOfWeek,
	    int onDayOfMonth,
	    int onMonth,
	    String command) throws NumberOutOfRangeException {
	    	
	  	this();
		setCommand(command);	    	
		setFrequency(frequency);
		
		// The fall-through lets each longer period add its field to the shorter ones: YEARLY sets
		// month, day of month, minute and hour; MONTHLY and ONCE set day of month, minute and
		// hour; DAILY sets minute and hour. WEEKLY stands apart because it uses day of week
		// instead.
		switch (frequency) {
			case Schedule.NONE:
				log.println(this,7, "Frequency is NONE.");
				break;
			case Schedule.YEARLY:
				log.println(this,7, "Frequency is YEARLY.");
				setMonth(onMonth);
				// Appropriate fall-through
			case Schedule.MONTHLY:
				log.println(this,7, "Frequency is MONTHLY.");
				// Appropriate fall-through
			case Schedule.ONCE:
				log.println(this,7, "Frequency is ONCE.");
				setDayOfMonth(onDayOfMonth);
				// Appropriate fall-through
			case Schedule.DAILY:
				log.println(this,7, "Frequency is DAILY.");
				setMinute(onMinute);
				setHour(onHour);				
				break;
			case Schedule.WEEKLY:
				log.println(this,7, "Frequency is WEEKLY.");
				setMinute(onMinute);
				setHour(onHour);				
				setDayOfWeek(onDayOfWeek);
				break;
				default:
				break;
		}
	}
	
	/**
	 * Going through the setters applies the same checks. If one throws, the exception is only
	 * logged and newSchedule keeps what was copied so far; with frequency still UNINITIALIZED,
	 * setFrequency rejects -3 and nothing is copied.
	 */
	protected void cloneSchedule(Schedule newSchedule) {
		try {
			newSchedule.setFrequency(frequency);
			if(onMinute != UNINITIALIZED) {
				newSchedule.setMinute(onMinute);
			}
			if(onHour != UNINITIALIZED) {
				newSchedule.setHour(onHour);
			}			
			if(onDayOfWeek != UNINITIALIZED) {
				newSchedule.setDayOfWeek(onDayOfWeek);
			}
			if(onDayOfMonth != UNINITIALIZED) {			
				newSchedule.setDayOfMonth(onDayOfMonth);
			}
			if(onMonth != UNINITIALIZED) {			
				newSchedule.setMonth(onMonth);
			}			
			newSchedule.setCommand(command);
		}
		catch(Exception e) {
			log.println(this,7, "Could not clone schedule.");
		}
	}

	public Schedule cloneSchedule() {	
		Schedule newSchedule = new Schedule();
		cloneSchedule(newSchedule);
		return newSchedule;
	}

	public void setFrequency(int newFrequency) throws NumberOutOfRangeException {
		if (newFrequency < 0 || newFrequency > 5 ) {
			throw new NumberOutOfRangeException("Frequency of "+newFrequency+" is invalid.");
		}
		frequency = newFrequency;
		frequencyIsSet = true;
	}

	/**
	 * Accepts 0 to 59 or EACH; IGNORE leaves both the value and minuteIsSet untouched.
	 */
	public void setMinute(int newMinute) throws NumberOutOfRangeException {
		if(newMinute == IGNORE) {
			return;
		}	
		if ((newMinute < 0 || newMinute > 59 ) && (newMinute != EACH)) {
			throw new NumberOutOfRangeException("Minute of "+newMinute+" is invalid.");
		}
		onMinute = newMinute;
		minuteIsSet = true;		
	}

	public void setHour(int newHour) throws NumberOutOfRangeException {
		if(newHour == IGNORE) {
			return;
		}	
		if ((newHour < 0 || newHour > 23 ) && (newHour != EACH)) {
			throw new NumberOutOfRangeException("Hour of "+newHour+" is invalid.");
		}
		onHour = newHour;
		hourIsSet = true;		
	}

	/**
	 * A concrete day of week is refused while the day of month holds a concrete value; EACH passes
	 * this check. For example, after setDayOfMonth(15), setDayOfWeek(MONDAY) throws but
	 * setDayOfWeek(EACH) succeeds.
	 */
	public void setDayOfWeek(int newDayOfWeek) throws NumberOutOfRangeException {
		if(newDayOfWeek == IGNORE) {
			return;
		}	
		if ( (newDayOfWeek != EACH) 
			&& onDayOfMonth != UNINITIALIZED 
			&& onDayOfMonth != EACH) {	
			throw new NumberOutOfRangeException("Day of month, "+onDayOfMonth+", already set.");
		}
		if ((newDayOfWeek < 0 || newDayOfWeek > 6 ) && (newDayOfWeek != EACH)) {
			throw new NumberOutOfRangeException("Day of week of "+newDayOfWeek+" is invalid.");
		}
		onDayOfWeek = newDayOfWeek;
		dayIsSet = true;		
	}

	/**
	 * Mirror of setDayOfWeek. The 1 to 31 range is not checked against the month, so 31 is
	 * accepted with any month.
	 */
	public void setDayOfMonth(int newDayOfMonth) throws NumberOutOfRangeException {
		if(newDayOfMonth == IGNORE) {
			return;
		}
		if((newDayOfMonth != EACH) 
			&& onDayOfWeek != UNINITIALIZED 
			&& onDayOfWeek != EACH) {
			throw new NumberOutOfRangeException("Day of week, "+onDayOfWeek+", already set.");
		}
		if ( (newDayOfMonth < 1 || newDayOfMonth > 31 ) && (newDayOfMonth != EACH)) {
			throw new NumberOutOfRangeException("Day of month of "+newDayOfMonth+" is invalid.");
		}
		onDayOfMonth = newDayOfMonth;
		dayIsSet = true;		
	}

	public void setMonth(int newMonth) throws NumberOutOfRangeException {
		if(newMonth == IGNORE) {
			return;
		}
		if ((newMonth < 1 || newMonth > 12 ) && newMonth != EACH) {
			throw new NumberOutOfRangeException("Month of "+newMonth+" is invalid.");
		}
		onMonth = newMonth;
		monthIsSet = true;			
	}

	public void setCommand(String newCommand) {
		command = newCommand;
		commandIsSet = true;		
	}

	/**
	 * NONE is complete with nothing else set. Otherwise frequency and command must be set plus at
	 * least one time or date field, e.g. DAILY, command "x" and hour 3. A fresh instance has
	 * frequency UNINITIALIZED, not NONE, so it is incomplete.
	 */
	public boolean isComplete() {
		if(frequency == NONE) {
			return true;
		} else if (  !(minuteIsSet || hourIsSet || dayIsSet || monthIsSet) 
			|| !commandIsSet 
			|| !frequencyIsSet ) {
			return false; 
		}
		return true;
	}

	public String getCommand() {
		return command;
	}

	public int getFrequency() {
		return frequency;
	}

	public int getDayOfMonth() {
		return onDayOfMonth;
	}

	public int getDayOfWeek() {
		return onDayOfWeek;
	}

	/**
	 * Builds zero-padded HH:MM, e.g. hour 7 and minute 5 give "07:05". A negative hour such as
	 * EACH yields null; a negative minute leaves "00".
	 */
	public String getTime() {
		String hours = null;
		String time = null;
		String minutes = "00";

		if (onHour >= 0) {
			hours = Integer.toString(onHour);
			if (hours.length() == 1) {
				hours = "0" + hours;
			}
			if (onMinute > 0) {
				minutes = Integer.toString(onMinute);
				if(minutes.length() == 1) {
					minutes = "0" + minutes;
				}
			}
			time = hours + ":" + minutes;
		}
		return time;
	}

	/**
	 * An incomplete schedule prints as uninitialized whatever it holds; days and months print as
	 * raw numbers, so EACH shows as -1.
	 */
	public String toString() {
		String scheduleString;
		if (!isComplete() ) {
			scheduleString = "Schedule: uninitialized";
		}
		else {
			switch (frequency) {
				case NONE:
					scheduleString = "Schedule: none";			
					break;
				case ONCE:
					scheduleString = "Schedule: " + command + " once at " + getTime();
					break;
				case DAILY:
					scheduleString = "Schedule: " + command + " daily at " + getTime();
					break;
				case WEEKLY:
					scheduleString = "Schedule: " + command + " weekly on " + getDayName() + " at " + getTime();
					break;
				case MONTHLY:
					scheduleString = "Schedule: " + command + " monthly on day " + onDayOfMonth + " at " + getTime();
					break;
				case YEARLY:
					scheduleString = "Schedule: " + command + " yearly on month " + onMonth + " day " + onDayOfMonth + " at " + getTime();				
					break;
				default:
					scheduleString = "Schedule: faulty";
					break;
			}
		}
		return scheduleString;		
	}

	/**
	 * Negative values such as EACH or UNINITIALIZED give "noDay"; the setter keeps other values
	 * within the array's 0 to 6.
	 */
	private String getDayName() {
	  	String dayName[] = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	  	if (onDayOfWeek > -1) {
	  		return dayName[onDayOfWeek];
	  	}
	  	else{
	  		return "noDay";
	  	}
	}

}
