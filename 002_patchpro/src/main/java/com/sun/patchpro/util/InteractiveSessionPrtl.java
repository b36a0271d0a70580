/*
 * Base implementation of InteractiveSession for a process whose streams a subclass provides
 * through the protected setters. Commands go out through the writer. An InteractiveSessionConsole
 * thread reads the process output into byteArray (cleared before each command) and
 * sessionByteArray (never cleared here). That thread also answers patterns registered through
 * expect. The waiting methods poll byteArray's size or contents, so they make progress only while
 * that thread is filling it. The terminate flag set here is what makes that thread stop.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public abstract class InteractiveSessionPrtl implements InteractiveSession {
  
  protected static final String CR = "\r";
  protected static final String NL = "\n";
    
  public InteractiveSessionPrtl() {
    log = PatchProLog.getInstance();
    properties = PatchProProperties.getInstance();
    if(properties.getProperty("patchpro.debug", "false").equals("true"))
      debug = true;
  }
  
  /**
   * Writes and flushes the command as given; no line ending is added.
   */
  public void send(String strCommand) throws InteractiveSessionException {
    try {
      writer.write(strCommand);
      writer.flush();
    } catch (IOException e) {
      log.printStackTrace(this, 2, e);
      throw new InteractiveSessionException(e.getMessage());
    }
  }
  
  public void send(String strCommand, int wait) throws InteractiveSessionException {
    try {
      // The buffer is cleared before writing, so the waits below see only output produced after
      // this command.
      resetBuffer();
      writer.write(strCommand);
      writer.flush();
      // Wait for an actual response
      while(byteArray.size() == 0) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          System.out.println("Wait process interrupted ...");
          throw new InteractiveSessionException("Interactive Session Interrupted");
        }
      }
      // Now wait until there's a quiesce period
      waitUntilQuiesed(wait);     
    } catch (IOException e) {
      log.printStackTrace(this, 2, e);
      throw new InteractiveSessionException(e.getMessage());
    }
  }
  
  public boolean waitfor(String theString) {
	// Default timeout of 5000 ms.
	return waitfor(theString, 5000);
  }
  
  public boolean waitfor(String theString, int timeout) {
        boolean retval = false;
		int counter = 1;
		int dots = 1;
		GregorianCalendar theNow = new GregorianCalendar();
		GregorianCalendar theTimeOut =  new GregorianCalendar();
		// Deadline is the current time plus timeout milliseconds; text already in the buffer is
		// found on the first check.
		theTimeOut.add (Calendar.MILLISECOND, timeout);
		
		while (theNow.before(theTimeOut)) {
			
			// Polls once a second until the text appears in the output since the last reset or the
			// deadline passes.
			if (byteArray.toString().indexOf(theString)==-1) { 
				try {
					Thread.sleep(1000);
					theNow=null;
					System.gc();
					theNow = new GregorianCalendar();
					
					// One dot for every ten seconds of waiting, with every 70th dot starting a new
					// line.
					if (counter % 10 == 0) {
						if (dots++ % 70==0) {
							System.out.print("\n.");
						} else {
							System.out.print(".");
						}
					}
					counter++;
				} catch (Exception ex) {
					theNow=null;
					System.gc();
					theNow = new GregorianCalendar();
				}
			} else {
				// Found: returns true at once.
				retval= true;
				theNow=null;
				System.gc();
                                break;
			}
		}
		return retval;
	}
  
  /**
   * Plain sleep for the given milliseconds; an interruption is logged and the method returns
   * early.
   */
  public void waitfor(int timeout) {
    try {
      Thread.sleep(timeout);
    } catch (InterruptedException e) {
      log.printStackTrace(this, 2, e);
    }
  }
  
  public boolean expectedResponse(String strCommand, String theString) {
    return expectedResponse(strCommand, theString, 5000);
  }
  
  /**
   * Returns false if the send fails or the wait for first output is interrupted, and otherwise
   * whatever waitfor returns once output has begun.
   */
  public boolean expectedResponse(String strCommand, String theString, int timeout) {
	boolean retval = false;
	
	
    try {
      resetBuffer();
      send (strCommand);
      
      // Like send with a wait, it blocks without a time limit until some output arrives before the
      // timed search starts.
      while ((byteArray.size() == 0)) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException ex) {
          System.out.println("Wait process interrupted ...");
          return retval;
        }
      }
      
      retval = waitfor (theString, timeout);
    
    } catch (InteractiveSessionException isEx) {
      //Do nothing
    }
	
    return retval;
  }
  
  /**
   * Each pattern is kept once: registering an existing pattern replaces its response instead of
   * adding a second entry.
   */
  public void expect(String pattern, String response) {
	boolean found = false;
  
	for (int i = 0; i < expectSessionList.size(); i++) {
		ExpectSession eSessionCheck = (ExpectSession)expectSessionList.elementAt(i);
		if (eSessionCheck.getPattern().equals(pattern)) {
    	eSessionCheck.setResponse(response);
    	found = true;
    	break;
		}
	}
	  
	if (!found) {
		expectSessionList.addElement (new ExpectSession(pattern, response));
	}
  }
  
  /**
   * Removes the entry whose pattern is equal; an unknown pattern is only logged at level 4.
   */
  public void expectRemove(String pattern) {
  
	boolean found = false;
	int i;
  
    for (i = 0; i < expectSessionList.size(); i++) {
      ExpectSession eSessionCheck = (ExpectSession)expectSessionList.elementAt(i);
      if (eSessionCheck.getPattern().equals(pattern)) {
        found = true;
        break;
      }
	  }
  
	if (found)
    	expectSessionList.removeElementAt(i);
    else 
    	log.println(this, 4, "expectRemove(): Session pattern not registered" + pattern);
  }
  
  public String getSessionMessages()
    {
	// Output since the last resetBuffer call, that is, since the most recent send with a wait or
	// expectedResponse.
	return byteArray.toString();
  }
  
  public String getAllSessionMessages()
  {
	// The whole transcript, which resetBuffer does not clear.
	return sessionByteArray.toString();
  }
  
  protected BufferedReader getStdInputReader()
    {
	return pStdOut;
  }
  
  public boolean getTerminateStatus() {
    return terminate;
  }
  
  public void setTerminateStatus() {
    // One-way: nothing here sets the flag back to false.
    terminate = true;
  }
  
  protected void setStdInputReader(BufferedReader reader)
    {
	pStdOut = reader;
  }
  
  protected void closeStdInputReader() {
    try {
      if(pStdOut != null)
        pStdOut.close();
    } catch (IOException ignored) { }
  }
  
  protected BufferedReader getStdErrorReader()
    {
	return pStdErr;
  }
  
  protected void setStdErrorReader(BufferedReader reader)
    {
	pStdErr = reader;
  }
  
  protected void closeStdErrorReader() {
    try {
      if(pStdErr != null)
        pStdErr.close();
    } catch (IOException ignored) { }
  }
  
  protected ByteArrayOutputStream getArrayOutputStream()
    {
	return byteArray;
  }
  
  protected void setArrayOutputStream(ByteArrayOutputStream newByteArray)
    {
	byteArray = newByteArray;
  }
  
  protected ByteArrayOutputStream getSessionArrayOutputStream()
    {
	return sessionByteArray;
  }
  
  protected void setSessionArrayOutputStream(ByteArrayOutputStream pSessionByteArray)
    {
	sessionByteArray = pSessionByteArray;
  }
  
  protected void setOutPutStreamWriter(OutputStreamWriter pWriter)
    {
	writer = pWriter;
  }
  
  protected void closeOutPutStreamWriter() {
    try {
      if(writer != null)
        writer.close();
    } catch (IOException ignored) { }
  }
  
  protected Vector getExpectSessionList()
    {
	return expectSessionList;
  }
  
  private void resetBuffer() {
    byteArray.reset();
  }
  
  /**
   * Samples the buffer size every wait/10 ms and returns after 10 samples in which it did not
   * grow; the count is never reset, so the samples need not be consecutive. With wait 5000 this
   * takes at least 5 seconds.
   */
  private void waitUntilQuiesed(int wait) {
    int same = 0;
    int count = 0;
    
    do {
      int now = byteArray.size();
      waitfor(wait/10);
      int then = byteArray.size();
      if(now == then) {
        same++;
      }
      count++;
    } while (same != 10);
  }
	
    private BufferedReader pStdOut = null;
    private BufferedReader pStdErr = null;
    private ByteArrayOutputStream byteArray = null;
    private ByteArrayOutputStream sessionByteArray = null;
    private Process process = null;
    private OutputStreamWriter writer = null;
    /**
     * The same Vector is read by the console thread, so patterns added here take effect on its
     * next pass.
     */
    private Vector expectSessionList = new Vector();
    private PatchProProperties properties;
    private PatchProLog log;
    private boolean terminate = false;
    private boolean debug = false;
    
}
