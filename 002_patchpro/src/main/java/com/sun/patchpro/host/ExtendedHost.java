/*
 * Host subtype that carries an extra Properties set alongside the usual host data. Each
 * constructor passes its arguments straight to the matching Host constructor, then either creates
 * an empty Properties or keeps the one supplied. isIdentical extends the base comparison, so two
 * hosts match only if both are exactly ExtendedHost and their property sets are equal.
 */
package com.sun.patchpro.host;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The ExtendedHost class contains directly accessable host system information
 *
 */
public class ExtendedHost extends Host {
    /**
     * The entity of used properties by an agent to communicate with a host.
	 */
    private Properties 	extendedProperties;

    /**
     Default constructor
    */
    public ExtendedHost() {
		super();
		extendedProperties = new Properties();
    }

    public ExtendedHost(	String hostname,
						String type,
						String address,
						Enumeration hardwareComponentRepository,
						Enumeration softwarePackageRepository,
						Enumeration realizationRepository) {

		super(		hostname,
						type,
						address,
						hardwareComponentRepository,
						softwarePackageRepository,
						realizationRepository);

		extendedProperties = new Properties();

    }

    public ExtendedHost(	String hostname,
						String type,
						String address,
						String operatingSystem,
						String operatingSystemRelease,
						String platform,
						Enumeration hardwareComponentRepository,
						Enumeration softwarePackageRepository,
						Enumeration realizationRepository) {

		super(		hostname,
						type,
						address,
						operatingSystem,
						operatingSystemRelease,
						platform,
						hardwareComponentRepository,
						softwarePackageRepository,
						realizationRepository);

		extendedProperties = new Properties();

     }

    public ExtendedHost (String hostname,
						String type,
						String address,
						String operatingSystem,
						String operatingSystemRelease,
						String platform,
						Enumeration hardwareComponentRepository,
						Enumeration softwarePackageRepository,
						Enumeration realizationRepository,
						Properties extendedProperties) {

		super(		hostname,
						type,
						address,
						operatingSystem,
						operatingSystemRelease,
						platform,
						hardwareComponentRepository,
						softwarePackageRepository,
						realizationRepository);


        // The caller's Properties object is kept by reference, so changes the caller makes to it
        // later show through getProperties.
        this.extendedProperties = extendedProperties;

    }

    public Properties getProperties() { return extendedProperties; }

	public boolean isIdentical(Host host) {
		boolean isHostMatching = super.isIdentical(host);
		// Properties are compared only when the base Host fields already match.
		if (isHostMatching == true) {
			Class hostClass = host.getClass();
			// Compares class names rather than using instanceof. A subclass of ExtendedHost
			// therefore never matches, even with equal properties, and neither does a plain Host.
			if (hostClass.getName().equals(ExtendedHost.class.getName())) {
				ExtendedHost extendedHost = (ExtendedHost) host;
				isHostMatching = extendedProperties.equals(extendedHost.getProperties());
			}
			else {
				isHostMatching = false;
			}
		}
		return isHostMatching;
	}
}
