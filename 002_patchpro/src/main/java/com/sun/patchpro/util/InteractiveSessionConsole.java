/*
 * Background thread that pumps an InteractiveSessionPrtl's process output. Roughly every 100 ms it
 * reads whatever is ready on stdout and stderr and appends that chunk to both of the session's
 * byte buffers. When a chunk contains a registered pattern, it sends that pattern's response back
 * to the process. It takes its streams and the shared pattern list from the session when it
 * starts, and it stops when the session's terminate flag is set or when any exception escapes the
 * loop.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class InteractiveSessionConsole extends Thread {
  /**
   * Upper limit on how many chars each stream read takes in one poll.
   */
  protected static final int BUFFERSIZE = 256;	/* This is the size of buffer */
  
  private BufferedReader subProcessStdOut;
  private BufferedReader subProcessStdErr;
  private InteractiveSessionPrtl interactiveSession;
  private ByteArrayOutputStream sessionBaos;
  private ByteArrayOutputStream sessionSummaryBaos;
  private Vector expectSessionList;
  private ExpectSession eS;
  private PatchProProperties properties;
  private boolean debug = false;
  private PatchProLog log;
  /**
   * Holds the chunk read in the current poll; cleared at the end of each pass.
   */
  private String currentLine = "";
  private char[] charBuffer = new char[BUFFERSIZE];

  public InteractiveSessionConsole(InteractiveSessionPrtl interactiveSession) {
	this.interactiveSession = interactiveSession;
	log = PatchProLog.getInstance();
	properties = PatchProProperties.getInstance();
	if (properties.getProperty("patchpro.debug", "false").equals("true"))
          debug = true;
  } // end class constructor

	public void run() {
    
		try {
			// The readers, buffers and pattern list are fetched once, so the session must have set
			// them before start; later setter calls do not reach this thread.
			expectSessionList = interactiveSession.getExpectSessionList();
			subProcessStdOut = interactiveSession.getStdInputReader();
			subProcessStdErr = interactiveSession.getStdErrorReader();
			sessionBaos = interactiveSession.getArrayOutputStream();
                        sessionSummaryBaos = interactiveSession.getSessionArrayOutputStream();

			while (true) {
                            
                                // Polling interval between passes; output that arrives in between
                                // is picked up on the next pass.
                                Thread.sleep(100);
                                
                                System.gc();
                                
                                /* Check if terminate request has been sent */
				if (interactiveSession.getTerminateStatus()) {
                                  if (debug)
                                    System.out.println("*** Request to terminate " +
                                        "Interactive Session Console detected ***");
                                  break;
				}
				
                                /* Read from input stream */
				if (subProcessStdOut.ready()) {
                                  // Reads up to BUFFERSIZE chars; only the chars read are kept.
                                  int n = subProcessStdOut.read(charBuffer);
                                  // Stdout replaces the chunk; a -1 read at end of stream yields
                                  // an empty string through Math.max.
                                  currentLine = new String(charBuffer, 0, Math.max(n, 0));
				}
				
                                /* Read from error stream */
				if (subProcessStdErr.ready()) {
                                  int n = subProcessStdErr.read(charBuffer);
                                  // Stderr is appended to the same chunk, so patterns are matched
                                  // against both streams in one pass.
                                  currentLine += new String(charBuffer, 0, Math.max(n, 0));
				}
				
                                /* Reset character buffer */
				for (int i = 0; i < BUFFERSIZE; i++)
                                  charBuffer[i] = 0;
                                
                                /* Check to see if stream is empty */
				if (currentLine == null ||
						currentLine.length() == 0)
                                  continue;
				
				/* Echo incoming string when debugging */
				if (debug)
                                  System.out.print(currentLine);
                                /* Update ByteArrayOutPutStream */
				sessionBaos.write(currentLine.getBytes(), 0, currentLine.getBytes().length);
				// The per-command buffer is cleared by the session's resetBuffer, but the
				// session-wide buffer keeps the whole transcript.
				sessionSummaryBaos.write(currentLine.getBytes(), 0, currentLine.getBytes().length);
				
                                // Matching looks only within this pass's chunk, and each pattern
                                // the chunk contains sends its response, in list order.
                                for (int i = 0; i < expectSessionList.size(); i++) {
                                    eS = (ExpectSession)expectSessionList.elementAt(i);
                                    
                                    if (currentLine.indexOf(eS.getPattern()) == -1)
                                        continue;
                                    
                                    // An empty response registers a pattern that is watched but
                                    // never answered.
                                    if (!eS.getResponse().equals("")) {
                                        try {
                                            // A failed send is ignored so the loop keeps pumping
                                            // output.
                                            interactiveSession.send(eS.getResponse());
                                        } catch (InteractiveSessionException iSEx) {
                                            /* Do nothing */
                                        } // end catch
                                    } // End if
                                } // End for
                                
                                currentLine = "";

			} // End while
                        
                } catch (Exception e) {
                          // Any exception in the loop ends the thread after it is logged and
                          // printed.
                          log.printStackTrace(this, 2, e);
                          System.err.println("Error: " + e.getMessage());
                } // End catch
                
  } // End run method

} // End InteractiveSessionConsole Class
