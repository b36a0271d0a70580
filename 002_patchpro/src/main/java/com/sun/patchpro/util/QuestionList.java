/*
 * Multiple-choice question that allows several selections, with the limit defaulting to the number
 * of choices.
 */
package com.sun.patchpro.util;

public class QuestionList extends QuestionMultiChoice
{
    public QuestionList(String newQuestionText, String[] newChoices)
    {
	super(newQuestionText, newChoices);
	// by default every choice may be selected
	allowSelectionCount = newChoices.length;
    }

    public QuestionList(String newQuestionText, String[] newChoices, int newAllowSelectionCount)
    {
	this(newQuestionText,newChoices);
	// A limit below 1 or above the choice count falls back to all choices; for example, 0 with 4
	// choices gives 4.
	if( (newAllowSelectionCount < 1) || (newAllowSelectionCount > newChoices.length) )
	{
	    allowSelectionCount = newChoices.length;
	}
	else
	{
	    allowSelectionCount = newAllowSelectionCount;
	}
    }
}
