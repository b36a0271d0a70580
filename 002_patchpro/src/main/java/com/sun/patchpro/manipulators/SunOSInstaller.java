package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InstallationParameters;

import java.io.File;
import java.io.IOException;

/**
 * Class used in installing a patch.
 */
public abstract class SunOSInstaller extends Installer {

    /**
     * Shared installation parameters.
     */
    protected InstallationParameters instParms = null;

    public SunOSInstaller(Manipulator manipulator, PatchProProperties properties) throws InstallFailedException {
	super(manipulator, properties);
	instParms = InstallationParameters.getInstance();
    }

    /**
     * Deletes the patch image unless <code>patchpro.retain.patch</code> is true.
     */
    @Override
    protected void postInstall() {
	// Any value other than exactly "true" deletes the image. A failed delete is ignored so that
	// the parent postInstall still runs.
	if (properties.getProperty("patchpro.retain.patch", "false").equals("true") == false)
	    {
		try {
		    // Also makes the first earlier image current, if one was recorded.
		    manipulator.delete();
		} catch (IOException ioe) {}
	    }
	super.postInstall();
    }

    /**
     * Deletes file named <code>rf</code> using /usr/bin/rm.
     *
     * @param rf File to remove.
     * @return <code>true</code> if file is successfully removed.<br/>
     * <code>false</code> if file cannot be removed or destroyed by the process.
     */
    @Override
    protected boolean purgeFile(File rf) {
	if (rf == null)
	    return false;

	// No shell parses an argument array, so a path with spaces stays one argument.
	String rmCommand[] = new String[3];
	rmCommand[0] = "/usr/bin/rm";
	// -r lets directory images go as well. -f makes a path that is already missing still exit 0.
	rmCommand[1] = "-rf";
	rmCommand[2] = rf.getPath();
	Runtime rt = Runtime.getRuntime();
	Process p = null;
	try {
	    p = rt.exec(rmCommand);
	} catch (IOException e) {
	    log.printStackTrace(this, 4, e);
	    return false;
	}
	try {
	    // Blocks until rm exits. Only exit code 0 counts as success.
	    int completionCode = p.waitFor();
	    if (completionCode == 0)
		return true;
	    else
		{
		    if (debug)
			System.out.println("DEBUG: Remove failed - cc: " + completionCode);
		}
	} catch (InterruptedException e) {
	    log.printStackTrace(this, 4, e);
	}
	return false;
    }
}
