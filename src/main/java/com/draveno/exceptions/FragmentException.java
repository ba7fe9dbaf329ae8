/*
 * Checked exception that only wraps an underlying cause; callers must catch or declare it.
 */
package com.draveno.exceptions;

public class FragmentException extends Exception {

    public FragmentException(Throwable cause) {
        super(cause);
    }
}
