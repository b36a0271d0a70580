/*
 * Runs a Wizard as a text dialog on standard input and output, returning the collected document
 * only after a successful Finish. run reads one line at a time and treats it as a navigation
 * letter, a widget number or anything else, which simply redraws the form. process follows a
 * chosen jump or link widget, or renders the form through renderForm, and then reads the next
 * line. renderForm prints numbered widgets and navigation labels and records which keys are live
 * and how many numbers exist. handleBox runs its own paged loop for radio and combo boxes. These
 * methods share state through instance fields: the enabled-key flags, totalChoices, the
 * from-widget flags, and an error message that validate and the Finish branch set and the next
 * render prints once.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.ComboBoxWidget;
import com.sun.cns.basicreg.wizard.Controller;
import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.HTMLWidget;
import com.sun.cns.basicreg.wizard.JumpWidget;
import com.sun.cns.basicreg.wizard.LinkWidget;
import com.sun.cns.basicreg.wizard.RadioBoxWidget;
import com.sun.cns.basicreg.wizard.ResponseWidget;
import com.sun.cns.basicreg.wizard.SelectWidget;
import com.sun.cns.basicreg.wizard.TextIconLabelWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.Wizard;
import com.sun.cns.basicreg.wizard.util.I18N;
import com.sun.cns.basicreg.wizard.util.ResponseError;
import com.sun.cns.basicreg.wizard.util.Validation;
import com.sun.cns.basicreg.wizard.util.Web;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;

/**
 * The controller that controls the Wizard in CLI.
 *
 * @see Widget
 */
public class CmdLineController implements Controller {

    /**
     * Each label ends in a space so several can be printed side by side on one line; PROMPT comes
     * just before the cursor.
     */
    private static final String PROMPT =
        I18N.getString("cli.prompt.btn") + " ";

    private static final String PREVIOUS =
        I18N.getString("cli.previous.btn") + " ";

    private static final String FIRST =
        I18N.getString("cli.first.btn") + " ";

    private static final String LAST =
        I18N.getString("cli.last.btn") + " ";

    private static final String NEXT =
        I18N.getString("cli.next.btn") + " ";

    private static final String FINISH =
        I18N.getString("cli.finish.btn") + " ";

    private static final String CANCEL =
        I18N.getString("cli.cancel.btn") + " ";

    /**
     * Label for the key that leaves a box list and returns to the form.
     */
    private static final String BACK =
        I18N.getString("cli.backtoform.btn") + " ";

    /**
     * Command letters are compared case-insensitively; charF means Finish on a form and First
     * inside a box list, and charP means Previous in both places.
     */
    private static final String charP = I18N.getString("p.char");

    private static final String charF = I18N.getString("f.char");

    private static final String charL = I18N.getString("l.char");
    
    private static final String charN = I18N.getString("n.char");

    private static final String charC = I18N.getString("c.char");

    private static final String charB = I18N.getString("b.char");

    /**
     * Printed under a combo box when none of its items is selected.
     */
    private static final String selectionMsg =
        I18N.getString("cli.selection.msg");

    private static final String passwordNotMatchMsg =
        I18N.getString("cli.passwordnotmatch.msg");

    /**
     * Bounds used by findNumberOfPositions to count the decimal digits of numbers below 10000.
     */
    private static final int lowerBound9 = 9;

    private static final int lowerBound99 = 99;

    private static final int lowerBound999 = 999;

    private static final int upperBound10 = 10;

    private static final int upperBound100 = 100;

    private static final int upperBound1000 = 1000;

    private static final int upperBound10000 = 10000;

    /**
     * Width returned by findNumberOfPositions for numbers of 10000 or more, so such numbers get no
     * padding.
     */
    private static final int numberOfSpaces = 0; 

    private Wizard wizard;

    /**
     * Cleared by Cancel, a successful Finish, a "$FID:" next identifier, or a followed link that
     * ends the wizard.
     */
    private boolean running = false;

    /**
     * The one source of user lines, read both by process and by handleBox.
     */
    private BufferedReader input;

    /**
     * The box widget opened by number from the form; handleBox reads its items through this field.
     */
    private Widget parentBoxWidget = null;

    private int parentBoxWidgetIndex;

    /**
     * While any of the three from-flags is set, process returns null instead of reading a line;
     * run clears all three after a handled selection.
     */
    private boolean fromBoxWidget = false;

    /**
     * Printed by the next renderForm and then emptied, so each message appears once.
     */
    private String errorMessage = "";

    /**
     * Written by validateBox and read by validate to pick the message for a required box.
     */
    private boolean accept = false;

