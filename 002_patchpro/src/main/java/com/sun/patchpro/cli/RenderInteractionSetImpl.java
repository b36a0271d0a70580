package com.sun.patchpro.cli;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.Interaction;
import com.sun.patchpro.util.InteractionSet;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.Question;
import com.sun.patchpro.util.QuestionList;
import com.sun.patchpro.util.QuestionTrueFalse;
import com.sun.patchpro.util.RenderInteractionSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Concrete implementation of an interface to render the specifics of
 * interaction set.
 */
public class RenderInteractionSetImpl implements RenderInteractionSet {

    /**
     * The Basic Constructor
     */
    public RenderInteractionSetImpl() {
	interactionSet = null;
	log = PatchProLog.getInstance();

	// Initialize BufferedReader for console input
	InputStreamReader isr = new InputStreamReader(System.in);
	br = new BufferedReader(isr);
    }

    /**
     * Render the interaction-set.
     */
    public void render(InteractionSet iSet) {
	// The interaction set is kept so getInteractionSet returns the one most recently rendered.
	// Every call prints 24 blank lines before the first interaction.
	interactionSet = iSet;
	/*
	 * maintaining output consistent
	 */
	for (int i=0; i < 24; i++) {
	    System.out.println("");
	}

	// The loop ends when hasMoreInteractions is false, or when nextInteraction throws
	// NoSuchElementException even though more were reported.
	while (interactionSet.hasMoreInteractions()) {
	    try {
		Interaction i = interactionSet.nextInteraction();
		// Plain messages are checked first. A Question that is neither true/false nor a list is
		// logged at level 4 and skipped, and gets no answer.
		if(!i.isAQuestion()) {
		    renderInteraction(i);
		} else {
		    if(((Question)i).isAQuestionTrueFalse()) {
			renderQuestionTrueFalse((QuestionTrueFalse)i);
		    } else {
			if(((Question)i).isAQuestionList()) {
			    renderQuestionList((QuestionList)i);
			} else {
			    log.println(this, 4,
					      "Unsupported interaction type: " +
					      "ignoring.  " + i.toString());
			}
		    }
		}
	    } catch (NoSuchElementException e) {
		break;
	    }
	}
    }

    /**
     * Return the interaction-set
     * @return an <code>InteractionSet</code>
     */
    public InteractionSet getInteractionSet() {
	return interactionSet;
    }

    private void renderInteraction(Interaction i) {
	System.out.println(i.getMessage());
    }

    // Render a true false question and wait for input from the console.
    private void renderQuestionTrueFalse(QuestionTrueFalse q) {

	String uch;
	try {
	    System.out.println(q.getMessage() + " [y/n] : ");
	    uch = br.readLine();
	    if (uch == null) {
		return;
	    }
	    // Only the exact lowercase replies "y", "yes", "n" and "no" set an answer. Any other reply
	    // prints the retry message and asks the question again.
	    if (uch.compareTo("y") == 0 || uch.compareTo("yes") == 0) {
	    	q.setAnswer(true);
	    }
	    else if (uch.compareTo("n") == 0 || uch.compareTo("no") == 0) {
	        q.setAnswer(false);
	    }
	    else {
	    	System.out.println(msgcat.getMessage(
				"tryAgain", "Error: try again."));
	    	renderQuestionTrueFalse(q);
	    }
	} catch (IOException e) {
	    // A read failure on the console ends the whole process with status 1.
	    System.err.println(msgcat.getMessage(
				"syntaxError", "Syntax error in expression."));
	    System.exit(1);
	}
    }

