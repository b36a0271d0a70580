package com.sun.cns.basicreg.wizard.util;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.output.EscapeStrategy;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * a static class providing utility services associated 
 * with outputting the JDOM document
 *
 */



public class DocOutputter {

   /**
    * Private constructor: only the static methods are used.
    */
   private DocOutputter() {
    }


    /**
     * output JDOM document to file
     *
     * @param file       the file to which the output is directed
     * @param doc        the document to be output
     */


    public static void output(String file, Document doc) {

        try {
            // escape quotes
            EscapeStrategy es = new EscapeStrategy() {
                    // Both quote kinds are escaped, so text stays valid inside attributes
                    // delimited by either ' or ".
                    public boolean shouldEscape(char ch) {
                        return ((ch == '\'') || (ch == '\"')) ? true : false;
                    }
                };
                    
            // Any failure, including a file that cannot be opened, is printed to stderr and not
            // passed on to the caller.
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                Format format = Format.getPrettyFormat();
                format.setEscapeStrategy(es);
                XMLOutputter outputter = new XMLOutputter(format);
                outputter.output(doc, outputStream);
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            System.err.println("Error outputting document: " +
                               e.getMessage());
        }
    }


    /**
     * output JDOM document to stream
     *
     * @param outputStream the stream to which the output is directed
     * @param doc        the document to be output
     */


    public static void output(OutputStream outputStream, Document doc) {

        try {
            // escape quotes
            EscapeStrategy es = new EscapeStrategy() {
                    public boolean shouldEscape(char ch) {
                        return ((ch == '\'') || (ch == '\"')) ? true : false;
                    }
                };


            Format format = Format.getPrettyFormat();
            format.setEscapeStrategy(es);
            XMLOutputter outputter = new XMLOutputter(format);
            // Errors are printed and swallowed. The caller cannot tell whether anything was
            // written.
            outputter.output(doc, outputStream);
        } catch (Exception e) {
            System.err.println("Error outputting document: " +
                               e.getMessage());
        }
    }



}
