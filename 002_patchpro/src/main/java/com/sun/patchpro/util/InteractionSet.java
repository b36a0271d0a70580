package com.sun.patchpro.util;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This is a vector that allows us to keep the lists of message together. This
 * is so important, for example, in PKG Session where a single action can result
 * in much interaction. <br>
 * Note that this class allows us to be more object-oriented in the way we deal
 * with Exceptions and Sessions, etc. <br>
 * This class can now be used to be part of your interactive elements.
 */

public class InteractionSet {

	/**
	 * Interaction type message
	 */
	public static final int MESSAGE = 0;

	/**
	 * Interaction type question
	 */
	public static final int QUESTION = 1;

	/**
	 * Interaction type warning
	 */
	public static final int WARNING = 2;

	/**
	 * Interaction type recoverable error
	 */
	public static final int RECOVERABLEERROR = 3;

	/**
	 * Interaction type fatal error
	 */
	public static final int FATALERROR = 4;

	/**
	 * Used to signify the end of interactions
	 */
	public static final int ENDOFSEQUENCE = 5;

	/**
	 * Used to hold the interactions.
	 */
	private Vector interactionList;

	/**
	 * The last returned index
	 */
	private int lastFetched;

	/**
	 * Type of interactions used.
	 */
	private int interactionType = MESSAGE;

	/**
	 * Host specific hints about this interaction
	 */
	private Object hint = null;

	private Interaction lnkInteraction;

	private NoHintProvidedException lnkNoHintProvidedException;

	/**
	 * Class constructor
	 */
	public InteractionSet() {
		interactionList = new Vector();
		// The read cursor starts at the first interaction.
		lastFetched = 0;
	} // end constructor

	/**
	 * Class constructor
	 * 
	 * @param interactionType
	 *            The type of interaction set: Message, Question, etc.
	 */
	public InteractionSet(int interactionType) {
		this(); // start with the basic constructor

		// A type outside MESSAGE..ENDOFSEQUENCE is ignored and the set stays MESSAGE.
		if ((interactionType >= MESSAGE) & (interactionType <= ENDOFSEQUENCE))
			this.interactionType = interactionType;
	} // end constructor

	/**
	 * reset the session for another loop through
	 */
	public void reset() {
		// This only rewinds the cursor; the stored interactions are kept.
		lastFetched = 0;
	} // end reset method

	/**
	 * Add an interaction to this set
	 */
	public void addInteraction(Interaction newInteraction) {
		// Interactions added during iteration are still returned, because the more-check compares
		// against the current size.
		interactionList.addElement(newInteraction);
	} // end addInteraction method

	/**
	 * Set a host specific hint
	 * 
	 * @param hint
	 *            a host specific hint
	 */
	public void setHint(Object hint) {
		this.hint = hint;
	} // end setHint method

	/**
	 * Request if we have an interaction to return.
	 * 
	 * @return Return true if there is a next interaction to grab.
	 */
	public boolean hasMoreInteractions() {
		if (interactionList.size() > lastFetched)
			return true;
		return false;
	}// end hasMoreInteraction method

	/**
	 * Return the next interaction.
	 * 
	 * @return the next interaction in the set
	 * @throws NoSuchElementException
	 */
	public Interaction nextInteraction() throws NoSuchElementException {
		if (!hasMoreInteractions())
			throw new NoSuchElementException(
					"InteractionSet: At the end of the list.");

		// Returns the element at the cursor, then advances it.
		return (Interaction) interactionList.elementAt(lastFetched++);
	}// end nextInteraction method

	/**
	 * Return the hint
	 * 
	 * @return a host specific hint or the exception
	 *         NoHintProvidedException if it does not exist.
	 */
	public Object getHint() throws NoHintProvidedException {
		// A hint never set, or set to null, throws instead of returning null.
		if (hint == null)
			throw new NoHintProvidedException("No hint was supplied.");
		return hint;
	} // end getHint method

	/**
	 * Get the interaction type of this session
	 * 
	 * @return interaction type of this session
	 */
	public int getInteractionType() {
		return interactionType;
	} // end getInteractionType method

} // end class InteractionSet class