    /*
     * Render a question list and wait for input
     * from the console.
     * For each question list, the choices are listed
     * on the screen, ten at a time.
     * At the end, the user is asked to enter the choices
     * separated by a space (1 to the number of choices).
     */
    private void renderQuestionList(QuestionList question) {
	int i = 0;
	int sCount = 0;
	boolean done = false;
	String firstSelect = "0";

	try {
	    System.out.println(question.getMessage() + "\n\n");

	    String[] choices = question.getChoices();

	    // Choices are paged ten at a time and numbered from 1. With 25 choices the pages are 1-10,
	    // 11-20 and 21-25. There is a pause after the first two pages only, because the pause
	    // happens only while j still points at an unshown choice.
	    for (i = 1; i <= choices.length; i++) {
		/*
		 * Diplay 10 choices at a time
		 * Checking if greater than length too
		 */
		int j = i;
		int limit = i + 9;
		for (; i <= limit; ) {
		    if (j<=choices.length) {
			System.out.println(i + "   " + choices[j-1]);
			j++;
		    } else {
			// This pushes i past limit so the inner loop stops once the choices run out. j is at
			// most limit+1, so j+12 is always greater than limit.
			i = j + 11;
		    }
		    i++;
		}
		if ((j <= choices.length)) {
		    System.out.println(msgcat.getMessage(
				      "rememberChoices",
				      "Remember the choices that you wish to select later."));

		    System.out.println(msgcat.getMessage(
				      "continueDisplay",
				      "Press 'Return' to continue list display."));
		    br.readLine();
		}

		// The next block starts at the first choice not yet shown.
		i = j - 1;
	    }

	    System.out.println(msgcat.getMessage("choicesLength", "Choices length = ") +
			       choices.length );
	    System.out.println("");
	    System.out.println(msgcat.getMessage("enterChoices",
				"Enter your choices seperated by a space") +
			       "1 - " + choices.length );
	    System.out.println(msgcat.getMessage("selectAll",
				"Enter '*' to select all"));
	    System.out.println("Press 'Return' for no selections");
	    sCount = choices.length;
	    /*
	     * Read selections until a valid input is given
	     */
            while(!done) {
                try {
                    String uch = br.readLine();
		    System.out.println("Selections are " + uch);
                    // An empty line has no tokens and makes no selection. A non-numeric token or
                    // an ArrayIndexOutOfBoundsException prints the retry message and reads another
                    // line. Selections set before the bad token stay set.
                    StringTokenizer tokenizer = new StringTokenizer(uch);
		    if(tokenizer.countTokens() > 0) {
			String selCount = tokenizer.nextToken();
			int selCountInt;
			if(selCount.equals("*")) {
			    // "*" selects every choice. For 3 choices the calls are setSelection(0),
			    // setSelection(1) and setSelection(2).
			    selCountInt = sCount;
			    selCount = "1";
			    firstSelect = "*";
			} else {
			    // The first token has already been consumed, so the total is the remaining tokens
			    // plus one.
			    selCountInt = tokenizer.countTokens() + 1;
			}
			    int newSel = Integer.parseInt(selCount);
			    for(int selCountIndex = 1; selCountIndex <= selCountInt;
										selCountIndex++) {
				// The user types 1-based numbers and setSelection takes 0-based indexes. For
				// example, "2 5" gives setSelection(1) and setSelection(4).
				newSel--;
				question.setSelection(newSel);
				newSel++;
				if(firstSelect.equals("*")) {
				    if(selCountIndex != selCountInt) {
					newSel = selCountIndex + 1;
				    } else {
					firstSelect = "0";
				    }
				} else {
				    if(selCountIndex != selCountInt) {
					newSel = Integer.parseInt(tokenizer.nextToken());
				    }
				}
			    }
		    } else {
			System.out.println("No selections made for this"
								+"list.");
		    }
		    done = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("Invalid choice. Retry with valid"
							   + " choices");
                } catch (IOException e) {
                    System.err.println("Syntax error in expression");
                    System.exit(1);
                } catch(NumberFormatException n) {
                    System.out.println("Invalid choice. Retry with valid"
							   + " choices");
                }
            }
            int totalSelection = question.getTotalSelections();
            System.out.println("Total selections made by the user are " + totalSelection);
	} catch (Exception e) {
	    // Any other failure while rendering a list ends the process with status 1.
	    System.err.println("Exception occured: " + e.getMessage());
	    System.exit(1);
	}
    }

    // -------------------------------------------------- Private Fields
    private InteractionSet interactionSet;
    private PatchProLog log;
    boolean done = false;
    BufferedReader br;
    private PatchProProperties properties  = null;
    private LocalizedMessages msgcat;
     {
	// The instance initializer runs before the constructor body, so msgcat is ready before any
	// render. Its locale comes from PatchProProperties.
	properties = PatchProProperties.getInstance();
	msgcat = new LocalizedMessages(properties.getLocale());
    }

}
