/*
 * Host subtype that holds the master and alternate controller IP strings of a pair; the
 * no-argument constructor leaves both null, and they are stored exactly as the setters receive
 * them, with no parsing or checks.
 */
package com.sun.patchpro.host;

// very simple class for the moment
public class T3PartnerPair extends Host
{
	private String masterControllerIP;
	private String alternateControllerIP;

	public T3PartnerPair()
	{
		this(null, null);
	}
	
	public T3PartnerPair(String master, String alternate)
	{
		super();

		setMasterControllerIP(master);
		setAlternateControllerIP(alternate);
	}

	public void setMasterControllerIP(String masterControllerIP)
	{
		this.masterControllerIP = masterControllerIP;
	}
	
	public String getMasterControllerIP()
	{
		return masterControllerIP;
	}
	
	public void setAlternateControllerIP(String alternateControllerIP)
	{
		this.alternateControllerIP = alternateControllerIP;
	}
	
	public String getAlternateControllerIP()
	{
		return alternateControllerIP;
	}	
	

}
