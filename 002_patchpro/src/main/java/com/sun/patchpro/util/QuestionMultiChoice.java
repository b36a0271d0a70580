package com.sun.patchpro.util;

public class QuestionMultiChoice extends Question
{
    protected String[] choices;
    /**
     * Holds one flag per choice, 0 or 1. totalSelectionCount counts the 1s only while changes go
     * through setSelection and resetSelection.
     */
    protected int[] selections;
    protected boolean allowAnyNumber;
    protected int allowSelectionCount;
    private int totalSelectionCount;

    public QuestionMultiChoice(String newQuestionText, String[] newChoices)
    {
	super(newQuestionText);
	allowAnyNumber = false;
	allowSelectionCount = 1;
	totalSelectionCount = 0;
	choices = newChoices;
	initializeSelections();
    }

    public String[] getChoices()
    {
	// Returns the internal array, so caller changes alter this question.
	return choices;
    }

    public int[] getSelections()
    {
	// Returns the internal array. Writing to it directly bypasses totalSelectionCount.
	return selections;
    }

    public int getSelection(int index)
	throws ArrayIndexOutOfBoundsException
    {
	return (selections[index]);
    }

    public void setSelection(int index)
	throws ArrayIndexOutOfBoundsException
    {
	// If the selection has not already been selected, increment the total number of selections
	// This prevents multiple selections of the same item from incrementing the total.
	if (selections[index] == 0)
            totalSelectionCount += 1;
	selections[index] = 1;
    }

    public void resetSelection(int index)
	throws ArrayIndexOutOfBoundsException
    {
	// If the item has a selection set, then the selection is being cleared
	// Only reset totalSelectionCount -- don't go negative!
	if (selections[index] != 0)
	    totalSelectionCount -= 1;
	selections[index] = 0;
    }

    public void initializeSelections()
    {
	// A new array is all zeros, so resetSelection never changes the count here.
	selections = new int[choices.length];
	for(int index = 0; index < selections.length; index++)
	{
	    try {
		resetSelection(index);
		}
	    catch(ArrayIndexOutOfBoundsException e) {
		}
	}
	totalSelectionCount = 0;
    }

    public int getAllowedSelections()
    {
	return allowSelectionCount;
    }

    public int getTotalSelections()
    {
	return totalSelectionCount;
    }

}
