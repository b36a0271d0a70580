package stubs.detectors;

import com.sun.patchpro.analysis.DetectorFailedException;
import com.sun.patchpro.analysis.RealizationDetectorPrtl;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.RestrictedHost;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the realization detectors that the upstream patch source delivers (its own code, not
 * had here). The build compiles it against 002_patchpro and puts it in the test patch source's
 * detectors jar. A device counts as present when the host has its driver package installed, or a
 * hardware component of its product name.
 */
public class DriverRealizationDetector extends RealizationDetectorPrtl {

    /** realization, driver package, product name */
    private static final String[][] DEVICES = {
        {"Disk.ST39102FC-1.0", "SUNWssd", "ST39102FC"},
        {"HBA.QLA2200-2.0", "SUNWqlc", "QLA2200"},
        {"Tape.DLT7000-1.0", "SUNWdlt", "DLT7000"},
    };

    public DriverRealizationDetector() throws NoSuchRealizationException {
        applicableRealizations = new Vector();
        for (int i = 0; i < DEVICES.length; i++)
            applicableRealizations.addElement(new Realization(DEVICES[i][0]));
    }

    public void analyze(RestrictedHost host) throws DetectorFailedException {
        int found = 0;
        try {
            for (int i = 0; i < DEVICES.length; i++) {
                if (host.hasSoftwarePackage(DEVICES[i][1]) || host.hasHardwareComponent(DEVICES[i][2])) {
                    host.verifyRealization((Realization) applicableRealizations.elementAt(i));
                    found++;
                }
            }
        } catch (NoSuchRealizationException e) {
            throw new DetectorFailedException(e.getMessage());
        }
        statusMessage = "Drivers: " + found + " of " + DEVICES.length + " devices present.";
    }
}
