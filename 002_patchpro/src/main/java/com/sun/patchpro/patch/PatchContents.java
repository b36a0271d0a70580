package com.sun.patchpro.patch;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.manipulators.Manipulable;
import com.sun.patchpro.manipulators.Manipulator;
import com.sun.patchpro.manipulators.NoManipulatorException;
import com.sun.patchpro.manipulators.NoSuchImageException;
import com.sun.patchpro.security.SignatureValidationUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * Holds a patch and builds the platform-specific manipulator for it.
 */

public class PatchContents implements Serializable {

    private static final String defaultInstallerPackage = "com.sun.patchpro.util.";
    private static final String defaultInstallerSuffix	= "PatchInstaller";
    /**
     * Manipulator class names are manipulatorPackage + host part + patch type + manipulatorSuffix;
     * host X, remote Y, type Z gives com.sun.patchpro.manipulators.XRmtYZManipulator.
     */
    private static final String manipulatorPackage = "com.sun.patchpro.manipulators.";
    private static final String manipulatorSuffix = "Manipulator";
    
    /* Container patch */
    PatchImpl patch;
    
	/**
	 * Transient, so it is not serialized; readObject fetches the instance again.
	 */
	transient PatchProLog log;
    

    /**
     * Creates the contents for the given patch. A missing properties
     * object is logged with a stack trace.
     */
    
    public PatchContents(PatchImpl patch, String basecode, // unused
		  String revision, // unused
		  PatchProperties properties
		  )
    {
	this.patch = patch;
        this.log = PatchProLog.getInstance();
	
	// A missing properties object is only logged; construction still succeeds.
	if(properties == null)
	    {
            log.printStackTrace(this, 4,
                                new Exception());
	    }
	return;
    }

    /**
     * Constructs a suitable platform delegate for the acquired patch.
     * The class is looked up by host type, remote host type and patch type;
     * if none exists the generic Manipulator is used.
     * 
     * @param opath the path where the patch is located, or null
     * @param host the local host
     * @param remoteHost the remote host, or null
     * @param targetHardware the hardware the patch is aimed at
     * @param verifier the signature validation utility
     */
    
    public Manipulable getManipulator(File opath,
				      Host host,
				      Host remoteHost,
				      Enumeration targetHardware,
				      SignatureValidationUtil verifier)
	throws NoManipulatorException,
	NoSuchImageException
    {
	String patchTypeName = patch.getPatchInfo().getType();
	String hostTypeName = host.getType();
	String hostTypePart;
	if (remoteHost == null) {
	    hostTypePart = hostTypeName;
	} else {
	    String remoteHostTypeName = remoteHost.getType();
	    hostTypePart = hostTypeName + "Rmt" + remoteHostTypeName;
	}
	String name = manipulatorPackage + hostTypePart + patchTypeName + manipulatorSuffix;
	Manipulator instance;

	// Only a missing class falls back to the generic Manipulator. Any other failure, including a
	// class that is not a Manipulator, ends in NoManipulatorException naming the specific class.
	try {
	    instance = (Manipulator)Class.forName(name).newInstance();
	} catch (ClassNotFoundException e) {
	    name = manipulatorPackage + "Manipulator";
	    try {
		instance = (Manipulator)Class.forName(name).newInstance();
    	    } catch (Exception ex) {
		// Here the message names the generic class, since the fallback failed.
		throw new NoManipulatorException("Cannot construct " + name);
	    }
	} catch (Exception e) {
	    throw new NoManipulatorException("Cannot construct " + name);
	}

	instance.setPatch(patch);

	if (opath != null) { 
	    instance.constructCurrent(opath);
	}

	// With a remote host the manipulator works against the remote one; the local host only shapes
	// the class name.
	if (remoteHost == null) {
	    instance.setHost(host);
	} else {
	    instance.setHost(remoteHost);
	}
	instance.setTargetHardware(targetHardware);
	instance.setValidationUtility(verifier);

	return instance;
    }

    /*
     * Restore the transient log after deserialization.
     */
    private void readObject(ObjectInputStream in)
	throws java.io.IOException
    {
	// Errors are printed, not thrown, so the caller can get an object whose fields, log included,
	// were not restored.
	try {
	    in.defaultReadObject();
	    this.log = PatchProLog.getInstance();
	}
	catch(ClassNotFoundException e) {
            e.printStackTrace();
	}
	catch(Exception e){
	    e.printStackTrace();
	}
	return;
    }

    static final long serialVersionUID = -3225839608246384625L;
}
