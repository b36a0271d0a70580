/*
 * Command-line entry point: it parses -c, -n and -i, loads an alternate configuration when given
 * one, and runs PatchPro through assessment, download and optional installation, returning the
 * result as the exit status. The service registers itself as a PatchProListener. Each step it
 * starts is followed by succeeded, which blocks on this object's monitor until patchproDone or
 * patchproFailed sets done, then resets done for the next step. So steps must run one at a time,
 * each paired with exactly one succeeded call. Results are printed from the session lists of the
 * host and of each associate.
 */
package com.sun.patchpro.cli;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProAccessor;
import com.sun.patchpro.model.PatchProEvent;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProListener;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.GetOpt;
import com.sun.patchpro.util.GetOptException;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.ShutDownThread;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * pprosvc, the patch service that pprosetup schedules in root's crontab:
 * <pre>
 *   pprosvc [-c file] [-n] [-i]
 * </pre>
 * It finds the patches this host and its associates need, lists them and downloads them into the
 * download directory; with -i it then installs them. -c reads the settings of
 * an alternate configuration file, -n runs without interaction. The exit status
 * is 1 when PatchPro fails.
 */
public class PatchProService implements PatchProListener {

    private LocalizedMessages msgcat;
    private PatchPro patchPro;
    /**
     * Set by the listener callbacks and cleared by succeeded, always under this object's lock.
     */
    private boolean done;

    PatchProService(PatchPro patchPro, LocalizedMessages msgcat) {
        this.patchPro = patchPro;
        this.msgcat = msgcat;
        patchPro.addListener(this);
    }

    public static void main(String[] argv) {
        String configFile = null;
        boolean interactive = true;
        boolean install = false;
        try {
            GetOpt optParser = new GetOpt(argv, "c:ni");
            int option;
            while ((option = optParser.getNextOption()) != -1) {
                // There is no default case: option letters other than c, n and i change nothing
                // here.
                switch (option) {
                case 'c':
                    configFile = optParser.getOptionArg();
                    break;
                case 'n':
                    interactive = false;
                    break;
                case 'i':
                    install = true;
                    break;
                }
            }
            PatchProProperties props = PatchProProperties.getInstance();
            // Switched before anything else reads the properties, including the locale used for
            // messages.
            if (configFile != null)
                props.useAlternate(configFile);
            Runtime.getRuntime().addShutdownHook(new ShutDownThread());
            PatchProService service = new PatchProService(PatchProAccessor.getPatchProStatic(),
                                                          new LocalizedMessages(props.getLocale()));
            // On the normal path System.exit here ends the JVM with run's status; only the caught
            // exceptions fall through to the exit(1) below.
            System.exit(service.run(interactive, install));
        } catch (GetOptException e) {
            System.err.println(e.getMessage());
            System.err.println("usage: pprosvc [-c file] [-n] [-i]");
        } catch (IOException e) {
            System.err.println(e.getMessage());
        } catch (PatchProException e) {
            System.err.println("Error: " + e.getLocalizedMessage());
        }
        System.exit(1);
    }

    /**
     * Runs the main sequence up to the download, or the install with install set.
     * @return the exit status
     */
    int run(boolean interactive, boolean install) {
        patchPro.setInteractive(interactive);

        patchPro.assessNeededPatches();
        if (!succeeded())
            return 1;
        // True when the host or any associate needs patches; if none does, the run exits 0 without
        // downloading.
        if (!print(SessionData.PATCHES_REQUIRED, "pprosvc.needed", "Patches needed")) {
            System.out.println(msgcat.getMessage("pprosvc.noneNeeded", "No patches are needed."));
            return 0;
        }

        patchPro.downloadPatches();
        if (!succeeded())
            return 1;
        // Printed only when non-empty, and the result is ignored: unavailable patches do not
        // change the exit status.
        print(SessionData.PATCHES_UNAVAILABLE, "pprosvc.unavailable", "Patches not available");
        System.out.println(msgcat.getMessage("pprosvc.downloaded",
            new String[] {patchPro.getHost().getSessionData().getLatestDownloadDestination().getPath()},
            "Patches downloaded to {0}"));

        // Installation runs only with -i, after a successful download, and its failure alone turns
        // the status into 1.
        if (install) {
            patchPro.installPatches();
            if (!succeeded())
                return 1;
        }
        return 0;
    }

    /**
     * Prints one of the session lists of the host, then that of each associate under its type and address.
     * @return whether any of them holds a patch
     */
    private boolean print(int list, String key, String text) {
        ReadOnlyHost host = patchPro.getHost();
        // The host's own list is printed under the plain heading, and each associate's list under
        // a heading with its type and address.
        boolean any = print(host, list, msgcat.getMessage(key, text + ":"));
        for (Enumeration e = host.getAssociates(); e.hasMoreElements(); ) {
            ReadOnlyHost associate = (ReadOnlyHost) e.nextElement();
            // |= always evaluates the call, so every associate's list is printed even after an
            // earlier one was non-empty.
            any |= print(associate, list, msgcat.getMessage(key + "On",
                new String[] {associate.getType(), associate.getAddress()}, text + " on {0} {1}:"));
        }
        return any;
    }

    private boolean print(ReadOnlyHost host, int list, String heading) {
        // The list is printed only when it holds a patch, so an empty list prints no heading.
        PatchList patches = host.getSessionData().getPatchList(list);
        if (patches.size() > 0) {
            System.out.println(heading);
            print(patches);
        }
        return patches.size() > 0;
    }

    private void print(PatchList patches) {
        for (int i = 0; i < patches.size(); i++) {
            try {
                IPatch patch = patches.getIPatchAt(i);
                // Prints two spaces, the id, two spaces, the synopsis, and the error in
                // parentheses when the patch has one, as in "  100001-02  synopsis  (error)".
                System.out.println("  " + patch.getPatchID().getPatchID() + "  "
                                   + patch.getPatchInfo().getSynopsis()
                                   + (patch.hasError() ? "  (" + patch.getError() + ")" : ""));
            } catch (NoSuchPatchException e) {
                // nothing at this index
            }
        }
    }

    /** Waits for the run to end; prints the failure when there is one. */
    private synchronized boolean succeeded() {
        // Waits until a callback sets done; interrupts are ignored. Calling this without a started
        // step would block for good.
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
        // Reset so the next step's call waits for its own callback.
        done = false;
        // The outcome comes from getPatchProFailure, not from which callback fired; both callbacks
        // only release the wait.
        Throwable failure = patchPro.getPatchProFailure();
        if (failure == null)
            return true;
        String message = failure.getLocalizedMessage();
        // a failure with a reason code only has no text: the problems the run recorded tell it
        for (Iterator i = patchPro.getPatchProExceptions().iterator();
             (message == null || message.length() == 0) && i.hasNext(); )
            message = ((Throwable) i.next()).getLocalizedMessage();
        // The text from the failure, or the first non-empty message among the recorded exceptions,
        // follows the prefix; it may print null when none has text.
        System.err.println(msgcat.getMessage("patchProFailed", "Error: PatchPro failed: ") + message);
        return false;
    }

    /**
     * Progress events are ignored; the command prints only lists and results.
     */
    public void patchproProgress(PatchProEvent event) {
    }

    public synchronized void patchproDone(PatchProEvent event) {
        done = true;
        notifyAll();
    }

    public synchronized void patchproFailed(PatchProEvent event) {
        done = true;
        notifyAll();
    }
}
