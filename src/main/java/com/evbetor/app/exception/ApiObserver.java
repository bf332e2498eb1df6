package com.evbetor.app.exception;

/**
 * ErrorObserver whose items arrive in onResult; failures arrive in onFailure(code, message).
 */
public abstract class ApiObserver<T> extends ErrorObserver<T> {

    @Override
    public void onSuccess(T t) {
        // Subclasses implement onResult; overriding onSuccess would bypass it.
        onResult(t);
    }

    public abstract void onResult(T t);
}
