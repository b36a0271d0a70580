/*
 * Swaps System.in and System.out for in-memory streams while CmdLineWizard runs. A test feeds
 * answers as newline-separated lines and then reads both the printed text and the returned
 * document.
 */
package com.sun.cns.basicreg.wizard.cli;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.jdom.Document;

/**
 * Runs a command-line wizard on typed lines and keeps what it printed.
 */
class CliRun {
    String output;
    Document document;

    CliRun(String resource, String lines) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(lines.getBytes()));
            System.setOut(new PrintStream(printed, true));
            document = new CmdLineWizard(resource).run();
        } finally {
            System.setIn(in);
            System.setOut(out);
            output = printed.toString();
        }
    }

    /** What was printed after the last occurrence of marker. */
    String after(String marker) {
        // Throws StringIndexOutOfBoundsException when marker was never printed, since lastIndexOf
        // then gives -1.
        return output.substring(output.lastIndexOf(marker));
    }
}