    /**
     * Reflects the keys offered by the last screen drawn, whether a form or a box list; run
     * ignores a navigation key whose flag is false.
     */
    private boolean isNextEnabled = false;

    private boolean isPreviousEnabled = false;

    private boolean isFinishEnabled = false;

    /**
     * Highest number shown on the last full screen; run acts on a selection only up to this value.
     */
    private int totalChoices = 0;

    private boolean fromJumpWidget = false;

    private boolean fromLinkWidget = false;

    /**
     * Code string returned by the last Finish submission.
     */
    private String result = null;

    /**
     * Set only by a successful Finish; decides whether run returns the document or null.
     */
    private boolean outputDocument = false;

    /**
     * Copied from the followed link; when true, run stops after that selection.
     */
    private boolean endsWizard = false;

    /**
     * Constructor
     */
    public CmdLineController(Wizard wizard) {
        this.wizard = wizard;
        // Lines are decoded with the platform default charset.
        input = new BufferedReader(new InputStreamReader(System.in));
    }

    /**
     * Handle responses from the current form.
     */
    public Document run() {

        // Start with the root form
        Form form = null;
        // The first read happens before the loop, so each pass handles a response already read and
        // ends by rendering and reading the next one.
        String response = process(wizard.getFirstForm());

        running = true;

        while (running) {

            // Previous button pressed 
            if (response.equalsIgnoreCase(charP) && isPreviousEnabled) {

                form = wizard.getCurrentForm();    

                // An explicit back identifier takes precedence over the wizard's own previous-form
                // order.
                String backId = form.getBackIdentifier();
                if (backId != null) {
                    response = process(wizard.getForm(backId));
                } else {
                    response = process(wizard.getPreviousForm());
                }

            // Next button pressed
            } else if (response.equalsIgnoreCase(charN) && isNextEnabled) {

                form = wizard.getCurrentForm();
                // A failed validation leaves errorMessage set, and the re-render below prints it.
                boolean validationOK = validate(form);
                if (validationOK) {
                    String nextId = form.getNextIdentifier();
                    if ((nextId != null) && nextId.startsWith("$FID:")) {
                        // The Swing dialog's exit ids name no form: end as Cancel does.
                        running = false;
                        // outputDocument is still false here, so run returns null.
                        wizard.closeCSMAuthFrame();
                    } else if (nextId != null) {
                        response = process(wizard.getForm(nextId));
                    } else {
                        response = process(wizard.getNextFormForCLI());
                    }
                } else {
                    // Re-render the form
                    response = process(wizard.getCurrentForm());
                }

            // A selection was made on the form
            } else if (response.matches("[1-9]?[0-9]")) {

		// The pattern accepts 0 to 99 without leading zeros, so only the first 99 numbered choices
		// can be picked; a number above totalChoices skips straight to the re-render below.
		int widgetIndex = Integer.parseInt(response);
		if (widgetIndex <= totalChoices) {
                    // For a field this renders only that widget and reads its new value as
                    // response; for a box it runs the box dialog, and for a jump or link it
                    // follows it, and these cases return null.
                    response = process(wizard.getCurrentForm(), widgetIndex);
                    // Unless a BoxWidget, JumpWidget or LinkWidget
                    // handled the choice, store the response or toggle
                    // the selection of the chosen widget.
                    if (!fromBoxWidget && !fromJumpWidget
                        && !fromLinkWidget) {
                        // Numbers must be counted exactly as renderForm numbers them. Response,
                        // select, radio box, combo box, jump and link widgets each take one number
                        // and other widgets take none, so widgetIndex names the same widget in
                        // both places. Example: an HTML header, a name field and a check item make
                        // 1 the field and 2 the check item.
                        List widgets = wizard.getCurrentForm().getWidgets();
                        int index = 1;
                        for (Iterator i = widgets.iterator(); i.hasNext(); ) {
                            Widget widget = (Widget) i.next();

                            if (widget instanceof ResponseWidget) {
                                if (widgetIndex == index) {
                                    ((ResponseWidget)
                                        widget).setResponse(response);
                                }
                                index++;
                            } else if (widget instanceof SelectWidget) {
                                // A check item toggles; the line read for it is not used.
                                if (widgetIndex == index) {
                                    ((SelectWidget) widget).setSelected(
                                        !((SelectWidget) widget).isSelected());
                                }

                                index++;
                            } else if ((widget instanceof RadioBoxWidget)
                            || (widget instanceof ComboBoxWidget)
                            || (widget instanceof JumpWidget)
                            || (widget instanceof LinkWidget)) {
                                index++;
                            }
                        }
                    } else {
                        // Clearing the flags lets the next process call read input again.
                        fromBoxWidget = false;
                        fromJumpWidget = false;
                        fromLinkWidget = false;
                    }
                } 

                // Stop the wizard when the followed link ends it
		if (endsWizard) {
                    running = false;
                } else {
                    // Redraws the whole form and reads the next command; this also follows an
                    // out-of-range number.
                    response = process(wizard.getCurrentForm());
                }

            // Finish button pressed 
            } else if (response.equalsIgnoreCase(charF) && isFinishEnabled) {

                form = wizard.getCurrentForm();    

                boolean validationOK = validate(form);
                if (validationOK) {
                    // Submits the form; a code of "0" means success.
                    ResponseError responseError = wizard.output(form);
                    // 9999 stands for a null code, so a missing code is handled as a failure.
                    int msgCode = 9999;
                    result = responseError.getCode();

                    if (result != null) {
                        msgCode = Integer.parseInt(result);
                    } 
                    if (msgCode == 0) {
                        outputDocument = true;
                        running = false;
                        wizard.closeCSMAuthFrame();
                    } else {
                        // Severity "F" and any unrecognised severity look up result + ".err",
                        // while "W" looks up result + ".msg". Example: code "12" with severity W
                        // shows key "12.msg".
                        if (responseError.getSeverity().equalsIgnoreCase("F")) {
                           errorMessage = I18N.getString(result + ".err");
                           response = process(wizard.getCurrentForm());
                        } else if (responseError.getSeverity().equalsIgnoreCase("W")) {
                            errorMessage = I18N.getString(result + ".msg");
                            response = process(wizard.getCurrentForm());
                        } else {
                            errorMessage = I18N.getString(result + ".err");
                            response = process(wizard.getCurrentForm());
                        }
                    }
                } else {
                    // Re-render the form
                    response = process(wizard.getCurrentForm());
                }

            // Cancel 
            } else if (response.equalsIgnoreCase(charC)) {
          
                // Cancel is acted on even on forms that print no Cancel label.
                running = false;
                outputDocument = false;
                wizard.closeCSMAuthFrame();

            } else {  // Invalid response, re-render the form        
                // Covers unknown text and navigation keys whose button was not offered.
                response = process(wizard.getCurrentForm());
            }
        }

        if (outputDocument) {
            // The document comes from the wizard cast to CmdLineWizard, so this controller needs
            // that wizard type.
            return ((CmdLineWizard) wizard).getDocument();
        } else {
            return null;
        }

    }

