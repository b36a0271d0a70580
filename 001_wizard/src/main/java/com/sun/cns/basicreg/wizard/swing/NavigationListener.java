package com.sun.cns.basicreg.wizard.swing;

/**
 * Implemented by pages that decide whether a bottom-bar navigation may happen. One of the codes 0
 * to 3 below is passed to isNavigationAllowed.
 */
public interface NavigationListener {

	// defines for the navigation options available on the bottom button
	public final static int PREVIOUS = 0;
	public final static int NEXT     = 1;
    public final static int EXIT     = 2;
    public final static int FINISH   = 3;

	// this method is provided by other objects that implement NavigationListener
	// this methods allows other obects to allow/disallow navigation ot a certain
	// type of navigation event (i.e. Back/Next/Exit etc)
	// @param navigationtype - is the code representing the type of button that is being pressed.
	//                         allowing and code to test it's current state and enable/disable
	//						  that button
	// @return true = allow that navigation, false = disallow the navigation
	public boolean isNavigationAllowed(int navigationType);
}
