/*
 * Unchecked exception that ErrorObserver reports to its subscriber as code -199.
 */
package com.evbetor.app.exception;

public class UserNotLoginException extends IllegalStateException {
    public UserNotLoginException(String s) {
        super(s);
    }
}
