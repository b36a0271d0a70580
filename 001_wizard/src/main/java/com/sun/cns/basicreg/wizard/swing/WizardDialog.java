/*
 * Hosts the panels of one wizard in a single dialog: a branding image on the left, the panels
 * stacked in a CardLayout, and a row of navigation buttons at the bottom. The constructor only
 * stores the wizard and the owning frame. buildMe must run before showPanel, because it creates
 * the card panel and the buttons that showPanel uses. showPanel shows a card, sets the buttons its
 * Form allows and makes that panel the navigation listener, which every button except Done
 * consults. Moves go to the owner frame by index, and closing goes through the owner frame's
 * wizardCompleted.
 */
package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.common.CommonUtil;
import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.Wizard;
import com.sun.cns.basicreg.wizard.util.I18N;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class WizardDialog extends JDialog implements NavigationProvider  {
    
    /**
     * Static finals, so the labels are looked up once, when the class is initialized.
     */
    private static final String PREVIOUS_BTN_LBL = I18N.getString("previous.btn");
    private static final String NEXT_BTN_LBL = I18N.getString("next.btn");
    private static final String EXIT_BTN_LBL = I18N.getString("exit.btn");
    private static final String DONE_BTN_LBL = I18N.getString("close.btn");
    private static final String FINISH_BTN_LBL = I18N.getString("finish.btn");
    
    private Wizard wizard;
    private WizardFrame ownerWizardFrame;
    
    /**
     * Indexed in step with the card names WP + i given in buildMe, so one index names both a panel
     * and its card.
     */
    private WizardPanel[] wizardPanels;
    /**
     * Written only by showPanel; the button listeners read it to find the form whose identifiers
     * decide the next move.
     */
    private int currentlyShowingIndex;
    
    /**
     * Replaced by the shown panel on every showPanel, or set directly through
     * setNavigationListener; when null, every button except Done is refused.
     */
    private NavigationListener navigationListener;
    private JButton previousButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton doneButton;
    private JButton exitButton;
    
    /** child panel contains all said panels */
    JPanel cardPanel;
    
    /** the card layout of child panels */
    CardLayout cardLayout;
    
    private static final String WP = "wp";
    
    private static final Logger LOG =
        Logger.getLogger(WizardDialog.class.getName());
    
    /**
     * Constructor
     */
    public WizardDialog(Frame parentFrame, boolean isModal,
        WizardFrame ownerWizardFrame, Wizard wizard) {
        
        // A null owner is passed, so parentFrame is not used; the wizard title is also the
        // accessible description.
        super((Frame)null, wizard.getTitle(), isModal);
        this.wizard = wizard;
        this.ownerWizardFrame = ownerWizardFrame;
        getAccessibleContext().setAccessibleDescription( wizard.getTitle() );
    }
    
    /**
     * The rest of constructing, after super's have a chance to do their things
     */
    public void buildMe(WizardPanel[] wizardPanels) {
        this.wizardPanels = wizardPanels;
        
        // top level
        getContentPane().setLayout( new BorderLayout(5, 0) );
        
        // left-side image
        Icon brandingIcon = I18N.getIcon("update.branding.gif");
        // Both Solaris registration modes replace the default branding icon with the same Solaris
        // one.
        if (ownerWizardFrame.isRunModeSolarisRegistration()) {
            brandingIcon = I18N.getIcon("solaris.branding.gif");
        } else if (ownerWizardFrame.isRunModeSolarisU1Registration()) {
            brandingIcon = I18N.getIcon("solaris.branding.gif");
        }
        ImageCanvas imageCanvas = new ImageCanvas(this, (ImageIcon)brandingIcon);
        imageCanvas.getAccessibleContext().setAccessibleName( "Brand Icon" );
        imageCanvas.getAccessibleContext().setAccessibleDescription( "Brand Icon" );
        getContentPane().add(imageCanvas, BorderLayout.WEST);
        
        // right side
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout( new BorderLayout() );
        
        // the panels to be swapped into and out of the dialog
        cardPanel = new JPanel();
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        
        // Cards are named "wp0", "wp1" and so on, matching their positions in wizardPanels.
        for (int i = 0; i < wizardPanels.length; i++) {
            cardPanel.add(wizardPanels[i], WP + i);
        }
        
        rightPanel.add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(rightPanel, BorderLayout.CENTER);
        
        // button panel
        getContentPane().add(buildButtonPanel( brandingIcon != null ? brandingIcon.getIconWidth() : 100),
            BorderLayout.SOUTH);
        
        // pack sizes the dialog to its contents, so the bounds read below for centering are the
        // real ones.
        pack();
        
        Dimension screenDimension = getToolkit().getScreenSize();
        
        // Solaris registration mode fills the screen. Otherwise the dialog is centered: a
        // 1280x1024 screen and a 600x400 dialog give the location (340, 312).
        if( ownerWizardFrame.isRunModeSolarisRegistration() ){
            setSize( screenDimension );
        }else{
            // Center the window
            Rectangle boundsRectangle = getBounds();
            setLocation( (screenDimension.width - boundsRectangle.width) / 2,
                (screenDimension.height - boundsRectangle.height) / 2
                );
        }
    }
    
    /**
     * This causes the frame to display the panel at the given index
     */
    public void showPanel(int index) {
        // The buttons are set for the new form before its card is shown.
        redoButtonPanel( wizardPanels[index].getForm() );
        // From here on, button presses are checked by this panel.
        navigationListener = wizardPanels[index];
        
        cardLayout.show(cardPanel, WP + index);
        // currentlyShowingIndex changes only after the card is shown, so the listeners keep the
        // old index until the switch is done.
        wizardPanels[index].setInitialFocus();
        currentlyShowingIndex = index;
    }
    
    /**
     * Constructs and returns the panel holding the action buttons.
     */
    private JPanel buildButtonPanel( int leftSpacing ) {
        // leftSpacing is the icon width, or 100 when there is no icon, so the first button lines
        // up past the image column.
        JPanel returnPanel;
        
        returnPanel = new JPanel();
        returnPanel.setLayout( new BoxLayout( returnPanel, BoxLayout.Y_AXIS ) );
        
        // add separator line at top
        JSeparator separator = new JSeparator();
        separator.setAlignmentX( Component.LEFT_ALIGNMENT );
        returnPanel.add( separator );
        
        // add filler above buttons
        returnPanel.add( Box.createVerticalStrut( 12 ) );
        
        // Build the panel of buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.X_AXIS) );
        buttonPanel.add( Box.createHorizontalStrut( leftSpacing ) );
        
        //  Go to previous dialog
        previousButton = new JButton( PREVIOUS_BTN_LBL );
        previousButton.addActionListener( new PreviousButtonActionListener() );
        previousButton.setAlignmentY(0.5f);
        previousButton.getAccessibleContext().setAccessibleName(PREVIOUS_BTN_LBL);
        previousButton.getAccessibleContext().setAccessibleDescription("Click this button to the previous page");
        previousButton.setMnemonic( KeyEvent.VK_P );
        buttonPanel.add( previousButton );
        buttonPanel.add( Box.createHorizontalStrut(10) );
        
        // Go to next dialog
        nextButton = new JButton( NEXT_BTN_LBL );
        nextButton.addActionListener( new NextButtonActionListener() );
        nextButton.setAlignmentY(0.5f);
        nextButton.getAccessibleContext().setAccessibleName(NEXT_BTN_LBL);
        nextButton.getAccessibleContext().setAccessibleDescription("Click this button to the next page");
        nextButton.setMnemonic( KeyEvent.VK_N );
        buttonPanel.add( nextButton );
        // The glue after Next, Finish and Done shares the free width, which pushes Finish, Done
        // and Exit toward the right.
        buttonPanel.add( Box.createHorizontalGlue() );
        
        // Finish
        finishButton = new JButton( FINISH_BTN_LBL );
        finishButton.addActionListener( new FinishButtonActionListener() );
        finishButton.setAlignmentY(0.5f);
        finishButton.getAccessibleContext().setAccessibleName(FINISH_BTN_LBL);
        finishButton.getAccessibleContext().setAccessibleDescription("Click this button to finish");
        finishButton.setMnemonic( KeyEvent.VK_F );
        buttonPanel.add( finishButton );
        buttonPanel.add( Box.createHorizontalGlue() );
        
        //  Done
        doneButton = new JButton( DONE_BTN_LBL );
        doneButton.addActionListener( new DoneButtonActionListener() );
        doneButton.setAlignmentY(0.5f);
        doneButton.getAccessibleContext().setAccessibleName(DONE_BTN_LBL);
        doneButton.getAccessibleContext().setAccessibleDescription(DONE_BTN_LBL);
        doneButton.setMnemonic( KeyEvent.VK_C );
        buttonPanel.add( doneButton );
        buttonPanel.add( Box.createHorizontalGlue() );
        
        //  Exit
        exitButton = new JButton( EXIT_BTN_LBL );
        exitButton.addActionListener( new ExitButtonActionListener() );
        exitButton.setAlignmentY(0.5f);
        exitButton.getAccessibleContext().setAccessibleName(EXIT_BTN_LBL);
        exitButton.getAccessibleContext().setAccessibleDescription(EXIT_BTN_LBL);
        exitButton.setMnemonic( KeyEvent.VK_E );
        buttonPanel.add( exitButton );
        
        // add right margin to the end of the line of buttons.
        buttonPanel.add( Box.createHorizontalStrut( 12 ) );
        // now add buttons as a panel added to the bottom of content pane
        buttonPanel.add( Box.createVerticalStrut( exitButton.getPreferredSize().height ) );
        // Left alignment here and on the separator keeps both flush inside the vertical BoxLayout.
        buttonPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
        returnPanel.add( buttonPanel );
        
        // add filler below buttons
        returnPanel.add( Box.createVerticalStrut( 12 ) );

        return returnPanel;
    }
    
    /*
     * Changes the buttons in the button panel. This is done when a new panel
     * is brought in
     */
    private void redoButtonPanel( Form form )
    {
        // Forms that are not navigators hide every navigation button and show Done only on a
        // confirm form. Navigators show Exit always, hide Previous on the start form, and on the
        // finish form swap Next for Finish.
        if( !form.isNavigator() ) {
            previousButton.setVisible(false);
            nextButton.setVisible(false);
            finishButton.setVisible( false );
            exitButton.setVisible( false );
            doneButton.setVisible(
                form.isConfirm() );
        } // end if not navigator
        else {
            previousButton.setVisible( !form.isStart() );
            nextButton.setVisible( !form.isFinish() );
            finishButton.setVisible( form.isFinish() );
            exitButton.setVisible( true );
            doneButton.setVisible(false);
        } // end if navigator
    } // end redoButtonPanel()
    
    /**
     * Overrides super. We have to catch this method in order to intercept the
     * WINDOW_CLOSING event. On window closing the user is asked to confirm the
     * exit, and the wizard is closed if confirmed. All other events are
     * forwarded to super.processWindowEvent so that the listeners can get them.
     */
    protected void processWindowEvent(WindowEvent windowEvent) {
        // The closing event is not passed to super, so the window closes only through closeWizard
        // after the user confirms; all other events still reach super and its listeners.
        if (windowEvent.getID() == WindowEvent.WINDOW_CLOSING) {
            if (WizardPanel.exitConfirmation( this )) {
                closeWizard();
            }
        } else {
            super.processWindowEvent( windowEvent );
        }
    }
    
    /**
     * Lays out the content again after it changes, then repaints.
     */
    public void refreshMe() {
        // force the new content to appear
        validate();
        repaint();
    }
    
    /**
     *  Consult the navigation object, if it exists, to find out whether
     *  the user wants to and is allowed to do this action.
     */
    private boolean okByNavigationListener( int whichWay ) {
        // With no listener the move is refused and logged, never silently allowed.
        if ( navigationListener == null ) {
            LOG.severe( "ERROR - no navigation listener" );
            return false;
        } // end if no navigation listener
        else {
            // The codes used by the button listeners are 0 for back, 1 for forward, 2 for exit and
            // 3 for finish.
            return navigationListener.isNavigationAllowed( whichWay );
        } // end if navigation listener there
    } // end okByNavigationListener
    
    // ======================================================================
    
    public void navigateToIndex(int index) {
        LOG.info ("navigate to dialog at index: " + index);
        // The dialog never calls showPanel itself; the owner frame decides how to show the dialog
        // at that index.
        ownerWizardFrame.showIndexedWizardDialog( index );
    }
    
    /**
     *      Sets the navigation listener. Some dialogs have panels
     *          that the user has to finish before navigating.
     *  <p>
     *  @param navigationListener The navigation listener
     */
    public void setNavigationListener( NavigationListener navigationListener ) {
        LOG.finest( "set navigation listener" );
        this.navigationListener = navigationListener;
    } // end setNavigationListener()
    
    // ======================================================================
    
    public void closeWizard() {
        LOG.info ("  ^^^^  CLOSING WIZARD");
        // All closing paths end here, so the owner frame finishes the wizard in one place.
        ownerWizardFrame.wizardCompleted();
    }
    
    // ======================================================================
    
    class PreviousButtonActionListener implements ActionListener {
        public void actionPerformed( ActionEvent actionEvent ) {
            LOG.info ("go to previous dialog");
            // 0: navigate backward
            if (okByNavigationListener( 0 )) {
                Form form = wizardPanels[currentlyShowingIndex].getForm();
                String backId = form.getBackIdentifier();
                
                // A back identifier is turned into an index by the wizard; with none, the previous
                // index is used, so from index 3 the move goes to 2.
                int backIndex = backId != null
                    ? wizard.getFormIndex( backId )
                    : currentlyShowingIndex - 1;
                
                navigateToIndex(backIndex);
            }
        }
    }
    
    // ======================================================================
    
    class NextButtonActionListener implements ActionListener {
        public void actionPerformed( ActionEvent actionEvent ) {
            LOG.info ("go to next dialog");
            // 1: navigate forward
            if (okByNavigationListener( 1 )) {
                Form form = wizardPanels[currentlyShowingIndex].getForm();
                String nextId = form.getNextIdentifier();
                
                // Two special identifiers stand for actions rather than forms; each asks for
                // confirmation and, if refused, only refreshes and stays on the current panel.
                if ( nextId != null && nextId.equals("$FID:DO_EXIT")){
                    if (!WizardPanel.exitConfirmation( WizardDialog.this ))
                    {
                        refreshMe();
                        return;
                    }
                    closeWizard();
                    return;
                }
                
                 // After confirmation, the file under Xsession.d is deleted if it exists; a failed
                 // delete or an exception is only logged, and the wizard closes in every case.
                 if ( nextId != null && nextId.equals("$FID:DO_NEVER_REGISTER")){
                    if (!WizardPanel.exitConfirmation( WizardDialog.this )){
                        refreshMe();
                        return;
                    }
                    File file = new File( "/usr/dt/config/Xsession.d/1099.breg");
                    if( file.exists() ){
                        try{
                            if( file.delete() ){
                                LOG.info( "1099.breg file has been deleted" );
                            } else {
                                LOG.severe( "Cannot delete 1099.breg file" );
                            }
                        } catch( Exception e ){
                            LOG.severe( "Cannot delete 1099.breg file" );
                            LOG.severe( e.toString() );
                            LOG.severe( CommonUtil.getStackTrace( e ) );
                        }
                    } else{
                        LOG.info( "1099.breg file doesn't exist" );
                    }
                    closeWizard();
                    return;
                }
                
                // As with Previous: a next identifier is looked up in the wizard, and with none
                // the move goes to the following index, so 3 goes to 4.
                int nextIndex = nextId != null
                    ? wizard.getFormIndex( nextId )
                    : currentlyShowingIndex + 1;
                
                navigateToIndex(nextIndex);
            }
        }
    }
    
    // ======================================================================
    
    class FinishButtonActionListener implements ActionListener {
        public void actionPerformed( ActionEvent actionEvent ) {
            LOG.info ("  ++++  FINISH BUTTON");
            // 3: finish
            if( okByNavigationListener( 3 )){
                // Finish does not always close: the local registration and Solaris-only forms go
                // to the UM confirm form, the remote/local choice goes to the SWUP or UM confirm
                // form based on the choice, and any other form closes the wizard.
                WizardPanel wizardPanel = wizardPanels[currentlyShowingIndex];
                if ( wizardPanel.isLocalRegistrationForm() ) {
                    navigateToIndex(
                        wizardPanel.getUMConfirmFormIndex());
                }else if( wizardPanel.isSolarisOnlyRegistrationForm() ){
                    navigateToIndex( wizardPanel.getUMConfirmFormIndex() );
                }else if( wizardPanel.isRemoteLocalChoiceForm() ) {
                    if ( wizardPanel.isRemoteLocalChoiceRemote() ) {
                        navigateToIndex(
                            wizardPanel.getSWUPConfirmFormIndex());
                    }
                    else {
                        navigateToIndex(
                            wizardPanel.getUMConfirmFormIndex());
                    }
                } else {
                    closeWizard();
                }
            }
        }
        
    }
    
    // ======================================================================
    
    class ExitButtonActionListener implements ActionListener {
        public void actionPerformed( ActionEvent actionEvent ) {
            LOG.info ("  ++++  CANCEL BUTTON");
            // 2: exit
            if( okByNavigationListener( 2 )){
                closeWizard();
            }
        }
    }
    
    // ======================================================================
    
    class DoneButtonActionListener implements ActionListener {
        /**
         * Done does not consult the navigation listener, so it works on confirm forms whose panel
         * would refuse other moves.
         */
        public void actionPerformed( ActionEvent actionEvent ) {
            LOG.info ("  ++++  DONE BUTTON on confirm dialog");
            closeWizard();
        }
    }
    
    /**
     * A simple canvas containing an image icon
     */
    static class ImageCanvas extends Canvas {
        
        private Image image;
        private final WizardDialog wizardDialog;
        
        /**
         * With a null icon no image or bounds are set, and paint draws no image.
         */
        ImageCanvas(final WizardDialog wizardDialog, ImageIcon imageIcon) {
            
            this.wizardDialog = wizardDialog;
            
            if (imageIcon != null) {
                // load the image
                this.image = imageIcon.getImage();
                // set the size of the panel to the size of the image.
                setBounds(0,0,imageIcon.getIconWidth(), imageIcon.getIconHeight());
            }
        }
        public void paint(Graphics g) {
            WizardDialog.LOG.finest("ImageCanvas size: "
                + getSize().width + ", " + getSize().height );
            
            // paint the image to fill panel
            if (image != null) {
                // The image is stretched to the canvas's current size, which the layout sets, and
                // the canvas is the observer, so it repaints while the image loads.
                g.drawImage(image, 0, 0, getSize().width, getSize().height, this);
            } else {
                g.drawString("        ", 0, 0);
            }
        }
    }
}
