/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.draveno.exceptions;

public class FailureException extends RuntimeException {

    public FailureException(String message) {
        super(message);
    }
}
