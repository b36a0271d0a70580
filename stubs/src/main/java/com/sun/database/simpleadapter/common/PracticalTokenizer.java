package com.sun.database.simpleadapter.common;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for the outside simple-database library's tokenizer: splits
 * lines into the fields between a delimiter string, empty fields included.
 * "\n" and "\r\n" end a line.
 */
public class PracticalTokenizer {
    public static final int TT_EOF = -2;
    public static final int TT_EOL = -3;
    public static final int TT_FIELD = -4;

    /** The kind of the last token. */
    public int ttype;
    /** The text of the last field. */
    public String sval;

    private String delimiter;
    private Reader in;
    private boolean eolIsSignificant;
    private boolean afterDelimiter;
    private boolean eolPending;

    public PracticalTokenizer(String delimiter, Reader in) {
        this.delimiter = delimiter;
        this.in = in;
    }

    public void eolIsSignificant(boolean flag) {
        eolIsSignificant = flag;
    }

    public int nextToken() throws IOException {
        sval = null;
        if (eolPending) {
            eolPending = false;
            return ttype = TT_EOL;
        }
        StringBuffer field = new StringBuffer();
        for (int c = in.read(); ; c = in.read()) {
            if (c == -1 || c == '\n') {
                if (field.length() > 0 || afterDelimiter) {
                    afterDelimiter = false;
                    eolPending = (c == '\n' && eolIsSignificant);
                    sval = field.toString();
                    return ttype = TT_FIELD;
                }
                if (c == -1)
                    return ttype = TT_EOF;
                if (eolIsSignificant)
                    return ttype = TT_EOL;
            } else if (c != '\r') {
                field.append((char) c);
                int end = field.length() - delimiter.length();
                if (end >= 0 && field.indexOf(delimiter, end) == end) {
                    field.setLength(end);
                    afterDelimiter = true;
                    sval = field.toString();
                    return ttype = TT_FIELD;
                }
            }
        }
    }
}
