package com.ericsson.consistency;

/**
 *
 * Exception used by the realtime component
 * 
 * 
 */
public class RealtimeException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 3202751003256718109L;

    /**
     * The default constructor
     * 
     */
    public RealtimeException() {
    }

    /**
     * Constructs a RealtimeException with the specified message
     * 
     * @param message
     *            The detail message
     */
    public RealtimeException(String message) {
        // Checked exception: every caller must catch it or declare it.
        super(message);
    }

    /**
     * Constructs a RealtimeException with the specified cause
     * 
     * @param cause
     *            The cause
     */
    public RealtimeException(Throwable cause) {
        // getMessage() returns the cause's toString() when only a cause is given.
        super(cause);
    }

    /**
     * Constructs a RealtimeException with the specified message and cause
     * 
     * @param message
     *            The detail message
     * @param cause
     *            The cause
     */
    public RealtimeException(String message, Throwable cause) {
        // Use this form to add context while keeping the original failure in the chain.
        super(message, cause);
    }
}
