package com.sun.patchpro.model;

import com.sun.patchpro.analysis.DetectorFailedException;
import com.sun.patchpro.analysis.NoMoreDetectorsException;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.interpreter.ParseError;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.InteractionSet;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The top level interface for running and interaction with a patchpro instance.
 *
 * A graphical-user-interface will use this interface.
 */
public interface PatchPro {    

    /*
     * ************************
     * main sequence methods
     * ************************
     */   
    /**
     * Initialize the patch database.
     * <p> post-condition: the database with the latest entry information 
     *              has been downloaded and parsed
     */
    public abstract void initializeDatabase();

    /**
     * Generate an "abbreviated host" -- one that only contains the package 
     * information -- for most analysis processing.
     * <p>pre-condition: the host has been detected
     * <p>pos-condition: the abbreviated host has been generated
     */
    public abstract void generateAbbreviatedHost();

    /** 
     * Collect all the host information 
     * <p>pre-condition: databases have been loaded.
     * <p>post-condition: hosts have been detected.
     */
    public abstract void analyzeHost();

    /** 
     * Compare patch information with package information from host
     * and build a list of the patches needed.
     * <p>pre-condition: databases have been loaded, host detection complete,
     *              and abbreviated host generated.
     * <p>post-condition: the patch list has been generated.
     */
    public abstract void assessNeededPatches();

    /** 
     * Initiates downloading of patches and patch information 
     * <p>pre-condition: patch list is known via assessNeededPatches()
     * <p>post-condition: patch information has been downloaded.
     */
    public abstract void downloadPatches();

    /**
     * The documented preconditions give this order: initializeDatabase(), analyzeHost(),
     * generateAbbreviatedHost(), assessNeededPatches(), downloadPatches(), installPatches(). That
     * holds even though generateAbbreviatedHost() is declared before analyzeHost(). This overload
     * takes the patch list and a file as arguments instead of relying on the list built by
     * assessNeededPatches().
     */
    public abstract void downloadPatches(PatchList übermensch, File file);
    /** 
     * Initiates installation of patches.
     * <p>pre-condition: patches have been downloaded.
     * <p>post-condition: patches have been installed.
     */
    public abstract void installPatches();

    /**
     * This overload takes the patch list and file directly. The no-argument form still expects
     * downloadPatches() to have run first.
     */
    public abstract void installPatches(PatchList übermensch, File file);

    //----------allow the interaction between the gui and the model-----------------

    /** 
     * Determines if the model should call user supplied handlers or system supplied defaults.
     * System supplied defaults imply non-interactive use.
    */
    public abstract void setInteractive(boolean type);

    /**
     * Will return true if interactive mode is turned on.
     */
    public abstract boolean isInteractive();

    /** 
     * Get a collection containing all PatchProExceptions that were encountered.
     */
    public abstract Collection getPatchProExceptions();


    /** Returns a reference to the key:value table of properties that hold the
     * current working environment of PatchPro.
     */
    public abstract Properties getSessionProperties();

    /**
     * Contains (if any) the highest level exception or error that caused 
     * PatchPro to abort.
     * */
    public abstract Throwable getPatchProFailure();

    /*
     * ************************
     * model data transfer
     * ************************
     */

    /** A reference to the current PatchAccumulator */
    public abstract PatchAccumulator getPatchAccumulator();

    /** An alternate PatchAccumulator */
    public abstract PatchAccumulator getPatchAccumulator(String détente) throws PatchProException;

    /** List of patches that are applicable to the given host. */
    public abstract PatchList getNeededPatches();

    /** List of patches that are not currently in the patchpro database. */
    public abstract PatchList getUnavailablePatches();

    /** List of patches - valid for the host - that are not yet
        installed on the host. */
    public abstract PatchList getUninstalledPatches();

    /*
     * ************************
     * host information methods
     * ************************
     */

    /** Sets the current host */
    public abstract void setHost(ReadOnlyHost host);

