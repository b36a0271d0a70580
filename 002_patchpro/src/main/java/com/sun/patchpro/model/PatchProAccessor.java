package com.sun.patchpro.model;

/**
 * A factory-like interface which is responsible for creating and setting up instances 
 * of PatchPro.
 */
public class PatchProAccessor {

    /** a model object that is common throughout the application */
    private PatchProModel model = null;
  
    /** properties shared by patchpro */ 
    private static PatchProProperties properties; 

    /**
     * Constructor.
     */
    public PatchProAccessor() throws PatchProException{ 
	//get the singleton instance of PatchProProperties.
	properties =  PatchProProperties.getInstance();
	
	model = new PatchProModel (properties);
    }

    /** get a new instance of the model */
    public PatchPro getPatchPro() throws PatchProException{
	// This builds a fresh PatchProModel on every call and does not return the model made in the
	// constructor. Two calls give independent instances.
	return new PatchProModel(PatchProProperties.getInstance());
    }

    /** get a new instance of the model */
    public static PatchPro getPatchProStatic() throws PatchProException{
	// This works without an accessor, so the static properties field is not assigned.
	return new PatchProModel(PatchProProperties.getInstance());
    }

}