    /**
     * The method constructs the current form and obtains a new response
     */
    private String process(Form form) {
        // Index 0 means no widget was chosen, so the whole form is rendered.
        return process(form, 0);
    }

    /**
     * Handle a jumpWidget from the mark response input. If a jumpWidget was
     * used, this method loads the appropriate form and returns null, so
     * that the caller processes the form again. If no jumpWidget button
     * was used a newly read response line is returned.
     *
     * @return a response line.
     */
    private String process(Form form, int widgetIndex) {
        String result = "";
	Form currentForm = form;
        // Only the jump and link flags are reset here; fromBoxWidget is set during rendering by
        // handleBox and cleared by run.
        fromJumpWidget = false;
        fromLinkWidget = false;
        int currentFormIndex = 0;
        
        // Saved so the popup case can put the wizard back on this form after looking up the
        // target.
        if (form.getFormIdentifier() != null)
            currentFormIndex = wizard.getFormIndex(form.getFormIdentifier());

        // Non-null when the chosen widget is a jump; what its target turns out to be decides the
        // case below.
        String formIdentifier = currentForm.getJumpToFormIdentifier(widgetIndex);
	if (formIdentifier != null) {
            currentForm = wizard.getForm(formIdentifier);
            if ((currentForm != null) && (!currentForm.isPopup())){
                // With the target found, nothing is rendered here and null is returned; run then
                // renders the wizard's current form.
                widgetIndex = -1;
                fromJumpWidget = true;
            } else if (( currentForm != null ) && (currentForm.isPopup())){

               // Popup forms are not shown in CLI mode; their HTML
               // is written to a new temporary web page, which is opened instead.

               try {
                   // The popup form's HTML widgets are written to a new temporary file, which is
                   // then opened through Web.execURL.
                   File popupFile = File.createTempFile("asset-output", ".html");
                   writePopupPage(currentForm, popupFile.getPath());
                   Web.execURL(popupFile.toURI().toString());
               } catch (IOException e) {
                   System.err.println(e.getLocalizedMessage());
               }
               fromJumpWidget = true;
               currentForm = form;
               widgetIndex = -1;
               // Restores the index saved above so the dialog continues on the calling form.
               wizard.setFormIndex( currentFormIndex);
            } else {
                // With no such target, no flag is set and nothing is rendered, so a line is read
                // without a fresh screen.
                currentForm = form;
                widgetIndex = 0;
            }
        }

        // A link widget at this index yields a URL, which is opened instead of rendering; its
        // ends-wizard setting is kept for run.
        String url = currentForm.getURL(widgetIndex);
        if (url != null) {
            fromLinkWidget = true;
            Web.execURL(url);
            endsWizard = currentForm.getEndsWizard(widgetIndex);
            widgetIndex = -1; // No button was selected.
        }

	// Renders only when neither a jump nor a link was followed; with index 0 this draws the full
	// form.
	if (formIdentifier == null && url == null)
            renderForm(currentForm, widgetIndex);

	// null tells run the choice was handled without a typed value.
	if (fromBoxWidget || fromJumpWidget || fromLinkWidget) {
            return null;
        } else {
            // Read a line from standard input
            try {
                // readLine gives null at end of input; an IOException is printed and leaves the
                // empty string.
                result = input.readLine();
            } catch (IOException e) {
                System.err.println(e.getLocalizedMessage());
            }
            return result;
        }
    }

