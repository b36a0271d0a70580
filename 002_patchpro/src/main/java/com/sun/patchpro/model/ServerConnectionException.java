package com.sun.patchpro.model;

/**
* Indicates that a connection has failed between client and server.
*/

public class ServerConnectionException extends PatchProException {
    /**
     * Constructor for a server connection exception.
     *
	 * @param messageKey The internal ID of this exception.
	 * @param messageArg  The text of the message explaining the problem.
	 * @param remedy      The text of the message suggesting a remedy.
	 * @param errorCode   The error code associated with this exception.
         */
        public ServerConnectionException(String messageKey, String messageArg, String remedy, int errorCode) {
	    // All four values go unchanged to PatchProException. This class adds only a distinct type
	    // for callers to catch.
	    super(messageKey, messageArg, remedy, errorCode);
	}

    /**
     * The message describing the server connection exception.
     */

    public static final String          MESSAGE = "ServerConnectionException.MESSAGE";

    /**
     * The message providing remedial action to correct the server connection exception.
     */

    public static final String          REMEDY = "ServerConnectionException.REMEDY";
}
