package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	SunOSScheduleService allows management of schedules for SunOS. For SunOS, the inner
 *	workings of this service is via the services crontab command.
 *
 */
public class SunOSScheduleService implements ScheduleService {

	/**
	 * Protected, static and not final so SunOSScheduleServiceTestPoint can replace it; a
	 * replacement changes the command for every instance.
	 */
	protected static String GETSCHEDULESCMD = "/usr/bin/crontab -l";
	private static final String CANNOTCLEARJOB = "Cannot clear scheduled job.";
	private static final String COMMANDFILEPREFIX = "pprosched";
	private static final String COMMANDFILESUFFIX = "";
	private File commandDirFile;
	private InstallationParameters instParms = null;
	/**
	 * Static and shared by all instances; each constructor overwrites it, so the last one built
	 * decides whether commands run or are only printed.
	 */
	protected static boolean inTest = false;
	private PatchProProperties properties = PatchProProperties.getInstance();
	private PatchProLog log = PatchProLog.getInstance();
	private String command;
	private String scheduleCommandPath;
	private String schedScript;
	
	/**
	* Constructs a new scheduler from current properties and debug level.
	*/
	public SunOSScheduleService() {
		
		instParms = InstallationParameters.getInstance();
		command = new String("");
		
	        // Only the exact, case-sensitive text "true" turns test mode on.
	        inTest = (properties.getProperty("patchpro.debug").compareTo("true") == 0);
		
		schedScript = properties.getProperty("patchpro.command.schedule.script");
	    
		String instDir = instParms.getLibraryDirectoryPath();
		
		// The script is always resolved inside the library directory, e.g. "<libdir>/<script>";
		// every add and clear runs this path.
		scheduleCommandPath =  instDir + File.separator + schedScript;
		// Temporary crontab command files are created in this same directory.
		commandDirFile = new File(instDir);

		if (inTest) {
			System.out.println("SunOSScheduleService: installDirectory = " + instParms.getLibraryDirectoryPath());
			System.out.println("SunOSScheduleService: schedScript = " + schedScript);
			
		}
	}

	/**
	 * Returns an Enumeration of all current schedules for SunOS.
	 * Each element of the Enumeration is a Schedule Object.
	 * A Schedule Object contains all the information for a current schedule.
	 *
	 * @return      an Enumeration of Schedule Objects.
	 */
	public Enumeration getSchedules() throws IOException {
	    
	    // Every line of "crontab -l" is parsed; an empty crontab gives an empty Enumeration.
	    Process p = Runtime.getRuntime().exec(GETSCHEDULESCMD);
	    InputStream stdIn = p.getInputStream();
	    InputStream stdErr = p.getErrorStream();
		    
		BufferedReader br = new BufferedReader(new InputStreamReader(stdIn));
		String reply;
		
		Vector v = new Vector();
		int line = 0;
		
		while ((reply = br.readLine()) != null) {
			// Line numbers are 1-based and count every line read, including skipped ones.
			line++;
		    	try {
			    	SunOSSchedule schedule = new SunOSSchedule(reply);
				// Lines that parse but are not complete are dropped without a log entry; lines
				// that fail to parse are logged and skipped.
				if (schedule.isComplete()) v.add(schedule);
			} catch (NumberOutOfRangeException e) {
				log.println(this, 4, 
					    "Crontab line " + line + " contains an out-of-range number");
			
			} catch (IllegalArgumentException e) {
				log.println(this, 4,  
					    "Crontab line " + line + " is corrupt");
			}
		}
		
		stdIn.close();
		stdErr.close();
 
		return v.elements();
	}

	/**
	* Returns a Enumeration of Schedules that contain the argument in
	* matches.
	*
	* @param	matches Command strings that need to match
	* @return	an Enumeration of Schedule Objects.
       	*/
        public Enumeration getSchedules(String matches) throws IOException {

		// Same parsing and skipping rules as getSchedules().
		Process p = Runtime.getRuntime().exec(GETSCHEDULESCMD);
		InputStream stdIn = p.getInputStream();
		InputStream stdErr = p.getErrorStream();
		    
		BufferedReader br = new BufferedReader(new InputStreamReader(stdIn));
		String reply;
		
		Vector v = new Vector();
		int line = 0;

		while ((reply = br.readLine()) != null) {
			// The match is a plain substring test on the command, so an empty string matches every
			// complete schedule.
			line++;
			try {
				SunOSSchedule schedule = new SunOSSchedule(reply);
				// only add the schedule if command matches the string
				if (schedule.isComplete() && ((schedule.getCommand()).indexOf(matches) >= 0)) v.add(schedule);			
			} catch (NumberOutOfRangeException e) {
				log.println(this, 4,  
					    "Crontab line " + line + " contains an out-of-range number");
			
			} catch (IllegalArgumentException e) {
				log.println(this, 4, 
					    "Crontab line " + line + " is corrupt");
			}
        	}
		
		stdIn.close();
		stdErr.close();
 
		return v.elements();
	}