    /**
     * Write the text of the form's HTML widgets to the given file.
     */
    private void writePopupPage(Form form, String fileName) {
        try {
            // Written as UTF-8; only HTML widget text goes into the page, and other widgets of the
            // popup form are left out.
            Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
            for (Iterator i = form.getWidgets().iterator(); i.hasNext(); ) {
                Widget widget = (Widget) i.next();
                if (widget instanceof HTMLWidget) {
                    writer.write(widget.getText());
                }
            }
            writer.close();
        } catch (IOException e) {
            System.err.println(e.getLocalizedMessage());
        }
    }

    /**
     * Render the form on screen.
     *
     * @param form the form to render
     * @param widgetIndex the index number of the widget. If the widget
     *      is "polling", the value is used to check whether the widgets
     *      should be drawn or not. If the value does not match the index
     *      number of the widget, the widget will not be drawn.
     */
    private void renderForm(Form form, int widgetIndex) {
        
        // widgetIndex is saved to display widgets.
        // If widgetIndex != 0, then we need to not display anything
        // with widgetIndex until it matches.
        repeat("-", 80);
        System.out.print("\n");
        System.out.println(form.getTitle());
        System.out.println();
        System.out.println();

        // With widgetIndex 0 every numbered widget is drawn; with a positive index only the widget
        // holding that number is drawn.
        List widgets = form.getWidgets();
        // We need to find out what is the total number of widgets
        // in the form so that the largest number can be calculated 
        // which dictates the number of positions into which the 
        // various widgets are displayed
        int numberOfPositionsForm = findNumberOfPositions( widgets.size());
        int numberOfPosistionWidget = 0;
        int differenceNumberOfPosistionWidget = 0;
        String widgetText = "";
        // index is counted here, but the numbers shown come from printIndex.
        int index = 1;
        // printIndex advances for every numbered widget even when it is skipped, so a widget drawn
        // alone still shows its full-form number.
        int printIndex = 1;
        for (Iterator i = widgets.iterator(); i.hasNext(); ) {
            Widget widget = (Widget) i.next();

            //
            // Here we calculate the difference in number of positions taken
            // by the largest widget in the form and the current widget 
            // so as to ensure that the display on the cli looks in a 
            // uniform format
            numberOfPosistionWidget = findNumberOfPositions( printIndex);
            // widgets.size() counts every widget, numbered or not. Example: with 12 widgets the
            // width is 2, so number 3 gets one leading space and prints " 3. ", lined up with "12.
            // ".
            differenceNumberOfPosistionWidget =
                numberOfPositionsForm - numberOfPosistionWidget;

            if (widget instanceof ResponseWidget) {
                // When this widget is the chosen one, only it is drawn, its text becomes the
                // prompt suffix, and the loop stops before the rest; the navigation labels below
                // are still printed.
                if (widgetIndex == printIndex) {
                    // Widget is selected
                    widgetText =  widget.getText() + " ";
		    repeat(" ", differenceNumberOfPosistionWidget);
                    System.out.print( printIndex++ + ". ");
                    widget.draw();
                    break; 
                    
                } else if (widgetIndex == 0) {
                    // Widget is marked
                    repeat(" ", differenceNumberOfPosistionWidget);

                    System.out.print( printIndex++ + ". ");
                    widget.draw();
                } else {
                    // Another widget was chosen, so numbering continues without drawing this one.
                    printIndex++;
                }
                index++;

            } else if (widget instanceof SelectWidget) {

                // A check item drawn alone uses draw(0), while the full view uses draw(1).
                if (widgetIndex == printIndex) {
                    // Widget is selected
                    widgetText = widget.getText() + " ";
                    repeat(" ", differenceNumberOfPosistionWidget);
                    System.out.print( printIndex++ + ". ");
                    ((CmdLineSelectWidget) widget).draw(0);
                    break;
                } else if (widgetIndex == 0) {
                    // Widget is marked
                    repeat(" ", differenceNumberOfPosistionWidget);

                    System.out.print( printIndex++ + ". ");
                    ((CmdLineSelectWidget) widget).draw(1);

                } else {
                    printIndex++;
		}
                index++;
                
            } else if ((widget instanceof RadioBoxWidget)
                || (widget instanceof ComboBoxWidget)) {
                boolean radioBox = false;
                boolean comboBox = false;
                boolean draw = false;

                // Choosing a box hands control to handleBox. Returning here skips the navigation
                // labels and the totalChoices update, and run redraws the form because
                // fromBoxWidget is set.
                if (widgetIndex == printIndex) {
                    parentBoxWidgetIndex = widgetIndex;
                    parentBoxWidget = widget;
                    handleBox(widgetIndex, form);
                    return;
                } else if (widgetIndex == 0) {
                    List widgetsBox = null;

                    // In the full view a radio box lists all its items, while a combo box lists
                    // only its selected items, using draw(5).
                    if (widget instanceof RadioBoxWidget) {
                        repeat(" ", differenceNumberOfPosistionWidget);
                        System.out.print( printIndex++ + ". " +
					  ((CmdLineRadioBoxWidget)
					   widget ).getDisplayTitle());
                        widgetsBox = ((CmdLineRadioBoxWidget)
                            widget).getWidgets();
                        radioBox = true;
                    } else if (widget instanceof ComboBoxWidget) {
                        repeat(" ", differenceNumberOfPosistionWidget);
                        System.out.print( printIndex++ + ". " +
					  ((CmdLineComboBoxWidget)
                            widget ).getDisplayTitle());
                        widgetsBox = ((CmdLineComboBoxWidget)
                            widget).getWidgets();
                        comboBox = true;
                    }
                    System.out.println();

                    int indexBox = 1;
                    for (Iterator j = widgetsBox.iterator(); j.hasNext(); ) {

                        Widget widgetInBox = (Widget) j.next();
                        if (!comboBox) {
                            widgetText =  widgetInBox.getText() + " ";
                            widgetInBox.draw();
                        } else {
                            if (widgetInBox instanceof SelectWidget) {
                                if (((SelectWidget)
                                    widgetInBox).isSelected()) {
                                    widgetText =
                                        widgetInBox.getText() + " ";
                                    ((CmdLineSelectWidget) widgetInBox).
                                        draw(5);
                                    draw = true;
                                }
                            }
                        }
                    }
                    // Reset so the prompt after a full view carries no widget text.
                    widgetText = "";
                    if (!draw && comboBox) {
                        // Display selection message
                        System.out.println("     " + selectionMsg);
                    }
                } else {
                    printIndex++;
                }
                index++;
	    // Display JumpWidget and LinkWidget
            } else if ((widget instanceof JumpWidget)
                || (widget instanceof LinkWidget)) {
                // Jump and link widgets are drawn only in the full view, with no space after the
                // period.
                if (widgetIndex == 0) {
                    repeat(" ", differenceNumberOfPosistionWidget);
                    System.out.print( printIndex++ + "." );
                    widget.draw();
                } else {
                    printIndex++;
                }
            } else if (!(widget instanceof HTMLWidget)
		       && !(widget instanceof TextIconLabelWidget)) {
                // Widgets of any other type are drawn unnumbered in every render; HTML and
                // text-icon-label widgets are not drawn by this loop.
                index++;
                widget.draw();
            }

	}

        System.out.println();
        System.out.println();
        // Printing and then clearing the message makes it appear exactly once.
        System.out.println(errorMessage);
        errorMessage = ""; // Reset error message

        // isPreviousEnabled gates run's Previous handling, so P works only when the label was
        // printed.
        if (!wizard.isFirstForm() && !form.isStart()
            && form.isNavigator()) {
            System.out.print(PREVIOUS);
            isPreviousEnabled = true;
        } else {
            isPreviousEnabled = false;
        }

        // On a navigator form exactly one of Next and Finish appears: Next unless the form is last
        // or marked finish.
        if (!wizard.isLastForm() && !form.isFinish() && form.isNavigator()) {
            System.out.print(NEXT);
            isNextEnabled = true;
        } else {
            isNextEnabled = false;
        }

        if ((wizard.isLastForm() || form.isFinish()) && form.isNavigator()) {
            System.out.print(FINISH);
            isFinishEnabled = true;
        } else {
            isFinishEnabled = false;
        }

        // A non-navigator form prints no labels and leaves all three flags false, so only numbers
        // and Cancel take effect.
        if (form.isNavigator()) {
            System.out.print(CANCEL);
        }
        System.out.print("\n");
        System.out.print( PROMPT + widgetText);
        // After a single-widget render this equals the chosen number, because the loop stops right
        // after that widget.
        totalChoices = printIndex - 1;
    }

