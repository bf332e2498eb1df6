package com.evbetor.app.data.pojo;

/**
 * Error body of a failed API call, {"error": code, "message": text}.
 */
public class Error {

    public int error;

    public String message;

    public Error(int code, String message) {
        // The code argument is stored in the field named error, matching the JSON key.
        this.error = code;
        this.message = message;
    }
}
