/*
 * Callback interface through which an implementer is handed a ProcessEvent to react to.
 */
package com.ericsson.consistency.engine;

public interface ProcessEventListener
{
    public void handleEvent(ProcessEvent event);
}