    /**
     * To find the number of positions taken by a given number
     * @param number - Number for which the number of positions are to be 
     * calculated
     * @return int - An integer on the the number of positions
     */
    private int findNumberOfPositions( int number) {

        // Counts decimal digits: 7 gives 1, 42 gives 2, 150 gives 3 and 2500 gives 4. Anything
        // below 10, including zero and negative numbers, gives 1, and 10000 or more gives
        // numberOfSpaces.
        if (number < upperBound10) 
            return 1;
        else if ((number < upperBound100) && (number > lowerBound9))
            return 2;
        else if ((number < upperBound1000) && (number > lowerBound99))
            return 3;
        else if ((number < upperBound10000) && (number > lowerBound999))
            return 4;
        else
            return numberOfSpaces;        
    }

    /**
     * Handle options of BoxWidget.
     */
    private void handleBox(int widgetIndex, Form form) {

        // Set first so that process returns null and run knows the selection was handled here.
        fromBoxWidget = true;
        int boxWidgetIndex = widgetIndex;
        String widgetText = "";
        List widgets = null;
        String displayTitle = "";
        // Radio box pages hold 10 items; combo box pages use the widget's own size.
        int linesPerPage = 10; // Hardwired for now
        boolean selected;

        // Initialize the List object. This is a view.
        if (parentBoxWidget instanceof RadioBoxWidget) {
            widgets = ((CmdLineRadioBoxWidget)
                parentBoxWidget).getWidgets();
            displayTitle = ((CmdLineRadioBoxWidget)
                parentBoxWidget).getDisplayTitle();
        } else if (parentBoxWidget instanceof ComboBoxWidget) {
            widgets = ((CmdLineComboBoxWidget)
                parentBoxWidget).getWidgets();
            displayTitle = ((CmdLineComboBoxWidget)
                parentBoxWidget).getDisplayTitle();
            linesPerPage = ((CmdLineComboBoxWidget)
                parentBoxWidget).getSize();
        }

        // Initialize start and end index for List view. These are dummy
        // values so that tests below are passed.
        int startList = 1;
        // The visible page covers item numbers from startList up to, but not including, endList.
        int endList = startList + linesPerPage;

        while (true) {

                // The header repeats the box's number from the form.
                System.out.println(boxWidgetIndex + ". " + displayTitle);

                int indexBox = 1;
                for (Iterator j = widgets.iterator(); j.hasNext(); ) {

                    Widget widgetInBox = (Widget) j.next();

                    // Items outside the window are counted but not drawn, so item numbers stay
                    // fixed across pages. Each item is cast to CmdLineSelectWidget, so every inner
                    // widget must be one.
                    if ((indexBox >= startList)  &&
                                (indexBox < endList) &&
                                (indexBox <= widgets.size())) {

                        System.out.print("    <" + indexBox + ">");
                        ((CmdLineSelectWidget) widgetInBox).
                               draw(0);
                              indexBox++;
                      } else {
                                indexBox++;
                      }

                }

                System.out.println();

                System.out.println();

                // Set up menu options
                if (startList <= linesPerPage && startList <= 1) {
                    // First and Previous appear once the window no longer starts at item 1.
                    isPreviousEnabled = false;
                } else {
                    System.out.print( FIRST);
                    System.out.print( PREVIOUS);
                    isPreviousEnabled = true;
                }

                // Next and Last appear while items remain beyond the window.
                if (endList <= widgets.size()) {
                    System.out.print( NEXT);
                    isNextEnabled = true;
                    System.out.print( LAST);
                } else {
                    isNextEnabled = false;
                }

                System.out.print( BACK);
                System.out.print("\n");
                System.out.print( PROMPT + widgetText);
                // Every inner item is counted, so this is the item total, not the page size.
                totalChoices = indexBox - 1;

                    String response = "";
                    try {
                        response = input.readLine();
                    } catch (IOException e) {
                        System.err.println(e.getLocalizedMessage());
                    }

                    // B leaves the list without changing the selection.
                    if (response.equalsIgnoreCase(charB)){
                    // Back
                    break;
                } else if (response.equalsIgnoreCase(charF)) {
		    // First 
                    startList = 1;
                    endList = startList + linesPerPage;
                } else if (response.equalsIgnoreCase(charL)) {
		    // Example: with 23 items and 10 per page, Last sets endList to 24 and startList to 14,
		    // showing items 14 to 23.
		    endList = widgets.size() + 1;
                    startList = endList - linesPerPage;
                    if (startList < 1) {
                        startList = 1;
                    }
                } else if (response.equalsIgnoreCase(charP)
                    && isPreviousEnabled) { // Previous
                    // Example: from startList 14, Previous gives endList 14 and startList 4,
                    // showing items 4 to 13; another Previous gives -6, which is clamped to a
                    // window of 1 to 10.
                    endList = startList;
                    startList = endList - linesPerPage;
                    if (startList < 1) {
                        startList = 1;
                        endList = startList + linesPerPage;
                    }
                } else if (response.equalsIgnoreCase(charN)
                    && isNextEnabled) { // Next
                    // Example: from items 1 to 10, Next shows 11 to 20.
                    startList = endList;
                    endList += linesPerPage;
                } else if (response.equalsIgnoreCase(charC)) {
                    // just a pass-through to catch clicking
                    // the "cancel" button
                } else if (response.matches("[1-9]?[0-9]?[0-9]")) {

                  // Numbers from 0 to 999 are accepted, and any item may be picked, including one
                  // not on the current page.
                  selected = false;
                  int selectWidgetIndex = Integer.parseInt(response);
				    indexBox = 1;
                    // Initialize the List object. This is a view.
                    if (parentBoxWidget instanceof RadioBoxWidget) {
                        // Reloads the item list from the open box before marking the choice.
                        widgets = ((CmdLineRadioBoxWidget)
                            parentBoxWidget).getWidgets();
                    } else if (parentBoxWidget instanceof ComboBoxWidget) {
                        widgets = ((CmdLineComboBoxWidget)
                            parentBoxWidget).getWidgets();
                    }

                    for (Iterator j = widgets.iterator(); j.hasNext(); ) {
                        Widget widgetInBox = (Widget) j.next();
                        if (widgetInBox instanceof SelectWidget) {
                            // The chosen item is selected and every other select item is cleared,
                            // so the choice is exclusive for both box types.
                            if (selectWidgetIndex == indexBox) {
                                ((SelectWidget)
                                    widgetInBox).
                                        setSelected(true);
                                selected = true;
                            } else {
                                ((SelectWidget)
                                    widgetInBox).
                                        setSelected(false);
                            }
                        }
                        indexBox++;
                    }
                    // A number that matches no item leaves every item cleared, and the list is
                    // shown again.
                    if (selected){
                                break;
                    }
                }
            }
    }

