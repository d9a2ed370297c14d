package com.ericsson.consistency.engine;

import java.io.Serializable;

/**
 * Event sent to a {@link ProcessEventListener} about the progress or failure of a process.
 */
public class ProcessEvent implements Serializable
{
    /**
     * Explicit, so serialized events stay readable across builds while the fields are unchanged.
     */
    private static final long serialVersionUID = -6652950366733424377L;

    /**
     * Final fields: an event can't change once sent.
     */
    private final int code;

    private final String message;

    /**
     * @param code the event code, e.g. 100 for a failed run
     * @param message a description of the event
     */
    public ProcessEvent(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