	/**
	 * Adds the argument Schedule to the current Schedule.
	 *
	 * @param	schedule an Object with all information pertaining to a Schedule.
	 */
	public void add(Schedule schedule) throws IOException, IllegalArgumentException {
		
		// Only SunOSSchedule is accepted; any other Schedule fails here with ClassCastException.
		execute((SunOSSchedule) schedule);
	}

	/**
	 * Adds the argument Schedule to the current Schedule.
	 *
	 * @param	cmd Command to execute in cron.
	 * @param	hhmm Hours and Minutes for start in the format hh:mm.
	 */ 
	public void daily(String cmd, String hhmm) {

		// Frequency codes used in this class: 1 one-time, 2 daily, 3 weekly, 4 monthly; execute()
		// treats 1 specially.
		SunOSSchedule schedule = new SunOSSchedule();
		command = cmd;
		schedule.setCommand(cmd);
		try {
			schedule.setFrequency(2); // daily
			setTime(hhmm, schedule);			
			add(schedule);
		}
		catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Adds the argument Schedule to the current Schedule.
	 *
	 * @param	cmd Command to execute in cron.
	 * @param	hhmm Hours and Minutes for start in the format hh:mm.
	 * @param	dayOfWeek Day of the week that schedule will run from 0 - 6.
	 */ 
	public void weekly(String cmd, String hhmm, String dayOfWeek) {

		SunOSSchedule schedule = new SunOSSchedule();
		command = cmd;
		schedule.setCommand(cmd);
		try {
			schedule.setFrequency(3); // weekly
			// A non-numeric day fails here and is reported as IllegalArgumentException.
			schedule.setDayOfWeek(Integer.parseInt(dayOfWeek));
			setTime(hhmm, schedule);			
			add(schedule);
		}
		catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Adds the argument Schedule to the current Schedule.
	 *
	 * @param	cmd Command to execute in cron.
	 * @param	hhmm Hours and Minutes for start in the format hh:mm.
	 * @param	dayOfMonth Day of the month that schedule will run from 1 - 31.
	 */ 
	public void monthly(String cmd, String hhmm, String dayOfMonth) {

		SunOSSchedule schedule = new SunOSSchedule();
		command = cmd;
		schedule.setCommand(cmd);
		try {
			schedule.setFrequency(4); // monthly
			schedule.setDayOfMonth(Integer.parseInt(dayOfMonth));
			setTime(hhmm, schedule);			
			add(schedule);
		}
		catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Begins the running of the specified command at specified time.
	 *
	 * @param	cmd Command to execute in cron.
	 * @param	hhmm Hours and Minutes for start in the format hh:mm.
	 */ 
	public void begin(String cmd, String hhmm) {
	
		SunOSSchedule schedule = new SunOSSchedule();
		command = cmd;
		schedule.setCommand(cmd);
		try {
			// Frequency 1 makes execute() also write a self-removing entry for the same time.
			schedule.setFrequency(1); // one-time start
			setTime(hhmm, schedule);			
			add(schedule);
		}
		catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Clears the current command schedule.
	 */ 
	public void clear(Schedule s) throws IOException {

		command = s.getCommand();
		
		try {

       		Process p = null;
			InputStream in = null;
			InputStream err = null;
			// No shell is involved, so each array element reaches the script exactly as written,
			// spaces and quote characters included.
			String args[] = { scheduleCommandPath, " -r ", "\"" + command + "\""};

		    // In test mode nothing runs; the command is only printed.
		    if (inTest) {
				System.out.println("executing " + args[0] + args[1] + args[2]);
			} else {
			p = Runtime.getRuntime().exec(args);
		
			in = p.getInputStream();
			err = p.getErrorStream();

			p.waitFor();

			if (in != null)
				in.close();
			if (err != null)
				err.close();
			}
        } catch (Exception e) {
			log.println(this, 4, "Could not clear job containing \"" + command + "\"");
			throw new IOException(CANNOTCLEARJOB);
		}
	}

        /**
         * Clears the current command schedule.
         */
        public void clear(String match) throws IOException {

                command = match;
                
                try {
                  	 Process p = null;
                    InputStream in = null;
                    InputStream err = null;
                       
                    // exec(String) splits on whitespace, so a match containing spaces reaches the
                    // script as several arguments.
                    String args = scheduleCommandPath + " -r " + command;

					if (inTest) {
					System.out.println("executing " + args);
				} else {
                    p = Runtime.getRuntime().exec(args);
        
                    in = p.getInputStream();
                    err = p.getErrorStream();
                    
                    p.waitFor();

			        if (in != null)
                        in.close();
                    if (err != null)
                        err.close();
				}
                } catch (Exception e) {
			log.println(this, 4, "Could not clear job containing \"" + command + "\"");
			throw new IOException(CANNOTCLEARJOB);
		}

        }

	private void execute(SunOSSchedule schedule) throws IOException, IllegalArgumentException {

		File cmdFile;
		FileOutputStream fos = null;
		PrintStream ps = null;
		Process p = null;

		String crontabEntry = schedule.getCrontabEntry();
		String saveForLater = "";

		// The temp file holds the lines handed to the schedule script, one crontab entry per line.
		cmdFile =
			File.createTempFile(COMMANDFILEPREFIX, COMMANDFILESUFFIX, commandDirFile);
		fos = new FileOutputStream(cmdFile);
		ps = new PrintStream(fos);

		ps.println(crontabEntry);

		// This acts as a backup only; the file is deleted explicitly below on the normal path.
		cmdFile.deleteOnExit();

		// a one-time job also gets an entry that removes it again
		if (schedule.getFrequency() == 1) {
			SunOSSchedule oneTime = schedule.cloneSunOSSchedule();
			String cmd = schedule.getCommand();
			oneTime.setCommand(
				scheduleCommandPath + " -r " + cmd);

			saveForLater = oneTime.getCrontabEntry();
			ps.println(saveForLater);

		}
			
		ps.close();

		// The script gets the temp file path as its only argument; exec(String) splits on spaces,
		// so the path must not contain any.
		String cronCmd = scheduleCommandPath + " " + cmdFile.getPath();

		if (inTest) {
			System.out.println("stored    " + crontabEntry);
			System.out.println("   and    " + saveForLater);
			System.out.println("executing " + cronCmd);
		} else {

			p = Runtime.getRuntime().exec(cronCmd);

			try {
				p.waitFor();
			}
			catch (InterruptedException e) {
				throw new IOException("Crontab edit was interrupted.");
			}

			// A non-zero exit throws before the delete below, leaving the file to deleteOnExit.
			if (p.exitValue() != 0)
				throw new IOException("Failed to process crontab");
		}

		try {
			cmdFile.delete();
		} catch (Exception e) {
			log.println(this, 7,  "Exception thrown trying to delete \"" + cmdFile.getPath() + "\"");
		} finally {
			// If delete() left the file in place, a second attempt is made with /usr/bin/rm.
			if (cmdFile.exists()) {
				Process rmp = Runtime.getRuntime().exec("/usr/bin/rm " + cmdFile.getPath());

				try {
					rmp.waitFor();
				} catch (InterruptedException e) {
					log.println(this, 7, "Could not rm \"" + cmdFile.getPath() + "\"");
				}
			}
		}
	}
	
	protected void setTime(String time, Schedule schedule) throws Exception {
		// Exactly one colon is required: "9:05" gives hour 9 and minute 5, while "9" and "1:2:3"
		// are rejected. For ":30", StringTokenizer skips the empty token, so "30" becomes the hour
		// and the missing minute throws NoSuchElementException.
		if (time.indexOf(":") == -1 || time.indexOf(":") != time.lastIndexOf(":")) {
			throw new Exception("Start time format is incorrect");
		}
		else {
			StringTokenizer st = new StringTokenizer(time, ":");
			schedule.setHour(Integer.parseInt(st.nextToken()));
			schedule.setMinute(Integer.parseInt(st.nextToken()));
		}
	}
}
