package com.sun.cns.basicreg.wizard;

/**
 * A widget has a response.
 */
public interface ResponseWidget {

    /**
     * @return the Response
     */
    String getResponse();
    
    /**
     * Set the Response.
     *
     * @param s  the Response
     */
    void setResponse(String s);
    
}
