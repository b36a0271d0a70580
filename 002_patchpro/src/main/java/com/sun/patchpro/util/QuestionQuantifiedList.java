/*
 * List question whose selections hold integer quantities, optionally checked against per-choice
 * upper and lower limits.
 */
package com.sun.patchpro.util;

public class QuestionQuantifiedList extends QuestionList
{
    private int[] upperValidLimit;
    private int[] lowerValidLimit;

    public QuestionQuantifiedList(String newQuestionText, String[] newChoices)
    {
	// Because -1 is out of range, QuestionList sets the selection limit to the number of choices.
	super(newQuestionText,newChoices,-1);
	upperValidLimit = null;
	lowerValidLimit = null;
    }

    public QuestionQuantifiedList(String newQuestionText, String[] newChoices, int[] upperValues, int[] lowerValues)
    {
	this(newQuestionText,newChoices);
	// A null array leaves that side unbounded.
	if (upperValues != null)
	    upperValidLimit = upperValues;
	if (lowerValues != null)
	    lowerValidLimit = lowerValues;
    }

    public void setSelection(int index, int selectionValue)
	throws ArrayIndexOutOfBoundsException,NumberOutOfRangeException
    {
	// Limits are inclusive and indexed like the choices; for example, an upper limit of 10 accepts
	// 10 and rejects 11.
	if ((upperValidLimit != null) && (selectionValue > upperValidLimit[index]))
	    throw new NumberOutOfRangeException("Provided value for selection " + index + " is too high.");
	if ((lowerValidLimit != null) && (selectionValue < lowerValidLimit[index]))
	    throw new NumberOutOfRangeException("Provided value for selection " + index + " is too low.");
	// The value is stored directly, replacing the 0/1 flag that the single-argument setSelection
	// uses.
	selections[index] = selectionValue;
    }

    public boolean inputValuesAreBounded()
    {
	if (upperValidLimit != null || lowerValidLimit != null)
	    return (true);
	return (false);
    }

}
