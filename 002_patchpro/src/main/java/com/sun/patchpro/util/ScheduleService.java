/*
 * Declares how jobs reach the operating system's scheduler: adding, clearing and listing them as
 * Schedule objects or by job ID, and registering a script under a job ID to run daily, weekly,
 * monthly or through begin.
 */
package com.sun.patchpro.util;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Schedules a job in a way the OS understands.
 * 
 */
public interface ScheduleService {

	public void add(Schedule newSchedule) throws IOException;

	public void clear(String jobID) throws IOException;

	public void clear(Schedule scheduleToRemove) throws IOException;

	public Enumeration getSchedules() throws IOException;

	public Enumeration getSchedules(String jobID) throws IOException;
	
	public void daily(String script, String jobID);

	public void weekly(String script, String jobID, String day);

	public void monthly(String script, String jobID, String day);

	public void begin(String script, String jobID);
	
}
