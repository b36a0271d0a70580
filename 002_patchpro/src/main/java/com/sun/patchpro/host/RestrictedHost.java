package com.sun.patchpro.host;

import java.util.Enumeration;

/**
 * The RestrictedHost interface provides access to only read-only information
 * regarding a host system.
 *
 */

public interface RestrictedHost extends ReluctantHost {

	/**
	 * Adds realization checks, hardware queries and access to the primary host on top of
	 * ReluctantHost. verifyRealization throws checked NoSuchRealizationException.
	 */
	public void verifyRealization(Realization realization) throws NoSuchRealizationException;

	public String getType();

	public boolean hasExactHardwareComponent(String vendor, String product);

	public boolean hasHardwareComponent(String regexPattern);

	/**
	 * Returns all of the hardware components for the host
	 * @return an Enumeration of HardwareComponents objects
	 */
	public Enumeration getHardwareComponents();

	/**
	 * Returns the primary host.
	 * @return Host - the primary host
	 */
	public Host getPrimaryHost();
}
