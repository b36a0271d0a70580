package com.sun.patchpro.cli;

/**
 * This class determines if a program is running on a "teletype" or not,
 * and turns the echo of the tty on or off.
 */
public class TTY {

    static {
        // The native library is loaded from this absolute path when the class is first
        // initialized. If the load fails, UnsatisfiedLinkError is thrown and no method of this
        // class can be used.
        System.load("/usr/lib/patch/SUNOSTTY.so");
    }

    /**
     * Turn echo off.
     */
    public static void echoOff() {
        doEchoOff();
    }

    /**
     * Turn echo on.
     */
    public static void echoOn() {
        doEchoOn();
    }

    // Turn echo on or off on the tty.
    private native static void doEchoOff();
    /**
     * These native methods are bound from the library loaded above.
     */
    private native static void doEchoOn();

    /**
     * Test if this program is running on tty or not.
     * @return true if this program is running on a tty, otherwise false.
     */
    public native static boolean isaTTY();
}
