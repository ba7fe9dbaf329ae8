package com.draveno.exceptions;

public class FailureException extends Exception {

    public FailureException(String message) {
        super(message);
    }
}
