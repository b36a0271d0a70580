/*
 * Builds the top-level wizard window and every dialog its forms need, then drives which one is
 * shown. buildMe walks the wizard's forms in order: popup forms each get their own PopupDialog,
 * and all other forms share one WizardDialog, each with a WizardPanel. theDialogs and wizardPanels
 * are parallel lists indexed by form position, and navigation relies on that alignment. The static
 * create() must run before run(), which shows panel 0. wizardCompleted() tears the windows down
 * and passes the wizard's result document to the listener.
 */
package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.common.CommonUtil;
import com.sun.cns.basicreg.common.RegistrationListener;
import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.Wizard;
import com.sun.cns.basicreg.wizard.cli.CmdLineWizard;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdom.Document;

public class WizardFrame extends JFrame {

    /**
     * May stay null, in which case wizardCompleted finishes without notifying anyone.
     */
    private RegistrationListener    registrationListener        = null;
    private int                     runMode;


    private Wizard                      wizard;
    private WizardDialog                wizardDialog;
    /**
     * Entry i is the dialog for form i; non-popup forms all hold the same shared wizardDialog
     * instance.
     */
    private ArrayList                   theDialogs;
    private ArrayList			wizardPanels;
    /**
     * Set by create() and dereferenced by run(), so create() must come first.
     */
    private static WizardFrame		wizardFrame;
    private Frame		        parentFrameForWizardDialog;
    private boolean		     	isWizardDialogModal;

    private static final Logger LOG = Logger.getLogger(WizardFrame.class.getName());

    /**
     * The Boolean and Integer arguments are unboxed into primitive fields, so passing null throws
     * a NullPointerException.
     */
    private WizardFrame(Frame                   parentFrameForWizardDialog,
                        Boolean                 isWizardDialogModal,
                        Wizard                  wizard,
                        RegistrationListener    registrationListener,
                        Integer                  runMode) {

	this.parentFrameForWizardDialog 	= parentFrameForWizardDialog;
	this.isWizardDialogModal                = isWizardDialogModal;
        this.registrationListener       = registrationListener;
        this.runMode                    = runMode;

        // The parent frame and modality fields must be set before this call, because buildMe
        // passes them to the WizardDialog.
        buildMe(wizard);
        
    }



