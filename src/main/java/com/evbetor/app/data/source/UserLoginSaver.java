/*
 * Persists each User a stream emits by calling saveUser on the LocalDataSource given to create;
 * the private constructor leaves that factory as the only way to build one.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class UserLoginSaver implements Consumer<User> {

    private final LocalDataSource delegate;

    private UserLoginSaver(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<User> create(LocalDataSource delegate) {
        return new UserLoginSaver(delegate);
    }

    @Override
    public void accept(User user) {
        delegate.saveUser(user);
    }
}
