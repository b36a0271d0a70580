/*
 * Declares a package-private class that has no fields, constructors or methods.
 */
package com.sun.patchpro.patch;

class PatchSequencer$1 {
	
}
