/*
 * Runs the external telnet program as a child process and logs in by scripted prompt matching.
 * connect starts the process, hands its output, error and input streams to the base class's
 * readers and writer, and starts an InteractiveSessionConsole thread on this session. It then
 * waits for a login prompt, sends the username, waits for a password prompt and sends the
 * password. disconnect sends exit and calls cleanup, which ends the console thread, clears the
 * streams and destroys the process; cleanup also runs when any step of connect fails.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class TelnetSession extends InteractiveSessionPrtl
{

    /**
     * Constructor for TelnetSession
     */
    public TelnetSession() 
    {
    }
    
    /**
     * Complete details to establish the telnet session. 
     * Telnet command will be executed with login and password
     * which will be prompted. If the incoming is matching to the
     * pattern of response provided, it will send the login name
     * and password which has been passed.
     *
     * @param host the host name or ip address of the system 
     * @exception InteractiveSessionException thrown on error
     */
    
    public void connect( String host, String username,
                           String password ) 
        throws InteractiveSessionException
    {
        // The command goes to exec as three separate array elements, so the host string is passed
        // to telnet as one argument and no shell splits or interprets it.
        rmCmd[0] = COMMAND;
        rmCmd[1] = "-r";
        rmCmd[2] = host;
	// The password is replaced by asterisks so it never reaches the log.
	log.println( this, 7,
		"Command: \"" + rmCmd[0] + "\", " +
		"Command options: \"" + rmCmd[1] + "\", " +
		"Host: \"" + rmCmd[2] + "\", " + 	
		"Username: \"" + username + "\", " +
		"Password: \"" + "********" + "\"" );
        
        //need to wait on a process or any errors
        try
        {
            runtime = Runtime.getRuntime();
            process = runtime.exec( rmCmd );
            setStdInputReader ( new BufferedReader ( 
                new InputStreamReader ( 
                    process.getInputStream() ), INPUTBUFFERSIZE ) );
            
            setStdErrorReader( new BufferedReader ( 
                new InputStreamReader(
                    process.getErrorStream() ), INPUTBUFFERSIZE ) );
            
            setOutPutStreamWriter( new OutputStreamWriter (
                process.getOutputStream() ) );

            setArrayOutputStream( new ByteArrayOutputStream() );
            setSessionArrayOutputStream( new ByteArrayOutputStream() );
            
            // The console thread is given this session, so the readers and writer set above must
            // be in place before start is called.
            interactiveSessionProcess = 
                new InteractiveSessionConsole( this );
            interactiveSessionProcess.start();
            
            // Waits up to 15000 ms for "ogin:". Leaving off the first letter lets it match both
            // "login:" and "Login:".
            if ( ! waitfor( PATTERN_LOGIN, 15000 ) )
            {
                throw new InteractiveSessionException("Cannot establish connection" + 
                    " to \"" + host + "\". Verify that \"" + host + "\"" +
                    " is accessible within your network environment.");
            }
            
            // The username is sent with a carriage return, then the code waits up to 15000 ms for
            // the password prompt.
            if( !expectedResponse( username + "\r", PATTERN_PASSWORD, 15000 ) )
            {
                throw new InteractiveSessionException( "Cannot establish connection" + 
                    " to \"" + host + "\"" + " Was not prompted for password.");
            }
            
            // send's outcome is not examined, so returning from connect does not by itself confirm
            // that the login was accepted.
            send( password + "\r", 5000 );
            
        }
        catch ( Exception e )
        {
            // This also catches the InteractiveSessionExceptions thrown above; they are rethrown
            // after cleanup with only their message kept.
            cleanup();
            throw new InteractiveSessionException( e.getMessage() );
        }
    }

    /**
     * Disconnects the created telnet session by sending 
     * an exit command and waiting for any threads to 
     * terminate and deallocating objects for garbage
     * collection
     *
     * @exception InteractiveSessionException thrown on error
     */
        
    public void disconnect() throws InteractiveSessionException
    {
        waitfor( 5000 );
        // exit must be written before cleanup, because cleanup sets the writer to null.
        send( "exit" + "\r" );
        cleanup();
    }
    
    /** Helper method, releases the session's threads, streams and process */
    
    private void cleanup()
    {
        // The terminate status is set before the join so that the console thread can finish.
        setTerminateStatus();
        if (  interactiveSessionProcess != null )
        {
            try
            {
    		// The join is bounded at 120000 ms, so a console thread that never stops cannot block
    		// cleanup forever.
    		interactiveSessionProcess.join(120000);
            }
            catch ( InterruptedException e )
            {
                // no need to print now. End.
            }
        }
        
        System.gc();
        setStdInputReader( null );
        setStdErrorReader( null );
        setOutPutStreamWriter( null );
        // process stays null if exec threw, so the null check lets cleanup run after an early
        // failure.
        if ( process != null )
        {
            process.destroy();
        }
        if ( runtime != null )
        {
            runtime.gc();
        }
    }

    private static final String COMMAND = "/usr/bin/telnet"; //native command
    private static final String PATTERN_LOGIN = "ogin:"; // login prompt
    private static final String PATTERN_LOGIN_INFO = "Sun Microsystems";
    private static final String PATTERN_PASSWORD = "Password"; // password prompt 
    /**
     * Buffer size in characters for both the output and error readers.
     */
    private static final int INPUTBUFFERSIZE = 32000;
    private Process process = null;
    private InteractiveSessionConsole interactiveSessionProcess = null;
    private Runtime runtime = null;
    /**
     * Filled in place by every connect call: command, option, host.
     */
    String[] rmCmd = new String[3]; 
    private PatchProLog log = PatchProLog.getInstance(); 
}
