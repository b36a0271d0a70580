package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Call back interface for propagating an error or ready state.
 */
public interface PatchProListener extends EventListener {
   /**
    * Failure detail arrives through the event's getErrorMessage(), which defaults to empty.
    */
   public void patchproProgress (PatchProEvent e);
   public void patchproDone (PatchProEvent e);
   public void patchproFailed (PatchProEvent e);
}