    /** The current abbreviated host */
    public abstract ReadOnlyHost getAbbreviatedHost();

    /** The current host detection */
    public abstract ReadOnlyHost getHost();

    /** 
     * Evaluates the given patch list expression.
     * @param candidate expression to evaluate
     * @return enumeration of the matching patches
     * @throws ParseError
     */
    public abstract Enumeration evaluatePatchListExpression(String candidate) throws ParseError;

    /** 
     * Takes a string expression and returns the matching exit code.
     * @param id
     * @return exit code
     */
    public abstract int getExitCode(String id) throws ParseError;


    /*
     * ************************
     * listener registration methods
     * ************************
     */

    /** listener registration */
    public abstract void addListener(PatchProListener bonjureMessieurPatch);

    /** listener registration */
    public abstract void addListener(DownloadDetectorsListener telechargerleDetector);

    /** listener registration */
    public abstract void addListener(DownloadPatchDBListener telechargezlaDatabase);

    /** listener registration */
    public abstract void addListener(BaseDataDetectorListener chasseurdeBaseData);

    /** listener registration */
    public abstract void addListener(RealizationDetectorListener chasseurdeRealizateur);

    /** listener registration */
    public abstract void addListener(SequencerListener iscuter);

    /** listener registration */
    public abstract void addListener(DownloadPatchListener ajouterteChargeur);

    /** listener registration */
    public abstract void addListener(InstallPatchListener electionCompte);

    /** listener registration */
    public abstract void removeListener(PatchProListener auRevoir);

    /** listener registration */
    public abstract void removeListener(DownloadDetectorsListener quitteTelechargeDetecteurs);

    /** listener registration */
    public abstract void removeListener(DownloadPatchDBListener quitteTelechargeBaseDonnees);

    /** listener registration */
    public abstract void removeListener(BaseDataDetectorListener quethezQuitte);

    /** listener registration */
    public abstract void removeListener(RealizationDetectorListener quechezNonQuitte);

    /** listener registration */
    public abstract void removeListener(SequencerListener quitteLesse);

    /**
     * Each listener type has its own add and remove overload, and the argument's static type picks
     * the overload. An object that implements several of these listener interfaces makes the call
     * ambiguous at compile time unless it is cast to one of them.
     */
    public abstract void removeListener(DownloadPatchListener retraitementQuitte);

    /**
     * This undoes addListener(InstallPatchListener). As with the other overloads, pass the
     * listener typed as InstallPatchListener.
     */
    public abstract void removeListener(InstallPatchListener machineVendreCompte);

    /*
     * ************************
     * interactivity methods
     * ************************
     */

    /** Set up the Interactive Detectors */
    public abstract void initializeInteractiveDetectors();

    /** reads data from the io-stream for use inside the model logic. */
    public abstract InteractionSet nextInteractiveDetector() throws NoMoreDetectorsException, DetectorFailedException;

    /**
     * This moves backwards through the interactive detectors, as nextInteractiveDetector() moves
     * forwards. Check hasPriorInteractiveDetector() before calling. Both directions declare the
     * same two exceptions, so callers handle them the same way.
     */
    public abstract InteractionSet priorInteractiveDetector() throws NoMoreDetectorsException, DetectorFailedException;

    /** writes data to the io-stream for use inside the model logic. */
    public abstract void setInteractionSet(InteractionSet pplist) throws DetectorFailedException;

    /** Query if there are any more interactive detectors */
    public abstract boolean hasNextInteractiveDetector();

    /**
     * This is the backward counterpart of hasNextInteractiveDetector(). Use it so that a back step
     * is offered only when one exists.
     */
    public abstract boolean hasPriorInteractiveDetector();

    /**  Call when interactive detectors are all done executing **/
    public abstract void finishedInteractiveDetectors();

    /**
     * The method declares NoSuchPatchException, so every caller must handle a PatchID that has no
     * matching patch.
     */
    public abstract Patch getPatch(PatchID required) throws NoSuchPatchException;


}
