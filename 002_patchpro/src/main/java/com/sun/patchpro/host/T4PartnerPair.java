package com.sun.patchpro.host;

/**
 *  This class handles a Realization of the T4 partnerpair type. 
 */
public class T4PartnerPair extends Host {
    /**
     * Stored as given with no address checks; null is allowed.
     */
    private String masterControllerIP;
    private String alternateControllerIP;

    public T4PartnerPair(){
        // Leaves both addresses null until set.
        this(null,null);
    }
	
    /**
     * A T4PartnerPair is a pair listing an IP address
     * for each partner in the pair.
     */
    public T4PartnerPair(String master, String alternate){
        super();
        setMasterControllerIP(master);
        setAlternateControllerIP(alternate);
    }
    
    public void setMasterControllerIP(String addr){
        this.masterControllerIP = addr;
    }
	
    public String getMasterControllerIP(){
        return this.masterControllerIP;
    }
	
    public void setAlternateControllerIP(String addr){
        this.alternateControllerIP = addr;
    }
	
    public String getAlternateControllerIP(){
        return this.alternateControllerIP;
    }	
}