    private void buildMe(Wizard wizard) {

        this.wizard = wizard;

        // Closing the frame ends the whole JVM, not just the wizard.
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    System.exit(0);
                }
            });


        setJMenuBar(createMenuBar());
        pack();
        
        
        wizardDialog = new WizardDialog(parentFrameForWizardDialog, 
					isWizardDialogModal,
					this,
					wizard);
	
	
	theDialogs = new ArrayList();
	wizardPanels = new ArrayList(); 
        int formIndex = 0;
        // Consumes the wizard's forms until isLastForm() is true; formIndex counts them. For forms
        // A (normal), B (popup), C (normal), theDialogs becomes [wizardDialog, PopupDialog(B,1),
        // wizardDialog] and wizardPanels becomes [panel A, empty panel, panel C].
        while (!wizard.isLastForm()) {

            Form form = wizard.getNextForm();

            if (form.isPopup()) {
		theDialogs.add(new PopupDialog(wizardDialog,
			       	this,
			       	wizard,
			       	form,
			       	formIndex));
		// An empty placeholder keeps wizardPanels aligned with theDialogs; the popup's real panel
		// is reached through the PopupDialog itself.
		wizardPanels.add(new WizardPanel());	
            } else {
		theDialogs.add(wizardDialog);
		wizardPanels.add(new WizardPanel(wizardDialog,
						 wizard,
						 form,
						 formIndex,
						 wizardDialog));
            }

            formIndex++;

            
         }
	 
         LOG.info("NUMBER OF FORMS: " + formIndex);
	 
	 // Receives every panel, placeholders included, so a panel's position in the shared dialog
	 // equals its form index.
	 wizardDialog.buildMe((WizardPanel [])wizardPanels.toArray(new WizardPanel[0]));
        
    }


    public int getRunMode() {
	return runMode;
    }
    
    /**
     * True only when runMode is 3.
     */
    public boolean isRunModeSolarisRegistration() {
	return runMode == 3;
    }
    
    /**
     * True only when runMode is 4.
     */
    public boolean isRunModeSolarisU1Registration() {
	return runMode == 4;
    }


    public WizardDialog getWizardDialog() {
	return wizardDialog;
    }


    /**
     * Shows the dialog for form index, reloading the form first. A wait cursor covers
     * reloadFormIfNeeded, and widgets are rebuilt only when that call reports a reload. An
     * out-of-range index is logged and nothing is shown.
     */
    public void showIndexedWizardDialog(int index) {
        if (hasIndexedWizardDialog(index)) {
	    final JDialog	dialog = (JDialog)theDialogs.get(index);
	    final Container	container = dialog.getContentPane();
	    container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	    boolean formReload = wizard.reloadFormIfNeeded(index);
	    container.setCursor(Cursor.getDefaultCursor());

	    if (theDialogs.get(index) instanceof WizardDialog) {
		if (formReload) {
		    ((WizardPanel)wizardPanels.get(index)).reloadWidgets();
		}
		// The shared dialog switches to the panel at this index rather than opening a new window.
		wizardDialog.showPanel(index);
	    } else if (theDialogs.get(index) instanceof PopupDialog) {
		PopupDialog popupDialog = (PopupDialog)theDialogs.get(index);
		if (formReload) {
		    // The popup's own panel is reloaded; the wizardPanels entry at this index is only a
		    // placeholder.
		    popupDialog.getWizardPanel().reloadWidgets();
		}
		popupDialog.setVisible(true);
	    } else {
		LOG.severe("ERROR - wizard dialog class unknown");
	    }
        } else {
            LOG.severe("ERROR - invalid index: " + index);
        }
    }

     public void refreshWizardDialog() {
	wizardDialog.refreshMe();
     }



    /**
     * The panel is chosen before setVisible, because on a modal dialog setVisible(true) blocks
     * until the dialog closes.
     */
    private void showInitialDialog() {
	wizardDialog.showPanel(0);
        wizardDialog.setVisible(true);
    }


    private boolean hasIndexedWizardDialog(int index) {
        return (index >= 0 && 
                index < theDialogs.size());
    }


    private ArrayList getTheDialogs() {
        return theDialogs;
    }


    /**
     * Refreshes the look and feel of every dialog. The shared wizardDialog is updated once, and
     * the loop skips its repeated entries so it is not refreshed again for each form.
     */
    private void dialogsUpdateComponentTreeUI() {

	SwingUtilities.updateComponentTreeUI(wizardDialog);

        for (int i = 0; i < theDialogs.size(); i++) {
	    if (!(theDialogs.get(i) instanceof WizardDialog)) {
		SwingUtilities.updateComponentTreeUI((JDialog)theDialogs.get(i));
	    }
        }
    }


  
    private JMenuBar createMenuBar() {
	
	JMenuBar menuBar = new JMenuBar();

	JMenu fileMenu = new JMenu("File");
	JMenuItem menuItem;

	menuItem = new JMenuItem("Exit");
        menuItem.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                    System.exit(0);
             }
	});
	fileMenu.add(menuItem);
	menuBar.add(fileMenu);

        JMenu optionMenu = new JMenu("Options");

        // One radio item per installed look and feel, grouped so only one is selected; the item
        // matching the current look and feel's name starts selected.
        UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
        ButtonGroup lafGroup = new ButtonGroup();
        for (int i = 0; i < lafs.length; i++) {
                JRadioButtonMenuItem rb = new JRadioButtonMenuItem(lafs[i].getName());
                optionMenu.add(rb);
                rb.setSelected(UIManager.getLookAndFeel().getName().equals(lafs[i].getName()));
                // Stores the LookAndFeelInfo on the item so the listener can find the class name
                // to install.
                rb.putClientProperty("UIKey", lafs[i]);
                rb.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent ae) {
                            JRadioButtonMenuItem rb = (JRadioButtonMenuItem)ae.getSource();
                            // itemStateChanged also fires for the item being deselected, so only
                            // the newly selected item applies its look and feel.
                            if (rb.isSelected()) {
                                UIManager.LookAndFeelInfo lookandfeel = (UIManager.LookAndFeelInfo)rb.getClientProperty("UIKey");
                                try {
                                    UIManager.setLookAndFeel(lookandfeel.getClassName());
                                    // The frame is refreshed first, then every dialog, so all open
                                    // windows pick up the new look.
                                    SwingUtilities.updateComponentTreeUI(WizardFrame.this);
                                    dialogsUpdateComponentTreeUI();
                                } catch (Exception e) {
                                    // A failure is printed to stderr, and the radio selection
                                    // stays on the item the user picked.
                                    System.err.println("ERROR - unable to set UI " + e.getMessage());
                                }
                            }
                    }
            });
        lafGroup.add(rb);
	}
	
        
        menuBar.add(optionMenu);

        return menuBar;
    }


   

    // API
    
    
    public static void create(Frame                  parentFrameForWizardDialog,
			      Boolean 		     isWizardDialogModal,
			      Wizard		     wizard,
                              RegistrationListener   registrationListener,
                              Integer                runMode) {

	// Constructing the frame builds every dialog but shows none; each call replaces the previous
	// static instance.
	wizardFrame = new WizardFrame(parentFrameForWizardDialog, isWizardDialogModal, wizard, registrationListener, runMode);
        
       
    }

    public static void run() {
        // With no forms, or a null list, the error is logged and no dialog is shown.
        if (wizardFrame.getTheDialogs() == null || wizardFrame.getTheDialogs().size() < 1) {
            LOG.severe("ERROR - No form dialog(s)");
        } else {
	        wizardFrame.showInitialDialog();
	        LOG.info("  ****  run DONE");
        }

    }


    /**
     * Disposes the dialog and frame and closes the auth frame before asking the wizard for its
     * document.
     */
    public void wizardCompleted() {

        if (wizardDialog != null) {
           wizardDialog.dispose();
        }
        dispose();
        wizard.closeCSMAuthFrame();

	Document	resultDocument;
	resultDocument = null;


	try {
            resultDocument = wizard.getDocument();
        } catch (Exception e) {
            // A failure here leaves resultDocument null, and that null is still passed on.
            LOG.severe("ERROR - failed to obtain result document");
            LOG.severe(CommonUtil.getStackTrace(e));
        }

        LOG.info("  ----  wizardCompleted document non-null ? " + 
		 ((resultDocument != null) ? "yes" : "no"));


        // The listener is told of completion even when no document could be obtained.
        if (registrationListener != null) {
            registrationListener.registrationCompleted(resultDocument);
        }
    }


// Swing WizardFrame test main
    
    public static void main(String[] args) {
	// Test setup: modal dialog, no parent frame, no listener and run mode 0.
	WizardFrame.create(null,
			   new Boolean(true),
		           (Wizard)new CmdLineWizard("wizards/profile.xml", 
						     "profile"),
		           null,
                           new Integer(0));
        WizardFrame.run();
    }

}
