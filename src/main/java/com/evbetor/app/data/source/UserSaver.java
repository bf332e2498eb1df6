/*
 * Consumer adapter around LocalDataSource: every User given to accept is written through saveUser,
 * with no null check here, so a null User gets whatever saveUser does with it.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class UserSaver implements Consumer<User> {

    private final LocalDataSource delegate;

    private UserSaver(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<User> create(LocalDataSource delegate) {
        return new UserSaver(delegate);
    }

    @Override
    public void accept(User user) {
        delegate.saveUser(user);
    }
}
