package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

/**
 *
 * This class implements the InteractiveSessionPrtl for executing a command.
 */
public class CommandSession extends InteractiveSessionPrtl {
	
	/**
	 * Character buffer size for each of the process's output and error readers.
	 */
	private static final int INPUTBUFFERSIZE = 64000;
	
	/**
	 * Creates a session for executing a command.
	 *
	 * Call start() to run the command; the input and output readers and
	 * writers are then available to you.
	 */
	public CommandSession() {
		super();
		log = PatchProLog.getInstance();
	}

   /**
    * The command is split on whitespace and run without a shell, so quotes do not group arguments.
    */
   public void start(String command) throws InteractiveSessionException {
   	try {
   		StringTokenizer tokenizedCommand = new StringTokenizer(command);
   		String commandTokens[] = new String[tokenizedCommand.countTokens()];
   		for (int i=0; i<commandTokens.length; i++) {
   			commandTokens[i] = tokenizedCommand.nextToken();
   		}
   		log.println(this, 7, "Command to execute: \"" + command + "\"");
   		runtime = Runtime.getRuntime();   		
   		process = runtime.exec(commandTokens);
   		// The process's standard output is what setStdInputReader receives.
   		setStdInputReader(new BufferedReader(new InputStreamReader(process.getInputStream()), CommandSession.INPUTBUFFERSIZE));     
   		setStdErrorReader(new BufferedReader(new InputStreamReader(process.getErrorStream()), CommandSession.INPUTBUFFERSIZE));     
   		setOutPutStreamWriter(new OutputStreamWriter(process.getOutputStream()));
   		
   		setArrayOutputStream(new ByteArrayOutputStream());
   		setSessionArrayOutputStream(new ByteArrayOutputStream());
   		
   		interactiveSessionConsole = new InteractiveSessionConsole(this);
   		interactiveSessionConsole.start();
   		
   		
			waitfor(5000);
   		
   	} catch (IOException ie) {
   		// Any failure tears down a partly started process and console thread before it is
   		// rethrown.
   		cleanup();
               log.printStackTrace(this, 2, ie);
   		throw new InteractiveSessionException(ie.getMessage());
   	} catch (Exception e) {
   		cleanup();
               log.printStackTrace(this, 2, e);
   		throw new InteractiveSessionException(e.getMessage());
   	}
   }
   
   public void cleanup() {
   	// The terminate status is set first, so the console thread can finish before join waits on it.
   	setTerminateStatus();
   	// wait for session console thread to die before we go
   	if (interactiveSessionConsole != null) {
   		try {
   			interactiveSessionConsole.join();
   		} catch (InterruptedException e){
   				// do nothing
   		}
   	}
		if (process != null) {
				stop();
		}
		closeStdInputReader();
		closeStdErrorReader();
		closeOutPutStreamWriter();
		if (runtime != null) {
			runtime.gc();
		}
		System.gc();
   }
   
   /**
    * Waits 5 s so pending output can arrive, then destroys the process. If exitValue throws
    * because the process has not yet exited, or if anything else fails, the return value is -9999.
    */
   public void stop() {
   	if (process != null) {
	      try {
	      	// try to sleep before we destroy the process
	      	// maybe we got something left on the outputstream
	      	// that was about to go in.
	      	Thread.sleep(5000);
	          	process.destroy();
	          	setReturnValue(process.exitValue());
	             process = null;
	         } catch (Exception e) {
	         	process = null;
                    System.gc();
	         	setReturnValue(-9999);
	         }
      }
   }
   
	private void setReturnValue(int value) {
	   	this.returnValue = value;
	}
	public int getReturnValue() {
		return this.returnValue;
	}
   
   private Runtime runtime = null;
   private Process process = null;
   InteractiveSessionConsole interactiveSessionConsole  = null;
   PatchProLog          log = null;
   /**
    * -9999 means no exit value has been obtained.
    */
   int returnValue = -9999;
}
