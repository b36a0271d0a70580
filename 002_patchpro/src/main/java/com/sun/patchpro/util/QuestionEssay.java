/*
 * Free-text question holding an essay answer that starts empty and is replaced by setAnswer.
 */
package com.sun.patchpro.util;

public class QuestionEssay extends Question
{
    private String essay;

    public QuestionEssay(String newQuestionText)
    {
	super(newQuestionText);
	essay = "";
    }

    public String getAnswer()
    {
	return (essay);
    }

    public void setAnswer(String newEssay)
    {
	essay = newEssay;
    }

}
