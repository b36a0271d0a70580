/*
 * Yes/no question holding a boolean answer that starts false until setAnswer changes it.
 */
package com.sun.patchpro.util;

public class QuestionTrueFalse extends Question
{
    private boolean answer;

    public QuestionTrueFalse(String newQuestionText)
    {
	super(newQuestionText);
	answer = false;
    }

    public boolean getAnswer()
    {
	return (answer);
    }

    public void setAnswer(boolean newAnswer)
    {
	answer = newAnswer;
    }

}
