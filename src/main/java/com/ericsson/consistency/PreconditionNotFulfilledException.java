/*
 * Unchecked exception signalling that one or more preconditions failed; as a RuntimeException,
 * callers need not declare or catch it.
 */
package com.ericsson.consistency;

/**
 *
 * Is thrown if one ore more precondition are not fulfilled
 *
 */
public class PreconditionNotFulfilledException extends RuntimeException {

    private static final long serialVersionUID = 4689990611157283448L;

    public PreconditionNotFulfilledException() {
    }

    /**
     * Pairs a detail message with the underlying cause, keeping the original failure in the chain.
     */
    public PreconditionNotFulfilledException(String message, Throwable cause) {
        super(message, cause);
    }

    public PreconditionNotFulfilledException(String message) {
        super(message);
    }

    public PreconditionNotFulfilledException(Throwable cause) {
        super(cause);
    }

}
