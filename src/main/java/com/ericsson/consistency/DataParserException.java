/*
 * Checked exception thrown by DataParser implementations, with constructors for any mix of message
 * and cause.
 */
package com.ericsson.consistency;

/**
 *
 * Exception thrown from DataParser implementations.
 *
 *
 */
public class DataParserException extends Exception {

    private static final long serialVersionUID = 8723779099879470452L;

    public DataParserException() {

    }

    /**
     * Wraps the underlying failure so the parse error keeps its original cause.
     */
    public DataParserException(String message, Throwable cause) {
        super(message, cause);

    }

    public DataParserException(String message) {
        super(message);
    }

    public DataParserException(Throwable cause) {
        super(cause);
    }

}
