package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.wizard.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Panel with an indeterminate bar that polls a SwingWorker once per period and closes parentDialog
 * when the work is done.
 */
class ProgressPanel extends JPanel implements ActionListener {


    // UI components
    private JDialog parentDialog;
    private JLabel headerLabel;
    private String headerLabelText;
    private JProgressBar progressBar;
    private JLabel footerLabel;
    private String footerLabelText;
    private JButton cancelButton;

    private Timer timer;
    private int iStep = 0;
    private SwingWorker worker;

    // defaults
    private static final String DEFAULT_HEADER_LABEL_TEXT = I18N.getString("default.progress.header");
    private static final String DEFAULT_FOOTER_LABEL_TEXT = I18N.getString("default.progress.footer");

    /**
     * Poll period. The dialog may close up to one second after the worker finishes.
     */
    private static final int TIMER_MILLISECONDS = 1000;



    /**
     * ProgressPanel - constructor
     * available for access to the progess bar and cancer button in order to register the actionlisteners they want
     *
     * @param parentDialog - dialog to close when swing worker is complete (maybe null)
     * @param sw - swing worker - the work engine that this progress panel will monitor
     */
	public ProgressPanel(JDialog parentDialog, SwingWorker sw) {
		// Defaults: standard texts and a visible cancel button.
		this(parentDialog, sw, DEFAULT_HEADER_LABEL_TEXT, DEFAULT_FOOTER_LABEL_TEXT, true);
	}


    /**
     * ProgressPanel - constructor
     * available for access to the progess bar and cancer button in order to register the actionlisteners they want
     *
     * @param parentDialog - dialog to close when swing worker is complete (maybe null)
     * @param sw - swing worker - the work engine that this progress panel will monitor
     * @param headerLabelText
     * @param footerLabelText
     * @param isCancellable
     */
	public ProgressPanel(JDialog parentDialog, SwingWorker sw,
                                               String headerLabelText,
                                               String footerLabelText,
                                               boolean isCancellable) {
		super();

        // initialize data
		this.parentDialog = parentDialog;
		this.headerLabelText = headerLabelText;
		this.footerLabelText = footerLabelText;
		this.worker = sw;

        // create timer
		this.timer = new Timer(TIMER_MILLISECONDS, this);

		// do UI setup
        createComponents();
        // When isCancellable is false, the cancel button is still created but never added.
        createLayout(isCancellable);

        // set panel border
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}



    /**
     * createComponents - createComponents for this panel
     */
	private void createComponents() {
		headerLabel = new JLabel(headerLabelText);
		progressBar = new JProgressBar();
		// Indeterminate because the worker reports no amount of progress.
		progressBar.setIndeterminate(true);
		footerLabel = new JLabel(footerLabelText);
		cancelButton = new JButton(I18N.getString("cancel.btn"));
		cancelButton.addActionListener(new CancelButtonActionListener());
	}


    /**
     * createLayout - layout all the components for this panel
     */
	private void createLayout(boolean isCancellable) {
		// create center panel
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		// add space between the top and header label
		centerPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// add header label
		headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// Children of a Y_AXIS BoxLayout need the same alignmentX to line up, so the label and bar
		// both use LEFT.
		headerLabel.setAlignmentX(LEFT_ALIGNMENT);
		centerPanel.add(headerLabel);
		// add space between label and progress bar
		centerPanel.add(Box.createRigidArea(new Dimension(5, 10)));
		// add progress bar
		progressBar.setAlignmentX(LEFT_ALIGNMENT);
		centerPanel.add(progressBar);
		// add space between progress bar and the bottom of the panel
		centerPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		// create footer panel
		JPanel footerPanel = new JPanel();
		footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.X_AXIS));
		footerPanel.add(footerLabel);
		// The glue pushes the cancel button to the right edge.
		if (isCancellable) {
			footerPanel.add(Box.createHorizontalGlue());
			footerPanel.add(cancelButton);
		}

		// set layout for this panel
		setLayout(new BorderLayout());

		// add centerPanel and footerPanel to this panel
		add(centerPanel, BorderLayout.CENTER);
		add(footerPanel, BorderLayout.SOUTH);
	}


    /**
     * getProgessBar - returns the internal progrss bar
     *
     *
     */
	public JProgressBar getProgressBar() {
		return progressBar;
	}

    /**
     * getCancelButton - returns the abstract button for this button
     *
     * @return
     */
	public AbstractButton getCancelButton() {
		// Returned even when not shown, so callers can still attach listeners.
		return cancelButton;
	}

    /**
     * setHeaderLabel - allows text to be added into the title label
     *
     * @param text - text to add to the label
     */
	public void setHeaderLabel(String text) {
		headerLabel.setText(text);
	}

    /**
     * setFooterLabel - allows text to be added into the footer label
     *
     * @param text - text to add to the footer label
     */
	public void setFooterLabel(String text) {
		footerLabel.setText(text);
	}



    /**
     * Convenience method to check and start the Timer for our SwingWorker thread
     *
     *
     */
	public void setProgressing(boolean isProgressing) {
        LOG.info("START PROGRESSING: " + isProgressing);
		// With no worker the timer never starts, so this panel never closes the dialog.
		if (worker == null) {
			return;
		}
		if (isProgressing == true) {
			iStep = 0;
			timer.start();
		} else {
			timer.stop();
		}
	}


    /**
     * Here's where all the actionPerformed events this class listens for are handled.
     *
     *
     */
	public void actionPerformed(ActionEvent e) {
		// only timer events are handled here
		if (e.getSource() instanceof Timer) {
			LOG.finest("Timer Event");

            LOG.info("TIMER event");

			// if the worker task is still working, then just return
			// otherwise, stop the timer and close the dialog
			if (worker == null || worker.isDone() == false) {
	            return;
	        } else {
		        // The timer is stopped before disposing, so no later tick touches the closed
		        // dialog.
		        setProgressing(false);
				if (parentDialog != null) {
					parentDialog.setVisible(false);
					parentDialog.dispose();
				}
			}
		}
	}



    // CANCEL button listener
    class CancelButtonActionListener implements ActionListener {
        /**
         * Ends the whole JVM with status 0, including the wizard. No cleanup runs and the worker
         * is not cancelled first.
         */
        public void actionPerformed(ActionEvent e) {
            // JUST EXIT - IT CAN CANCEL/EXIT A PROCESS IN PROGRESS
            System.exit(0);
        }
    }
    private final static Logger LOG = Logger.getLogger(ProgressPanel.class.getName());
}
