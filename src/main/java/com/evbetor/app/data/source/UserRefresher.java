/*
 * Stores each User it receives through LocalDataSource.saveUser; accept performs no network or
 * comparison step, only the save on the delegate passed to create.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class UserRefresher implements Consumer<User> {

    private final LocalDataSource delegate;

    private UserRefresher(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<User> create(LocalDataSource delegate) {
        return new UserRefresher(delegate);
    }

    @Override
    public void accept(User user) {
        delegate.saveUser(user);
    }
}
