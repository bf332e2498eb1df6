/*
 * Wraps a LocalDataSource as a Consumer of User; accept forwards every emitted User to saveUser
 * unchanged, and an exception thrown there surfaces from accept to the stream.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class UserCacheSaver implements Consumer<User> {

    private final LocalDataSource delegate;

    private UserCacheSaver(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<User> create(LocalDataSource delegate) {
        return new UserCacheSaver(delegate);
    }

    @Override
    public void accept(User user) {
        delegate.saveUser(user);
    }
}
