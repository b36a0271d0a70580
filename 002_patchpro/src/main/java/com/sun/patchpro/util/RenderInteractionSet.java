package com.sun.patchpro.util;

/**
 * 
 *      Displays the interaction.
 *
 */
public interface RenderInteractionSet
{
	/*
	 *  Displays the information in the parameter.
	 */

	public void render(InteractionSet info);
	/**
	 * Paired with render; implementations decide which InteractionSet to return.
	 */
	public InteractionSet getInteractionSet();

}
