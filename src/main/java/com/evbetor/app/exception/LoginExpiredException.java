/*
 * Unchecked exception that ErrorObserver answers by relaunching the main screen and reporting -1.
 */
package com.evbetor.app.exception;

public class LoginExpiredException extends IllegalStateException {
    public LoginExpiredException(String s) {
        super(s);
    }
}
