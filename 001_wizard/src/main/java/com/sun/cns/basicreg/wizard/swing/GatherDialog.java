package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.wizard.util.I18N;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * GatherDialog is a JDialog holding a ProgressPanel that shows the progress
 * of a long running task.
 */
public class GatherDialog extends JDialog {

    /**
     * Any other mode keeps the default labels set below.
     */
    public static final int LOADING_MODE = 0;
    public static final int STORING_MODE = 1;    
    private static final Logger LOG = Logger.getLogger(GatherDialog.class.getName());
    private ProgressPanel progressPanel;
    SwingWorker worker;
    private boolean isCancellable;
    private int mode;
    /**
     * These defaults are replaced by setLabelsByMode when mode is LOADING_MODE or STORING_MODE.
     */
    private String title = I18N.getString("default.progress.title");
    private String header = I18N.getString("default.progress.header");
    private String footer = I18N.getString("default.progress.footer");

    /**
     * Creates a new instance of <code>GatherDialog</code> without an owner.
     *
     * @param worker sets the SwingWorker responsible for the long task 
     */
    public GatherDialog(SwingWorker worker, int mode, boolean isModal, boolean isCancellable) {
	// With no owner, setLocationRelativeTo(null) centres the dialog on the screen.
	buildMe(null, worker, mode, isModal, isCancellable);
    }

    /**
     * Creates a new instance of <code>GatherDialog</code>,
     * with the specified frame as its owner,
     * using the owner to set its location
     *
     * @param owner sets the owning frame
     * @param worker sets the SwingWorker responsible for the long task 
     */
    public GatherDialog(Frame owner, SwingWorker worker, int mode, boolean isModal, boolean isCancellable) {
	super(owner);
	buildMe(owner, worker, mode, isModal, isCancellable);
    }

    /**
     * Creates a new instance of <code>GatherDialog</code>,
     * with the specified dialog as its owner,
     * using the owner to set its location
     *
     * @param owner sets the owning dialog
     * @param worker sets the SwingWorker responsible for the long task 
     */
    public GatherDialog(Dialog owner, SwingWorker worker, int mode, boolean isModal, boolean isCancellable) {
	super(owner);
	buildMe(owner, worker, mode, isModal, isCancellable);
    }

    private void setLabelsByMode() {
	
	if (mode == LOADING_MODE) {
	    title = I18N.getString("start.progress.title");
	    header = I18N.getString("start.progress.header");
	    footer = I18N.getString("start.progress.footer");

	} else if (mode == STORING_MODE) {
	    title = I18N.getString("result.progress.title");
	    header = I18N.getString("result.progress.header");
	    footer = I18N.getString("result.progress.footer");
	}
    }

    private void buildMe(Component owner, SwingWorker worker, int mode, boolean isModal, boolean isCancellable) {
	this.worker = worker;
	this.mode = mode;
	this.isCancellable = isCancellable;
	setModal(isModal);
        // A modal progress dialog cannot be closed from the window frame. Only stop() hides it.
        if (this.isModal()) {
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }	
	// Must run before createComponents, because ProgressPanel is given the mode's header and
	// footer.
	setLabelsByMode();
	setTitle(title);
	setResizable(false);
	createComponents();
	createLayout();
	pack();
	Dimension dlgSize = getSize();
        int height = (int) dlgSize.getHeight();
        int width = (int) dlgSize.getWidth();
        // Enforces a minimum size of 300x100. For example, a packed 250x80 becomes 300x100, and a
        // packed 400x80 becomes 400x100.
        setSize(Math.max(300, width), Math.max(100, height));	
	setLocationRelativeTo(owner);
    }

    /**
     * Creates the progress panel for the worker.
     */
    private void createComponents() {
	progressPanel = new ProgressPanel(this, worker, header, footer, isCancellable);
    }

    /**
     * Sets up the dialog with the progress panel as its only
     * component.
     */
    private void createLayout() {
	getContentPane().add(progressPanel);
    }

    /**
     * Shows the GatherDialog describing the time consuming task in progress
     */
    public void start() {
	// Started before a modal dialog blocks in setVisible. With no worker, the progress panel is
	// shown but never started or stopped.
	if (worker != null) {
	    progressPanel.setProgressing(true);
	}
	setVisible(true);
    }

    /**
     * frees GatherDialog resources and tells the ProgressPanel
     * to cleanup and stop
     */
    public void stop() {
	if (worker != null) {
	    progressPanel.setProgressing(false);
	}
	setVisible(false);
	// After dispose the dialog is not meant to be started again. A new GatherDialog is needed.
	dispose();
    }
}
