/*
 * Base for the question kinds, offering type tests that check this object against each concrete
 * question class, loaded by its name.
 */
package com.sun.patchpro.util;

public abstract class Question extends Interaction
{
    public Question(String newQuestionText)
    {
	super(newQuestionText);
    }

    public boolean isAQuestionTrueFalse()
    {
	try
	{
	    return(Class.forName("com.sun.patchpro.util.QuestionTrueFalse").isInstance(this));
	}
	catch(ClassNotFoundException exception)
	{
	    // If the class cannot be loaded, the test reports false instead of throwing.
	    return(false);
	}
    }

    public boolean isAQuestionMultiChoice()
    {
	try
	{
	    return(Class.forName("com.sun.patchpro.util.QuestionMultiChoice").isInstance(this));
	}
	catch(ClassNotFoundException exception)
	{
	    return(false);
	}
    }

    public boolean isAQuestionList()
    {
	try
	{
	    // isInstance also matches subclasses, so a QuestionQuantifiedList answers true here and in
	    // isAQuestionMultiChoice as well.
	    return(Class.forName("com.sun.patchpro.util.QuestionList").isInstance(this));
	}
	catch(ClassNotFoundException exception)
	{
	    return(false);
	}
    }

    public boolean isAQuestionQuantifiedList()
    {
	try
	{
	    return(Class.forName("com.sun.patchpro.util.QuestionQuantifiedList").isInstance(this));
	}
	catch(ClassNotFoundException exception)
	{
	    return(false);
	}
    }

    public boolean isAQuestionEssay()
    {
	try
	{
	    return(Class.forName("com.sun.patchpro.util.QuestionEssay").isInstance(this));
	}
	catch(ClassNotFoundException exception)
	{
	    return(false);
	}
    }

}
