package com.sun.patchpro.util;

/**
 *	SunOSScheduleServiceTestPoint extends SunOSScheduleService so that the 
 *	protected variable GETSCHEDULESCMD can be modified for testing purposes.
 *
 */
public class SunOSScheduleServiceTestPoint extends SunOSScheduleService {

	/**
	 * The implicit super() runs first and sets inTest from the property; this constructor then
	 * forces test mode and replaces the list command for all instances.
	 */
	public SunOSScheduleServiceTestPoint(String getSchedulesCommand) {

		inTest = true;
		GETSCHEDULESCMD = getSchedulesCommand;
	}
}
