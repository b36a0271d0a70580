package stubs.detectors;

import com.sun.patchpro.analysis.DetectorFailedException;
import com.sun.patchpro.analysis.RealizationDetectorPrtl;
import com.sun.patchpro.host.ControllerHardwareComponent;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.RestrictedHost;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the storage array detector that the upstream patch source delivers (its own code, not
 * had here); the build puts it in the test patch source's detectors jar with the others. Each storage
 * array associate of the host (T3, T4, their partner pairs) has the realization
 * StorageArray.TYPE-RELEASE of its type and the level 3 release of its controllers, when that
 * realization is one of the test patch database's.
 */
public class ArrayRealizationDetector extends RealizationDetectorPrtl {

    private static final String[] RELEASES = {"StorageArray.T4-3.1.2", "StorageArray.T3PP-1.17"};

    public ArrayRealizationDetector() throws NoSuchRealizationException {
        applicableRealizations = new Vector();
        for (int i = 0; i < RELEASES.length; i++)
            applicableRealizations.addElement(new Realization(RELEASES[i]));
    }

    public void analyze(RestrictedHost host) throws DetectorFailedException {
        int found = 0;
        for (Enumeration e = ((ReadOnlyHost) host).getAssociates(); e.hasMoreElements(); ) {
            Host array = (Host) e.nextElement();
            for (Enumeration hw = array.getHardwareComponents(); hw.hasMoreElements(); ) {
                Object component = hw.nextElement();
                if (!(component instanceof ControllerHardwareComponent))
                    continue;
                String release = "StorageArray." + array.getType() + "-"
                    + ((ControllerHardwareComponent) component).getLevel3Version();
                for (int i = 0; i < RELEASES.length; i++) {
                    if (RELEASES[i].equals(release)) {
                        array.addRealization((Realization) applicableRealizations.elementAt(i), true);
                        found++;
                    }
                }
                break;
            }
        }
        statusMessage = "Storage arrays: " + found + " with a known release.";
    }
}