    /**
     * Repeat a string.
     *
     * @param pattern the string pattern to repeat.
     * @param count the number of times to repeat.
     */
    private void repeat(String pattern, int count) {
        // A count of zero or less prints nothing.
        for (int i = 0; i < count; i++) {
            System.out.print(pattern);
        }
    }

    /**
     * Validate response strings.
     *
     * Called before form change/data submission. Checks for 
     * format errors; required field/entry/selection
     * errors and matching passwords.
     *
     * @return a boolean value. This value affects form changes.
     * True means ok to submit this form or move to the next form.
     * False means error(s) in some fields, stay on this form.
      */
    private boolean validate( Form form) {

        // Only the first failure sets errorMessage; later checks still run but keep that message.
        boolean validationOK = true;
        String password = null;
        String reTypePassword = null;
        // Counts the password widgets seen: the first response is the password, the next is the
        // retype, and they are compared when the second is reached.
        int passwordCheck = 0;
        String email = " ";
        List widgets = form.getWidgets();
                int index = 1;

                for (Iterator i = widgets.iterator(); i.hasNext();) {

                    Widget widget = (Widget) i.next();

                    if (widget instanceof ResponseWidget) {

                        if (widget instanceof CmdLineFieldWidget) {

                            String response = ((ResponseWidget)
                                widget).getResponse();

                            // validateValue gives a non-null result for a bad value, and the
                            // message names the widget by its text.
                            String validationError =
                                Validation.validateValue(response, widget);
                            if (validationError != null) {
                                if (validationOK) {
                                Object[] errorArguments = {widget.getText()};
                                this.errorMessage = I18N.getFormattedString(
                                                "cli.isinvalid.msg",
                                                errorArguments);
                                validationOK = false;
                                }
                            }

                        } else if (widget instanceof CmdLinePasswordWidget) {

                            String response = ((ResponseWidget)
                                widget).getResponse();

                            String validationError =
                                Validation.validateValue(response, widget);

                            // Check to see whether passwords matches
                            if (passwordCheck == 0) {
                                password = response;
                                passwordCheck++;
                            } else {
                                reTypePassword = response;
                                passwordCheck++;
                            }
                            if (validationError != null) {
                                if (validationOK) {
                                    Object[] errorArguments = {
                                        widget.getText()};
                                    errorMessage =
                                        I18N.getFormattedString(
                                            "cli.isinvalid.msg",
                                                 errorArguments);
                                    validationOK = false;
                                }
                            }

                            // A mismatch is reported only if no earlier check failed.
                            if (passwordCheck == 2) {
                                if (!password.equals(reTypePassword)) {
                                    if (validationOK) {
                                        errorMessage = passwordNotMatchMsg;
                                        validationOK = false;
                                    }
                                }
                            }
                        }

                    } else if ((widget instanceof RadioBoxWidget)
                    || (widget instanceof ComboBoxWidget)) {
                        // Boxes that are not required are not checked.
                        if (widget.isRequired()) {
                            if (!validateBox(widget)) {
                                if (validationOK) {
                                    validationOK = false;
                                    Object[] errorArguments = {
                                        widget.getText()};
                                    // validateBox has already set accept by the time it is read
                                    // here.
                                    if (accept) {
                                        errorMessage =
                                            I18N.getFormattedString(
                                                "cli.selectionentry.msg",
                                                errorArguments);
                                    } else {
                                        errorMessage =
                                            I18N.getFormattedString(
                                                "cli.mustbeselected.msg",
                                                     errorArguments);
                                    }
                                }
                            }
                        }

                    } else if (widget instanceof SelectWidget) {

                        // A required check item must be selected.
                        if (((SelectWidget) widget).isRequired()) {
                            if (!((SelectWidget) widget).isSelected()) {
                                if (validationOK) {
                                    Object[] errorArguments = {
                                        widget.getText()};
                                    errorMessage =
                                        I18N.getFormattedString(
                                            "cli.mustbeselected.msg",
                                            errorArguments);
                                    validationOK = false;
                                }

                            }
                         }
                    }
                }

        return validationOK;
    }

