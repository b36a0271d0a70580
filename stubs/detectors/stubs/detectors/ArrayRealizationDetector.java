package stubs.detectors;

import com.sun.patchpro.analysis.DetectorFailedException;
import com.sun.patchpro.analysis.RealizationDetectorPrtl;
import com.sun.patchpro.host.ControllerHardwareComponent;
import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.LoopCardHardwareComponent;
import com.sun.patchpro.host.NoSuchRealizationException;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.RestrictedHost;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the storage array detector that the upstream patch source delivers (its own code, not
 * had here); the build puts it in the test patch source's detectors jar with the others. Each storage
 * array associate of the host (T3, T4, their partner pairs) has the realization
 * StorageArray.TYPE-RELEASE of its type and the level 3 release of its controllers, holding its
 * controllers and loop cards, and a realization Disk.PRODUCT-1.0 holding its drives of that product,
 * when that realization is one of the test patch database's.
 */
public class ArrayRealizationDetector extends RealizationDetectorPrtl {

    private static final String[] RELEASES = {"StorageArray.T4-3.1.2", "StorageArray.T3PP-1.17", "Disk.ST336605FC-1.0"};

    public ArrayRealizationDetector() throws NoSuchRealizationException {
        applicableRealizations = new Vector();
        for (int i = 0; i < RELEASES.length; i++)
            applicableRealizations.addElement(new Realization(RELEASES[i]));
    }

    public void analyze(RestrictedHost host) throws DetectorFailedException {
        int found = 0;
        try {
            for (Enumeration e = ((ReadOnlyHost) host).getAssociates(); e.hasMoreElements(); ) {
                Host array = (Host) e.nextElement();
                String release = "";
                for (Enumeration hw = array.getHardwareComponents(); hw.hasMoreElements() && release.length() == 0; ) {
                    Object component = hw.nextElement();
                    if (component instanceof ControllerHardwareComponent)
                        release = "StorageArray." + array.getType() + "-"
                            + ((ControllerHardwareComponent) component).getLevel3Version();
                }
                Hashtable realizations = new Hashtable();
                for (Enumeration hw = array.getHardwareComponents(); hw.hasMoreElements(); ) {
                    HardwareComponent component = (HardwareComponent) hw.nextElement();
                    String name = (component instanceof ControllerHardwareComponent
                        || component instanceof LoopCardHardwareComponent) ? release
                        : "Disk." + component.getProduct() + "-1.0";
                    Realization realization = (Realization) realizations.get(name);
                    if (realization == null && Arrays.asList(RELEASES).contains(name)) {
                        realization = new Realization(name);
                        realizations.put(name, realization);
                        array.addRealization(realization, true);
                        found++;
                    }
                    if (realization != null)
                        realization.addHardwareComponent(component);
                }
            }
        } catch (NoSuchRealizationException e) {
            throw new DetectorFailedException(e.getMessage());
        }
        statusMessage = "Storage arrays: " + found + " known realizations.";
    }
}
