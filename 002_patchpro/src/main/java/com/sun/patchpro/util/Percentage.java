package com.sun.patchpro.util;

//****************************************************************************
// ==> Percentage Class Definition
//****************************************************************************/

public class Percentage 
{
//	Data member decalarations
    int percent;

//	Method declarations

    /**
     * Constructor (initializes the value of the percentage to
     *      the value of the parameter)
     * @param newPercentage The initial value for the percent
     * @exception NumberFormatException If newPercentage is not between 0 and 100.
     */
     public Percentage(int newPercentage) throws NumberFormatException
    {
	setPercentage(newPercentage);
    }
	
    /**
     * Set the value of the percent
     * @param newPercentage
     * @exception NumberFormatException If newPercentage is not between 0 and 100.
     */
     public void setPercentage(int newPercentage) throws NumberFormatException
    {
	// The range 0 to 100 is inclusive. A rejected value leaves the previous percent unchanged, and
	// the constructor applies the same check.
	if ((newPercentage < 0) || (newPercentage > 100))
	{
	    throw new NumberFormatException("Out of range");
}
	percent = newPercentage;
    }

    /**
     * Return the value of the percent
     */
    public int getPercentage()
    {
	return percent;
    }

    /**
     * The value with a percent sign, such as "50%".
     */
    public String toString()
    {
	return percent + "%";
    }

}