    /**
     * Return the value for a literal identifier string.
     * @param  literalValue    literal identifier string
     * @return the literal identifier itself
     */
    private String getI18NValue(String literalValue) {
	// Use literal identifier as value.
	return literalValue;
    }

    /**
     * Validate RadioBoxWidget and ComboBoxWidget. 
     */
    private boolean validateBox(Widget widget) {

        List widgets = null;
        boolean selected = false;
        // Reset on every call so a value left by an earlier box does not carry over.
        accept = false;
        int widgetInBoxIndex = 1;

        if (widget instanceof RadioBoxWidget) {
            widgets = ((CmdLineRadioBoxWidget)
                widget).getWidgets();
        } else if (widget instanceof ComboBoxWidget) {
            widgets = ((CmdLineComboBoxWidget)
                widget).getWidgets();
        }

        // Returns true only when no required item is unselected and at least one item is selected;
        // meeting a required unselected item ends the scan with false. Example: item A selected
        // and item B required but unselected gives false.
        for (Iterator j = widgets.iterator(); j.hasNext(); ) {

            Widget widgetInBox = (Widget) j.next();
            if (widgetInBox instanceof SelectWidget) {
                if (((SelectWidget)
                    widgetInBox).isSelected()) {
                    if (((SelectWidget)
                        widgetInBox).isRequired()) {
                        selected = true;
                        // accept ends true only when a selected item is required and no required
                        // unselected item follows it.
                        accept = true;
                    } else {
                        selected = true;
                    }
                } else {
                    widgetInBoxIndex++;
                    if (((SelectWidget)
                        widgetInBox).isRequired()) {
                        selected = false;
                        accept = false;
                        break;
                    }
                }
            } else {
                widgetInBoxIndex++;
            }
        }
        return selected;
    }
}
