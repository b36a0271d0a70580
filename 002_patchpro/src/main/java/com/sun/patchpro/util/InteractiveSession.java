package com.sun.patchpro.util;

/**
 * Contract for driving an interactive process: send commands, read the buffered output, wait for
 * expected text or a fixed time, and register pattern/response pairs that are answered when the
 * pattern appears.
 */
public interface InteractiveSession {
	public void send(String strCommand) throws InteractiveSessionException;
    
        public void send(String strCommand, int wait) throws InteractiveSessionException;

	public String getSessionMessages();
        
        public String getAllSessionMessages();

	public boolean waitfor(String theString);
        
        public boolean waitfor(String theString, int timeout);

	public void waitfor(int timeout);

	public boolean expectedResponse(String strCommand, String theString);
        
        public boolean expectedResponse(String strCommand, String theString, int timeout);
                
        public void expect(String patternToMatch, String response);

	public void expectRemove(String pattern);
}// end InteractiveSession interface
