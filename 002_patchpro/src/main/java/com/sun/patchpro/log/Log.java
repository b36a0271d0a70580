package com.sun.patchpro.log;

/**
 *  Specifies a method that allows for the customization of logging based upon
 *  a requesting source, message level, and actual message.
 */
public interface Log {

    /**
     *  An abstract method that is responsible for printing the messages passed.
     *  The source could be anything as long as a String representation exists.
     *
     *  @param   source   Object representation of who is making the request
     *  @param   level    int representation of the logging level
     *  @param   message  String representation of the message to be logged
     */
    public void print(Object source, int level, String message);
}
