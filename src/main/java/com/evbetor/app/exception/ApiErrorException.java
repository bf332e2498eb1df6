/*
 * Checked exception that carries an Error object, either built from a code and message or passed
 * in, and returns that object's code and message from its accessors.
 */
package com.evbetor.app.exception;

import com.evbetor.app.data.pojo.Error;

public class ApiErrorException extends Exception {

    private Error error;

    public ApiErrorException(int code, String message) {
        super(message);
        error = new Error(code, message);
    }

    public ApiErrorException(Error error) {
        super(error.message);
        this.error = error;
    }

    public ApiErrorException(Error error, Throwable e) {
        super(error.message, e);
        this.error = error;
    }

    /**
     * Reads the error field of the wrapped Error.
     */
    public int code() {
        return error.error;
    }

    public String message() {
        return error.message;
    }
}
