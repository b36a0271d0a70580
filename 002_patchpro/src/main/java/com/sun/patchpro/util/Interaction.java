package com.sun.patchpro.util;

/**
 * This is allow classes to all a bit more control over the command line aspects
 * of PatchPro. <br>
 * Note that this class allows us to be more object-oriented in the way we deal
 * with Exceptions and Sessions, etc. <br>
 * This class can now be used (or extended) to be part of your interactive
 * elements.
 */
public class Interaction {

	/**
	 * The text that we want to display.
	 */
	protected String message;

	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the string to print.
	 */
	public Interaction(String msg) {
		// The message is stored as given; null is not rejected.
		message = msg;
	}// end class constructor

	/**
	 * Return the text of the message sequences.
	 * 
	 * @return the text of the message sequences.
	 */
	public String getMessage() {
		return message;
	}// end getMessage method

	/**
	 * Tests if this interaction is a question.
	 * 
	 * @return True is this interaction is a question, false if not.
	 */
	public boolean isAQuestion() {
		// The check is made by class name at run time. It is true for Question and its subclasses,
		// and false if that class cannot be loaded.
		try {
			return (Class.forName("com.sun.patchpro.util.Question").isInstance(
					this));
		} catch (ClassNotFoundException cNFEx) {
			return false;
		}// end catch
	}// end isAQuestion method
}// end Interaction class
