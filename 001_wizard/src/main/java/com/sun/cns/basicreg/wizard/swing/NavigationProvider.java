package com.sun.cns.basicreg.wizard.swing;

/**
 * Callbacks that components such as LinkButton use to move within or close the wizard.
 */
public interface NavigationProvider {
	
    // allows the navigation to any page the wizard
	public void navigateToIndex(int index);

    // allows a NavigationListener (i.e. PageInfoPanel) to register itself
    public void setNavigationListener(NavigationListener listener);

    // this allows a button press to close the wizard
    public void closeWizard();
}
