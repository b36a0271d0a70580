package com.sun.patchpro.model;

import java.util.Collection;

/**
 * Indicates that an object can return PatchProException objects. An object
 * implements this interface to expose a way for someone to retrieve 
 * messages.
 *
 * @see PatchProException
 */
public interface Messagable {
  /**
   * Raw collection, so callers must cast each element to PatchProException.
   */
  Collection getPatchProExceptions();
}
