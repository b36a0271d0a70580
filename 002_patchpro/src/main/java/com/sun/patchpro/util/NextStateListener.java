/*
 * Callback interface that receives NextStateEvent notifications, each naming its source State.
 */
package com.sun.patchpro.util;

public interface NextStateListener {

public void processNextState(NextStateEvent ev);

}
