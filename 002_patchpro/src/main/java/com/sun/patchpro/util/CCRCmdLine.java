/*
 * Runs the ccr executable as a child process to read one property, either returning its standard
 * output as a single string or turning its exit code into a matching exception. The first
 * getInstance call creates the one shared instance, and any later call returns it unchanged,
 * ignoring its declaration, privileged and nonprivileged arguments. The executable path is taken
 * from the CCREXE system property, then the patchpro.ccr.directory property, then a fixed default.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class communicates with CCR (Centralized Configuration Repository).
 * It gets properties through the ccr command.
 * When instantiating, it decides the declaration file name and privileged
 * file location
 *
 */

public class CCRCmdLine {
    private String declaration;
    private String privileged;
    private String nonprivileged;
    private String value = null;
    private String valueProp = null;
    private final String CCR_EXE;
    private static CCRCmdLine ccrCmdLine;
    private PatchProProperties properties;

    PatchProLog     log = null;

    private CCRCmdLine (String declaration, String privileged, String nonprivileged) {
	this.declaration = declaration;
	this.privileged = privileged;
	this.nonprivileged = nonprivileged;

        properties = PatchProProperties.getInstance();
        // The CCREXE system property overrides the properties file, which in turn overrides the
        // built-in path.
        CCR_EXE = System.getProperty("CCREXE", properties.getProperty("patchpro.ccr.directory","/usr/lib/cc-ccr/bin/ccr"));
	log     = PatchProLog.getInstance();
    }

    private CCRCmdLine () {
	// A null declaration makes exec leave out the -x, -y and -z options.
	this (null, null,null);
    }

    public static synchronized CCRCmdLine getInstance () {
	if (ccrCmdLine == null)
	    ccrCmdLine = new CCRCmdLine ();
	return ccrCmdLine;
    }

    public static synchronized CCRCmdLine
    getInstance (String declaration, String privileged, String nonprivileged) {
	if (ccrCmdLine == null)
	    ccrCmdLine = new CCRCmdLine (declaration, privileged, nonprivileged);
	return ccrCmdLine;
    }

    public String get(String prop) throws Exception {
	// The last successful result is cached with its prop name. A later call for the same prop
	// returns it without running ccr again.
	if (value == null || !prop.equals(valueProp)) {
	    try {
	    set((listToString(exec ("-g "+prop))));
	    // If exec throws, neither value nor valueProp changes, so the previously cached pair is
	    // kept.
	    valueProp = prop;
	    } catch(PropertyNotDefinedException e) {
		    // Each handler logs the stack trace at level 3 and rethrows the same exception, so
		    // callers still see the specific type.
		    log.printStackTrace (this, 3, e);
		    throw e;
	    } catch(PropertyNotSpecifiedException e) {
		    log.printStackTrace (this, 3, e);
		    throw e;
            } catch(LockException e) {
		    log.printStackTrace (this, 3, e);
		    throw e;
	    } catch(InvalidParameterException e) {
		    log.printStackTrace (this, 3, e);
		    throw e;
            } catch(CCRIOException e) {
		    log.printStackTrace (this, 3, e);
		    throw e;
            } catch(PrivilegedAccessDeniedException e) {
		    log.printStackTrace (this, 3, e);
		    throw e;
            } catch(RuntimeException e) {
		    log.printStackTrace (this, 3, e);
		    throw e;
	    }
	}
	return value;
    }

    private void set(String value) {
	this.value = value;
    }

    private List exec (String cmd) throws Exception {
	Process proc = null;
	List result = null;

	// For example, with declaration "d", privileged "p", nonprivileged "n" and cmd "-g x", the
	// command becomes CCR_EXE + " -x d -y p -z n -g x". With a null declaration it is just CCR_EXE
	// + " -g x".
	cmd = CCR_EXE +
		(declaration == null? "":
		            " -x " + declaration +
			    " -y " + privileged +
                            " -z " + nonprivileged) +
		    " " + cmd;

	try {
	    // Runtime.exec with a single string splits the command on whitespace, so a value
	    // containing spaces becomes several arguments.
	    proc = Runtime.getRuntime ().exec (cmd);
	    // The exit code is checked before any output is read, because it decides whether the
	    // output is used.
	    proc.waitFor ();
	    int errCode = proc.exitValue ();
	// Exit codes 1 to 7 each raise their own exception type. Exit code 0 collects the output, and
	// any other code leaves result null.
	switch (errCode) {
	    case 0:
		result = new ArrayList ();
		BufferedReader in = new BufferedReader (new InputStreamReader
                                    (proc.getInputStream ()));
		// Each line of standard output becomes one list entry, without its line terminator.
		String line = in.readLine ();
		while (line != null) {
		    result.add (line);
		    line = in.readLine ();
		}
		break;
	    case 1:
                throw new PropertyNotDefinedException ("PropertyNotDefinedException: Error code calling " +
		    cmd + " : " + errCode);
	    case 2:
        throw new PropertyNotSpecifiedException ("PropertyNotSpecifiedException: Error code calling " +
		    cmd + " : " + errCode);
	    case 3:
		throw new LockException ("LockException: Error code calling " +
		    cmd + " : " + errCode);
            case 4:
		throw new InvalidParameterException ("InvalidParameterException: Error code calling " +
       		    cmd + " : " + errCode);
            case 5:
		throw new CCRIOException ("CCRIOException: Error code calling " +
		    cmd + " : " + errCode);
            case 6:
                throw new PrivilegedAccessDeniedException ("PrivilegedAccessDeniedException: Error code calling " +
                    cmd + " : " + errCode);
            case 7:
		throw new RuntimeException ("Exception: Error code calling " +
		    cmd + " : " + errCode);
	    }
	} catch (IOException ie) {
	    // Failures to start or wait for the process are rethrown unchecked, with the full command
	    // text in the message.
	    ie.printStackTrace ();
	    throw new RuntimeException ("Cannot exec " + cmd + ": " + ie);
	} catch (InterruptedException e) {
	    e.printStackTrace ();
	    throw new RuntimeException ("Cannot exec " + cmd + ": " + e);
	}
	return result;
    }

    /**
     * Entries are joined with a newline between them and none at the end, so a list ["a", "b"]
     * gives "a\nb" and an empty list gives "".
     */
    private static String listToString (List ls) {
	StringBuffer sb = new StringBuffer ();
	Iterator it = ls.iterator ();
	while (it.hasNext ()) {
	    sb.append ((String) it.next ());
	    if (it.hasNext ())
		sb.append ("\n");
	}
	    return sb.toString ();
	}

}
